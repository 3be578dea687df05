/*
 * Builds signature headers for each request from the static appID and appSecret, which must be
 * assigned before any request is made; ApiRequest copies the returned map onto every outgoing
 * request.
 */
package com.android.jsbcmasterapp.utils.retrofit;

import android.text.TextUtils;

import com.android.jsbcmasterapp.utils.MD5;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 接口防盗链签名：配置文件中的 appId / appSecret（SystemBiz.parseConfig 写入）。
 * 每个请求带上 appId、时间戳、随机串及签名 sign = MD5(appId + timestamp + nonce + appSecret)（大写）。
 */
public class AntiTheftUtils {

    public static String appID;
    public static String appSecret;

    /**
     * 本次请求的签名头；未配置 appId 时为空
     */
    public static Map<String, String> getSignHeaders() {
        Map<String, String> headers = new LinkedHashMap<>();
        if (TextUtils.isEmpty(appID)) {
            return headers;
        }
        // The timestamp is in whole seconds and the nonce is a UUID with its dashes removed, so
        // each call produces a fresh signature.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String secret = appSecret == null ? "" : appSecret;
        headers.put("appId", appID);
        headers.put("timestamp", timestamp);
        headers.put("nonce", nonce);
        headers.put("sign", MD5.Md5(appID + timestamp + nonce + secret).toUpperCase());
        return headers;
    }
}
