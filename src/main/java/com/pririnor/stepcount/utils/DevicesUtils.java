package com.pririnor.stepcount.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Device checks and the settings screens the permission guide opens; the vendor ones live in the
 * DevicesUtils_* classes.
 */
public class DevicesUtils {

    /**
     * Opens this app's notification settings.
     */
    public static void openNoticePermission(Activity activity) {
        Intent intent = new Intent();
        // From API 26 the public constant and extra exist. Older releases take the same action
        // string with the app_package and app_uid extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        }
        startSettings(activity, intent);
    }

    /**
     * HarmonyOS reports itself through com.huawei.system.BuildEx.getOsBrand().
     */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            // invoke receives the class as its receiver, which a static method ignores.
            Object osBrand = buildEx.getMethod("getOsBrand").invoke(buildEx);
            return "harmony".equalsIgnoreCase(String.valueOf(osBrand));
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * A system property, or "" when it is unset or cannot be read.
     */
    static String getSystemProperty(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            // The method is static, so invoke receives null as its receiver.
            Object value = systemProperties.getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Whether Build.MANUFACTURER or Build.BRAND is one of names, ignoring case.
     */
    static boolean isMaker(String... names) {
        for (String name : names) {
            // A match on either field is enough, so one listed name covers both the maker and the
            // brand.
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the first of intents that the device can open; when none can be started, opens this
     * app's details screen in the system settings.
     */
    static void startSettings(Context context, Intent... intents) {
        for (Intent intent : intents) {
            // resolveActivity skips intents that no screen answers. tryStart still covers intents
            // that resolve but cannot be started.
            if (intent.resolveActivity(context.getPackageManager()) != null && tryStart(context, intent)) {
                return;
            }
        }
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // The app details screen is the last resort, and a failure to open it is ignored.
        tryStart(context, details);
    }

    private static boolean tryStart(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // A context that is not an Activity needs a new task for startActivity to work.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // not exported, or not there after all
            return false;
        }
    }
}
