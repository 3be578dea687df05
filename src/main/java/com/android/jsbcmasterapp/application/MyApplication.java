/*
 * Application entry that runs after the base setup. onCreate initialises the image pipeline, the
 * database and networking libraries, a persistent device id, the module config and the upload
 * client. Every activity creation tries to bind the radio service, which pages then use through
 * playService. Most state lives in public static fields, and static helpers such as getUid,
 * setUserAlias and initSetting read through instance, so onCreate must have run first. Push is
 * resumed only when initThirdPartySDK is called.
 */
package com.android.jsbcmasterapp.application;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.model.home.UserCenterBean;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.model.me.model.ProvinceBean;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.RadioPlayManager;
import com.android.jsbcmasterapp.utils.SpUtil;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.db.OpenHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import org.litepal.LitePal;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：读取配置、初始化图片加载、数据库等，保存全局状态
 */
public class MyApplication extends BaseApplication {
    /**
     * Set at the start of onCreate; the static helpers read preferences through it.
     */
    public static MyApplication instance;
    public static OpenHelper helper;
    public static UploadManager uploadManager;
    public static DisplayImageOptions options;

    public static UserInfoBean userInfoBean;
    public static AppVersionBean appVersionBean;
    public static UserCenterBean userCenterBean;
    public static String UserCenterBannerImage;

    /**
     * 移动网络下是否提醒（0 提醒，1 自动播放）
     */
    public static int automaticallPlay;
    /**
     * 验证码倒计时（秒）
     */
    public static int time;
    public static long serverTimeDiff;
    public static String imei;

    public static String localCity, district, province, locatorData;
    public static List<ProvinceBean> Prolist;

    public static int result;
    public static Intent intent;

    public static boolean isShortCut;
    public static String publishId;
    public static int shortCutArticleType;

    /**
     * Null until bindPlayService's connection is made, and null again after a disconnect, so
     * readers must check it.
     */
    public RadioPlayService playService;

    @Override
    public void onCreate() {
        // super.onCreate runs first so the screen size and the image loader are ready; options
        // below reuses the base defaults.
        super.onCreate();
        instance = this;
        // 图片管线只用 Java 内存，不加载本地库
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build());
        LitePal.initialize(this);
        // xUtils (its RequestParams builds the live chat's messages) needs the application
        org.xutils.x.Ext.init(this);
        helper = new OpenHelper(this);
        options = initDisplayImageOptions(this);
        // Reuses the stored value under the uuid key. Only when none is stored is a random UUID
        // created and saved, so the value stays the same across launches.
        imei = Utils.obtainData(this, "uuid", null);
        if (imei == null) {
            imei = java.util.UUID.randomUUID().toString();
            Utils.saveData(this, "uuid", imei);
        }
        // The parsed config is stored in ModuleConfig.moduleBean for other classes to read.
        ModuleConfig.moduleBean = SystemBiz.getInstance().parseConfig(this);
        uploadManager = createUploadManager(Urls.SERVER);
        RadioPlayManager.getInstance().setApplication(this);
        // pages read playService when they open (the video, TV and live pages pause the radio with it):
        // a page that opens while it is not bound binds it
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Called on every activity creation. bindPlayService returns at once while the
                // service is bound or a bind is pending, so only the first page, or the first
                // after a disconnect, actually binds.
                bindPlayService();
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * True from bindService until onServiceConnected. Without it, several activities created
     * before the connection arrives would each start a bind.
     */
    private boolean bindingPlayService;

    /**
     * 绑定电台播放服务（不启动：开始播放时由 RadioPlayManager 启动），连上后即为 playService
     */
    private void bindPlayService() {
        if (playService != null || bindingPlayService) {
            return;
        }
        bindingPlayService = true;
        bindService(new Intent(this, RadioPlayService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bindingPlayService = false;
                // Only a LocalBinder gives direct access to the service object; any other binder
                // is unbound. bindingPlayService is already false by then, so a later activity can
                // try again.
                if (service instanceof RadioPlayService.LocalBinder) {
                    playService = ((RadioPlayService.LocalBinder) service).getService();
                    playService.setContext(MyApplication.this);
                } else {
                    unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // With playService null and no bind marked as pending, the next activity creation
                // binds again.
                playService = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * 七牛上传：上传地址为配置的服务器（host 的主机与端口），不走七牛的公共区域
     */
    static UploadManager createUploadManager(String server) {
        // A null server, or one without a host, falls back to an UploadManager with the library's
        // default settings.
        Uri uri = server == null ? null : Uri.parse(server);
        if (uri == null || TextUtils.isEmpty(uri.getHost())) {
            return new UploadManager();
        }
        // getPort returns -1 when the URL has no port, so only the host is used. For a server with
        // scheme https, host h and port 8443, the zone domain is h:8443 and HTTPS is on; an http
        // scheme turns HTTPS off.
        String domain = uri.getPort() > 0 ? uri.getHost() + ":" + uri.getPort() : uri.getHost();
        Configuration configuration = new Configuration.Builder()
                .zone(new FixedZone(new String[]{domain}))
                .useHttps("https".equalsIgnoreCase(uri.getScheme()))
                .build();
        return new UploadManager(configuration);
    }

    /**
     * 同意隐私政策后才启动的第三方服务：推送
     */
    public void initThirdPartySDK() {
        if (!JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
        }
        // With no stored uid, the alias is saved as an empty string.
        setUserAlias(Utils.obtainData(this, "uid", null));
    }

    /**
     * 退出应用：停止播放，关闭页面
     */
    public void exit(Activity activity) {
        if (playService != null) {
            // Stops the bound service before closing pages. finishAffinity closes this activity
            // and those below it in the same task.
            playService.stopSelf();
        }
        activity.finishAffinity();
    }

    /**
     * 读取用户设置
     */
    public static void initSetting() {
        // Needs instance to be set; the video_remind preference becomes automaticallPlay.
        automaticallPlay = SpUtil.getInstance(instance).getIntegerValue("video_remind");
    }

    /**
     * 页面打开时的渲染引擎初始化：本应用不含该引擎，无需处理
     */
    public static void wxsdkengine() {
    }

    /**
     * 检查权限，缺少时申请
     *
     * @return 全部已授权
     */
    public static boolean checkPermession(Activity activity, String[] permissions, int requestCode) {
        // An empty array returns true without any request.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // At the first missing permission the whole array is requested and false is
                // returned at once. The outcome arrives later in the activity's
                // onRequestPermissionsResult with requestCode.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    public static String getUid(String defaultValue) {
        // Returns defaultValue when no uid is stored.
        return Utils.obtainData(instance, "uid", defaultValue);
    }

    /**
     * 推送别名：登录后为用户 id，退出登录后清除
     */
    public static void setUserAlias(String alias) {
        // Only stores the alias in preferences under push_alias; a null alias is saved as an empty
        // string.
        Utils.saveData(instance, "push_alias", alias == null ? "" : alias);
    }

    public static DisplayImageOptions initPersonDisplayImageOptions(Context context) {
        // Uses the same caching as the list defaults but with the person placeholder. It sets no
        // scale type or RGB_565 config, so the library defaults apply there.
        int defaultImage = Res.getMipMapID("person_default");
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
