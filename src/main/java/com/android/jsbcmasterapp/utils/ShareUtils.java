/*
 * Builds a share payload and sends it to chat and microblog platforms through JSBCSharePlatform,
 * reporting the outcome back to the caller. A constructor or setData fills the title, content,
 * image and URL, putting defaults in place of rejected values; setData must run before any share,
 * or those fields stay null. shareByPlatFrom checks that the platform is enabled in
 * HomBiz.sharePlatform, that the network is up and, for the two WeChat targets, that the client is
 * installed. It then fires sharePlatformListener and calls share, which configures the platform
 * object and starts sharing. Platform callbacks post messages to a Handler; code 2 re-runs share
 * and every other code goes to shareListener.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.torvenia.share.JSBCPlatformActionListener;
import com.torvenia.share.JSBCSharePlatform;
import com.torvenia.share.platforms.JSBCPlatForm;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.File;
import java.util.HashMap;

public class ShareUtils {

    /**
     * Fallback link that setData uses when the caller's URL is rejected; it is a mutable static,
     * so a change affects every later setData call.
     */
    public static String DEFAULT_SHARE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.torvenia.lznews";
    public static final String SHARE_WECHAT = "Wechat";
    public static final String SHARE_WECHATMOMENTS = "WechatMoments";
    public static final String SHARE_QQ = "QQ";
    public static final String SHARE_SINA = "SinaWeibo";
    /**
     * Receives the Handler's message code as status: -1 for an error, 0 for a completed share, 1
     * for a cancel; code 2 is never passed on.
     */
    public interface OnShareListener{
        void onShare(int status);
    }
    /**
     * Called just before share starts, and only after the enabled, network and client checks have
     * passed.
     */
    public interface OnSelectSharePlatformListener{
        void onSelectSharePlatform();
    }
    private String shareTitle;
    private String shareContent;
    private String shareImg;
    private String shareUrl;
    public OnShareListener shareListener;
    public OnSelectSharePlatformListener sharePlatformListener;
    private Context mContext;
    /**
     * Image used by setData when no share image is given; it is not assigned anywhere in this
     * class.
     */
    public static  String DEFAULT_SHARE_IMG;
    public ShareUtils(Context mContext, String shareTitle, String shareContent, String shareImgUrl, String shareUrl){
        this.mContext=mContext;
        setData(shareTitle,shareContent,shareImgUrl,shareUrl);
    }

    /**
     * Leaves all four share fields null until setData is called.
     */
    public ShareUtils(Context mContext){
        this.mContext=mContext;
    }
    public void setData(String shareTitle, String shareContent, String shareImgUrl, String shareUrl) {
        // Each argument is kept when JsonUtils.checkStringIsNull accepts it; otherwise title and
        // content fall back to the app name string.
        this.shareTitle = JsonUtils.checkStringIsNull(shareTitle) ? shareTitle : mContext.getString(Res.getStringID("app_name"));
        this.shareContent = JsonUtils.checkStringIsNull(shareContent) ? shareContent : mContext.getString(Res.getStringID("app_name"));
        this.shareImg = JsonUtils.checkStringIsNull(shareImgUrl) ? shareImgUrl : DEFAULT_SHARE_IMG;
        this.shareUrl = JsonUtils.checkStringIsNull(shareUrl) ? shareUrl : DEFAULT_SHARE_URL;
    }

    /**
     * Maps a platform name to its int code; any other string, including null, is treated as Weibo
     * (3), so copying the link (4) is only reachable through the int overload.
     */
    public void shareByPlatFrom(String share_wechat)
    {
        if(SHARE_WECHAT.equals(share_wechat)){
            shareByPlatFrom(0);
        } else if(SHARE_WECHATMOMENTS.equals(share_wechat)){
            shareByPlatFrom(1);
        } else if (SHARE_QQ.equals(share_wechat)){
            shareByPlatFrom(2);
        } else
        {
            shareByPlatFrom(3);
        }

    }
    /**
     * 分享到不同平台
     * @param sharePlatform 0:微信好友  1:朋友圈  2:qq  3:微博  4:复制链接
     */
    public void shareByPlatFrom(int sharePlatform) {
        // Cases 0 and 1 both require code 1 in HomBiz.sharePlatform, QQ requires 2 and Weibo 3; a
        // disabled platform or an unknown code does nothing, with no toast and no callback.
        switch (sharePlatform) {
            case 0:
                if(HomBiz.sharePlatform.contains(1)){
                    if (!NetTools.getInstance().hasNet(mContext)) {
                        ToastUtils.showLong(mContext,mContext.getString(Res.getStringID("no_net")));
                    } else if(!isAvilible(mContext, "com.tencent.mm")){
                        ToastUtils.showLong(mContext,mContext.getString(Res.getStringID("wechat_client_inavailable")));
                    } else {
                        selectSharePlatform();
                        share(SHARE_WECHAT);
                    }
                }
                break;
            case 1:
                if(HomBiz.sharePlatform.contains(1)){
                    if (!NetTools.getInstance().hasNet(mContext)) {
                        ToastUtils.showLong(mContext,mContext.getString(Res.getStringID("no_net")));
                    } else if(!isAvilible(mContext, "com.tencent.mm")){
                        ToastUtils.showLong(mContext,mContext.getString(Res.getStringID("wechat_client_inavailable")));
                    } else {
                        selectSharePlatform();
                        share(SHARE_WECHATMOMENTS);
                    }

                }
                break;
            case 2:
                if(HomBiz.sharePlatform.contains(2)) {
                    if (!NetTools.getInstance().hasNet(mContext)) {
                        ToastUtils.showLong(mContext,mContext.getString(Res.getStringID("no_net")));
                    } else {
                        selectSharePlatform();
                        share(SHARE_QQ);
                    }
                }
                break;
            case 3:
                if(HomBiz.sharePlatform.contains(3)) {
                    if (!NetTools.getInstance().hasNet(mContext)) {
                        ToastUtils.showLong(mContext,mContext.getString(Res.getStringID("no_net")));
                    } else {
                        selectSharePlatform();
                        share(SHARE_SINA);
                    }
                }
                break;
            case 4:
                // Copying the link skips the enabled and network checks and uses the older
                // android.text ClipboardManager.
                ClipboardManager clipboardManager=(ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(shareUrl);
                ToastUtils.toast(mContext,Res.getStringID("copy_to_clipboard"));
                break;

        }
    }


    /**
     * 打开微信小程序
     */
    public static void openWxMiniprogram(String wxId,String wxPager ){
        // Share type 11 is set on the shared WeChat platform object; no activity or listener is
        // attached here.
        JSBCPlatForm wechat = JSBCSharePlatform.getInstance().getPlatForm(SHARE_WECHAT);
        wechat.setShareType(11);
        wechat.setWxId(wxId);
        // A null or empty page path becomes "/".
        wxPager = TextUtils.isEmpty(wxPager)? "/" : wxPager;
        wechat.setWxPager(wxPager);
        wechat.openMiniProgram();
    }

    /**
     * 选择分享平台回调
     */
    private void selectSharePlatform(){
        if (sharePlatformListener != null){
            sharePlatformListener.onSelectSharePlatform();
        }
    }

    /**
     * 判断指定包名的应用是否已安装
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flags 0 requests only the basic package info; a missing package throws
            // NameNotFoundException, which leaves packageInfo null so the method returns false.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo == null ? false : true;
    }
    /**
     * 分享
     * @param platForm 分享平台
     */
    private void share(String platForm) {
        // If no platform object exists for the name, nothing happens: no share, no callback and no
        // behaviour record.
        JSBCPlatForm jsbcPlatForm = JSBCSharePlatform.getInstance().getPlatForm(platForm);
        if (null != jsbcPlatForm) {
            jsbcPlatForm.setActivity(mContext);
            jsbcPlatForm.setShareType(4);
            // Weibo needs a local image file, while the other platforms take an image URL or a
            // bitmap.
            if (SHARE_SINA.equals(jsbcPlatForm.getName())){
                jsbcPlatForm.setText(shareTitle);
                // A rejected image URL makes the app icon get written to a fixed temp file, which
                // is shared instead.
                if (!JsonUtils.checkStringIsNull(shareImg)) {
                    jsbcPlatForm.setImagePath(Utils.createFile(mContext, Res.getMipMapID("app_icon"), Configs.DEFAULT_TEMP_FOLDER, "jsapp_share_pic.jpg"));
                } else {
                    // The cache name is the last path segment, slash included, with .png or .PNG
                    // renamed to .jpg; for example ".../a/pic.png" gives DEFAULT_TEMP_FOLDER +
                    // "/pic.jpg".
                    String imgPath = Configs.DEFAULT_TEMP_FOLDER + shareImg.substring(shareImg.lastIndexOf("/")).replace(".png", ".jpg").replace(".PNG", ".jpg");
                    File file = new File(imgPath);
                    if (!file.exists()) {
                        // 本地没有缓存图片时先下载，完成后重新分享
                        final ProgressDialog dialog = ProgressDialog.show(mContext, null, mContext.getString(Res.getStringID("loading")));
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        // The load is asynchronous, so this call returns at once; the listener
                        // saves the bitmap under the same derived name, so the retry finds the
                        // file from the earlier check.
                        ImageLoader.getInstance().loadImage(shareImg, new ImageLoadingListenerAdapter() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    Utils.createFile(mContext, loadedImage, Configs.DEFAULT_TEMP_FOLDER, imageUri.substring(imageUri.lastIndexOf("/")).replace(".png", ".jpg").replace(".PNG", ".jpg"));
                                }
                                // The dialog is only dismissed while the context is still a live
                                // Activity, so the cast requires an Activity context on this path.
                                if (!(mContext == null || ((Activity) mContext).isFinishing())) {
                                    dialog.dismiss();
                                }
                                // The retry runs only when the cached file now exists.
                                if (file.exists()) {
                                    share(platForm);
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                // A failed download closes the dialog but neither retries nor
                                // notifies shareListener.
                                if (!(mContext == null || ((Activity) mContext).isFinishing())) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        return;
                    }
                    jsbcPlatForm.setImagePath(file.getPath());
                }
                // Weibo carries the link inside the text as content, a space, then the URL.
                jsbcPlatForm.setText(shareContent  + " " + shareUrl);
                jsbcPlatForm.setUrl(shareUrl);

            }else {
                // For the other platforms the URL is also passed as the WeChat page path.
                jsbcPlatForm.setText(shareContent);
                jsbcPlatForm.setUrl(shareUrl);
                jsbcPlatForm.setWxPager(shareUrl);
                // This branch tests the image with TextUtils.isEmpty rather than
                // checkStringIsNull, and falls back to the app icon bitmap.
                if (!TextUtils.isEmpty(shareImg)) {
                    jsbcPlatForm.setImageUrl(shareImg);
                } else {
                    jsbcPlatForm.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), Res.getMipMapID("app_icon")));
                }
            }
            jsbcPlatForm.setTitle(shareTitle);
            // baseId stays empty unless the context is a BaseCompatActivity.
            String baseId = "";
            if(mContext instanceof BaseCompatActivity){
                baseId = ((BaseCompatActivity)mContext).baseId;
            }
            //行为数据接口添加
            int platformCode = 0;
            // These codes mirror the int codes of shareByPlatFrom; any other name is recorded as
            // 3.
            if(SHARE_WECHAT.equals(jsbcPlatForm.getName())){
                platformCode = 0;
            } else if(SHARE_WECHATMOMENTS.equals(jsbcPlatForm.getName())){
                platformCode = 1;
            } else if (SHARE_QQ.equals(jsbcPlatForm.getName())){
                platformCode = 2;
            } else {
                platformCode = 3;
            }
            // The listener must be attached before share() so that results reach the Handler.
            jsbcPlatForm.setPlatformActionListener(platformActionListener);
            jsbcPlatForm.share();
            // The behaviour record is sent right after share() is started, whatever its outcome.
            BehaviourUtil.collectBehaviour(mContext,baseId,0,0L,"",11,0,0,0,platformCode,shareUrl,shareTitle);
        }
    }

    /**
     * Each callback is turned into a Handler message, so the work runs on the Looper of the thread
     * that created this object.
     */
    public JSBCPlatformActionListener platformActionListener = new JSBCPlatformActionListener() {

        @Override
        public void onComplete(JSBCPlatForm platForm, int action, HashMap<String, Object> hashMap) {
            if (platForm != null) {
                // Action 8 posts code 2 with the platform name, which makes the Handler run share
                // again for that platform.
                if (action == 8) {
                    handler.obtainMessage(2, platForm.getName()).sendToTarget();
                } else if (action != 9 || !(platForm.getName().equals(SHARE_WECHAT) || platForm.getName().equals(SHARE_WECHATMOMENTS))) {
                    handler.sendEmptyMessage(0);
                }
            }
        }

        @Override
        public void onError(JSBCPlatForm platForm, int action, Throwable throwable) {

            // On error, action 8 retries exactly as it does in onComplete; any other action
            // reports -1.
            if (8 != action) {
                handler.sendEmptyMessage(-1);
            } else {
                handler.obtainMessage(2, platForm.getName()).sendToTarget();
            }
            throwable.printStackTrace();

        }

        @Override
        public void onCancel(JSBCPlatForm platForm, int action) {
            // A QQ cancel is not reported; cancels on other platforms report 1.
            if(!platForm.getName().equals(SHARE_QQ)) {
                handler.sendEmptyMessage(1);
            }
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only code 2 does work here: it re-shares using the platform name carried in msg.obj.
            switch (msg.what) {
                case -1:
                    break;
                case 0:
                    String obj = (String) msg.obj;
                    break;
                case 1:
                    break;
                case 2:
                    share(msg.obj.toString());
                    break;
            }
            // Every code except 2 goes to shareListener, so a retry is never reported as a result.
            if(shareListener != null && 2 != msg.what) {
                shareListener.onShare(msg.what);
            }
            super.handleMessage(msg);
        }
    };
}
