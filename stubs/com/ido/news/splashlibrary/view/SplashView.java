// Stand-in for the maker's splash ad library (com.ido.news.splashlibrary): there is no ad network
// here, so show() shows nothing and reports onFailed() at once.
package com.ido.news.splashlibrary.view;

import android.app.Activity;
import android.util.Log;

import com.ido.news.splashlibrary.callback.SplashCallBack;

public class SplashView {

    private final Activity mActivity;
    private final SplashCallBack mCallBack;

    SplashView(Activity activity, SplashCallBack callBack) {
        mActivity = activity;
        mCallBack = callBack;
    }

    public void show() {
        Log.i("SplashView", "no splash ad for " + mActivity.getLocalClassName());
        mCallBack.onFailed();
    }
}
