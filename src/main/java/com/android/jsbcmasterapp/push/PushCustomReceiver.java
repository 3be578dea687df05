/*
 * Routes broadcasts by action to one of two subclass hooks, passing the payload read under
 * PushActivity's extra key.
 */
package com.android.jsbcmasterapp.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收推送通道的广播：通知被点击、收到消息，交给子类处理推送内容
 */
public abstract class PushCustomReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION_CLICK = "com.android.jsbcmasterapp.push.NOTIFICATION_CLICK";
    public static final String ACTION_MESSAGE_RECEIVED = "com.android.jsbcmasterapp.push.MESSAGE_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read before the action check, so both hooks get the same extra; it may be null.
        String pushData = intent.getStringExtra(PushActivity.EXTRA_PUSH_DATA);
        if (ACTION_NOTIFICATION_CLICK.equals(intent.getAction())) {
            dispatchClickMsg(context, pushData);
        } else if (ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            dispatchReceivedMsg(context, pushData);
        }
    }

    public abstract void dispatchClickMsg(Context context, String pushData);

    public abstract void dispatchReceivedMsg(Context context, String pushData);
}
