/*
 * Routes the payload of a clicked push message, acting only when JsonUtils.checkStringIsNull
 * accepts it. While Utils.isActive is set, RedirectUtil handles the payload in place. Otherwise
 * the Welcome activity is started with the payload attached.
 */
package com.android.jsbcmasterapp.activity;

import android.content.Intent;

import com.android.jsbcmasterapp.push.PushActivity;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.RedirectUtil;
import com.android.jsbcmasterapp.utils.Utils;

/**
 * 推送点击
 */
public class PushCustomActivity extends PushActivity {

    @Override
    public void dispatchClickMsg(String pushData) {

        if (JsonUtils.checkStringIsNull(pushData)) {
            if (Utils.isActive) {
                RedirectUtil.pushData(this, pushData);
            } else {
                // Welcome is named by a string class name, not a class literal, and receives the
                // raw payload under "pushdata", started with NEW_TASK and SINGLE_TOP.
                startActivity(new Intent().setClassName(getPackageName(),
                        "com.android.jsbcmasterapp.Welcome").putExtra("pushdata", pushData).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        }
    }
}
