/*
 * Shows one web page inside a fragment and bridges it to native features. onViewCreated reads the
 * "id", "url" and "showShare" arguments and sets up the toolbar and the WebView. If the device has
 * a network, initData either loads the url, downloads it as an office file, or fetches a link by
 * id once the server map is known. Navigation goes through redirect, which adds or removes the JS
 * bridge depending on the host. File-chooser callbacks and the pending download url are kept in
 * fields and finished later in onActivityResult or onRequestPermissionsResult. Back presses first
 * ask the page, through interceptAppNavBack, whether it wants to handle them.
 */
package com.android.jsbcmasterapp.activity.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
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
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.activity.common.WebJsAssist;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.Const;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.type.WebBean;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.InstanceOfUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.PermessionUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.DownloadApiRequest;
import com.android.jsbcmasterapp.utils.web.VideoEnabledWebChromeClient;
import com.android.jsbcmasterapp.view.X5WebView;
import com.android.jsbcmasterapp.view.indexdialog.InfoPromptDialog;
import com.android.jsbcmasterapp.view.share.ShareDialog;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONException;

/**
 * Many fields are shared between the WebView callbacks and the activity-result and
 * permission-result handlers, so their values carry over between those calls.
 */
public class X5WebFragment extends BaseFragment {

    private TextView tv_topbar_title;
    private ProgressBar progressabr;
    private X5WebView webview;
    /**
     * Content id from the arguments. refreshData uses it to fetch the link, the share dialog gets
     * it as globalId, and onDestroy reports it.
     */
    private String id;
    /**
     * Starts as the "url" argument and is replaced by refreshData. redirect compares against it to
     * decide on a reload, and isOwnPage treats its host as an own host.
     */
    public String url;
    private WebJsAssist webJsAssist;
    boolean showShare;
    View leftClose;
    ImageView iv_close;
    private ShareDialog shareDialog;
    private LinearLayout empty_view;
    private View webcontent_layout;
    private boolean isLoaded;
    /**
     * Request code 17, used for the video-capture intent and checked in onActivityResult.
     */
    private static final int VIDEO_REQUEST = 0x11;
    private Uri imageUri;
    /**
     * Single-Uri callback from the openFileChooser overloads. It must get a value (or null) before
     * the page can pick again.
     */
    private ValueCallback<Uri> uploadFile;
    private static final String TAG = "WebviewTAG：";
    private static final int PHOTO_REQUEST = 0x22;
    /**
     * Uri[] callback from onShowFileChooser. It is completed by the image picker (6000) or the
     * video result, or nulled by cancelUpload.
     */
    private ValueCallback<Uri[]> mUploadMessage;
    private ArrayList<String> mSelectPath = new ArrayList<String>();
    /**
     * Link returned by obtainLink. When it is non-null, onShare builds the share from it instead
     * of from the bridge's fields.
     */
    private WebBean detail;
    ProgressDialog progressDialog;
    /**
     * Permission request code for downFile. When it comes back granted, onRequestPermissionsResult
     * retries with downloadUrl.
     */
    private static final int DOWNLOAD_PERMISSION_REQUESTCODE = 10123;
    /**
     * Remembered so that a download blocked by a missing permission can be started again after the
     * grant.
     */
    private String downloadUrl;
    /**
     * Cleared in onPageStarted and set by the first progress event, so injectJs runs at most once
     * per page from onProgressChanged.
     */
    private boolean isInjectJs;
    /**
     * Reloads the page after any share item is chosen, whatever the code, because the share dialog
     * is opened with isNeedReresh set.
     */
    private ShareDialog.OnItemSelectListener onItemClickListener = new ShareDialog.OnItemSelectListener() {
        @Override
        public void onItemSelect(int code) {
            X5WebFragment.this.webview.reload();
        }
    };

    /**
     * Builds the custom toolbar (close button, title, share) only when the fragment has no parent
     * fragment. The flag is set before the layout id is returned.
     */
    @Override
    protected int getLayoutId() {
        is_web_fragment = true;
        if (getParentFragment() == null) {
            standToolBarCenter();
            // Inflated only here, so leftClose and iv_close stay null when the fragment is nested.
            leftClose = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("web_close_layout"), null);
            addBarLeft(leftClose);
            addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
            addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("share_layout"), null));
        }
        if (view_line != null) view_line.setVisibility(View.VISIBLE);
        return R.layout.x5webjs_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (leftClose != null) {
            iv_close = (ImageView) getView(leftClose, Res.getWidgetID("iv_close"));
        }
        // The fragment requires arguments. A null bundle would fail on the next line.
        Bundle bundle = getArguments();
        id = bundle.getString("id");
        url = bundle.getString("url");
        showShare = bundle.getBoolean("showShare");
        getView(view, Res.getWidgetID("top"));
        tv_topbar_title = (TextView) getView(view, Res.getWidgetID("tv_topbar_title"));
        empty_view = (LinearLayout) getView(view, Res.getWidgetID("empty_view"));
        webcontent_layout = getView(view, Res.getWidgetID("webcontent_layout"));
        webview = (X5WebView) getView(view, Res.getWidgetID("webview"));
        progressabr = (ProgressBar) getView(view, Res.getWidgetID("progressabr"));
        // Back button clicks come to this fragment's onClick.
        getView(view, Res.getWidgetID("back_btn")).setOnClickListener(this);
        // Must run before initData, because it configures the WebView settings and clients that
        // the first load depends on.
        initListener();
        getView(view, Res.getWidgetID("share_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShare();
            }
        });
        bundle.getBoolean("isFromActivity");
        // The bar is visible only when the fragment is top-level, matching getLayoutId.
        linear_bar.setVisibility(getParentFragment() == null ? View.VISIBLE : View.GONE);

        if (image_share != null) image_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShare();
            }
        });

        // A network state of 0 shows the empty view and skips initData. webJsAssist then stays
        // null, so onShare returns without a dialog unless detail is set.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
            empty_view.setVisibility(View.VISIBLE);
        } else {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // back() returns true only when the WebView has no history to go back to, so the page can
        // finish only at the first history entry.
        if (v.getId() == Res.getWidgetID("back_btn")) {
            if (back()) {
                checkPageCanFinish();

            }
        }
    }

    @Override
    public void hideNavBar(int state) {
        // A state of 0 hides the bar. Any other value shows it.
        if (linear_bar != null) linear_bar.setVisibility(state == 0 ? View.GONE : View.VISIBLE);
        super.hideNavBar(state);
    }

    /**
     * 初始化监听事件
     */
    protected void initListener() {
        if (iv_back != null) iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });
        if (iv_close != null) iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPageCanFinish();
            }
        });

        // The action is the stored "app_package" value plus ".wxpay". The receiver is unregistered
        // in onDestroy.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .registerReceiver(payReceiver, new IntentFilter(Utils.obtainData(getActivity(), "app_package", null) + ".wxpay"));

        WebSettings webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();
        // File URLs get no universal access, no file access and no file-to-file access.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // 禁用file协议加载JS权限
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setDomStorageEnabled(true);
        // 追加自定义UA
        String ua = webSettings.getUserAgentString();
        // 关闭图片自动加载
        webSettings.setLoadsImagesAutomatically(false);
        webSettings.getBlockNetworkImage();
        // 提高渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The app's UA suffix is appended to the default user agent string.
        webSettings.setUserAgentString(ua + Utils.getUA(getActivity()));
        webview.setWebViewClient(new WebViewClient() {


            // Inside the main activity every request is consumed, so the embedded page never
            // navigates. Only taps (hasGesture) open the target in a new WebJSActivity; other
            // redirects are dropped.
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                if (InstanceOfUtils.isInstanceOfMain(getActivity())) {
                    if (request.hasGesture()) {
                        getActivity().startActivity(new Intent(getActivity(), WebJSActivity.class)
                                .putExtra("url", request.getUrl().toString()));
                    }
                    return true;
                } else {
                    return redirect(webView, request.getUrl().toString());
                }
            }

            // Older string overload. It routes straight to redirect.
            public boolean shouldOverrideUrlLoading(WebView webView, String path) {
                return redirect(webView, path);
            }

            private boolean redirect(WebView webView, String path) {
                try {
                    if (!TextUtils.isEmpty(path) && (path.startsWith("weixin://") || path.startsWith("alipays://"))) {
                        if (isLoaded) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
                            startActivity(intent);
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        if (!TextUtils.isEmpty(url) && url.equals(path)) {
                            webView.reload();
                            return true;
                        }
                        if (!TextUtils.isEmpty(path)) {
                            if (path.startsWith("http") && !path.endsWith(".apk")) {
                                // Only the app's own pages keep the native bridge; an outside page
                                // is shown without it.
                                if (isOwnPage(path)) {
                                    // Re-adding the bridge before loadUrl keeps it available on
                                    // the app's own pages after an outside page has removed it.
                                    webView.addJavascriptInterface(webJsAssist, ConstData.WEB_JS);
                                } else {
                                    webView.removeJavascriptInterface(ConstData.WEB_JS);
                                }
                                webView.loadUrl(path);
                                return true;
                            } else {
                                return true;
                            }

                        } else {
                            return true;
                        }
                    }
                } catch (Exception e) {

                }
                return false;
            }

            // Shows the progress bar and re-arms the once-per-page injection in onProgressChanged.
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                progressabr.setVisibility(View.VISIBLE);
                isInjectJs = false;
                injectJs();
                super.onPageStarted(webView, url, bitmap);
            }

            // Re-enables images that initListener disabled, hides the progress bar and calls the
            // page's loadFinish() function.
            public void onPageFinished(WebView webView, String url) {
                isLoaded = true;
                webView.getSettings().setBlockNetworkImage(false);
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                progressabr.setVisibility(View.GONE);
                // Uses the field webview rather than the callback's webView parameter.
                webview.loadUrl("javascript:loadFinish()");
                super.onPageFinished(webView, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so pages with certificate errors are not shown.
                handler.cancel();
            }

        });
        // The chrome client gets webcontent_layout as the container for full-screen video.
        webview.setWebChromeClient(new VideoEnabledWebChromeClient(getActivity(), webcontent_layout, null, null, webview) {
            // A type containing "image" opens the image picker, one containing "video" opens
            // capture, and any other type delivers null through cancelUpload.
            public void openFileChooser(ValueCallback<Uri> uploadFile,
                                        String acceptType) {
                X5WebFragment.this.uploadFile = uploadFile;
                openCamera(acceptType);
            }

            // This overload only stores the callback and opens nothing.
            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                X5WebFragment.this.uploadFile = uploadFile;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile,
                                        String acceptType, String capture) {
                X5WebFragment.this.uploadFile = uploadFile;
                openCamera(acceptType);
            }

            private void openCamera(String acceptType) {
                if (acceptType.contains("image")) {
                    chooseIamge();
                } else if (acceptType.contains("video")) {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    // Quality 0 and a 5-second limit. The intent is started on the activity with
                    // VIDEO_REQUEST.
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);//画质
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 5);//限制时长
                    getActivity().startActivityForResult(intent, VIDEO_REQUEST);
                } else {
                    cancelUpload();
                }
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadMessage = filePathCallback;
                String[] types = fileChooserParams.getAcceptTypes();
                for (int i = 0; i < types.length; i++) {
                    if (types[i].equals("")) {
                        openCamera("image/*");
                    } else {
                        openCamera(types[i]);
                    }
                    break;
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressabr.setProgress(progress);
                // The first progress value of 1 or more triggers injectJs once, until the next
                // onPageStarted resets the flag.
                if (!isInjectJs && progress >= 1) {
                    isInjectJs = true;
                    injectJs();
                }
                super.onProgressChanged(view, progress);
            }

            // The page title goes to the fragment's own title view and, when present, to the base
            // toolbar title.
            public void onReceivedTitle(WebView webView, String title) {
                tv_topbar_title.setText(title);
                if (tv_title != null) {
                    tv_title.setText(title);
                    tv_title.setTextColor(Res.getColor("list_title_color"));
                }
                super.onReceivedTitle(webView, title);
            }

            // Any open alert dialog is replaced. Button code 0 cancels the JsResult and 1 confirms
            // it. Other codes leave it unanswered.
            public boolean onJsAlert(WebView webView, String url, String message, final JsResult jsResult) {
                if (promptDialog != null) {
                    promptDialog.dismiss();
                    promptDialog = null;
                }
                promptDialog = new InfoPromptDialog(getActivity(), message);
                promptDialog.clickListener = new InfoPromptDialog.OnBtnClickListener() {
                    @Override
                    public void onBtnClick(int code) {
                        switch (code) {
                            case 0:
                                jsResult.cancel();
                                break;
                            case 1:
                                jsResult.confirm();
                                break;
                        }
                    }
                };
                promptDialog.show();
                return true;
            }

        });
    }

    /**
     * Permission request code 5000. If the camera permission is missing,
     * onRequestPermissionsResult calls this again after the grant. The picker returns a single
     * image under request code 6000.
     */
    public void chooseIamge() {

        if (MyApplication.checkPermession(getActivity(), Configs.PERMESSION_CAMERA, 5000)) {
            MultiImageSelector.create(getActivity())
                    .count(1)
                    .setType(0)
                    .showCamera(true)
                    .origin(mSelectPath).setClickCameraBack(false).multi().start(getActivity(), 6000);
        }


    }

    private boolean checkGRANTEDPermession() {

        return MyApplication.checkPermession(getActivity(), Const.PERMESSION_WRITE_EXTERNAL_STORAGE, 103);
    }

    /**
     * The page can keep the back press only by returning true from interceptAppNavBack.
     * evaluateJavascript delivers JSON, so a boolean true arrives as "true". Any other value,
     * including "null" when the function is missing, closes the page.
     */
    @Override
    public void onBackPress() {
        webview.evaluateJavascript("javascript:interceptAppNavBack()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                if (!"true".equals(s)) closePage();
            }
        });
    }

    /**
     * Runs on the UI thread. It goes back in history only when there is history and a network;
     * otherwise it asks to finish.
     */
    public void closePage() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webview != null && webview.canGoBack() && NetTools.getInstance().hasNet(getActivity())) {
                    webview.goBack();
                } else {
                    checkPageCanFinish();

                }
            }
        });
    }

    /**
     * The suffix test is case-sensitive and looks at the whole string. "a.pdf" matches, but
     * "a.PDF" or "a.pdf?x=1" does not.
     */
    private boolean checkIsOffice(String url) {
        return url.endsWith(".pdf") || url.endsWith(".doc") || url.endsWith(".docx") || url.endsWith(".xlsx") || url.endsWith(".xls");
    }

    /**
     * 请求数据
     */
    protected void initData() {

        // The bridge is created and registered under ConstData.WEB_JS before the first load, so
        // the initial page always has it.
        webJsAssist = new WebJsAssist(getActivity(), webview);
        webview.addJavascriptInterface(webJsAssist, ConstData.WEB_JS);
        if (!TextUtils.isEmpty(url)) {
            if (checkIsOffice(url)) {
                downFile(url);
            } else {
                webview.loadUrl(url);
            }

            if (image_share != null) {
                image_share.setVisibility(View.VISIBLE);
            }
        } else {
            if (image_share != null) {
                image_share.setVisibility(View.VISIBLE);
            }
            // With no url, the link is resolved from id through checkVersion and refreshData.
            checkVersion();
        }
        // The share icon is shown first in both branches and hidden here when showShare is false.
        if (image_share != null && !showShare) image_share.setVisibility(View.GONE);
    }

    /**
     * A page of the host that this page was opened on, or of one of the app's servers.
     */
    private boolean isOwnPage(String path) {
        // A path without a host gives false. A host is "own" if it matches url's host or the host
        // of any value in Urls.serverMap.
        String host = Uri.parse(path).getHost();
        if (host == null) {
            return false;
        }
        if (!TextUtils.isEmpty(url) && host.equals(Uri.parse(url).getHost())) {
            return true;
        }
        for (String server : Urls.serverMap.values()) {
            if (host.equals(Uri.parse(server).getHost())) {
                return true;
            }
        }
        return false;
    }

    private InfoPromptDialog promptDialog;


    public void checkVersion() {
        // If the server map is empty, the app-version request runs first. refreshData follows
        // whatever that request's result code is.
        if (Urls.serverMap != null && Urls.serverMap.size() != 0) {
            refreshData();
        } else {
            HomBiz.getInstance().appServion(getActivity(), new OnHttpRequestListener<AppVersionBean>() {
                @Override
                public void onResult(int code, String errorMsg, AppVersionBean entity) {
                    refreshData();
                }
            });
        }
    }

    private void refreshData() {

        HomBiz.getInstance().obtainLink(getActivity(), id, new OnHttpRequestListener<WebBean>() {
            @Override
            public void onResult(int code, String errorMsg, WebBean entity) {
                // Stored even when it is null, so a failed fetch clears any earlier detail used by
                // onShare.
                detail = entity;
                if (entity != null) {
                    if (checkIsOffice(entity.url))
                        downFile(entity.url);
                    else {
                        // url is updated to the processed address before loading, so redirect's
                        // reload check and isOwnPage use the new value.
                        url = Utils.getUrl(entity.url);
                        webview.loadUrl(Utils.getUrl(entity.url));
                    }
                }
            }
        });
    }


    /**
     * An empty url does nothing. Without the write permission it returns after the permission
     * request, and the retry comes from onRequestPermissionsResult through downloadUrl.
     */
    public void downFile(final String url) {
        if (TextUtils.isEmpty(url)) return;
        downloadUrl = url;
        if (PermessionUtils.checkRequestPermession(getActivity(), Configs.PERMESSION_WRITE, DOWNLOAD_PERMISSION_REQUESTCODE)) {
            progressDialog = ProgressDialog.show(getActivity(), "", "正在加载...");
            progressDialog.setCancelable(true);
            new DownloadApiRequest().downloadWgt(getActivity(), url, new DownloadApiRequest.OnDownWgtloadListener() {
                @Override
                public void onDownload(boolean isSuccess, long progress, long size, String path, String version) {
                    // Only a successful callback dismisses the dialog. A PDF opens in the preview
                    // activity and the host activity is finished; other files are opened by the
                    // system.
                    if (getActivity() != null && !getActivity().isFinishing() && isSuccess) {
                        progressDialog.dismiss();
                        if (url.endsWith(".pdf")) {
                            Intent intent = new Intent();
                            intent.setClassName(getActivity(), "com.android.jsbcmasterapp.activity.common.JSBCPdfPreviewActivity");
                            intent.putExtra("filepath", path);
                            getActivity().startActivity(intent);
                            getActivity().finish();
                        } else
                            Utils.openFileInSystem(getActivity(), path);
                    }
                }

                @Override
                public void onFailure() {
                    // On failure the dialog is dismissed and a short toast is shown, but only
                    // while the activity is still alive.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        progressDialog.dismiss();
                        ToastUtils.showShort(getActivity(), "下载失败");
                    }
                }
            });
        }
    }

    public void onShare() {
        if (detail != null) {
            // A missing share link falls back to the page's current address, and detail is updated
            // in place.
            if (TextUtils.isEmpty(detail.href) && !TextUtils.isEmpty(webview.getUrl()))
                detail.href = webview.getUrl();
            shareDialog = new ShareDialog(getActivity(),
                    false, detail.title,
                    detail.summary, detail.shareThumbnail,
                    detail.href);
        } else {
            // Without a detail and without a bridge (no network at start) nothing is shared. Title
            // and link otherwise fall back to the toolbar title and the current address.
            if (webJsAssist == null) return;
            shareDialog = new ShareDialog(getActivity(),
                    false, TextUtils.isEmpty(webJsAssist.app_title) ? tv_topbar_title.getText().toString() : webJsAssist.app_title,
                    webJsAssist.app_desc,
                    webJsAssist.app_imgUrl,
                    TextUtils.isEmpty(webJsAssist.app_link) ? webview.getUrl() : webJsAssist.app_link);
        }
        shareDialog.filterPlatform = new int[]{6, 7};
        shareDialog.globalId = id;
        shareDialog.isNeedReresh = true;
        shareDialog.onItemClickListener = onItemClickListener;
        shareDialog.show();
    }

    /**
     * Both callbacks get null and are released, so the page's file input can be used again.
     */
    private void cancelUpload() {
        if (uploadFile != null) {
            uploadFile.onReceiveValue(null);
            uploadFile = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled video or picker result sends null to the page. Any other non-OK result is
        // ignored.
        if (Activity.RESULT_OK != resultCode) {
            if (requestCode == VIDEO_REQUEST || requestCode == 6000) cancelUpload();
            return;
        }
        if (requestCode == VIDEO_REQUEST) {

            if (null != uploadFile) {
                // resultCode is already RESULT_OK (-1) here, so only a null data intent gives a
                // null Uri.
                Uri result2 = (data == null ? null
                        : (resultCode == -1 ? data.getData() : null));
                uploadFile.onReceiveValue(result2);
                uploadFile = null;
            }

            if (null != mUploadMessage) {
                Uri result2 = data == null ? null
                        : (resultCode == Activity.RESULT_OK ? data.getData() : null);
                mUploadMessage.onReceiveValue(result2 == null ? null : new Uri[]{result2});

                mUploadMessage = null;
            }
            return;
        } else if (requestCode == 6000) {
            // Only the first path in "select_result" is returned, as a file Uri. An empty result
            // still releases the callback without calling it.
            if (mUploadMessage == null) return;
            ArrayList<String> mSelectPath = null;
            if (data != null) {
                mSelectPath = data.getStringArrayListExtra("select_result");
            }
            if (mSelectPath != null && mSelectPath.size() > 0) {
                String path = mSelectPath.get(0);
                Uri result2 = Uri.fromFile(new File(path));
                mUploadMessage.onReceiveValue(new Uri[]{result2});
            }
            mUploadMessage = null;
            return;
        }

        // "no_login" defaults to true, so only an explicit false triggers loginFailure. Other
        // results are forwarded to the bridge, or to the superclass when there is no bridge.
        if (data != null && !data.getBooleanExtra("no_login", true)) {
            try {
                webJsAssist.loginFailure();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        } else if (webJsAssist != null) {
            webJsAssist.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each permission code re-runs the action it guarded: 10123 retries the download and 5000
        // reopens the picker. Any other code goes to the bridge.
        if (DOWNLOAD_PERMISSION_REQUESTCODE == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downFile(downloadUrl);
            }
        } else if (requestCode == 5000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                chooseIamge();
            }
        } else {
            if (webJsAssist != null) {
                webJsAssist.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public boolean back() {
        // Returns false when it handled the press by going back in history.
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
            return false;
        }
        return true;
    }

    /**
     * Makes sure the behaviour report in onDestroy is sent at most once.
     */
    public boolean isDestory = false;

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in initListener. Any exception from destroying the
        // WebView is ignored.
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

    BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int code = intent.getIntExtra("code", -100);
                int type = intent.getIntExtra("type", -100);
                // Only type 5 is handled. Code 1 shows a success toast and 0 a failure toast; a
                // missing extra defaults to -100 and is ignored.
                if (type == 5) {
                    switch (code) {
                        case 1:
                            ToastUtils.showShort(getActivity().getApplicationContext(), "支付成功");
                            break;
                        case 0:
                            ToastUtils.showShort(getActivity().getApplicationContext(), "支付失败");
                            break;
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    private void injectJs() {
    }


}
