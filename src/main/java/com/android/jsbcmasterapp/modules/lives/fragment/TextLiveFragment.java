/*
 * Fragment that shows a web page for the public url field in an X5WebView, created in code and
 * added to rl_content. url must be set before onCreateView, which loads it once. Before the first
 * page finishes, link navigation stays in this view; once it finishes, isLoadFinish makes every
 * later link a no-op, and the page's litchiNewsBridgeComplete script is called. The page can call
 * back through the object registered as "jsbridge".
 */
package com.android.jsbcmasterapp.modules.lives.fragment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.view.X5WebView;

import java.util.Timer;

public class TextLiveFragment extends BaseFragment {
    private X5WebView livetext_webview;
    private RelativeLayout rl_content;
    private Timer timer;
    private Handler handler;
    private boolean isLoadFinish;
    public String url;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Res.getLayoutID("live_textinteract_layout"), container, false);
        rl_content = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_content"));
        livetext_webview = new X5WebView(getActivity());
        // -1 is MATCH_PARENT, so the web view fills rl_content in both directions.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        rl_content.addView(livetext_webview, layoutParams);
        livetext_webview.getSettings().setJavaScriptEnabled(true);
        // Exposes this fragment's @JavascriptInterface methods to page scripts under the name
        // jsbridge, which is why JavaScript is turned on just above.
        livetext_webview.addJavascriptInterface(this, "jsbridge");

        livetext_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int n) {
                super.onProgressChanged(webView, n);
            }
        });
        livetext_webview.setWebViewClient(new WebViewClient() {
            @Override//证书错误时不继续加载
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling stops the load of any page with a certificate error instead of going
                // on.
                sslErrorHandler.cancel();
            }


            //页面加载完成前由当前WebView加载跳转链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Once isLoadFinish is true the URL is not loaded, and returning true means the
                // WebView does not load it either, so the click is swallowed.
                if (!isLoadFinish) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Set before the bridge call, so any navigation that call triggers is already
                // blocked by shouldOverrideUrlLoading.
                isLoadFinish = true;
                // Calls a page function by name; it has an effect only if the loaded page defines
                // litchiNewsBridgeComplete.
                view.loadUrl("javascript:litchiNewsBridgeComplete()");
                super.onPageFinished(view, url);
            }

        });
        livetext_webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                livetext_webview.getHitTestResult().getType();
                // Returning false leaves the long press to the WebView's default handling.
                return false;
            }
        });
        livetext_webview.loadUrl(url);
        return view;
    }

    /**
     * 供js调用的桥接方法
     *
     * @param jsonString
     */
    @JavascriptInterface
    public void litchiNewsBridge(final String jsonString) {
    }
}
