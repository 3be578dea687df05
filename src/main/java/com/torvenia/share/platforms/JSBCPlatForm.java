/*
 * Base class for the share and login platforms: callers fill the share fields and the listener
 * through setters, then call share() or login(), and subclasses override these to do the platform
 * work and report through platformActionListener. The base share() and login() only record the
 * action in platActionType, so overrides call super first. The remaining hooks are empty here,
 * reset() clears share content between uses, and getSizeBitmap shrinks image bytes by repeated
 * downscaling and JPEG re-encoding until they fit a byte budget.
 */
package com.torvenia.share.platforms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.torvenia.share.JSBCPlatformActionListener;

import java.io.ByteArrayOutputStream;

public class JSBCPlatForm {
    /**
     * 50 * 1024 = 51200 bytes; compressBitmapBytes2TargetSize has a parameter of the same name,
     * which hides this field inside that method.
     */
    public static int targetSize=50 * 1024;

    protected JSBCPlatformActionListener platformActionListener;
    protected String appId;
    protected String appName;
    protected String wxAppSecret;
    protected Activity activity;
    protected Context context;

    protected String title;
    protected String text;
    protected String imagePath;
    protected String imageUrl;
    protected Bitmap imageBitmap;
    protected String musicUrl;
    protected String videoUrl;
    protected String url;
    protected String wxId;
    protected String wxPager;
    protected int shareType;
    /**
     * 0 after share(), 1 after login(); callers read it through getPlatActionType.
     */
    protected int platActionType = 0;


    protected String userName;
    protected String name;
    public String userId;
    public String userImage;
    protected String nickname;
    /**
     * Uses the runtime subclass name, so QQPlatForm instances log under "QQPlatForm".
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * False by default, so logMsg writes nothing unless this is switched on.
     */
    protected boolean showLog = false;

    public void setWxAppSecret(String wxAppSecret) {
        this.wxAppSecret = wxAppSecret;
    }


    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getWxAppSecret() {
        return wxAppSecret;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    /**
     * Defaults to 1; QQPlatForm treats 2 as an image share and every other value as a link share.
     */
    public JSBCPlatForm() {
        shareType = 1;
    }

    /**
     * Stores the context used by showToast; subclasses override this to build their SDK client, so
     * it has to run before share or login.
     */
    public void initAppId(Context activity, String appId) {
        this.context = activity;
        this.appId = appId;
    }

    public int getPlatActionType() {
        return platActionType;
    }

    public void setPlatformActionListener(JSBCPlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    public String getAppId() {
        return appId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setWxId(String wxId) {
        this.wxId = wxId;
    }

    public void setWxPager(String wxPager) {
        this.wxPager = wxPager;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    /**
     * 登录
     *
     * @param activity
     */
    public void login(Activity activity) {
        // Marks the action as login (1); overrides call this before touching their SDK.
        platActionType = 1;
    }

    /**
     * 分享
     */
    public void share() {
        // Marks the action as share (0).
        platActionType = 0;
    }

    public void destory() {

    }

    public void shareResult(boolean isSuccess) {

    }

    /**
     * 在 onActivityResult 中调用
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void logMsg(String msg) {
        if (showLog)
            Log.d(TAG, msg);
    }

    /**
     * 设置activity
     *
     * @param activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Resolves an Activity either directly or by unwrapping one level of ContextThemeWrapper; any
     * other context leaves the activity field unchanged.
     */
    public void setActivity(Context context) {//QQ分享、授权需要activity
        // Logged at error level whatever showLog says.
        Log.e("==========",context.getClass().getName());
        if (context instanceof Activity) {
            this.activity =  (Activity) context;
        } else if (context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getBaseContext() instanceof Activity) {
            this.activity =  (Activity) ((ContextThemeWrapper) context).getBaseContext();
        }
    }

    /**
     * 清空所有分享数据
     */
    public void reset() {
        // Clears only the share content; shareType, appId, appName, the listener, the activity and
        // the login results (userId, nickname, userImage, userName) are kept.
        imageBitmap=null;
        title = null;
        text = null;
        imagePath = null;
        imageUrl = null;
        wxId = null;
        wxPager = null;
        name=null;
        url = null;
        imageBitmap = null;
        musicUrl = null;
        videoUrl = null;


    }

    public void openMiniProgram() {
        //默认不需要实现
    }

    /**
     * The budget here is 30 * 1024 = 30720 bytes, not the static targetSize.
     */
    public byte[] getSizeBitmap(byte[] bitmapBytes) {
        //防止图片超过缩略图限制，取压缩后的图片字节
        return compressBitmapBytes2TargetSize(bitmapBytes, 30*1024);
    }

    /**
     * Recycling comes after compression because getScaleBitMap may return this same bitmap when it
     * is already small enough.
     */
    private byte[] compressBitmapBytes2TargetSize(byte[] bitmapBytes, int targetSize) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);//NullPointException
        byte[] newBitmapBytes = getBytesFromCompressBitmap(bitmap, targetSize);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return newBitmapBytes;
    }
    /**
     * Re-encodes at JPEG quality 80, the same setting getScaleBitMap measured with, so the bytes
     * fit tarSize unless getScaleBitMap fell back after an exception.
     */
    public byte[] getBytesFromCompressBitmap(Bitmap bitmap, int tarSize){
        byte[] bytes = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        getScaleBitMap(bitmap, tarSize).compress(Bitmap.CompressFormat.JPEG, 80, baos);

        bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Encodes at JPEG 80 and returns the bitmap once the bytes fit; otherwise it scales by the
     * ratio r = bytes / tarSize and recurses. For r > 4 each side is divided by ceil(sqrt(r)), for
     * r > 2 halved, else cut to 3/4. Example: tarSize 30720 and 184320 bytes give r = 6, sqrt
     * 2.449, ceil 3, so width and height become a third. Any exception returns the bitmap at that
     * depth unchanged.
     */
    protected Bitmap getScaleBitMap(Bitmap bitmap, int tarSize) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            byte[] bytes = baos.toByteArray();
            baos.close();

            if (bytes.length <= tarSize) {
                return bitmap;
            } else if (bytes.length * 1.0 / tarSize > 4) {
                int desiredScale = (int) Math.ceil(Math.sqrt(bytes.length * 1.0 / tarSize));
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / desiredScale, bitmap.getHeight() / desiredScale, true);
                return getScaleBitMap(thumbBmp, tarSize);
            } else if (bytes.length * 1.0 / tarSize > 2) {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
                return getScaleBitMap(thumbBmp, tarSize);
            } else {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 3 / 4, bitmap.getHeight() * 3 / 4, true);
                return getScaleBitMap(thumbBmp, tarSize);
            }
        } catch (Exception e) {
            return bitmap;
        }

    }

    /**
     * Uses the context from initAppId, or from the constructor in UnKnowPlatForm.
     */
    protected void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
