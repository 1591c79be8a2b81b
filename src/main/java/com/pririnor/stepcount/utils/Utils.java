/*
 * Static helpers for a step-counting app. They format numbers and yyyyMMdd date strings for
 * display, strip unit suffixes, and map gender and sensitivity codes to labels and back. They also
 * keep a first-launch flag, open phone-vendor autostart and battery settings, and start the
 * third-party SDKs. The date helpers each parse with a new SimpleDateFormat, and on a parse
 * failure they return "" or -1.
 */
package com.pririnor.stepcount.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import api.API_TX_Manager;

import com.dotools.toutiaolibrary.TTManagerHolder;
import com.dotools.umlibrary.UMPostUtils;
import com.dotools.utils.PackageUtils;
import com.ido.switchmodel.SMHolder;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Utils {
    public static String parseNumber(int num){
        BigDecimal bigNum=new BigDecimal(num);
        // The pattern groups digits in threes, so 1234567 becomes "1,234,567".
        DecimalFormat df = new DecimalFormat(",###,###");

        return  df.format(bigNum);
    }
    public static String yyyyMMddConvertMMdd(String timestamp){
        String time="";
        try {
            // Only this date helper returns early on null or empty input.
            if (TextUtils.isEmpty(timestamp)){
                return time;
            }
            SimpleDateFormat spf=new SimpleDateFormat("yyyyMMdd");
            // Month and day are printed without leading zeros, so a month of 03 and a day of 05
            // give 3月5日.
            SimpleDateFormat sdf = new SimpleDateFormat("M月d日");

            Calendar calendar=Calendar.getInstance();
            calendar.setTime(spf.parse(timestamp));
            time=sdf.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static int getDaysInMonth(String timestamp){
        try {
            SimpleDateFormat spf=new SimpleDateFormat("yyyyMMdd");

            Calendar calendar=Calendar.getInstance();
            calendar.setTime(spf.parse(timestamp));
            // getActualMaximum follows the parsed month and year, so February gives 28 or 29.
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String yyyyMMddConvertMM(String timestamp){
        String time="";
        try {
            SimpleDateFormat spf=new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat sdf = new SimpleDateFormat("M");

            Calendar calendar=Calendar.getInstance();
            calendar.setTime(spf.parse(timestamp));
            time=sdf.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String yyyyMMddConvertdd(String timestamp){
        String time="";
        try {
            SimpleDateFormat spf=new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat sdf = new SimpleDateFormat("d");

            Calendar calendar=Calendar.getInstance();
            calendar.setTime(spf.parse(timestamp));
            time=sdf.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String floatFormat(float num){
        // Always two decimals, so 1.5f becomes "1.50", rounded with DecimalFormat's default
        // half-even mode.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(num);
    }

    public static String longFormat(long num){
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(num);
    }

    public static String replaceUnit(String unit){
        // Removes the step, minute, kilometre and kilocalorie markers and turns the hour marker
        // into a colon, so "1时20分" becomes "1:20".
        unit=unit.replace("步","");
        unit=unit.replace("时",":");
        unit=unit.replace("分","");
        unit=unit.replace("千米","");
        unit=unit.replace("千卡","");
        unit=unit.trim();
        return unit;
    }

    public static int convertGenderInt(String gender){
        // Only the exact male label maps to 1, and any other string maps to 0.
        if (gender.equals("男")){
            return 1;
        }else {
            return 0;
        }
    }

    public static boolean isFirstStart(){
        // Defaults to true until setFirstStart stores false.
        return PreferencesUtil.INSTANCE.getBoolean("isFirstStart",true);
    }

    public static void setFirstStart(){
        PreferencesUtil.INSTANCE.saveValue("isFirstStart",false);
    }

    public static void jumpAutoStartIntent(Context context){
        // Vendors are tried in this order and the first match wins; a device that matches none
        // opens nothing.
        if(DevicesUtils_HuaWei.isHuaWeiRom()){
            DevicesUtils_HuaWei.openAutoHuaweiSetting(context);
        }else if(DevicesUtils_MeiZu.isMeizuDevice()){
            DevicesUtils_MeiZu.openMeiZuAutoSetting(context);
        }else if(DevicesUtils_MIUI.isMIUI()){
            DevicesUtils_MIUI.openAutoMIUISetting(context);
        }else if(DevicesUtils_Oppo.isOppoDevice()){
            DevicesUtils_Oppo.openAutoOPPOSetting(context);
        }else if(DevicesUtils_Vivo.isVivoDevice()){
            DevicesUtils_Vivo.openVIVOSetting(context,1);
        }
    }

    public static void jumpProtectIntent(Context context){
        if (DevicesUtils_MIUI.isMIUI()){
            DevicesUtils_MIUI.jump2DozeActivity(context);
        }

    }

    public static String getPhoneInfo(){
        return Build.MANUFACTURER+"-"+Build.MODEL;
    }

    public static void initThirdSdk(Context context){
        // The ad SDK is initialised with debug turned off.
        TTManagerHolder.doInit(context,"YOUR_TT_APP_ID",false);
        UMPostUtils.INSTANCE.setDebugLog(false);
        UMPostUtils.INSTANCE.init(context);
        // The manager is initialised only if getInstance returns non-null.
        if (API_TX_Manager.getInstance()!=null){
            API_TX_Manager.getInstance().init(context, "YOUR_TX_APP_ID");
        }
        // The hot-splash module receives the package name, the version code and the channel, with
        // the last two as strings.
        SMHolder.Companion.getInstance().getHotSplash().init(context,context.getPackageName(),"" +PackageUtils.getVersionCode(context),"" +PackageUtils.getUmengChannel(context),"HOT_AD");

    }

    public static String convertGenderStr(int gender){
        // This is the inverse of convertGenderInt: 1 gives the male label, and any other value
        // gives the female label.
        if(gender == 1){
            return "男";
        }else {
            return "女";
        }
    }

    public static String convertSensitivity(int sensitivity){
        String desc="高";
        // Values of 1 or less give low, 2 and 3 give medium, and 4 or more keep the default high.
        if(sensitivity<=1){
            desc="低";
        }else if(sensitivity>1&&sensitivity<4){
            desc="中";
        }
        return desc;
    }
}
