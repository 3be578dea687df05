/*
 * Shows one short toast with the shortcut_created string for every broadcast it receives, whatever
 * the intent holds.
 */
package com.android.jsbcmasterapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.ToastUtils;

/**
 * 桌面快捷方式创建成功的回调
 */
public class ShortCutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtils.showShort(context, Res.getString("shortcut_created"));
    }
}
