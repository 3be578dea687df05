/*
 * Process-wide singleton that stores open-platform credentials and hands out one configured
 * platform object per supported name. Every setter is synchronized and empties the platform cache,
 * so the next getPlatForm builds objects with the new values. getPlatForm builds or reuses the
 * object, then resets its share content, share type and listener before returning it. Callers must
 * therefore set content and the listener after fetching. QQ uses QQPlatForm. Wechat and
 * WechatMoments use WechatPlatForm, SinaWeibo uses WeiboPlatForm, and any other name gets a new
 * UnKnowPlatForm on each call.
 */
package com.torvenia.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torvenia.share.platforms.JSBCPlatForm;
import com.torvenia.share.platforms.QQPlatForm;
import com.torvenia.share.platforms.UnKnowPlatForm;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享/第三方登录入口：保存各开放平台的配置，并按平台名给出对应的平台对象。
 * QQ 走 QQPlatForm（腾讯 SDK）；微信在本机未安装，分享/登录/打开小程序都报告失败；
 * 新浪微博把收到的分享内容原样通过 onComplete 报告给监听者；其他名称得到 UnKnowPlatForm。
 */
public class JSBCSharePlatform {
    private static final String WECHAT = "Wechat";
    private static final String WECHAT_MOMENTS = "WechatMoments";
    private static final String QQ = "QQ";
    private static final String SINA_WEIBO = "SinaWeibo";

    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls get the same
     * object.
     */
    private static JSBCSharePlatform instance;

    private Context context;
    private String wxAppId;
    private String qqAppId;
    private String weiboAppKey;
    private String weiboAppSecret;
    private String weiboRedirectUrl;
    private String wxMiniProgramId;
    private String wxAppSecret;
    /**
     * 每个平台只建一个对象（登录回调需要回到同一个对象上），配置变化时清空重建
     */
    private final Map<String, JSBCPlatForm> platForms = new HashMap<>();

    private JSBCSharePlatform() {
    }

    public static synchronized JSBCSharePlatform getInstance() {
        if (instance == null) {
            instance = new JSBCSharePlatform();
        }
        return instance;
    }

    public synchronized JSBCSharePlatform setContext(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the Activity
        // or Service that was passed in.
        this.context = context == null ? null : context.getApplicationContext();
        platForms.clear();
        return this;
    }

    public synchronized JSBCSharePlatform initWXAPPID(String wxAppId) {
        this.wxAppId = wxAppId;
        platForms.clear();
        return this;
    }

    public synchronized JSBCSharePlatform initQQAPPID(String qqAppId) {
        this.qqAppId = qqAppId;
        platForms.clear();
        return this;
    }

    /**
     * @param redirectUrl 微博授权回调页
     */
    public synchronized JSBCSharePlatform initWeiBo(String appKey, String appSecret, String redirectUrl) {
        this.weiboAppKey = appKey;
        this.weiboAppSecret = appSecret;
        this.weiboRedirectUrl = redirectUrl;
        platForms.clear();
        return this;
    }

    /**
     * @param miniProgramId 微信小程序原始 id
     * @param appSecret     微信 AppSecret
     */
    public synchronized JSBCSharePlatform setWXInfo(String miniProgramId, String appSecret) {
        this.wxMiniProgramId = miniProgramId;
        this.wxAppSecret = appSecret;
        platForms.clear();
        return this;
    }

    /**
     * 取平台对象。返回前清空上一次留下的分享内容和监听者。
     *
     * @param name Wechat、WechatMoments、QQ、SinaWeibo；其他名称返回只提示“不支持”的 UnKnowPlatForm
     */
    public synchronized JSBCPlatForm getPlatForm(String name) {
        Context appContext = context;
        // A null name fails all four comparisons and also lands here. Unknown platforms are never
        // cached.
        if (!WECHAT.equals(name) && !WECHAT_MOMENTS.equals(name) && !QQ.equals(name) && !SINA_WEIBO.equals(name)) {
            UnKnowPlatForm unKnow = new UnKnowPlatForm(appContext);
            // A null or empty name is not set, so the object keeps the name it was constructed
            // with.
            if (!TextUtils.isEmpty(name)) {
                unKnow.setName(name);
            }
            return unKnow;
        }
        // Objects are cached by exact name, so Wechat and WechatMoments get separate
        // WechatPlatForm instances built from the same WeChat settings.
        JSBCPlatForm platForm = platForms.get(name);
        if (platForm == null) {
            if (QQ.equals(name)) {
                platForm = new QQPlatForm();
                platForm.initAppId(appContext, qqAppId);
            } else if (SINA_WEIBO.equals(name)) {
                platForm = new WeiboPlatForm(weiboAppSecret, weiboRedirectUrl);
                platForm.initAppId(appContext, weiboAppKey);
            } else {
                platForm = new WechatPlatForm();
                platForm.initAppId(appContext, wxAppId);
                platForm.setWxAppSecret(wxAppSecret);
                platForm.setWxId(wxMiniProgramId);
            }
            platForm.setName(name);
            platForms.put(name, platForm);
        }
        // These steps run on every fetch, including cache hits, so a listener attached on an
        // earlier call is detached here.
        platForm.reset();
        platForm.setShareType(1);
        platForm.setPlatformActionListener(null);
        if (platForm instanceof WechatPlatForm) {
            // The mini-program id is applied again after reset() on every fetch.
            platForm.setWxId(wxMiniProgramId);
        }
        return platForm;
    }

    /**
     * 微信：本机没有微信客户端，所有操作都提示未安装并报告失败
     */
    private static class WechatPlatForm extends JSBCPlatForm {
        @Override
        public void share() {
            super.share();
            notInstalled("share");
        }

        @Override
        public void login(Activity activity) {
            super.login(activity);
            notInstalled("login");
        }

        @Override
        public void openMiniProgram() {
            // Unlike share and login, this does not call the superclass first.
            notInstalled("openMiniProgram " + wxId + " " + wxPager);
        }

        private void notInstalled(String what) {
            logMsg(name + " " + what + ": WeChat is not installed");
            // The toast needs the inherited context, so without one the failure is only logged and
            // reported.
            if (context != null) {
                showToast("未安装微信");
            }
            if (platformActionListener != null) {
                // Failures are reported with action code -1 and an IllegalStateException.
                platformActionListener.onError(this, -1, new IllegalStateException("WeChat is not installed"));
            }
        }
    }

    /**
     * 新浪微博：分享把收到的内容原样报告给监听者；登录以本机的一个替身微博账号授权
     */
    private static class WeiboPlatForm extends JSBCPlatForm {
        /** 本机替身微博账号的 uid（每个进程一个） */
        private static final String DEVICE_UID = String.valueOf(1000000000L + (long) (Math.random() * 9000000000L));
        /**
         * Only whether a secret is present is ever reported, never the secret itself.
         */
        private final String appSecret;
        private final String redirectUrl;

        WeiboPlatForm(String appSecret, String redirectUrl) {
            this.appSecret = appSecret;
            this.redirectUrl = redirectUrl;
        }

        @Override
        public void share() {
            super.share();
            // The share content fields are copied into a map, with nulls kept, and delivered
            // through onComplete with action code 0.
            HashMap<String, Object> params = new HashMap<>();
            params.put("platform", name);
            params.put("appKey", appId);
            params.put("shareType", shareType);
            params.put("title", title);
            params.put("text", text);
            params.put("url", url);
            params.put("imagePath", imagePath);
            params.put("imageUrl", imageUrl);
            params.put("imageBitmap", imageBitmap);
            logMsg("share " + params);
            if (platformActionListener != null) {
                platformActionListener.onComplete(this, 0, params);
            }
        }

        @Override
        public void login(Activity activity) {
            super.login(activity);
            HashMap<String, Object> params = new HashMap<>();
            params.put("platform", name);
            params.put("appKey", appId);
            params.put("hasAppSecret", !TextUtils.isEmpty(appSecret));
            params.put("redirectUrl", redirectUrl);
            // DEVICE_UID is a random ten-digit number from 1000000000 to 9999999999, fixed for the
            // life of the process. substring(6) keeps its last four digits, so 1234567890 gives
            // the nickname 微博用户7890.
            setUserId(DEVICE_UID);
            setNickname("微博用户" + DEVICE_UID.substring(6));
            if (platformActionListener != null) {
                platformActionListener.onComplete(this, 0, params);
            }
        }
    }
}
