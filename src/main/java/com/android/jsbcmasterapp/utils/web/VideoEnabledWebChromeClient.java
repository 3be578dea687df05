/*
 * Swaps a web page's full-screen video view in and out of the Activity's layout. onShowCustomView
 * records the view, its callback and the parent it was added to, hides the page content and
 * switches the window to immersive full screen. onHideCustomView undoes those steps using the
 * recorded state and then clears it, so the two calls must come in pairs. With the no-argument
 * constructor, activity is null and both calls fall back to WebChromeClient.
 */
package com.android.jsbcmasterapp.utils.web;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * 支持网页视频全屏的 WebChromeClient。
 * <p>
 * 网页请求全屏时（onShowCustomView），隐藏页面内容 activityNonVideoView，把视频画面放进
 * activityVideoView（为 null 时盖在整个窗口上）并隐藏状态栏；网页退出全屏时（onHideCustomView）恢复。
 * 无参构造的实例不做全屏，交给 WebView 默认处理。
 * <p>
 * 旧版 WebView 的 openFileChooser 回调也在这里声明，子类按需覆盖；未覆盖时取消选择。
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    private Activity activity;
    private View activityNonVideoView;
    private ViewGroup activityVideoView;
    private View loadingView;
    private WebView webView;

    /**
     * A non-null customView means full screen is showing; both show and hide check it.
     */
    private View customView;
    private CustomViewCallback customViewCallback;
    /**
     * Recorded so removal uses the same parent, including the decor view used when
     * activityVideoView is null.
     */
    private ViewGroup customViewParent;
    /**
     * Saved on show and restored on hide.
     */
    private int originalSystemUiVisibility;

    public VideoEnabledWebChromeClient() {
    }

    /**
     * @param activity             所在界面
     * @param activityNonVideoView 全屏时要隐藏的页面内容
     * @param activityVideoView    放全屏视频的容器，null 时用窗口的根视图
     * @param loadingView          视频加载中显示的视图，可为 null
     * @param webView              网页视图
     */
    public VideoEnabledWebChromeClient(Activity activity, View activityNonVideoView, ViewGroup activityVideoView,
                                       View loadingView, WebView webView) {
        this.activity = activity;
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A null activity means the no-argument constructor was used, so the default handling
        // applies.
        if (activity == null) {
            super.onShowCustomView(view, callback);
            return;
        }
        if (customView != null) {
            // 已在全屏，拒绝第二个
            callback.onCustomViewHidden();
            return;
        }
        // Without a container the decor view is used, so the video covers the whole window.
        ViewGroup parent = activityVideoView != null
                ? activityVideoView
                : (ViewGroup) activity.getWindow().getDecorView();
        customView = view;
        customViewCallback = callback;
        customViewParent = parent;

        // Fills any area around the video that the video does not cover with black.
        view.setBackgroundColor(Color.BLACK);
        parent.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The container becomes visible here and is set INVISIBLE again on hide; when the decor
        // view is the parent it is already visible and hide does not touch it.
        parent.setVisibility(View.VISIBLE);
        if (activityNonVideoView != null) {
            // INVISIBLE keeps the page content's layout space, so the page is not re-laid out
            // while hidden.
            activityNonVideoView.setVisibility(View.INVISIBLE);
        }

        View decor = activity.getWindow().getDecorView();
        // Saved before the flags change so onHideCustomView can restore the exact previous UI
        // state.
        originalSystemUiVisibility = decor.getSystemUiVisibility();
        // Hides the status and navigation bars; with sticky immersive mode, bars swiped into view
        // hide again by themselves.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            super.onHideCustomView();
            return;
        }
        // Uses the recorded parent instead of recomputing it.
        customViewParent.removeView(customView);
        if (activityVideoView != null) {
            activityVideoView.setVisibility(View.INVISIBLE);
        }
        if (activityNonVideoView != null) {
            activityNonVideoView.setVisibility(View.VISIBLE);
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(originalSystemUiVisibility);

        // The fields are cleared before the callback runs, so a show or hide call made from inside
        // it sees the client's cleared state.
        CustomViewCallback callback = customViewCallback;
        customView = null;
        customViewCallback = null;
        customViewParent = null;
        if (callback != null) {
            callback.onCustomViewHidden();
        }
        if (webView != null) {
            // Returns focus to the WebView once the video view is gone.
            webView.requestFocus();
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // The supplied view is made visible before it is returned; without one, WebChromeClient's
        // default is used.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        return super.getVideoLoadingProgressView();
    }

    /**
     * 旧版 WebView（3.0 以前）的文件选择
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        // Chains to the three-argument overload with an empty accept type, so a subclass only
        // needs to override that one to handle all three.
        openFileChooser(uploadFile, "");
    }

    /**
     * 旧版 WebView（3.0 - 4.0）的文件选择
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        openFileChooser(uploadFile, acceptType, null);
    }

    /**
     * 旧版 WebView（4.1 - 4.4）的文件选择；默认取消，让网页不一直等待
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        // Answering null tells the page that selection was cancelled; a null callback is ignored.
        if (uploadFile != null) {
            uploadFile.onReceiveValue(null);
        }
    }
}
