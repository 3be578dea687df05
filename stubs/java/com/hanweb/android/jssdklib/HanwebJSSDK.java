package com.hanweb.android.jssdklib;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Hanweb government-service JS-SDK (com.hanweb.android.jssdklib.HanwebJSSDK):
 * initJSSDK records the portal base URL the SDK's web pages would use.
 */
public class HanwebJSSDK {
    private static Context context;
    private static String baseUrl;

    public static void initJSSDK(Context context, String baseUrl) {
        HanwebJSSDK.context = context == null ? null : context.getApplicationContext();
        HanwebJSSDK.baseUrl = baseUrl;
        Log.i("HanwebJSSDK", "initJSSDK " + baseUrl);
    }
}
