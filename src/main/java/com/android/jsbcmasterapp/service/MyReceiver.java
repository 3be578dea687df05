/*
 * Handles push messages from PushCustomReceiver. A tapped notification either hands its payload to
 * RedirectUtil or starts the Welcome activity with it, depending on Utils.isActive. A received
 * message whose inner data object has articleType 110 sends an in-process broadcast with action
 * 101 and isShow true.
 */
package com.android.jsbcmasterapp.service;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.push.PushCustomReceiver;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.RedirectUtil;
import com.android.jsbcmasterapp.utils.Utils;

import org.json.JSONObject;

public class MyReceiver extends PushCustomReceiver {
    @Override
    public void dispatchClickMsg(Context context, String pushData) {
        // Nothing happens unless JsonUtils.checkStringIsNull accepts the payload.
        if (JsonUtils.checkStringIsNull(pushData)) {
            // When Utils.isActive is set, the payload is routed in place. Otherwise the app is
            // started at Welcome with the payload in the pushdata extra.
            if (Utils.isActive) {
                RedirectUtil.pushData(context, pushData);
            } else {
                // A receiver context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required to
                // start an activity. SINGLE_TOP reuses Welcome if it is already on top.
                context.startActivity(new Intent()
                        .setClassName(context.getPackageName(), "com.android.jsbcmasterapp.Welcome")
                        .putExtra("pushdata", pushData)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    @Override
    public void dispatchReceivedMsg(Context context, String pushData) {
        try {
            // The payload's data field is itself a JSON string, so it is parsed a second time. Any
            // parse or lookup failure falls to the catch and is only logged.
            JSONObject data = new JSONObject(JsonUtils.validStringIsNull(new JSONObject(pushData), "data"));
            if (110 == JsonUtils.validIntIsNull(data, "articleType")) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action")
                        .putExtra("action", 101)
                        .putExtra("isShow", true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
