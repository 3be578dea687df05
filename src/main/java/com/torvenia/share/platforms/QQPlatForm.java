/*
 * Share and login through the Tencent QQ SDK. initAppId creates the SDK client, and share and
 * login both use it, so initAppId must be called first; sharing also needs the activity field from
 * setActivity. share builds a Bundle from the inherited fields by shareType and maps the SDK
 * result onto the listener. login asks for get_user_info, stores openid and token on the client,
 * then fetches the profile and fills userId, nickname and userImage before reporting completion;
 * the host must forward onActivityResult so results reach iUiListener.
 */
package com.torvenia.share.platforms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQPlatForm extends JSBCPlatForm {

    /**
     * Stays null until initAppId runs.
     */
    private Tencent mTencent;

    @Override
    public void initAppId(Context context, String appId) {
        super.initAppId(context, appId);
        mTencent = Tencent.createInstance(appId, context);
    }

    @Override
    public void share() {
        super.share();
        // Without QQ installed: a toast, onError with -1, and no SDK call.
        if (!mTencent.isQQInstalled(context)) {
            showToast("未安装QQ");
            if (platformActionListener != null)
                platformActionListener.onError(this, -1, null);
            return;
        }
        final Bundle params = new Bundle();
        // Type 2 sends a local image from imagePath with appName; any other type sends a link card
        // from title, text, url and the remote imageUrl.
        if (shareType == 2) {
            params.putString("imageLocalUrl", imagePath);
            params.putString("appName", appName);
            params.putInt("req_type", 5);//QQShare.SHARE_TO_QQ_TYPE_IMAGE
            params.putInt("cflag", 2);
        } else {
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", text);
            params.putString("targetUrl", url);
            params.putString("imageUrl", imageUrl);
        }
        shareQQ(params);
    }

    private void shareQQ(final Bundle params) {
        // Passes the activity field, not the context; success reports 0, error and cancel report
        // -1, and warnings are dropped.
        mTencent.shareToQQ(activity, params,
                new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        //qq分享成功回调
                        if (platformActionListener != null)
                            platformActionListener.onComplete(QQPlatForm.this, 0, null);
                    }

                    @Override
                    public void onError(UiError e) {
                        //qq分享失败回调
                        if (platformActionListener != null)
                            platformActionListener.onError(QQPlatForm.this, -1, null);
                    }

                    @Override
                    public void onCancel() {
                        //qq分享取消回调
                        if (platformActionListener != null)
                            platformActionListener.onCancel(QQPlatForm.this, -1);
                    }

                    @Override
                    public void onWarning(int i) {
                        //qq分享警告回调,不用
                    }
                });
    }

    @Override
    public void login(Activity activity) {
        super.login(activity);
        // Unlike share, a missing QQ here shows a toast but sends no listener callback.
        if (!mTencent.isQQInstalled(context)) {
            showToast("未安装QQ");
            return;
        }
        // The result comes back through iUiListener, either from the SDK directly or via
        // onActivityResult.
        mTencent.login(activity, "get_user_info", iUiListener);
    }

    /**
     * Shared by login and onActivityResult, so both paths run the same token and profile steps.
     */
    private IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Log.d("===========", response.toString());
            //登录成功回调
            try {
                // optString yields "" for absent keys, so a response without openid goes on with
                // empty values instead of throwing.
                JSONObject jb = new JSONObject(response.toString());
                final String openid = jb.optString("openid");
                String access_token = jb.optString("access_token");
                String expires_in = jb.optString("expires_in");

                QQToken qqToken = mTencent.getQQToken();

                mTencent.setOpenId(openid);
                mTencent.setAccessToken(access_token, expires_in);
                // The profile request is built from the client's QQToken.
                UserInfo info = new UserInfo(context, qqToken);

                //登录后再获取QQ用户信息,第三方托使用
                info.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        //QQ用户信息回调
                        try {
                            // This jb is the profile response and hides the login response's jb.
                            JSONObject jb = new JSONObject(response.toString());
                            final String nickName = jb.optString("nickname");
                            final String gender = jb.optString("sex");
                            final String img = jb.optString("figureurl_qq_2");

                            // openid becomes userId, and figureurl_qq_2 becomes userImage; the
                            // listener fires only after all three setters.
                            setUserId(openid);
                            setNickname(nickName);
                            setUserImage(img);

                            if (platformActionListener != null) {
                                platformActionListener.onComplete(QQPlatForm.this, 0, null);
                            }

                        } catch (Exception e) {
                            // A bad profile response goes to this listener's onCancel, which
                            // reports it as an error.
                            onCancel();
                        }
                    }

                    @Override
                    public void onError(UiError e) {
                        //QQ用户信息失败回调
                        if (platformActionListener != null) {
                            platformActionListener.onError(QQPlatForm.this, -1, null);
                        }
                    }

                    @Override
                    public void onCancel() {
                        //QQ用户信息取消回调
                        if (platformActionListener != null) {
                            // Profile cancel and warning are both reported as errors, not as
                            // cancel.
                            platformActionListener.onError(QQPlatForm.this, -1, null);
                        }
                    }

                    @Override
                    public void onWarning(int i) {
                        //QQ用户信息warning回调
                        if (platformActionListener != null) {
                            platformActionListener.onError(QQPlatForm.this, -1, null);
                        }
                    }
                });

            } catch (Exception e) {
                //QQ登录授权 JSON解析异常
                if (platformActionListener != null) {
                    platformActionListener.onError(QQPlatForm.this, -1, null);
                }
            }
        }

        @Override
        public void onError(UiError e) {
            //QQ登录失败回调
            if (platformActionListener != null) {
                platformActionListener.onError(QQPlatForm.this, -1, null);
            }
        }

        @Override
        public void onCancel() {
            //QQ登录取消回调
            if (platformActionListener != null) {
                platformActionListener.onCancel(QQPlatForm.this, -1);
            }
        }

        @Override
        public void onWarning(int i) {
            //QQ登录warning回调
            if (platformActionListener != null) {
                // Unlike the other failure paths, the SDK warning code is passed on instead of -1.
                platformActionListener.onError(QQPlatForm.this, i, null);
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results go to the SDK; any other result code gives no callback here.
        if (resultCode == Activity.RESULT_OK) {
            Tencent.handleResultData(data, iUiListener);
        }
    }

    @Override
    public void shareResult(boolean isSuccess) {
        super.shareResult(isSuccess);
        if (platformActionListener != null) {
            if (isSuccess) {
                platformActionListener.onComplete(this, 0, null);
            } else {
                platformActionListener.onError(this, -1, null);
            }
        }
    }

}
