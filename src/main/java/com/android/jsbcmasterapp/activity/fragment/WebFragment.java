/*
 * Shows a web page in a WebView with a JavaScript bridge. If the public url is set before the view
 * is created, it is loaded directly and the share button is hidden; otherwise id is used to
 * request a WebBean whose URL is loaded and which feeds sharing. initListener must run before
 * initData, so that settings, clients and the bridge exist before the first load. jsbc.js is
 * injected when each page starts and again on its first progress event, with isInjectJs tracking
 * this. Alerts appear as a prompt dialog, and the page title fills the top bar. File-chooser
 * results return through onActivityResult under code 6000; other results and permission results go
 * to WebJsAssist.
 */
package com.android.jsbcmasterapp.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJsAssist;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.type.WebBean;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.indexdialog.InfoPromptDialog;
import com.android.jsbcmasterapp.view.share.ShareDialog;

/***
 *  WebView加载fragment
 */
public class WebFragment extends BaseFragment {

    /**
     * Read once in initData, so it must be assigned before onViewCreated to take effect.
     */
    public String url; // H5链接
    public ImageView share_btn;

    /**
     * Set by the one-argument constructor; used for the link request and as the share globalId.
     */
    private String id;
    private WebJsAssist webJsAssist;
    private InfoPromptDialog promptDialog;
    private WebBean detail;
    private ShareDialog shareDialog;

    private TextView tv_topbar_title;
    private WebView webview;
    /**
     * Holds the WebView's file callback from onShowFileChooser until onActivityResult answers it
     * and clears it.
     */
    private ValueCallback<Uri[]> mUploadMessage;
    /**
     * Reset when each page starts and set on that page's first progress event.
     */
    private boolean isInjectJs; // 页面是否已注入Js

    public WebFragment() {
    }

    public WebFragment(String id) {
        this.id = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Res.getLayoutID("webjs_layout"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getView(view, Res.getWidgetID("top"));
        share_btn =  (ImageView) getView(view,Res.getWidgetID("share_btn"));
        tv_topbar_title = (TextView) getView(view,Res.getWidgetID("tv_topbar_title"));
        webview = (WebView) getView(view, Res.getWidgetID("webview"));
        initListener();

        getView(view, Res.getWidgetID("share_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {onShare();}
        });
        // Runs after initListener so the settings and clients are in place before the first
        // loadUrl.
        initData();
    }

    @Override
    public void hideNavBar(int hide) {
        if (null != linear_bar){
            // hide == 0 hides the bar and any other value shows it.
            linear_bar.setVisibility(hide == 0 ? View.GONE : View.VISIBLE);
        }
        super.hideNavBar(hide);
    }

    protected void initListener() {
        WebSettings webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true); // 启用支持javascript
        // createInstance must come before getInstance, which fails when no instance has been
        // created.
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();
        // 关闭文件访问，防止任意文件泄漏
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        //适配H5 storage
        webSettings.setDomStorageEnabled(true);
        // Adds the app's suffix to the default user agent rather than replacing it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + Utils.getUA(getActivity()));
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // 当Page开始加载时,此时DOM并没有创建,此时进行注入
                isInjectJs = false; // 置为未注入
                // The DOM may not exist yet at this point, so the flag is cleared to let
                // onProgressChanged inject a second time.
                injectJs();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Calls the page's global loadFinish() after every finished load.
                webview.loadUrl("javascript:loadFinish()");
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling means a page whose certificate check fails is not shown; no path
                // continues the load.
                handler.cancel();  // 证书校验失败时终止加载
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            // 文件选择，上传图片
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadMessage = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                // The result goes to the activity, so it reaches this fragment's onActivityResult
                // under code 6000 only if the activity passes it on.
                getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), 6000);
                redirectTransition();
                // Returning true tells the WebView that mUploadMessage will be answered later.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 当DOM树加载之后,进行js注入
                if (!isInjectJs) {
                    // 添加一个进度判断,防止多次js调用
                    if (newProgress >= 1) {
                        isInjectJs = true;
                        injectJs();
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Only one prompt dialog stays open; an earlier one is dismissed first.
                if (null != promptDialog) {
                    promptDialog.dismiss();
                    promptDialog = null;
                }
                promptDialog = new InfoPromptDialog(getActivity(), message);
                promptDialog.clickListener = new InfoPromptDialog.OnBtnClickListener() {
                    @Override
                    public void onBtnClick(int id) {
                        // Button 1 confirms the alert and button 0 cancels it; other ids answer
                        // neither.
                        switch (id) {
                            case 1:
                                result.confirm();
                                break;
                            case 0:
                                result.cancel();
                                break;
                            default:
                                break;
                        }
                    }
                };
                promptDialog.show();
                // Returning true means this client handles the alert and answers through result.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                tv_topbar_title.setText(title);
                super.onReceivedTitle(view, title);
            }
        });
    }

    /**
     * 注入 jsbc.js
     */
    private void injectJs() {
        // The script file is read again on every injection, so twice for each page.
        final String js = Utils.readFile(getActivity(), "jsbc.js");
        webview.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                System.out.println("js注入完成");
            }
        });
    }
    protected void initData() {
        webJsAssist = new WebJsAssist(getActivity(), webview);
        // The bridge is registered before any loadUrl, under the name in ConstData.WEB_JS, which
        // pages see as a JavaScript global.
        webview.addJavascriptInterface(webJsAssist, ConstData.WEB_JS);

        if (!TextUtils.isEmpty(url)) {
            //设置页面的真实地址
            webview.loadUrl(url);
            share_btn.setVisibility(View.GONE);
        } else {
            share_btn.setVisibility(View.VISIBLE);
            refreshData();
        }
    }

    private void refreshData() {
        HomBiz.getInstance().obtainLink(getActivity(), id, new OnHttpRequestListener<WebBean>() {
            @Override
            public void onResult(int code, String msg, WebBean bean) {
                // Stored even when null, so after a failed request sharing stays a no-op.
                detail = bean;
                if (null != bean) {
                    // The URL passes through Utils.getUrl before loading.
                    String newUrl = Utils.getUrl(bean.url);
                    webview.loadUrl(newUrl);
                }
            }
        });
    }
    public void onShare() { // 分享
        if (null == detail) return;
        shareDialog = new ShareDialog(getActivity(), false,
                detail.title,
                detail.summary,
                detail.shareThumbnail,
                detail.href);
        shareDialog.filterPlatform = new int[]{6, 7};
        // The share id here is the fragment's id, not a field of the bean.
        shareDialog.globalId = id;
        shareDialog.show();
    }

    /////////////////////////////////////////// ActivityResult资源获取回调处理 Start ////////////////////////////////////////////////////

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6000 matches the code used when the file chooser is started.
        if (requestCode == 6000) {
            if (null == mUploadMessage) return;
            // 取消选择时也需回调,否则网页无法再次打开文件选择
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result == null ? null : new Uri[]{result});
            mUploadMessage = null;
            return;
        }
        // Results for other codes reach WebJsAssist only on RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (null != webJsAssist){
            webJsAssist.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (null != webJsAssist) webJsAssist.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /////////////////////////////////////////// ActivityResult资源获取回调处理 End ////////////////////////////////////////////////////

    @Override
    public boolean back() {
        // Returns true only when the WebView has no history left; otherwise it steps back one page
        // and returns false.
        if (null != webview && webview.canGoBack()){
            webview.goBack();
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from destroy is ignored, for example when the view was never created.
        try {
            webview.destroy();
        } catch (Exception ignoreE) {}
    }
}
