package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Stand-in for the Tencent QQ Open SDK (com.tencent.connect.UserInfo): reads the QQ profile of
 * a session. The stand-in QQ account (see Tencent) has a fixed nickname and no picture; a
 * session without an openid gets an error.
 */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.getOpenId() == null || token.getOpenId().isEmpty()) {
                    listener.onError(new UiError(100030, "no QQ session", null));
                    return;
                }
                JSONObject profile = new JSONObject();
                try {
                    profile.put("ret", 0);
                    profile.put("nickname", "QQ用户" + token.getOpenId().substring(0, 4));
                    profile.put("gender", "男");
                    profile.put("sex", "男");
                    profile.put("figureurl_qq_2", "");
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(profile);
            }
        });
    }
}
