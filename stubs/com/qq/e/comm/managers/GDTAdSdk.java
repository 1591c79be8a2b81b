// Stand-in for an ad SDK entry (com.qq.e.comm.managers.GDTAdSdk): no ad SDK here; init records in
// the log that it ran.
package com.qq.e.comm.managers;

import android.content.Context;
import android.util.Log;

public class GDTAdSdk {

    /**
     * Only logs; the real SDK initializes here.
     */
    public static void init(Context context, String appId) {
        Log.i("GDTAdSdk", "init " + appId);
    }
}
