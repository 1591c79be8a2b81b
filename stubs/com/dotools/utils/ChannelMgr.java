// Stand-in for the maker's com.dotools.utils.ChannelMgr: the analytics key and channel, read from
// the application's manifest meta-data (UMENG_APPKEY, UMENG_CHANNEL); null when not declared.
package com.dotools.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelMgr {

    public static String getUmengKey(Context context) {
        return getMetaData(context, "UMENG_APPKEY");
    }

    public static String getUmengChannel(Context context) {
        return getMetaData(context, "UMENG_CHANNEL");
    }

    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
