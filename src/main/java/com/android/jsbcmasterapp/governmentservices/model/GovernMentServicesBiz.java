/*
 * Fetches the web services token and turns the JSON reply into a GovernmentServicesTokenBean,
 * which is delivered through OnHttpRequestListener. getInstance returns one shared instance.
 * Network failures and any exception in onSuccess both reach the listener as code -1 with the
 * "no_net" string and a null bean.
 */
package com.android.jsbcmasterapp.governmentservices.model;

import android.content.Context;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.governmentservices.Urls;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;

import org.json.JSONObject;

public class GovernMentServicesBiz {

    /**
     * Holder idiom: the JVM initializes this nested class only when getInstance first reads it, so
     * the instance is created lazily and thread-safely.
     */
    public static final class GovernMentServicesInstance {
        public static final GovernMentServicesBiz governMentServicesBiz = new GovernMentServicesBiz();
    }

    public static GovernMentServicesBiz getInstance() {
        return GovernMentServicesInstance.governMentServicesBiz;
    }

    /**
     * 获取token
     */
    public void getGovernmentServicesToken(Context context, OnHttpRequestListener<GovernmentServicesTokenBean> listener) {
        ApiRequest.getInstace().getCall(context, Urls.GOVERNMENTSERVICESBEANTOKEN, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String message) {
                if (listener != null) {
                    // The server's code and message are dropped here; the caller always sees -1,
                    // the no_net text and a null bean.
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int code, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The status code and message are read from the top level; token, uuid and
                    // realName are read from the nested "data" object.
                    JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                    GovernmentServicesTokenBean governmentServicesTokenBean = new GovernmentServicesTokenBean();
                    governmentServicesTokenBean.token = JsonUtils.validStringIsNull(jsonObjectData, "token");
                    governmentServicesTokenBean.uuid = JsonUtils.validStringIsNull(jsonObjectData, "uuid");
                    governmentServicesTokenBean.realName = JsonUtils.validStringIsNull(jsonObjectData, "realName");
                    String responseMessage = JsonUtils.validStringIsNull(jsonObject, "message");
                    int responseCode = JsonUtils.validIntIsNull(jsonObject, "code");
                    if (listener != null) {
                        listener.onResult(responseCode, responseMessage, governmentServicesTokenBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in this block, whether from parsing or from the listener
                    // itself, is reported through onFailure.
                    onFailure(-1, null);
                }
            }
        });
    }
}
