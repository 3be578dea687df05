/*
 * Keeps the screen on at full brightness while the activity is in the foreground. The lock is
 * taken in initViews and onResume and released in onPause and onDestroy. The null check makes
 * repeated acquires harmless, and release sets the field back to null so it can be acquired again.
 */
package com.android.jsbcmasterapp.base;

import android.content.Context;
import android.os.PowerManager;

public class BaseLiveActivity extends BaseCompatActivity {

    @Override
    protected int getContentViews() {
        // Returns 0 for the content layout.
        return 0;
    }

    @Override
    protected void initViews() {
        initWakeLock();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    public void initWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(
                    Context.POWER_SERVICE);
            // keeps the CPU and the screen on at full brightness
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    "TAG");
            mWakeLock.acquire();
        }
    }

    /**
     * Safe to call twice; the second call finds the field null and does nothing.
     */
    public void ReleaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReleaseWakeLock();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReleaseWakeLock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initWakeLock();
    }

    public PowerManager.WakeLock mWakeLock;
}
