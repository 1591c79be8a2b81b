// Stand-in for the maker's com.dotools.utils.PackageUtils: version name/code from the package
// manager, and the analytics channel (as ChannelMgr).
package com.dotools.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    /**
     * The versionName of the given installed package, or null if it is not installed.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    public static String getUmengChannel(Context context) {
        return ChannelMgr.getUmengChannel(context);
    }
}
