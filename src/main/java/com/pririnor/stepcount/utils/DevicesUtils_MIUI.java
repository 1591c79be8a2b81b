package com.pririnor.stepcount.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Xiaomi MIUI: auto-start and battery saver screens of its security center.
 */
public class DevicesUtils_MIUI {

    public static boolean isMIUI() {
        // Either the MIUI version property being set or a Xiaomi maker or brand counts as MIUI.
        return !TextUtils.isEmpty(DevicesUtils.getSystemProperty("ro.miui.ui.version.name"))
                || DevicesUtils.isMaker("Xiaomi");
    }

    public static void openAutoMIUISetting(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        // If the security center page cannot be opened, the app's details screen opens instead.
        DevicesUtils.startSettings(context, intent);
    }

    /**
     * The battery saver page of this app, where it can be set to run without restrictions.
     */
    public static void jump2DozeActivity(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.miui.powerkeeper",
                "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
        // package_name and package_label tell the page which app to show.
        intent.putExtra("package_name", context.getPackageName());
        // loadLabel gives the app's display name as a CharSequence.
        intent.putExtra("package_label", context.getApplicationInfo().loadLabel(context.getPackageManager()));
        DevicesUtils.startSettings(context, intent);
    }
}
