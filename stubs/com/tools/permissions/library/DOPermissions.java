// Stand-in for the maker's permission helper (com.tools.permissions.library.DOPermissions): checks
// and requests runtime permissions; the activity hands the result to setRequestPermission, which
// reports the granted and the denied ones to its DOPermissionsCallbacks.
package com.tools.permissions.library;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class DOPermissions {

    private static final DOPermissions INSTANCE = new DOPermissions();

    public static DOPermissions getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the system for the permissions. The rationale is not shown: the system's own prompt
     * is the only one.
     */
    public void getPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    /**
     * Sorts the result into granted and denied and reports each non-empty list to the activity,
     * if it implements DOPermissionsCallbacks: granted first, then denied.
     */
    public void setRequestPermission(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (activity instanceof DOPermissionsCallbacks) {
            DOPermissionsCallbacks callbacks = (DOPermissionsCallbacks) activity;
            if (!granted.isEmpty()) {
                callbacks.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                callbacks.onPermissionsDenied(requestCode, denied);
            }
        }
    }

    public interface DOPermissionsCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }
}
