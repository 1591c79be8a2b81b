// Stand-in for the maker's splash ad library (com.ido.news.splashlibrary): builds the SplashView.
// With no ad network here, the container and the ad settings have no use and are not kept.
package com.ido.news.splashlibrary.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.ido.news.splashlibrary.callback.SplashCallBack;

public class SplashViewBuilder {

    private final Activity mActivity;
    private SplashCallBack mCallBack;

    public SplashViewBuilder(Activity activity) {
        mActivity = activity;
    }

    public SplashViewBuilder setViewGroup(ViewGroup viewGroup) {
        return this;
    }

    public SplashViewBuilder setTxNativePosID(String id) {
        return this;
    }

    public SplashViewBuilder setTtAppId(String id) {
        return this;
    }

    public SplashViewBuilder setTtNativePosID(String id) {
        return this;
    }

    public SplashViewBuilder setIsFullShow(boolean isFullShow) {
        return this;
    }

    public SplashViewBuilder setCallBack(SplashCallBack callBack) {
        mCallBack = callBack;
        return this;
    }

    public SplashView creat() {
        return new SplashView(mActivity, mCallBack);
    }
}
