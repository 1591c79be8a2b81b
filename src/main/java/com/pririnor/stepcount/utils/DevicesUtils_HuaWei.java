/*
 * Detects a Huawei or Honor device and opens the auto-start screen of its phone manager. Three
 * screens of com.huawei.systemmanager go to DevicesUtils.startSettings in order; it starts the
 * first one the device can open, and if none can be opened it shows the app's details page in
 * system settings.
 */
package com.pririnor.stepcount.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Huawei / Honor (EMUI): the app launch (auto-start) manager of the phone manager.
 */
public class DevicesUtils_HuaWei {

    public static boolean isHuaWeiRom() {
        // A non-empty EMUI version property also counts as a match, whatever the maker and brand
        // say.
        return DevicesUtils.isMaker("HUAWEI", "HONOR")
                || !TextUtils.isEmpty(DevicesUtils.getSystemProperty("ro.build.version.emui"));
    }

    public static void openAutoHuaweiSetting(Context context) {
        DevicesUtils.startSettings(context,
                component("com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
                component("com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"),
                component("com.huawei.systemmanager.optimize.bootstart.BootStartActivity"));
    }

    private static Intent component(String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager", className));
        return intent;
    }
}
