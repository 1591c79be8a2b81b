// Stand-in for the maker's ad SDK holder (com.dotools.toutiaolibrary.TTManagerHolder): no ad SDK
// here; doInit records that it ran, getInitSuccess tells whether it did.
package com.dotools.toutiaolibrary;

import android.content.Context;
import android.util.Log;

public class TTManagerHolder {

    private static boolean sInitSuccess;

    public static void doInit(Context context, String appId, boolean debug) {
        sInitSuccess = true;
        Log.i("TTManagerHolder", "doInit " + appId);
    }

    public static boolean getInitSuccess() {
        return sInitSuccess;
    }
}
