package com.hanweb.android.jssdklib.intent;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Hanweb government-service JS-SDK
 * (com.hanweb.android.jssdklib.intent.WebviewCountActivity), whose page shows a government
 * service in the SDK's own web view. That web view is not available, so intentActivity opens
 * nothing and logs the request.
 */
public class WebviewCountActivity {
    public static void intentActivity(Activity activity, String url, String title, String imei, String arg1, String arg2) {
        Log.w("WebviewCountActivity", "no Hanweb web view here; not opening \"" + title + "\" " + url);
    }
}
