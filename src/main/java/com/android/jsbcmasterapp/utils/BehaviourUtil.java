/*
 * Builds one JSON record of a user action and posts it to the statistics endpoint, discarding the
 * reply. The shorter overload forwards to the full one with shareType -1, which leaves the share
 * fields out. Null strings are sent as empty strings. The stored uid, the device id, the platform
 * and the send time are added to every record. A null context drops the event before anything is
 * built.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;

import org.json.JSONObject;

/**
 * 用户行为统计（阅读、观看、收听、登录、分享等），上报到统计服务，结果不处理
 */
public class BehaviourUtil {

    /**
     * @param globalId      内容 id（登录等无内容时为空）
     * @param articleType   内容类型
     * @param stayTime      停留时长（秒）
     * @param keyword       附加文字
     * @param behaviourType 行为类型：1 登录，2 阅读，3 视频，4 音频，6 广播，7 直播，11 分享
     * @param value1        附加数值
     * @param value2        附加数值
     * @param playTime      播放时长
     */
    public static void collectBehaviour(Context context, String globalId, int articleType, long stayTime, String keyword,
                                        int behaviourType, int value1, int value2, int playTime) {
        // -1 fails the shareType >= 0 test below, so records sent through this overload carry no
        // shareType, shareUrl or shareTitle keys.
        collectBehaviour(context, globalId, articleType, stayTime, keyword, behaviourType, value1, value2, playTime,
                -1, null, null);
    }

    /**
     * 分享行为
     *
     * @param shareType  0 微信，1 朋友圈，2 QQ，3 其他
     * @param shareUrl   分享链接
     * @param shareTitle 分享标题
     */
    public static void collectBehaviour(Context context, String globalId, int articleType, long stayTime, String keyword,
                                        int behaviourType, int value1, int value2, int playTime,
                                        int shareType, String shareUrl, String shareTitle) {
        // Both the stored uid lookup and the request need a context, so without one nothing is
        // sent.
        if (context == null) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            // org.json drops a key whose value is null, so null strings become "" to keep every
            // key present in the body.
            body.put("globalId", globalId == null ? "" : globalId);
            body.put("articleType", articleType);
            body.put("stayTime", stayTime);
            body.put("keyword", keyword == null ? "" : keyword);
            body.put("behaviourType", behaviourType);
            body.put("value1", value1);
            body.put("value2", value2);
            body.put("playTime", playTime);
            // For example, shareType 0 adds the three share keys, and -1 from the short overload
            // adds none.
            if (shareType >= 0) {
                body.put("shareType", shareType);
                body.put("shareUrl", shareUrl == null ? "" : shareUrl);
                body.put("shareTitle", shareTitle == null ? "" : shareTitle);
            }
            body.put("uid", Utils.obtainData(context, "uid", ""));
            // A null device id is sent as an empty string.
            body.put("uuid", MyApplication.imei == null ? "" : String.valueOf(MyApplication.imei));
            body.put("platform", "android");
            // Milliseconds at the moment of sending, not when the action happened.
            body.put("time", System.currentTimeMillis());
        } catch (Exception e) {
            // A failed put is only logged, and the request below still goes out with whatever keys
            // were already added.
            e.printStackTrace();
        }
        // Both callbacks are empty, so a failed upload is neither retried nor reported.
        ApiRequest.getInstace().postJsonCall(context.getApplicationContext(), Urls.USER_BEHAVIOUR, body, true,
                new ApiRequest.OnResponeListener() {
                    @Override
                    public void onFailure(int errorCode, String message) {
                    }

                    @Override
                    public void onSuccess(int resultCode, String body) {
                    }
                });
    }
}
