/*
 * Connects a web page's JavaScript to native app features. Each @JavascriptInterface method reads
 * a JSON string from the page, does its work, and usually answers by running appCallback or
 * appFailCallback in the page. The work covers user data, sharing, picking and uploading media,
 * recording, location, QR scanning, reading text aloud and payments. Each constructor sets one
 * view, either a WebView or an X5WebView, and callBack posts every reply to that view. Features
 * that open another screen or ask for a permission finish later, when the host passes results to
 * onActivityResult or onRequestPermissionsResult; these match request codes back to the pending
 * feature. State shared between calls lives in fields: share texts, selected paths, the
 * autoPushWeb flag and the paging counters used for reading aloud.
 */
package com.android.jsbcmasterapp.activity.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.listener.OnHttpUpLoadQiNiuListener;
import com.android.jsbcmasterapp.model.GetUrlBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.qrscan.zxing.qrcode.QrCodeUtils;
import com.android.jsbcmasterapp.service.LocalService;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JSsdkConfig;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.SavePicUtils;
import com.android.jsbcmasterapp.utils.ShareUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.TypeUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.audiorecord.AudioRecordUtils;
import com.android.jsbcmasterapp.utils.audiorecord.RecorderThread;
import com.android.jsbcmasterapp.utils.bdsynth.BDSynthUtils;
import com.android.jsbcmasterapp.utils.pay.PayUtils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.android.jsbcmasterapp.view.NewsReadFloatView;
import com.android.jsbcmasterapp.view.X5WebView;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.huawei.hms.ml.scan.HmsScan;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.adapter.ImageGridAdapter;
import me.nereo.multi_image_selector.bean.Image;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Most bridge methods cast context to Activity, and some cast it to BaseCompatActivity or
 * WebJSActivity, so an instance built on a non-Activity context fails in those methods.
 */
public class WebJsAssist {

    /**
     * One key serves three uses: a field of the getUserInfo payload, the boolean extra read from
     * the verification result, and the key of the reply sent to the page after verification.
     */
    public static final String DATA_KEY_ISIDNUMBERVALID = "isIDNumberValid";
    /**
     * Created on the first jsbcPay call with the context cast to Activity, then reused for later
     * payments.
     */
    PayUtils payUtils;
    private SavePicUtils picUtils;
    /**
     * URL from the latest downloadImage call; each call overwrites it.
     */
    private String imageUrl;
    /**
     * Player service read from the application object at construction; parseWebText pauses it
     * before speech starts and checks it for null first.
     */
    private RadioPlayService playService;
    /**
     * Floating control for reading aloud; parseWebText replaces it with a new view each time, and
     * readNews and stopReadNews update it only when it is not null.
     */
    NewsReadFloatView readFloatView;
    /**
     * Background image given to each new NewsReadFloatView, so it must be set before parseWebText
     * runs to take effect.
     */
    public String readNewsBgImg;
    Context context;
    WebView webView;
    X5WebView x5WebView;
    /**
     * Share texts. updateTimelineShareData and updateShareData write the timeline_ fields and
     * openShareMenu reads them; updateAppMessageShareData writes the app_ fields.
     */
    public String timeline_title;
    public String timeline_link;
    public String timeline_imgUrl;
    public String timeline_desc;
    public String app_title;
    public String app_link;
    public String app_imgUrl;
    public String app_desc;
    private ShareUtils shareUtils;
    /**
     * Request codes passed to startActivityForResult here and matched again in onActivityResult.
     * The login code 1000 and the permission codes 300, 10011 and 4011 are written inline.
     */
    private static final int REQUEST_CODE_QRCODE_SCAN = 4010;
    private static final int REQUEST_CODE_CHOOSEIMAGE = 2;
    private static final int REQUEST_CODE_CHOOSEVIDEO = 3;
    private static final int REQUEST_CODE_QRCODE_CHOOSEIMAGE = 4;
    private final static int REQUEST_CODE_VERIFYIDCARD = 5;
    /**
     * Previous image selection, passed to the selector as its origin. chooseImage clears it first,
     * onActivityResult refills it from the select_result extra, and scanQRCode passes it as it
     * stands.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    /**
     * Video counterpart of mSelectPath, replaced in the REQUEST_CODE_CHOOSEVIDEO branch of
     * onActivityResult.
     */
    private ArrayList<String> mSelectVideoPath = new ArrayList<>();
    /**
     * Created on the first startRecord call with 60 as its second argument, then reused;
     * stopRecord and onVoiceRecordEnd do nothing while it is null.
     */
    private AudioRecordUtils recordUtils;

    /**
     * Set by the host; jumpPublish does nothing while it is null.
     */
    public PubLishBean publisher;
    private RecorderThread recorderThread;
    private AudioRecordUtils.AudioFinishRecorderListener audioFinishRecorderListener = new AudioRecordUtils.AudioFinishRecorderListener() {
        @Override
        public void onFinished(float seconds, String filePath, boolean isRecong) {
            JSONObject jsonObject = new JSONObject();
            File file = new File(filePath);
            try {
                jsonObject.put("tempFilePath", "file:/" + filePath);
                // File.length() returns 0 for a file that does not exist instead of throwing, so
                // fileSize can be 0.
                jsonObject.put("fileSize", file.length());
                jsonObject.put("duration", seconds);
                callBack(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * 0 while idle, and 1 once synthesis reports that it has started. readArticle asks the page
     * for text only at 0, and the float view's buttons act only at 1.
     */
    private int speekStatus = 0;
    /**
     * Paging state for reading aloud. Text is spoken in chunks of pageSize characters, and
     * readPage is the index of the chunk being spoken.
     */
    int totalPage = 0;
    int readPage = 0, pageSize = 512;
    /**
     * Lets the login result (request code 1000) repeat getUserInfoForce only once per instance.
     */
    public boolean isFirst = true;
    /**
     * Set by scanQRCode from the page's autoPushWeb value. When it is 1, a scanned http or https
     * link opens in WebJSActivity instead of being returned to the page.
     */
    int autoPushWeb;

    /**
     * Constructor for a WebView host; x5WebView stays null, so callBack and playVoice use this
     * view.
     */
    public WebJsAssist(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
        getPlayerService();

    }

    /**
     * Constructor for an X5WebView host; webView stays null, so callBack falls through to this
     * view.
     */
    public WebJsAssist(Context context, X5WebView webView) {
        this.context = context;
        this.x5WebView = webView;
        getPlayerService();

    }

    private void getPlayerService() {
        // Casts the application object to MyApplication, so the app must run with that Application
        // class. The service reference is read once and never refreshed.
        playService = ((MyApplication) context.getApplicationContext()).playService;
    }

    /**
     * Success reply through the page's appCallback function.
     */
    public void callBack(JSONObject jsonObject) {
        callBack(jsonObject, "appCallback");
    }

    /**
     * Failure reply through the page's appFailCallback function; every failure path in this class
     * sends an empty object.
     */
    public void callFailBack(JSONObject jsonObject) {
        callBack(jsonObject, "appFailCallback");
    }

    public void callBack(JSONObject jsonObject, String js) {
        // Builds a javascript: URL. The first argument is an empty string literal and the second
        // is the JSON text as an object literal. For example, {"canIUse":true} with appCallback
        // gives javascript:appCallback('',{"canIUse":true}).
        final String backValue = "javascript:" + js + "(''," + jsonObject.toString() + ")";
        // Bridge methods are called on a background thread, but loadUrl must run on the view's
        // thread, so the call is posted to the view. With both views null, the reply is dropped.
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(backValue);
                }
            });
        } else if (x5WebView != null) {
            x5WebView.post(new Runnable() {
                @Override
                public void run() {
                    x5WebView.loadUrl(backValue);
                }
            });
        }
    }

    /**
     * Not a bridge method. It lets the host tell the page, through appCallback, that login failed,
     * using the marker key and value loginFailure.
     */
    public void loginFailure() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("loginFailure", "loginFailure");
        callBack(jsonObject);

    }

    /**
     * 判断方法是否存在
     */
    @JavascriptInterface
    public void jsbcJSSDKCanIUse(String data) throws JSONException {
        // Reports whether JSsdkConfig accepts the named schema. The schema is echoed back because
        // every reply shares appCallback, and the page needs it to match the answer to its
        // question.
        final String schema = JsonUtils.validStringIsNull(new JSONObject(data), "schema");
        final boolean exists = JSsdkConfig.canIUse(schema);

        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("canIUse", exists);
        jsonObject.put("schema", schema);
        callBack(jsonObject);
    }

    /**
     * 获取网络类型
     */
    @JavascriptInterface
    public void getNetworkType() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // The instance is fetched and not used; the type itself comes from the static
        // getCurrentNetworkType.
        NetTools.getInstance();
        jsonObject.put("networkType", NetTools.getCurrentNetworkType(context));
        callBack(jsonObject);
    }

    /**
     * 获取系统信息
     */
    @JavascriptInterface
    public void getSystemInfo() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // Model is lowercased, language is fixed to zh and platform to android; density and window
        // size come from statics on BaseApplication.
        jsonObject.put("model", Build.MODEL.toLowerCase());
        jsonObject.put("pixelRatio", BaseApplication.screenDensity);
        jsonObject.put("windowWidth", BaseApplication.width);
        jsonObject.put("windowHeight", BaseApplication.height);
        jsonObject.put("language", "zh");
        jsonObject.put("version", Utils.obtainCurrentVersion(context));
        jsonObject.put("platform", "android");
        callBack(jsonObject);
    }

    /**
     * 获取当前用户手机号
     */
    @JavascriptInterface
    public void getUserMobile(String data) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // With a user bean the reply is code 1 and the phone; without one it is code 0 and an
        // empty phone. Both go to appCallback, unlike getUserInfo, which uses appFailCallback.
        if (MyApplication.userInfoBean != null) {
            jsonObject.put("phone", MyApplication.userInfoBean.phone);
            jsonObject.put("code", 1);
        } else {
            jsonObject.put("phone", "");
            jsonObject.put("code", 0);
        }
        callBack(jsonObject);
    }

    /**
     * 获取当前用户信息
     */
    @JavascriptInterface
    public void getUserInfo(String data) throws JSONException {
        // showSecret stays 0 for null or empty data, so the phone number is added only when the
        // page sends showSecret 1.
        int showSecret = 0;
        if (!TextUtils.isEmpty(data)) {
            showSecret = JsonUtils.validIntIsNull(new JSONObject(data), "showSecret");
        }
        if (MyApplication.userInfoBean != null) {
            final JSONObject jsonObject = new JSONObject();
            final JSONObject userInfo = new JSONObject();
            userInfo.put("nickName", MyApplication.userInfoBean.userName);
            // userID is read from stored data under the uid key, not from the user bean.
            userInfo.put("userID", Utils.obtainData(context, "uid", null));
            userInfo.put("avatarUrl", MyApplication.userInfoBean.userPortrait);
            userInfo.put("gender", MyApplication.userInfoBean.gender);
            userInfo.put("province", MyApplication.userInfoBean.provinceId);
            userInfo.put("city", MyApplication.userInfoBean.cityId);
            userInfo.put("country", MyApplication.userInfoBean.districtId);
            userInfo.put("invitationCode", MyApplication.userInfoBean.invitationCode);
            userInfo.put("appID", AppSettingConfig.appID);
            userInfo.put(DATA_KEY_ISIDNUMBERVALID, MyApplication.userInfoBean.isIDNumberValid);
            if (1 == showSecret) {
                userInfo.put("phone", MyApplication.userInfoBean.phone);
            }
            jsonObject.put("userInfo", userInfo);
            callBack(jsonObject);
        } else {
            // Without a user bean the page gets an empty object on appFailCallback.
            final JSONObject jsonObject = new JSONObject();
            callFailBack(jsonObject);
        }
    }

    /**
     * 获取当前用户信息
     */
    @JavascriptInterface
    public void getUserInfo() throws JSONException {
        // Same as getUserInfo with no data, so the phone is never included.
        getUserInfo(null);
    }

    public String value;

    /**
     * 获取当前用户信息
     */
    @JavascriptInterface
    public void getUserInfoForce(String data) throws JSONException {
        // Saved so the login result in onActivityResult (request code 1000) can repeat this call
        // with the same options.
        this.value = data;
        // 1000 is the request code that onActivityResult also handles. When isLogin returns false,
        // the page gets a failure reply at once; a later successful login result may still retry
        // once, guarded by isFirst.
        if (Configs.isLogin(context, 1000)) {
            getUserInfo(data);
        } else {
            final JSONObject jsonObject = new JSONObject();
            callFailBack(jsonObject);
        }

    }

    /**
     * 下载图片
     */
    @JavascriptInterface
    public void downloadImage(String data) throws JSONException {
        // When checkStringIsNull rejects the URL, nothing is downloaded and the page gets no
        // reply.
        imageUrl = JsonUtils.validStringIsNull(new JSONObject(data), "imageUrl");

        if (JsonUtils.checkStringIsNull(imageUrl)) {
            // SavePicUtils is created once and reused for later downloads.
            if (picUtils == null) {
                picUtils = new SavePicUtils(context);
            }
            picUtils.downloadAndCallbackSave(context, imageUrl, new SavePicUtils.OnLoadListener() {
                @Override
                public void loadState(int stateCode) {
                    final JSONObject jsonObject = new JSONObject();
                    try {
                        // stateCode 1 gives the message that the image was saved to the album; any
                        // other code gives the download-failed message. Both go to appCallback
                        // under msg.
                        jsonObject.put("msg", stateCode == 1 ? "下载成功，已保存到相册" : "下载失败");
                        callBack(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * 获取当前用户信息
     */
    @JavascriptInterface
    public void getUserInfoForce() throws JSONException {
        // Unlike the overload that takes data, this one does not save value, so a later login
        // result retries with the last saved options.
        if (Configs.isLogin(context, 1000)) {
            getUserInfo();
        } else {
            final JSONObject jsonObject = new JSONObject();
            callFailBack(jsonObject);
        }

    }

    /**
     * 身份验证
     */
    @JavascriptInterface
    public void verifyIDCard(String data) {
        // Opens the verification screen only when isLogin passes, and sends no reply otherwise.
        // The boolean result comes back under REQUEST_CODE_VERIFYIDCARD in onActivityResult.
        if (Configs.isLogin(context)) {
            Intent intent = new Intent().setClassName(context.getPackageName(), "com.android.jsbcmasterapp.user.activity.IdentityVerificationActivity");
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_VERIFYIDCARD);

        }

    }


    /**
     * 设置分享到朋友圈的数据
     *
     * @param data { title: '', link: '',imgUrl:""}
     */
    @JavascriptInterface
    public void updateTimelineShareData(String data) throws JSONException {
        // Sets only title, link and image; timeline_desc keeps any value from an earlier
        // updateShareData call.
        System.out.println("title:" + data);
        final JSONObject jsonObject = new JSONObject(data);
        timeline_title = JsonUtils.validStringIsNull(jsonObject, "title");
        timeline_link = JsonUtils.validStringIsNull(jsonObject, "link");
        timeline_imgUrl = JsonUtils.validStringIsNull(jsonObject, "imgUrl");

    }

    /**
     * 设置分享数据
     *
     * @param data { title: '', desc: '', link: '',imgUrl:""}
     */
    @JavascriptInterface
    public void updateShareData(String data) throws JSONException {
        // Fills the same timeline_ fields as updateTimelineShareData, plus the description, and
        // then echoes the parsed input back to appCallback.
        System.out.println("title:" + data);
        final JSONObject jsonObject = new JSONObject(data);
        timeline_title = JsonUtils.validStringIsNull(jsonObject, "title");
        timeline_link = JsonUtils.validStringIsNull(jsonObject, "link");
        timeline_imgUrl = JsonUtils.validStringIsNull(jsonObject, "imgUrl");
        timeline_desc = JsonUtils.validStringIsNull(jsonObject, "desc");
        final JSONObject jsonObject1 = new JSONObject(data);
        jsonObject1.put("","");
        callBack(jsonObject1);
    }

    /**
     * 设置分享给应用好友的数据
     *
     * @param data { title: '', desc: '', link: '',imgUrl:""}
     */
    @JavascriptInterface
    public void updateAppMessageShareData(String data) throws JSONException {
        // Stores the app-message share texts and sends no reply.
        System.out.println("title:" + data);
        final JSONObject jsonObject = new JSONObject(data);
        app_title = JsonUtils.validStringIsNull(jsonObject, "title");
        app_desc = JsonUtils.validStringIsNull(jsonObject, "desc");
        app_link = JsonUtils.validStringIsNull(jsonObject, "link");
        app_imgUrl = JsonUtils.validStringIsNull(jsonObject, "imgUrl");

    }

    /**
     * 打开分享界面
     */
    @JavascriptInterface
    public void openShareMenu(String data) throws JSONException {
        // Uses the timeline_ fields, so they hold null until updateShareData or
        // updateTimelineShareData has run. The data argument is ignored.
        ShareDialog shareDialog = new ShareDialog(context, false, timeline_title, timeline_desc, timeline_imgUrl, timeline_link);
        shareDialog.filterPlatform = new int[]{7, 4, 6, 10};
        shareDialog.show();
    }

    /**
     * 分享到朋友圈
     *
     * @param data { title: '', desc: '', link: '',imgUrl:""}
     */
    @JavascriptInterface
    public void onMenuShareTimeline(String data) throws JSONException {
        // Passes index 1 to ShareUtils.shareByPlatFrom; the other menu share methods differ only
        // in the index they pass.
        shareToPlatform(data, 1);
    }

    /**
     * 分享给朋友
     *
     * @param data { title: '', desc: '', link: '',imgUrl:""}
     */
    @JavascriptInterface
    public void onMenuShareAppMessage(String data) throws JSONException {
        shareToPlatform(data, 0);
    }

    /**
     * 分享给新浪微博
     *
     * @param data { title: '', desc: '', link: '',imgUrl:""}
     */
    @JavascriptInterface
    public void onMenuShareSina(String data) throws JSONException {
        shareToPlatform(data, 3);
    }

    /**
     * 分享给QQ
     *
     * @param data { title: '', desc: '', link: '',imgUrl:""}
     */
    @JavascriptInterface
    public void onMenuShareQQ(String data) throws JSONException {
        shareToPlatform(data, 2);
    }

    private void shareToPlatform(String data, int index) throws JSONException {
        System.out.println("title:" + data);
        // Shares straight from the given data and leaves the stored share fields unchanged.
        final JSONObject jsonObject = new JSONObject(data);
        String title = JsonUtils.validStringIsNull(jsonObject, "title");
        final String desc = JsonUtils.validStringIsNull(jsonObject, "desc");
        final String link = JsonUtils.validStringIsNull(jsonObject, "link");
        String imgUrl = JsonUtils.validStringIsNull(jsonObject, "imgUrl");
        if (shareUtils == null) {
            shareUtils = new ShareUtils(context);
        }
        // An empty desc falls back to the title. For example, title News with no desc shares News
        // as both title and description.
        shareUtils.setData(title, JsonUtils.checkStringIsNull(desc) ? desc : title, imgUrl, link);
        shareUtils.shareByPlatFrom(index);
    }

    /**
     * 选择图片
     */
    @JavascriptInterface
    public void chooseImage(String data) throws JSONException {

        try {
            // Any exception, including a missing or empty sourceType array, is swallowed, and the
            // page gets no reply.
            final JSONObject object = new JSONObject(data);
            int count = JsonUtils.validIntIsNull(object, "count");
            JsonUtils.validStringIsNull(object, "sizeType");

            final JSONArray jsonArray = object.getJSONArray("sourceType");
            boolean isShowCamera;
            // Camera tile choice: two entries, or a first entry of camera, show it; a lone album
            // entry hides it.
            if (jsonArray.length() == 2) {
                isShowCamera = true;
            } else if ("camera".equals(jsonArray.getString(0))) {//camera 使用相机，album 从相册选图
                isShowCamera = true;
            } else {
                isShowCamera = false;
            }
            MultiImageSelector selector = MultiImageSelector.create(context);
            // Cleared before the selector starts, so it opens with nothing preselected.
            mSelectPath.clear();
            selector.count(count).setType(0).showCamera(isShowCamera).origin(mSelectPath).multi();
            // The chosen images arrive later in onActivityResult under REQUEST_CODE_CHOOSEIMAGE.
            selector.start((Activity) context, REQUEST_CODE_CHOOSEIMAGE);
        } catch (Exception e) {
        }


    }

    /**
     * 上传图片
     */
    @JavascriptInterface
    public void uploadImage(String data) throws JSONException {
        // Type 1 marks an image upload; uploadVideo passes 2 and uploadVoice passes 3.
        uploadFile(data, 1);

    }

    private void uploadFile(String data, final int path) throws JSONException {
        // Shared by image, video and voice uploads; path is the type value handed to
        // upLoadImageQiNiu.
        final JSONObject jsonObject = new JSONObject(data);
        String localId = JsonUtils.validStringIsNull(jsonObject, "localId");
        // Strips file:/ so the tempFilePath form produced by the recording listener maps back to a
        // plain path. String.replace removes every occurrence, not just the leading one.
        if (JsonUtils.checkStringIsNull(localId) && localId.startsWith("file:/")) {
            localId = localId.replace("file:/", "");
        }
        // Progress is forwarded only when the page sends isShowProgressTips 1.
        final int isShowProgressTips = JsonUtils.validIntIsNull(jsonObject, "isShowProgressTips");
        MeBiz.getInstance().upLoadImageQiNiu(context, path, localId, null, null, "", new OnHttpUpLoadQiNiuListener<String>() {
            @Override
            public void onResult(int code, String message, String url, String path, String snapshot, String serverId) {
                // Only code 200 gets a reply; any other code sends nothing to the page, on either
                // callback.
                if (200 == code) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("serverId", serverId);
                        jsonObject.put("snapshot", snapshot);
                        // Replies with the serverId and snapshot given by the upload listener.
                        callBack(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onProgress(double progress) {
                if (1 == isShowProgressTips) {
                    JSONObject progressJsonObject = new JSONObject();
                    try {
                        progressJsonObject.put("progress", progress);
                        // Progress goes to the same appCallback as the final result, so the page
                        // tells them apart by the progress key.
                        callBack(progressJsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 拍摄视频或从手机相册中选视频
     */
    @JavascriptInterface
    public void chooseVideo(String data) throws JSONException {
        // Unlike chooseImage, this method lets parse errors, such as a missing sourceType,
        // propagate out of the bridge call.
        final JSONObject object = new JSONObject(data);
        JsonUtils.validIntIsNull(object, "maxDuration");

        final JSONArray jsonArray = object.getJSONArray("sourceType");
        JsonUtils.validStringIsNull(object, "camera");
        // The camera tile shows when any entry of sourceType is camera, whatever its position.
        boolean isShowCamera = false;  //album 从相册选取，camera 使用相机拍摄
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                if ("camera".equals(jsonArray.getString(i))) {//album 从相册选取，camera 使用相机拍摄
                    isShowCamera = true;
                }
            }
        }
        MultiImageSelector selector = MultiImageSelector.create(context);
        // Type 1 selects a single video. mSelectVideoPath is not cleared here, so the previous
        // pick is passed as origin.
        selector.count(1).setType(1).showCamera(isShowCamera).origin(mSelectVideoPath);
        selector.start((Activity) context, REQUEST_CODE_CHOOSEVIDEO);
    }

    /**
     * 上传视频
     */
    @JavascriptInterface
    public void uploadVideo(String data) throws JSONException {
        // Type 2 marks a video upload in uploadFile.
        uploadFile(data, 2);

    }

    /**
     * 预览图片
     */
    @JavascriptInterface
    public void previewImage(String data) throws JSONException {
        final JSONObject object = new JSONObject(data);
        // urls must be a string holding JSON array text. For example, urls ["a.jpg","b.jpg"] with
        // current b.jpg gives select_index 1; a current value not in the list gives -1.
        String currentImage = JsonUtils.validStringIsNull(object, "current");
        String urls = JsonUtils.validStringIsNull(object, "urls");
        if (JsonUtils.checkStringIsNull(urls)) {
            JSONArray jsonArray = new JSONArray(urls);
            ArrayList<String> images = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                images.add(jsonArray.getString(i));
            }
            context.startActivity(new Intent(context, FullImagesActivity.class)
                    .putExtra("images", images).putExtra("select_index", images.indexOf(currentImage)));
            // The ok reply is sent right after the viewer is started, without waiting for it to
            // close.
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("errMsg", "previewImage:ok");
            callBack(jsonObject);
        }
    }

    /**
     * 开始录制
     */
    @JavascriptInterface
    public void startRecord() {
        // Request code 300 links to onRequestPermissionsResult, which calls startRecord again once
        // the permission is granted.
        if (MyApplication.checkPermession((Activity) context, new String[]{"android.permission.RECORD_AUDIO"}, 300)) {
            if (recordUtils == null) {
                recordUtils = new AudioRecordUtils(context, 60);
            }
            // The listener is attached on every call, so it is set even when recordUtils was
            // created earlier.
            recordUtils.setAudioFinishRecorderListener(audioFinishRecorderListener);
            recordUtils.startReconrd();
        }

    }

    /**
     * 录音结束
     */
    @JavascriptInterface
    public void stopRecord() {
        if (recordUtils != null) {
            // Only the finishRecord argument differs from onVoiceRecordEnd, which passes true.
            recordUtils.finishRecord(false);
        }
    }

    @JavascriptInterface
    public void onVoiceRecordEnd() {
        if (recordUtils != null) {
            recordUtils.finishRecord(true);
        }
    }

    /**
     * 播放语音
     */
    @JavascriptInterface
    public void playVoice(String data) throws JSONException {
        final JSONObject jsonObject = new JSONObject(data);
        // Same file:/ stripping as uploadFile, so the tempFilePath from a recording can be played
        // directly.
        String localId = JsonUtils.validStringIsNull(jsonObject, "localId");
        if (JsonUtils.checkStringIsNull(localId) && localId.startsWith("file:/")) {
            localId = localId.replace("file:/", "");
        }
        // When playback completes, the page's own onVoicePlayEnd function is called with no
        // arguments, posted to whichever view is set, as callBack does. The bridge method
        // onVoicePlayEnd lets the page ask which file it was.
        PlayerUtils.getInstance().playVideo(context, null, localId, 0);
        PlayerUtils.getInstance().setCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                if (webView != null) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:onVoicePlayEnd()");
                        }
                    });
                } else if (x5WebView != null) {
                    x5WebView.post(new Runnable() {
                        @Override
                        public void run() {
                            x5WebView.loadUrl("javascript:onVoicePlayEnd()");
                        }
                    });
                }
            }
        });
    }

    /**
     * 暂停播放语音
     */
    @JavascriptInterface
    public void pauseVoice(String data) {
        PlayerUtils.getInstance().pausePlay(context);
    }

    /**
     * 停止播放语音
     */
    @JavascriptInterface
    public void stopVoice(String data) {
        PlayerUtils.getInstance().stopPlay(context);
    }

    /**
     * 语音播放结束
     */
    @JavascriptInterface
    public void onVoicePlayEnd() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // Reports the url field currently held by PlayerUtils as localId.
        jsonObject.put("localId", PlayerUtils.getInstance().url);
        callBack(jsonObject);
    }

    /**
     * 上传语音
     */
    @JavascriptInterface
    public void uploadVoice(String data) throws JSONException {
        // Type 3 marks a voice upload in uploadFile.
        uploadFile(data, 3);

    }

    /**
     * 获取当前位置
     */
    @JavascriptInterface
    public void getLocation(String data) {
        // 10011 is the location request code; if permission is not yet granted,
        // onRequestPermissionsResult starts the lookup once it is.
        if (checkPermessionLocation()) {
            getPrrmessionLocation();

        }

    }

    public void getPrrmessionLocation() {
        // The receiver is registered before the service starts, so the service's first broadcast
        // cannot be missed. It unregisters itself on the first broadcast, so each request gets one
        // reply. Two calls before a broadcast register two receivers, and the page gets two
        // replies.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                final JSONObject jsonObject = new JSONObject();
                try {
                    // Coordinates, speed and accuracy are read from static fields of LocalService
                    // at the moment the broadcast arrives.
                    jsonObject.put("latitude", LocalService.latitude);
                    jsonObject.put("longitude", LocalService.longitude);
                    jsonObject.put("speed", LocalService.speed);
                    jsonObject.put("accuracy", LocalService.accuracy);
                    jsonObject.put("errMsg", "getLocation:ok");
                    callBack(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new IntentFilter("com.android.jsbcmasterapp.LOCALSERVICE_ACTION"));
        context.startService(new Intent(context, LocalService.class));
    }

    /**
     * 打开地图查看位置
     */
    @JavascriptInterface
    public void openLocation(String data) throws JSONException {
        // Hands latitude, longitude, scale and name to MapActivity as the lat, lon, scale and name
        // extras.
        final JSONObject jsonObject = new JSONObject(data);
        double latitude = JsonUtils.validDoubleIsNull(jsonObject, "latitude");
        double longitude = JsonUtils.validDoubleIsNull(jsonObject, "longitude");
        String name = JsonUtils.validStringIsNull(jsonObject, "name");
        JsonUtils.validStringIsNull(jsonObject, "address");
        int scale = JsonUtils.validIntIsNull(jsonObject, "scale");
        JsonUtils.validStringIsNull(jsonObject, "infoUrl");
        context.startActivity(new Intent(context, MapActivity.class)
                .putExtra("lat", latitude).putExtra("lon", longitude).putExtra("scale", scale).putExtra("name", name));
    }

    boolean checkPermessionLocation() {
        // Request code 10011 is matched in onRequestPermissionsResult.
        return MyApplication.checkPermession((Activity) context, Configs.PERMESSION_LOCATION, 10011);
    }

    /**
     * 打开其他app
     */
    @JavascriptInterface
    public void openAPP(String data) throws JSONException {
        final JSONObject jsonObject = new JSONObject(data);
        final String urlSchemes = JsonUtils.validStringIsNull(jsonObject, "urlSchemes");

        // The urlSchemes string is used as an ACTION_VIEW URI, so startActivity throws
        // ActivityNotFoundException when no app handles it.
        Uri uri = Uri.parse(urlSchemes);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * 打开文章类型页
     */
    @JavascriptInterface
    public void openArticle(String data) throws Exception {
        final JSONObject jsonObject = new JSONObject(data);
        final int type = JsonUtils.validIntIsNull(jsonObject, "type");
        final String sourceId = JsonUtils.validStringIsNull(jsonObject, "sourceid");
        // TypeUtils.getBean maps the article type to a bean class, which is instantiated
        // reflectively, given the source id and type, and then routes itself.
        final NewsListBean bean = (NewsListBean) TypeUtils.getBean(type).newInstance();
        bean.globalId = sourceId;
        bean.articleType = type;
        bean.Route(context, bean);
        // The slide-in transition is applied only when the context is an Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
        }
    }

    /**
     * 跳转到订阅
     */
    @JavascriptInterface
    public void jumpPublish() {
        // Opens the publisher's detail screen with its publisherId, and only when the host has set
        // publisher.
        if (publisher != null) {
            context.startActivity(new Intent().setClassName(context.getPackageName(), "com.android.jsbcmasterapp.subscription.LocalMatrixDetailActivity")
                    .putExtra("extraId", publisher.publisherId));
        }
    }

    /**
     * 朗读
     */
    @JavascriptInterface
    public void readArticle() {
        // Starts reading by calling the page's parseWebText function with an empty object; speech
        // begins only when the bridge method parseWebText receives text. Ignored while speech is
        // running.
        if (speekStatus == 0) {
            callBack(new JSONObject(), "parseWebText");
        }
    }

    @JavascriptInterface
    public void scanQRCode(String data) {
        try {
            final JSONObject object = new JSONObject(data);
            final JSONArray sourceType = object.getJSONArray("sourceType");
            // Stored for qrResult, which runs later, after the scanner or the image decoding
            // returns.
            autoPushWeb = JsonUtils.validIntIsNull(object, "autoPushWeb");

            if (sourceType.length() == 2) {
                MultiImageSelector selector = MultiImageSelector.create(context);
                selector.count(1).setType(0).showCamera(true).origin(mSelectPath).setClickCameraBack(true).multi();
                selector.start((Activity) context, REQUEST_CODE_QRCODE_CHOOSEIMAGE);
            } else if ("album".equals(sourceType.getString(0))) {// camera（使用相机），album（从相册选取）
                MultiImageSelector selector = MultiImageSelector.create(context);
                selector.count(1).setType(0).showCamera(false).origin(mSelectPath).multi();
                selector.start((Activity) context, REQUEST_CODE_QRCODE_CHOOSEIMAGE);
            } else {
                openScan();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openScan() {
        // Camera permission uses request code 4011; the scan result returns under
        // REQUEST_CODE_QRCODE_SCAN.
        if (MyApplication.checkPermession((Activity) context, Configs.PERMESSION_CAMERA, 4011)) {
            ((Activity) context).startActivityForResult(new Intent(context, QRScanActivity.class), REQUEST_CODE_QRCODE_SCAN);
        }
    }

    @JavascriptInterface
    public void parseWebText(String data) {
        try {
            // Resets both counters so a new text always starts from the first chunk.
            totalPage = readPage = 0;
            final String text = JsonUtils.validStringIsNull(new JSONObject(data), "text");
            int size = text.length();
            // Ceiling division into 512-character pages. For example, 1100 characters give two
            // full pages plus one of 76, so 3; exactly 1024 give 2; empty text gives 0, and
            // readNews then stops at once.
            totalPage = size % pageSize == 0 ? size / pageSize : (size / pageSize + 1);
            // Pauses radio playback before speech starts.
            if (playService != null) {
                playService.pausePlay();
            }
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The view work runs on the UI thread because this bridge method is called on
                    // a background thread.
                    ViewGroup rootView = ((Activity) context).findViewById(android.R.id.content);
                    // Removes a float view left by an earlier reading, so only one exists under
                    // the content root.
                    View floatView = rootView.findViewById(R.id.news_read_play_float_view);
                    if (floatView != null) {
                        rootView.removeView(floatView);
                    }
                    readFloatView = new NewsReadFloatView(context, readNewsBgImg);
                    readFloatView.setId(R.id.news_read_play_float_view);
                    rootView.addView(readFloatView);
                    // Button states take effect only while speaking (speekStatus 1): -1 stops
                    // synthesis and returns to idle, 0 resumes it, and 1 pauses it.
                    readFloatView.newsReadStatusListener = new NewsReadFloatView.OnNewsReadStatusListener() {
                        @Override
                        public void onNewsReadStatus(int stateCode) {
                            if (1 == speekStatus) {
                                switch (stateCode) {
                                    case -1:
                                        BDSynthUtils.getInstance().stop(context);
                                        readFloatView.pauseAnim();
                                        speekStatus = 0;
                                        break;
                                    case 0:
                                        BDSynthUtils.getInstance().resume(context);
                                        readFloatView.startAnim();
                                        break;
                                    case 1:
                                        BDSynthUtils.getInstance().pause(context);
                                        readFloatView.pauseAnim();
                                        break;
                                }
                            }
                        }
                    };
                }
            });
            // Speech starts on the calling thread right away, while the float view may still be
            // waiting to be added on the UI thread; readNews checks it for null.
            readNews(text);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void readNews(final String text) {
        // Speaks chunk readPage, from readPage*pageSize up to the next boundary, clamped to the
        // text length. For example, with 1100 characters, chunk 2 spans 1024 to 1100.
        if (readPage < totalPage) {
            int start = readPage * pageSize;
            int end = (readPage + 1) * pageSize;
            end = end > text.length() ? text.length() : end;
            BDSynthUtils.getInstance().speak(context, text.substring(start, end), new BDSynthUtils.OnBDSynthListener() {
                @Override
                public void onBDSynth(int status) {
                    switch (status) {
                        // Status 0 marks speech as started; 1 moves to the next chunk or stops
                        // after the last; 2 resets the counters and stops.
                        case 0://0开始播放，1合成完,2异常
                            speekStatus = 1;
                            if (readFloatView != null) {
                                readFloatView.changePlayBtn(true);
                            }
                            break;
                        case 1:

                            // Each chunk is requested only from the previous chunk's completion
                            // callback, so the chain ends when the last chunk finishes or an error
                            // status arrives.
                            if (readPage < totalPage - 1) {
                                readPage++;
                                readNews(text);
                            } else {
                                stopReadNews();
                            }
                            break;
                        case 2:
                            totalPage = readPage = 0;
                            stopReadNews();
                            break;
                    }
                }
            });
        } else {
            stopReadNews();
        }
    }

    /**
     * Resets the reading state and the float view; synthesis itself is stopped only through the
     * float view's -1 status.
     */
    public void stopReadNews() {
        speekStatus = 0;
        if (readFloatView != null) {
            readFloatView.stopPlay();
        }
    }

    @JavascriptInterface
    public void getWebToken() {
        // The request body holds one entry, a set to 1. A failed request, or a reply without a
        // data object, gives appFailCallback with an empty object.
        final JSONObject object = new JSONObject();
        try {
            object.put("a", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiRequest.getInstace().postJsonCall(context, Urls.WEB_TOKEN, object, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorCode, String description) {
                System.out.println("onFailure");
                callFailBack(new JSONObject());
            }

            @Override
            public void onSuccess(int resultCode, String dataInfo) {
                try {
                    final JSONObject jsonObject = new JSONObject(dataInfo);
                    // On success the page gets {"token": ...} taken from data.accessToken.
                    String accessToken = JsonUtils.validStringIsNull(jsonObject.getJSONObject("data"), "accessToken");
                    JSONObject tokenObject = new JSONObject();
                    tokenObject.put("token", accessToken);
                    callBack(tokenObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    callFailBack(new JSONObject());
                }
            }
        });
    }

    @JavascriptInterface
    public void pushToGovPay(String data) throws Exception {
        JSONObject object = new JSONObject(data);
        String mtdCd = JsonUtils.validStringIsNull(object, "mtdCd");
        String clCd = JsonUtils.validStringIsNull(object, "clCd");
        HomBiz.getInstance().getPayUrl(context, mtdCd, clCd, new OnHttpRequestListener<GetUrlBean>() {
            @Override
            public void onResult(int resultCode, String msg, GetUrlBean resultBean) {
                // Needs at least two list entries: the first becomes Bsn_Data and the second
                // Tprt_Parm. Otherwise nothing happens and the page gets no reply.
                if (resultBean != null && resultBean.list != null && resultBean.list.size() > 1) {
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("versionflag", "2");
                        intent.putExtra("Tprt_Mode", "1");
                        intent.putExtra("Bsn_Data", resultBean.list.get(0).toString());
                        intent.putExtra("Tprt_Parm", resultBean.list.get(1).toString());
                        intent.putExtra("url", "https://jsntz.govpay.ccb.com/online/bmjf/MainPlatSec");
                        // The target Activity is looked up by class name at run time; if the class
                        // is absent, the error is only printed.
                        intent.setClass(context, Class.forName("com.android.jsbcmasterapp.ccbservicedaf20f.CcbServiceActivity"));
                        context.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void jsbcPay(String data) throws Exception {
        JSONObject object = new JSONObject(data);
        String type = JsonUtils.validStringIsNull(object, "type");
        String orderInfo = JsonUtils.validStringIsNull(object, "orderInfo");
        // Created on first use with the context cast to Activity, then kept for later payments.
        if (payUtils == null) {
            payUtils = new PayUtils((Activity) context);
        }
        // Type 1 calls wxPay with the order info. Type 2 calls aliPay and shows a toast for pay
        // codes 0 and 1. Any other type does nothing, and no payment outcome is sent to the page.
        switch (type) {
            case "1":
                payUtils.wxPay(orderInfo);
                break;
            case "2":
                payUtils.aliPay(orderInfo, new PayUtils.OnLinePayListener() {
                    @Override
                    public void onLinePay(int payCode, String msg) {
                        switch (payCode) {
                            case 0:
                                ToastUtils.showShort(context, "支付成功");
                                break;
                            case 1:
                                ToastUtils.showShort(context, "支付失败");
                                break;
                        }
                    }
                });
                break;
        }
    }

    /**
     * Runs only when the host Activity passes its results in. It matches the request codes started
     * by the bridge methods above and replies to the page.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; any other result is ignored for every request code, including
        // login and ID verification.
        if (resultCode != -1) {
            return;
        }
        ArrayList<String> selectPaths = null;
        switch (requestCode) {
            case REQUEST_CODE_CHOOSEVIDEO:
                if (data != null) {
                    selectPaths = data.getStringArrayListExtra("select_result");
                }
                // The stored video selection is replaced by the select_result list, or emptied
                // when there is none.
                mSelectVideoPath.clear();
                if (selectPaths != null) {
                    mSelectVideoPath.addAll(selectPaths);
                }
                // Details come from the selector's static selection list, not from the intent, and
                // only the first item is reported.
                ArrayList<Image> images = ImageGridAdapter.mSelectedImages;
                if (images != null && !images.isEmpty()) {
                    JSONObject object = new JSONObject();
                    try {
                        Image image = images.get(0);
                        object.put("tempFilePath", image.path);
                        object.put("size", image.size);
                        object.put("duration", image.duration);
                        object.put("width", image.width);//视频的宽
                        object.put("height", image.height);//视频的高
                        object.put("thumbTempFilePath", image.videoImg);//视频的封面图
                        callBack(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_CODE_CHOOSEIMAGE:
                if (data != null) {
                    selectPaths = data.getStringArrayListExtra("select_result");
                }
                mSelectPath.clear();
                if (selectPaths != null) {
                    mSelectPath.addAll(selectPaths);
                }

                // Reads the same static selection list; each image adds its path to localIds and a
                // {path, size} object to tempFiles.
                ArrayList<Image> images1 = ImageGridAdapter.mSelectedImages;
                if (images1 != null && !images1.isEmpty()) {
                    JSONObject object = new JSONObject();
                    try {
                        JSONArray localIds = new JSONArray();
                        JSONArray allImages = new JSONArray();
                        for (int i = 0; i < images1.size(); i++) {
                            Image image = images1.get(i);
                            String path = image.path;
                            long size = image.size;
                            localIds.put(path);
                            JSONObject imageObject = new JSONObject();
                            imageObject.put("path", path);
                            imageObject.put("size", size);
                            allImages.put(imageObject);
                        }
                        object.put("localIds", localIds);
                        // localIds and tempFilePaths are the same array. For example, two picks
                        // give both as [p1, p2] and tempFiles as
                        // [{path:p1,size:s1},{path:p2,size:s2}].
                        object.put("tempFilePaths", localIds);
                        object.put("tempFiles", allImages);
                        callBack(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_CODE_QRCODE_CHOOSEIMAGE:
                try {
                    String todo = data.getStringExtra("todo");
                    if (todo != null) {

                        openScan();
                    } else {
                        if (data != null) {
                            selectPaths = data.getStringArrayListExtra("select_result");
                            String path = selectPaths.get(0);
                            final Bitmap bitmap = BitmapFactory.decodeFile(path);
                            // Decoding runs on a new thread, and qrResult then replies through
                            // callBack, which posts to the view.
                            new Thread() {
                                public void run() {
                                    final String code = QrCodeUtils.getQrcode(context, bitmap);
                                    qrResult(code, "qrcode");
                                }
                            }.start();
                        }
                    }
                } catch (Exception e) {
                }


                break;

            // Login result for the request code passed to Configs.isLogin; isFirst lets it run
            // getUserInfoForce again with the saved value only once.
            case 1000:
                try {
                    if (isFirst) {
                        isFirst = false;
                        getUserInfoForce(value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_CODE_QRCODE_SCAN:
                if (data != null) {
                    HmsScan hmsScan = (HmsScan) data.getParcelableExtra("SCAN_RESULT");
                    if (hmsScan != null) {
                        // scanType 1 is reported as qrcode, 128 as barcode, and any other value as
                        // an empty type.
                        qrResult(hmsScan.originalValue, 1 == hmsScan.scanType ? "qrcode" : (128 == hmsScan.scanType ? "barcode" : ""));
                    }
                }
                break;
            case REQUEST_CODE_VERIFYIDCARD:
                if (data != null) {
                    // A missing extra counts as not verified (false).
                    boolean isVerify = data.getBooleanExtra(DATA_KEY_ISIDNUMBERVALID, false);
                    final JSONObject jsonObject1 = new JSONObject();
                    try {
                        jsonObject1.put(DATA_KEY_ISIDNUMBERVALID, isVerify);
                        callBack(jsonObject1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void qrResult(String code, String type) {
        // An empty result sends nothing to the page.
        if (JsonUtils.checkStringIsNull(code)) {
            try {
                // Only an http or https link with autoPushWeb 1 opens a web page; every other
                // result goes to the page as qrString plus type.
                if ((code.startsWith("http://") || code.startsWith("https://"))) {
                    if (1 == autoPushWeb) {
                        context.startActivity(new Intent(context, WebJSActivity.class).putExtra("url", code).putExtra("type", 1));
                    } else {
                        final JSONObject jsonObject = new JSONObject();
                        jsonObject.put("qrString", code);
                        jsonObject.put("type", type);
                        callBack(jsonObject);
                    }
                } else {
                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put("qrString", code);
                    jsonObject.put("type", type);
                    callBack(jsonObject);
                }
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Like onActivityResult, this runs only when the host passes permission results in. 0 is
     * PackageManager.PERMISSION_GRANTED, and only the first result is checked. Code 300 retries
     * startRecord and 10011 starts the location lookup.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 300:
                // 录音权限
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    startRecord();
                }
                break;
            case 10011:
                // 定位权限
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    getPrrmessionLocation();
                }
                break;

        }
    }

    /**
     * 返回首页
     */
    @JavascriptInterface
    public void goToMainPage() {
        // Starts the main Activity by class name, then sends a local broadcast whose action extra
        // is 111.
        context.startActivity(new Intent().setClassName(context, "com.android.jsbcmasterapp.MainActivity"));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 111));

    }

    /**
     * 关闭页面
     */
    @JavascriptInterface
    public void closePage() {
        ((BaseCompatActivity) context).runOnUiThread(new Runnable() {
            // closePage is defined on BaseCompatActivity, so the context must be one; the call is
            // moved to the UI thread.
            @Override
            public void run() {
                ((BaseCompatActivity) context).closePage();
            }
        });


    }

    /**
     * 是否需要显示关闭页面
     */
    @JavascriptInterface
    public void needShowClosePage() {
        try {
            // getCallingActivity is non-null only when this Activity was started for a result, and
            // that is the case that reports true. Any exception sends nothing.
            Activity activity = (Activity) context;
            JSONObject object = new JSONObject();
            object.put("needShowClosePage", activity.getCallingActivity() == null ? false : true);
            callBack(object);
        } catch (Exception e) {
        }
    }

    /**
     * 隐藏和显示导航栏
     */
    @JavascriptInterface
    public void needShowNavBar(String data) {
        try {
            JSONObject object = new JSONObject(data);
            // isShow is passed unchanged to WebJSActivity.hideNavBar on the UI thread, so the host
            // must be a WebJSActivity.
            final int type = JsonUtils.validIntIsNull(object, "isShow");
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((WebJSActivity) context).hideNavBar(type);
                }
            });
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void addDanmaku(String data) {
    }

    @JavascriptInterface
    public void addPlayer(String data) {
    }

    @JavascriptInterface
    public void getCommand() {
    }

    @JavascriptInterface
    public void playerGetInfo(String data) {
    }

    @JavascriptInterface
    public void playerPause(String data) {
    }

    @JavascriptInterface
    public void playerPlay(String data) {
    }

    @JavascriptInterface
    public void playerSetScreenMode(String data) {
    }

    @JavascriptInterface
    public void playerSetUrl(String data) {
    }

    @JavascriptInterface
    public void playerSetVol(String data) {
    }

    @JavascriptInterface
    public void playerStateChanged() {
    }

    @JavascriptInterface
    public void playerStop(String data) {
    }

    @JavascriptInterface
    public void removePlayer(String data) {
    }

    @JavascriptInterface
    public void setHalfScreenTopItems(String data) {
    }

    @JavascriptInterface
    public void setMenu(String data) {
    }

    @JavascriptInterface
    public void setPageScreenMode(String data) {
    }

    @JavascriptInterface
    public void setPlayerStateListener(String data) {
    }
}
