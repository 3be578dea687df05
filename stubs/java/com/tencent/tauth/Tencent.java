package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

/**
 * Stand-in for the Tencent QQ Open SDK (com.tencent.tauth.Tencent). The QQ client is not
 * installed here, so login and share report an error to the listener (on the main looper) and
 * no activity result ever carries QQ data.
 */
public class Tencent {
    private static final String TAG = "Tencent";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final QQToken token;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * The QQ client is never installed on this host.
     */
    public boolean isQQInstalled(Context context) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.i(TAG, "shareToQQ " + params);
        reportNotInstalled(listener);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Log.i(TAG, "login scope=" + scope);
        reportNotInstalled(listener);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    /**
     * No QQ activity ever returns a result here, so there is nothing to hand to the listener.
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    private static void reportNotInstalled(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "QQ is not installed", null));
            }
        });
    }
}
