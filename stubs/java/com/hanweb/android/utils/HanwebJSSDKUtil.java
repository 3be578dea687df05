package com.hanweb.android.utils;

import android.util.Log;

/**
 * Stand-in for the Hanweb government-service JS-SDK (com.hanweb.android.utils.HanwebJSSDKUtil):
 * TransmittingUserInfo hands the signed-in user's data (JSON) to the SDK, which keeps it for its
 * web pages.
 */
public class HanwebJSSDKUtil {
    private static String userInfo;
    private static int userType;

    public static void TransmittingUserInfo(String userInfoJson, int type) {
        userInfo = userInfoJson;
        userType = type;
        Log.i("HanwebJSSDKUtil", "user info received, type " + type);
    }
}
