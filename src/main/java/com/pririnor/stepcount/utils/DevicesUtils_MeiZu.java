package com.pririnor.stepcount.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Meizu (Flyme): the app's page in the security app, where auto-start is set.
 */
public class DevicesUtils_MeiZu {

    public static boolean isMeizuDevice() {
        return DevicesUtils.isMaker("Meizu");
    }

    public static void openMeiZuAutoSetting(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // This app's page is chosen by the packageName extra. If nothing answers the action, the
        // app details screen opens.
        intent.putExtra("packageName", context.getPackageName());
        DevicesUtils.startSettings(context, intent);
    }
}
