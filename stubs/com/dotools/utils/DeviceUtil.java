// Stand-in for the maker's com.dotools.utils.DeviceUtil: the device model and SDK level.
package com.dotools.utils;

import android.os.Build;

public class DeviceUtil {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }
}
