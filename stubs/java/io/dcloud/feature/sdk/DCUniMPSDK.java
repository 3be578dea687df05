package io.dcloud.feature.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.dcloud.common.DHInterface.ICallBack;

/**
 * Stand-in for the DCloud uni-MP SDK (io.dcloud.feature.sdk.DCUniMPSDK), which hosts uni-app
 * mini programs. The mini-program runtime is not available here: releasing a .wgt package
 * reports failure (code -1 with a message) through the callback on the main looper, and
 * startApp throws.
 */
public class DCUniMPSDK {
    private static final String TAG = "DCUniMPSDK";
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();

    private DCUniMPSDK() {
    }

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void releaseWgtToRunPathFromePath(final String appId, final String wgtPath, final ICallBack callBack) {
        Log.w(TAG, "cannot release " + wgtPath + " for " + appId + ": no uni-MP runtime");
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onCallBack(-1, "uni-MP runtime not available");
            }
        });
    }

    public void startApp(Context context, String appId) throws Exception {
        throw new Exception("uni-MP runtime not available, cannot start " + appId);
    }
}
