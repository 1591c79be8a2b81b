// Stand-in for the maker's splash ad library (com.ido.news.splashlibrary): the splash events.
package com.ido.news.splashlibrary.callback;

public interface SplashCallBack {
    void onShow();

    void onSuccess();

    void onFailed();

    void onSkip();

    void onClick();
}
