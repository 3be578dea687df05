/*
 * Turns share outcome callbacks into one toast each, using string resources looked up by name. The
 * three outcomes are success, failure and cancel; on failure the throwable's stack trace is
 * printed first when there is one. Every callback goes through show, which posts the toast to the
 * activity's UI thread so that callbacks arriving on other threads can still touch views.
 */
package com.android.jsbcmasterapp.view.share;

import android.app.Activity;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.torvenia.share.JSBCPlatformActionListener;
import com.torvenia.share.platforms.JSBCPlatForm;

import java.util.HashMap;

/**
 * 海报分享的结果提示：成功、失败、取消各提示一次（在界面线程上）。页面已关闭时不再提示。
 */
public class PlatformListener implements JSBCPlatformActionListener {
    private final Activity activity;

    public PlatformListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(JSBCPlatForm platForm, int action, HashMap<String, Object> hashMap) {
        show("share_success");
    }

    @Override
    public void onError(JSBCPlatForm platForm, int action, Throwable throwable) {
        if (throwable != null) {
            throwable.printStackTrace();
        }
        show("share_failed");
    }

    @Override
    public void onCancel(JSBCPlatForm platForm, int action) {
        show("share_cancel");
    }

    private void show(final String stringName) {
        // A null activity drops the message. The finishing check runs once before posting and
        // again inside the Runnable, because the activity may start finishing between posting and
        // running.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    ToastUtils.showToast(activity, Res.getString(stringName));
                }
            }
        });
    }
}
