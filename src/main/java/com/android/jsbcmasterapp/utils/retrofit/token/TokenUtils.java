/*
 * Parses login or refresh-token responses and stores the token, refresh token, user id and login
 * platform through Utils key-value storage; clearToken blanks the first three. ApiRequest reads
 * KEY_TOKEN for the bearer header. When refreshing, it reads KEY_REFRESH_TOKEN and KEY_PLATFORM,
 * then passes the refresh response back to parseToken.
 */
package com.android.jsbcmasterapp.utils.retrofit.token;

import android.content.Context;
import android.text.TextUtils;

import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Utils;

import org.json.JSONObject;

/**
 * 登录凭证：解析登录 / 刷新凭证接口的返回并保存到本地（token、refresh_token、uid、platform），退出时清除。
 * 返回格式 {"code":200,"message":"…","data":{"userId":"…","token":"…","refreshToken":"…"}}
 */
public class TokenUtils {

    public static final String KEY_TOKEN = "token";
    public static final String KEY_REFRESH_TOKEN = "refresh_token";
    public static final String KEY_UID = "uid";
    public static final String KEY_PLATFORM = "platform";

    private static final TokenUtils instance = new TokenUtils();

    private TokenUtils() {
    }

    public static TokenUtils getInstance() {
        return instance;
    }

    /**
     * 解析并保存凭证
     *
     * @param platform 登录方式（1 手机号，其他为第三方），一并保存
     * @return 0 成功；否则为服务端返回的 code（无 code 或缺少 token 时为 -1）
     */
    public int parseToken(Context context, String body, int platform) {
        if (context == null || TextUtils.isEmpty(body)) {
            return -1;
        }
        try {
            JSONObject root = new JSONObject(body);
            // Both 200 and 0 count as success. Example: {"code":401,...} returns 401; a body
            // without code returns -1; a server code of -1 cannot be told apart from a missing
            // code.
            int code = root.optInt("code", -1);
            if (code != 200 && code != 0) {
                return code == -1 ? -1 : code;
            }
            JSONObject data = root.optJSONObject("data");
            if (data == null) {
                return -1;
            }
            String token = JsonUtils.validStringIsNull(data, "token");
            // Without a token nothing is saved, even when refreshToken or userId are present.
            if (TextUtils.isEmpty(token)) {
                return -1;
            }
            String refreshToken = JsonUtils.validStringIsNull(data, "refreshToken");
            String uid = JsonUtils.validStringIsNull(data, "userId");
            Utils.saveData(context, KEY_TOKEN, token);
            // A missing refreshToken or userId keeps the value already stored, so a refresh
            // response that omits them does not erase them.
            if (!TextUtils.isEmpty(refreshToken)) {
                Utils.saveData(context, KEY_REFRESH_TOKEN, refreshToken);
            }
            if (!TextUtils.isEmpty(uid)) {
                Utils.saveData(context, KEY_UID, uid);
            }
            // The platform is written on every successful parse.
            Utils.saveIntData(context, KEY_PLATFORM, platform);
            return 0;
        } catch (Exception e) {
            // Malformed JSON and storage errors both end up as -1.
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 清除本地凭证（退出登录、凭证失效、注销账号）
     */
    public void clearToken(Context context) {
        if (context == null) {
            return;
        }
        // KEY_PLATFORM is not cleared here, so the last platform value remains after logout.
        Utils.saveData(context, KEY_TOKEN, null);
        Utils.saveData(context, KEY_REFRESH_TOKEN, null);
        Utils.saveData(context, KEY_UID, null);
    }
}
