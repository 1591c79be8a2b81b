/*
 * Detects an OPPO device and opens its auto-start list. Three security-center screens are tried in
 * order through DevicesUtils.startSettings, which starts the first the device can open and
 * otherwise shows the app's details page.
 */
package com.pririnor.stepcount.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * OPPO (ColorOS): the auto-start list of its security center.
 */
public class DevicesUtils_Oppo {

    public static boolean isOppoDevice() {
        return DevicesUtils.isMaker("OPPO");
    }

    public static void openAutoOPPOSetting(Context context) {
        // The two com.coloros.safecenter screens are listed before the com.oppo.safe one, so they
        // are tried first.
        DevicesUtils.startSettings(context,
                component("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
                component("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"),
                component("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"));
    }

    private static Intent component(String packageName, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        return intent;
    }
}
