package io.dcloud.feature.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import io.dcloud.common.DHInterface.ICallBack;

/**
 * Stand-in for the DCloud uni-MP SDK (io.dcloud.feature.sdk.DCUniMPSDK), which hosts uni-app
 * mini programs. There is no mini-program runtime here: releasing a .wgt package checks that it is
 * a uni-app package of that app id (a zip whose manifest.json names it) and reports 1 (released) or
 * -1 with the reason through the callback on the main looper; startApp only records which released
 * mini program runs (getRunningAppid) and shows nothing.
 */
public class DCUniMPSDK {
    private static final String TAG = "DCUniMPSDK";
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();
    private final java.util.Set<String> released = new java.util.HashSet<>();
    private String running;

    private DCUniMPSDK() {
    }

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void releaseWgtToRunPathFromePath(final String appId, final String wgtPath, final ICallBack callBack) {
        final String problem = check(appId, wgtPath);
        if (problem == null) {
            synchronized (released) {
                released.add(appId);
            }
        } else {
            Log.w(TAG, "cannot release " + wgtPath + " for " + appId + ": " + problem);
        }
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onCallBack(problem == null ? 1 : -1, problem == null ? appId : problem);
            }
        });
    }

    /** null when the file is a uni-app package of appId, else what is wrong with it. */
    private static String check(String appId, String wgtPath) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(wgtPath))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.getName().equals("manifest.json")) {
                    String id = new JSONObject(new String(readAll(zip), "UTF-8")).optString("id");
                    return appId.equals(id) ? null : "package is for " + id;
                }
            }
            return "no manifest.json in the package";
        } catch (Exception e) {
            return "not a package: " + e;
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    public void startApp(Context context, String appId) throws Exception {
        synchronized (released) {
            if (!released.contains(appId)) {
                throw new Exception("mini program " + appId + " is not released");
            }
        }
        running = appId;
        Log.i(TAG, "started " + appId);
    }

    /** The mini program last started, or null. */
    public String getRunningAppid() {
        return running;
    }
}
