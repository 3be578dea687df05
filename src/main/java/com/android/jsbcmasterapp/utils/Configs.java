/*
 * Shared helpers for login state, runtime permission groups and launching uni mini programs.
 * isLogin checks the in-memory user and then the stored token, and its two-argument form also
 * opens the login screen by class name. downloadUniMp decodes the address, takes the app id from
 * the .wgt file name, and either reuses a local package or downloads one through
 * DownloadApiRequest. startUniMp then releases the package and starts the app once the release
 * callback reports success.
 */
package com.android.jsbcmasterapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.Const;
import com.android.jsbcmasterapp.utils.retrofit.DownloadApiRequest;

import java.io.File;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.feature.sdk.DCUniMPSDK;

/**
 * 全局配置：登录状态、动态权限、临时目录、小程序
 */
public class Configs {

    /**
     * 用户登录页
     */
    private static final String LOGIN_ACTIVITY = "com.android.jsbcmasterapp.user.activity.LoginActivity";

    /**
     * 临时文件目录（分享图片等），不以 / 结尾
     */
    public static final String DEFAULT_TEMP_FOLDER = Environment.getExternalStorageDirectory() + "/jstvmaster/temp";

    /**
     * Permission groups for runtime requests. The first three reuse the arrays in Const.
     */
    public static final String[] PERMESSION_WRITE = Const.PERMESSION_WRITE_EXTERNAL_STORAGE;
    public static final String[] PERMESSION_CAMERA = Const.PERMESSION_CAMERA;
    public static final String[] PERMESSION_LOCATION = Const.PERMESSION_LOCATION;
    public static final String[] PERMESSION_READ_PHONE_STATE = new String[]{
            Manifest.permission.READ_PHONE_STATE};

    /**
     * 小程序地址的前缀，其后 ? 之后是 .wgt 包地址的 Base64
     */
    private static final String UNIMP_PREFIX = "http://jsbc-unimp";

    /**
     * 是否已登录：已取得用户信息，或本地保存着登录 token
     */
    public static boolean isLogin(Context context) {
        // A loaded user counts as logged in. A stored token alone also counts, even before user
        // info is loaded.
        if (MyApplication.userInfoBean != null) {
            return true;
        }
        return context != null && !TextUtils.isEmpty(Utils.obtainData(context, "token", null));
    }

    /**
     * 已登录时返回 true；未登录时打开登录页（Activity 中以 requestCode 等待结果）并返回 false
     */
    public static boolean isLogin(Context context, int requestCode) {
        if (isLogin(context)) {
            return true;
        }
        // Reached only when not logged in. Without a context no login screen can be opened.
        if (context == null) {
            return false;
        }
        // The login screen is addressed by class name in the context's package, so this class has
        // no compile-time reference to it.
        Intent intent = new Intent().setClassName(context, LOGIN_ACTIVITY);
        // From an Activity the caller gets the result in onActivityResult with requestCode. Other
        // contexts need NEW_TASK, and requestCode is then unused.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
            Utils.redirectTransition(activity);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return false;
    }

    /**
     * 打开小程序：地址形如 http://jsbc-unimp/?&lt;Base64(.wgt 地址)&gt;。下载 .wgt 包（本地已有且不要求
     * 重新下载时直接使用本地包），释放到运行目录后启动。小程序 id 即 .wgt 文件名。
     *
     * @param isForce true 时总是重新下载
     */
    public static void downloadUniMp(final Activity activity, String url, boolean isForce) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Addresses without UNIMP_PREFIX pass through unchanged, so a direct .wgt address also
        // works.
        final String wgtUrl = decodeUniMpUrl(url);
        if (TextUtils.isEmpty(wgtUrl) || !wgtUrl.contains(".wgt")) {
            ToastUtils.showShort(activity, "小程序地址无效");
            return;
        }
        // For example, "a/b/demo.wgt?v=2" gives path "a/b/demo.wgt", fileName "demo.wgt" and appId
        // "demo".
        String path = wgtUrl.substring(0, wgtUrl.indexOf(".wgt") + 4);
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        final String appId = fileName.substring(0, fileName.length() - 4);
        File local = localWgtFile(activity, fileName);
        // An empty local file counts as absent and is downloaded again.
        if (!isForce && local.isFile() && local.length() > 0) {
            startUniMp(activity, appId, local.getPath());
            return;
        }
        new DownloadApiRequest().downloadWgt(activity, wgtUrl, new DownloadApiRequest.OnDownWgtloadListener() {
            @Override
            public void onDownload(boolean isComplate, long total, long current, String path, String name) {
                // Progress callbacks with isComplate false are ignored. The launch uses the path
                // reported by the downloader and is skipped once the Activity is finishing.
                if (isComplate && !activity.isFinishing()) {
                    startUniMp(activity, appId, path);
                }
            }

            @Override
            public void onFailure() {
                if (!activity.isFinishing()) {
                    ToastUtils.showShort(activity, "下载失败");
                }
            }
        });
    }

    /**
     * 与 DownloadApiRequest 保存 .wgt 包的位置一致
     */
    private static File localWgtFile(Context context, String fileName) {
        // With external storage mounted the package is looked for in the storage root, otherwise
        // in the app cache directory. If the storage state changes between download and lookup,
        // the file is missed and downloaded again.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return new File(Environment.getExternalStorageDirectory(), fileName);
        }
        return new File(context.getCacheDir(), fileName);
    }

    private static String decodeUniMpUrl(String url) {
        if (!url.startsWith(UNIMP_PREFIX)) {
            return url;
        }
        int index = url.indexOf("?");
        // No "?" or nothing after it yields null, which downloadUniMp reports as an invalid
        // address.
        if (index < 0 || index == url.length() - 1) {
            return null;
        }
        // Percent-decoding comes first so that escaped Base64 characters such as %2B or %3D are
        // restored before Base64 decoding.
        String encoded = Uri.decode(url.substring(index + 1)).trim();
        try {
            // Malformed Base64 is caught below and returns null.
            return new String(Base64.decode(encoded, Base64.DEFAULT), "UTF-8").trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void startUniMp(final Activity activity, final String appId, String wgtPath) {
        try {
            DCUniMPSDK.getInstance().releaseWgtToRunPathFromePath(appId, wgtPath, new ICallBack() {
                @Override
                public Object onCallBack(int code, Object data) {
                    // Only code 1 counts as a successful release. Any other code shows a toast
                    // that includes data.
                    if (code == 1) {
                        try {
                            DCUniMPSDK.getInstance().startApp(activity, appId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showShort(activity, "资源释放失败:" + data);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            // Exceptions from the SDK are only logged, and the user sees no message.
            e.printStackTrace();
        }
    }
}
