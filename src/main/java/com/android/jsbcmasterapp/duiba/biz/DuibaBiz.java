/*
 * Gets the page address for a redirect target. It builds a GET URL with the encoded redirect and
 * turns the JSON reply into a single onResult call on the listener.
 */
package com.android.jsbcmasterapp.duiba.biz;

import android.content.Context;
import android.net.Uri;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;

import org.json.JSONObject;

public class DuibaBiz {

    /**
     * The redirect is URL-encoded and appended to the query. l receives the server's "code", "message"
     * and "data", or -1 with the "no_net" text on failure.
     */
    public static void getDuiBaUrl(final Context context, String redirect, final OnHttpRequestListener<String> l) {
        ApiRequest.getInstace().getCall(context, "https://user.example"
                + "/duiba/geturl?dbredirect=" + Uri.encode(redirect), new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int statusCode, String content) {
                if (l != null) {
                    // On failure the message comes from the "no_net" string resource and the
                    // address is null.
                    l.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    // A body that isn't valid JSON throws, and that is routed to onFailure, so the
                    // listener still gets -1 with the "no_net" text.
                    JSONObject jo = new JSONObject(response);
                    String data = JsonUtils.validStringIsNull(jo, "data");
                    String msg = JsonUtils.validStringIsNull(jo, "message");
                    // E.g. {"code":200,"message":"ok","data":"x"} produces onResult(200, "ok",
                    // "x").
                    int resultCode = JsonUtils.validIntIsNull(jo, "code");
                    if (l != null) {
                        l.onResult(resultCode, msg, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }
        });
    }

}
