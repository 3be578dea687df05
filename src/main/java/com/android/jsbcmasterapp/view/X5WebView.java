/*
 * WebView subclass whose three constructors all apply the same settings. Pages are laid out on a
 * wide viewport and zoomed out to fit the screen, DOM storage is on, and zoom and its controls are
 * off.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 应用内网页控件（系统 WebView）。使用者自行设置 WebViewClient / WebChromeClient
 * 以及是否启用 JavaScript；这里只设默认的页面适配与存储选项。
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        initSettings();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        // Together with setLoadWithOverviewMode, this renders pages that lack a viewport meta tag
        // at a wide width and then shrinks them to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
    }
}
