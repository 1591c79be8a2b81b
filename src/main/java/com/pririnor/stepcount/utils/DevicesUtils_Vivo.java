package com.pririnor.stepcount.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * vivo (Funtouch / OriginOS): screens of its permission manager.
 */
public class DevicesUtils_Vivo {

    public static boolean isVivoDevice() {
        return DevicesUtils.isMaker("vivo");
    }

    /**
     * type 1 opens the background start-up (auto-start) manager; any other type opens this app's
     * page of the permission manager.
     */
    public static void openVIVOSetting(Context context, int type) {
        // Only 1 is special; every other value, including 0 or a negative number, opens the
        // permission page.
        if (type == 1) {
            // The two components are tried in order, and the first that resolves and starts is
            // used.
            DevicesUtils.startSettings(context,
                    component("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
                    component("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"));
        } else {
            Intent intent = component("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
            // The page reads the app from the lowercase packagename extra.
            intent.putExtra("packagename", context.getPackageName());
            DevicesUtils.startSettings(context, intent);
        }
    }

    private static Intent component(String packageName, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        return intent;
    }
}
