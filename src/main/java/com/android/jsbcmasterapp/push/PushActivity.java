/*
 * Reads the push payload from the extra or the launch URI, hands it to the subclass and closes at
 * once, showing no screen of its own.
 */
package com.android.jsbcmasterapp.push;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 推送通知点击后打开的中转页：取出推送内容交给子类处理，然后关闭
 */
public abstract class PushActivity extends AppCompatActivity {
    public static final String EXTRA_PUSH_DATA = "pushdata";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pushData = getIntent().getStringExtra(EXTRA_PUSH_DATA);
        // Falls back to a pushdata query parameter for launches by URI; the subclass can still
        // receive null.
        if (pushData == null && getIntent().getData() != null) {
            pushData = getIntent().getData().getQueryParameter(EXTRA_PUSH_DATA);
        }
        dispatchClickMsg(pushData);
        finish();
    }

    public abstract void dispatchClickMsg(String pushData);
}
