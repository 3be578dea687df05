/*
 * Relays every system broadcast it gets as a fresh broadcast with NET_CHANGE_ACTION and no extras.
 */
package com.android.jsbcmasterapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听系统网络变化，转发为应用内的网络变化广播（页面据此重置播放器等）
 */
public class NetChangeReceiver extends BroadcastReceiver {
    public static final String NET_CHANGE_ACTION = "com.mainproject.netchange";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent netChange = new Intent(NET_CHANGE_ACTION);
        // setPackage limits delivery to receivers inside this app.
        netChange.setPackage(context.getPackageName());
        context.sendBroadcast(netChange);
    }
}
