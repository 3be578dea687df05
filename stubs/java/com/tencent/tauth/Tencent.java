package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the Tencent QQ Open SDK (com.tencent.tauth.Tencent). It stands for a QQ client
 * signed in with one stand-in QQ account on this device: login authorizes at once (on the main
 * looper) with that account's openid and a fresh access token; a share is logged and reported
 * done. No QQ activity is opened, so no activity result carries QQ data.
 */
public class Tencent {
    private static final String TAG = "Tencent";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The openid of the stand-in QQ account of this device (one per process). */
    static final String DEVICE_OPENID = UUID.randomUUID().toString().replace("-", "").toUpperCase();

    private final QQToken token;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Whether this device has the QQ client (a test may take it away). */
    public static boolean installed = true;

    public boolean isQQInstalled(Context context) {
        return installed;
    }

    public void shareToQQ(Activity activity, final Bundle params, final IUiListener listener) {
        Log.i(TAG, "shareToQQ " + params);
        post(listener, new JSONObject());
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Log.i(TAG, "login scope=" + scope);
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", DEVICE_OPENID);
            response.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            response.put("expires_in", "7776000");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        post(listener, response);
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

    private static void post(final IUiListener listener, final Object response) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }
}
