/*
 * Hosts a web page in a fragment. It reads id, url and showShare from the arguments, sets up the
 * web view and its clients in initListener, then initData either loads the given url or fetches a
 * link by id. Page events drive the progress bar, the title text and alert dialogs. Payment scheme
 * links are handed to outside apps, and a local broadcast reports the payment result. Back
 * navigation walks the web history before closing the page, and onDestroy unregisters the
 * receiver, reports behaviour once and destroys the web view. initListener must run before
 * initData, because both expect the web view field to be set.
 */
package com.android.jsbcmasterapp.duiba.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJsAssist;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.type.WebBean;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.InstanceOfUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.web.VideoEnabledWebChromeClient;
import com.android.jsbcmasterapp.view.SuperFileView;
import com.android.jsbcmasterapp.view.X5WebView;
import com.android.jsbcmasterapp.view.indexdialog.InfoPromptDialog;
import com.android.jsbcmasterapp.view.share.ShareDialog;

public class DuiBaX5WebFragment extends BaseFragment {

    public String url;
    /**
     * Set only by refreshData. onShare uses its title, summary, thumbnail and href when it is
     * non-null, and otherwise falls back to the shown title and the url argument.
     */
    private WebBean detail;
    private String id;
    private LinearLayout empty_view;
    private X5WebView webview;
    private SuperFileView pdfView;
    private ProgressBar progressabr;
    private TextView tv_topbar_title;
    /**
     * Pending file chooser callback. onShowFileChooser stores it, and onActivityResult for request
     * 6000 answers it once and then clears it.
     */
    private ValueCallback<Uri[]> mUploadMessage;
    /**
     * Guards the behaviour report in onDestroy so it runs at most once per instance.
     */
    public boolean isDestory = false;
    boolean showShare;
    /**
     * Reset in onPageStarted and set on the first progress callback of at least 1, so injectJs
     * runs once from progress per page load, besides the call on page start.
     */
    private boolean isInjectJs;
    private InfoPromptDialog promptDialog;
    ImageView iv_close;
    View leftClose;
    /**
     * 分享
     */
    private ShareDialog shareDialog;
    private WebJsAssist webJsAssist;

    /**
     * Acts only when the type extra is 5: code 1 shows a success toast and code 0 a failure toast.
     * Any other code, or the default -100 for a missing extra, is ignored. Exceptions are
     * swallowed, for example when the fragment is detached and getActivity() returns null.
     */
    BroadcastReceiver payReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int code = intent.getIntExtra("code", -100);
                int type = intent.getIntExtra("type", -100);
                if (type == 5) {
                    switch (code) {
                        case 1:
                            //支付成功
                            ToastUtils.showShort(getActivity().getApplicationContext(), "支付成功");
                            break;
                        case 0:
                            //支付失败
                            ToastUtils.showShort(getActivity().getApplicationContext(), "支付失败");
                            break;
                    }
                }

            } catch (Exception e) {

            }

        }

    };

    @Override
    protected int getLayoutId() {
        // Besides returning the layout, this marks the fragment as a web fragment and fills the
        // toolbar with the close, title and share views before the layout is inflated.
        is_web_fragment = true;
        standToolBarCenter();
        leftClose = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("web_close_layout"), null);
        addBarLeft(leftClose);
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("share_layout"), null));
        return R.layout.x5webjs_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (leftClose != null) {
            // The close icon only exists when the close layout was inflated in getLayoutId.
            iv_close = (ImageView) getView(leftClose, Res.getWidgetID("iv_close"));
        }
        Bundle bundle = getArguments();
        // The arguments bundle is assumed non-null. id feeds the link lookup, the share globalId
        // and the behaviour report.
        id = bundle.getString("id");
        url = bundle.getString("url");
        showShare = bundle.getBoolean("showShare");
        getView(view, Res.getWidgetID("top"));
        tv_topbar_title = (TextView) getView(view, Res.getWidgetID("tv_topbar_title"));
        empty_view = (LinearLayout) getView(view, Res.getWidgetID("empty_view"));
        webview = (X5WebView) getView(view, Res.getWidgetID("webview"));
        pdfView = (SuperFileView) getView(view, Res.getWidgetID("pdfView"));
        progressabr = (ProgressBar) getView(view, Res.getWidgetID("progressabr"));
        getView(view, Res.getWidgetID("back_btn")).setOnClickListener(this);
        initListener();
        getView(view, Res.getWidgetID("share_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShare();
            }
        });
        boolean isFromActivity = getArguments().getBoolean("isFromActivity");

        // The fragment's own toolbar is hidden when it was opened from an activity or when the
        // host is the main activity.
        linear_bar.setVisibility(!isFromActivity && !InstanceOfUtils.isInstanceOfMain(getActivity()) ? View.VISIBLE : View.GONE);
        if (image_share != null) {
            image_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShare();
                }
            });
        }
        // A network state of 0 shows the empty view and skips initData, so no page loads and no JS
        // bridge is added.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
            empty_view.setVisibility(View.VISIBLE);
        } else {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // back() steps back in the web history and returns false when it can. Only when there is
        // no history does the page try to finish.
        if (v.getId() == Res.getWidgetID("back_btn")) {
            if (back()) {
                checkPageCanFinish();
            }
        }
    }

    @Override
    public void hideNavBar(int leftShow) {
        if (linear_bar != null) {
            // A value of 0 hides the bar and any other value shows it.
            linear_bar.setVisibility(leftShow == 0 ? View.GONE : View.VISIBLE);
        }
        super.hideNavBar(leftShow);

    }


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void initListener() {
        if (iv_back != null) {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPress();
                }
            });
        }
        if (iv_close != null) {
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkPageCanFinish();
                }
            });
        }
        // The action is the stored app package name plus ".wxpay", and it must match what the
        // payment flow broadcasts. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(
                payReceiver,
                new IntentFilter(Utils.obtainData(getActivity(), "app_package", null) + ".wxpay"));
        WebSettings webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setDomStorageEnabled(true);
        String UA = webSettings.getUserAgentString();
        // 设置不让其从网络加载图片
        webSettings.setLoadsImagesAutomatically(false);
        // 判断是否从网络上加载图片
        webSettings.getBlockNetworkImage();
        // 支持渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置自己的UA名称
        webSettings.setUserAgentString(UA + Utils.getUA(getActivity()));
        //处理微信支付宝支付
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (!TextUtils.isEmpty(url) && (url.startsWith("weixin://") || url.startsWith("alipays://"))) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } catch (Exception e) {
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new page shows the progress bar and clears the inject flag so the progress
                // callback can inject again.
                progressabr.setVisibility(View.VISIBLE);
                isInjectJs = false;
                injectJs();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Re-enables images deferred in initListener, then calls the page's loadFinish
                // function.
                view.getSettings().setBlockNetworkImage(false);
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
                progressabr.setVisibility(View.GONE);
                webview.loadUrl("javascript:loadFinish()");
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL error cancels the load instead of proceeding.
                sslErrorHandler.cancel();
            }
        });
        webview.setWebChromeClient(new VideoEnabledWebChromeClient() {

            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // The chooser is started from the activity with request code 6000. Its result
                // reaches this fragment's onActivityResult only if the activity passes it on.
                mUploadMessage = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), 6000);
                return true;
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                progressabr.setProgress(newProgress);

                // Example: a first callback with progress 10 runs injectJs and sets the flag.
                // Later values such as 50 or 100 skip it until the next onPageStarted.
                if (!isInjectJs && newProgress >= 1) {
                    isInjectJs = true;
                    injectJs();
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                tv_topbar_title.setText(title);
                if (tv_title != null) {
                    tv_title.setText(title);
                    tv_title.setTextColor(Res.getColor("list_title_color"));
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Dismisses any earlier dialog so only one alert shows at a time.
                if (promptDialog != null) {
                    promptDialog.dismiss();
                    promptDialog = null;
                }
                promptDialog = new InfoPromptDialog(getActivity(), message);
                promptDialog.clickListener = new InfoPromptDialog.OnBtnClickListener() {
                    @Override
                    public void onBtnClick(int value) {
                        // Button 0 cancels and button 1 confirms the JS alert. Any other value
                        // leaves the JsResult unanswered.
                        switch (value) {
                            case 0:
                                result.cancel();
                                break;
                            case 1:
                                result.confirm();
                                break;
                        }
                    }
                };
                promptDialog.show();
                return true;
            }

        });
    }

    private void injectJs() {

    }

    /**
     * 物理按钮点击返回
     */
    @Override
    public void onBackPress() {
        // The page's interceptAppNavBack decides first. A result of "true" means the page handled
        // back itself. Anything else, including "null" when the function is absent, closes the
        // page.
        webview.evaluateJavascript("javascript:interceptAppNavBack()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                if ("true".equals(s)) {
                    return;
                }
                closePage();
            }
        });

    }

    public void closePage() {
        // Posted to the UI thread because it is reached from the evaluateJavascript callback.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // History is followed only while online. Without a network, or with no history,
                // the page tries to finish instead.
                if (webview != null && webview.canGoBack() && NetTools.getInstance().hasNet(getActivity())) {
                    webview.goBack();
                } else {
                    checkPageCanFinish();
                }
            }
        });
    }


    protected void initData() {
        // The JS bridge is registered under ConstData.WEB_JS before any load, so scripts on the
        // first page can call it.
        webJsAssist = new WebJsAssist(getActivity(), webview);
        webview.addJavascriptInterface(webJsAssist, ConstData.WEB_JS);
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
            if (image_share != null) {
                image_share.setVisibility(View.VISIBLE);
            }
        } else {
            // With no url argument, the page address is looked up by id.
            checkVersion();
        }
        // showShare false hides the share icon even after it was made visible above.
        if (!showShare) {//不显示直接隐藏
            image_share.setVisibility(View.GONE);
        }
    }

    public void checkVersion() {
        // An empty or null server map is filled by the app version request first. refreshData then
        // runs whatever result code comes back.
        if (Urls.serverMap == null || Urls.serverMap.size() == 0) {
            HomBiz.getInstance().appServion(getActivity(), new OnHttpRequestListener<AppVersionBean>() {
                @Override
                public void onResult(int code, String msg, AppVersionBean bean) {
                    refreshData();
                }
            });
        } else {
            refreshData();
        }
    }

    private void refreshData() {
        HomBiz.getInstance().obtainLink(getActivity(), id, new OnHttpRequestListener<WebBean>() {
            @Override
            public void onResult(int code, String msg, WebBean bean) {
                // detail is replaced even by a null bean, but a page loads only for a non-null
                // bean, after its url goes through Utils.getUrl.
                detail = bean;
                if (detail != null) {
                    webview.loadUrl(Utils.getUrl(bean.url));
                }
            }
        });
    }

    public void onShare() {
        if (detail != null) {
            shareDialog = new ShareDialog(getActivity(), false,
                    detail.title, detail.summary, detail.shareThumbnail, detail.href
            );
        } else {
            // Without fetched details, the shown title serves as both the title and the summary,
            // with no thumbnail and the url argument as the link.
            shareDialog = new ShareDialog(getActivity(), false,
                    tv_topbar_title.getText().toString(), tv_topbar_title.getText().toString(), null, url
            );
        }
        //filterPlatform 过滤的平台
        //globalId 全局埋点id
        shareDialog.filterPlatform = new int[]{6, 7};
        // Ties share tracking to the same id used for the link lookup.
        shareDialog.globalId = id;
        shareDialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri result;
        // Returns early only for a non-OK result on a code other than 6000. A cancelled chooser
        // still continues, so the web view's callback is always answered.
        if (resultCode != Activity.RESULT_OK && requestCode != 6000) {
            return;
        }
        switch (requestCode) {
            case 6000:
                if (mUploadMessage == null) {
                    return;
                }
                // Example: a cancelled chooser gives RESULT_CANCELED, so null is passed to the
                // callback and the page can open a chooser again.
                result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                mUploadMessage.onReceiveValue(result == null ? null : new Uri[]{result});
                mUploadMessage = null;
                break;
            default:
                // With no data, or when no_login is absent or true (its default), the result goes
                // to the JS bridge, or to the superclass if the bridge was never made. An explicit
                // no_login of false tries to finish the page instead.
                if (data == null || data.getBooleanExtra("no_login", true)) {
                    if (webJsAssist != null) {
                        webJsAssist.onActivityResult(requestCode, resultCode, data);
                    } else {
                        super.onActivityResult(requestCode, resultCode, data);
                    }
                } else {
                    checkPageCanFinish();

                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (webJsAssist != null) {
            // Permission results reach only the JS bridge. They are dropped when initData never
            // ran.
            webJsAssist.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean back() {
        // Returns true only when there is no history left, which tells the caller it may close the
        // page.
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onDestroy() {
        // Stops the file view and unregisters the receiver before super.onDestroy while
        // getActivity() is still usable. Exceptions from destroying the web view are swallowed.
        pdfView.onStopDisplay();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(payReceiver);
        if (!isDestory) {
            isDestory = true;
            BehaviourUtil.collectBehaviour(getActivity(), id, 10, 0L, "", 2, 0, 0, 0);
        }
        super.onDestroy();
        try {
            webview.destroy();
        } catch (Exception e) {

        }
    }
}
