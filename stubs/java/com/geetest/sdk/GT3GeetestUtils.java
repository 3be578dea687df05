package com.geetest.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.security.MessageDigest;

/**
 * Stand-in for the Geetest GT3 captcha SDK (com.geetest.sdk.GT3GeetestUtils). No captcha dialog
 * is shown: the user is taken to pass it. startCustomFlow() reports onButtonClick(); after the
 * app has stored the API1 reply and called getGeetest(), the listener gets onDialogReady and
 * onDialogResult with a result JSON built from the API1 challenge. The app then runs API2 itself
 * and calls onSuccess / showSuccessDialog. All callbacks run on the main looper.
 */
public class GT3GeetestUtils {
    private static final String TAG = "GT3GeetestUtils";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GT3ConfigBean configBean;
    private boolean destroyed;

    public GT3GeetestUtils(Context context) {
    }

    public void init(GT3ConfigBean configBean) {
        this.configBean = configBean;
        this.destroyed = false;
    }

    public void startCustomFlow() {
        post(new Runnable() {
            @Override
            public void run() {
                GT3Listener listener = listener();
                if (listener != null) {
                    listener.onButtonClick();
                }
            }
        });
    }

    public void getGeetest() {
        post(new Runnable() {
            @Override
            public void run() {
                GT3Listener listener = listener();
                if (listener == null) {
                    return;
                }
                JSONObject api1 = configBean.getApi1Json();
                if (api1 == null) {
                    listener.onFailed(new GT3ErrorBean("-1", "api1 result missing"));
                    return;
                }
                listener.onApi1Result(api1.toString());
                listener.onDialogReady("0");
                try {
                    String challenge = api1.optString("challenge", "");
                    String validate = md5(challenge + api1.optString("gt", ""));
                    JSONObject result = new JSONObject();
                    result.put("geetest_challenge", challenge);
                    result.put("geetest_validate", validate);
                    result.put("geetest_seccode", validate + "|jordan");
                    listener.onDialogResult(result.toString());
                } catch (Exception e) {
                    listener.onFailed(new GT3ErrorBean("-2", String.valueOf(e.getMessage())));
                }
            }
        });
    }

    /**
     * Closes the (absent) captcha dialog after the app's API2 check.
     */
    public void showSuccessDialog() {
        if (configBean != null && configBean.isDebug()) {
            Log.d(TAG, "showSuccessDialog");
        }
    }

    /**
     * Closes the (absent) captcha dialog when the app's API1 request failed.
     */
    public void showFailedDialog() {
        if (configBean != null && configBean.isDebug()) {
            Log.d(TAG, "showFailedDialog");
        }
    }

    public void destory() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private GT3Listener listener() {
        return destroyed || configBean == null ? null : configBean.getListener();
    }

    private void post(Runnable runnable) {
        if (!destroyed) {
            handler.post(runnable);
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
