/*
 * Shows the privacy policy page in a WebView that is scaled to fit the screen, with a back image
 * that closes the screen.
 */
package com.pririnor.stepcount.pages

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView

import com.pririnor.stepcount.R
import com.pririnor.stepcount.pages.mainPage.BaseActivity

/**
 * 展示用户隐私协议信息
 */
class PrivateActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacypolicy)

        //加载网页一些设置，让页面可以自适应屏幕，再设置其完全能缩的模式
        val webSettings = findViewById<WebView>(R.id.webview).settings
        // Together with the wide viewport, this makes the page start zoomed out to the full page
        // width.
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.defaultZoom = WebSettings.ZoomDensity.FAR
        // Color 0 is fully transparent, so the layout behind the WebView shows through.
        findViewById<WebView>(R.id.webview).setBackgroundColor(0)
        findViewById<WebView>(R.id.webview).loadUrl("http://privacy.example/隐私声明-74")

        findViewById<ImageView>(R.id.back_img).setOnClickListener(View.OnClickListener { finish() })

    }

}
