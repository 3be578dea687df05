/*
 * Second verification step: takes the SDK's result string and forwards it, with the API1 JSON
 * stored in the config bean, to GeetestBiz.obtainGeetestCode.
 */
package com.android.jsbcmasterapp.geetest;

import android.content.Context;
import android.text.TextUtils;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3GeetestUtils;

import org.json.JSONObject;

public class RequestAPI2  {
    private GT3GeetestUtils gt3GeetestUtils;
    private GT3ConfigBean gt3ConfigBean;
    private Context context;
    private String userId;
    private String url;
    private int success;
    private String phone;
    private int type;
    private MyGT3Listener myGT3Listener;

    /**
     * type is passed on as the register argument of obtainGeetestCode.
     */
    public RequestAPI2(final MyGT3Listener myGT3Listener, final Context context, final String userId, final String url, final int success, final String phone, final int type, final GT3ConfigBean gt3ConfigBean, final GT3GeetestUtils gt3GeetestUtils){
        this.context = context;
        this.userId = userId;
        this.url = url;
        this.success = success;
        this.phone = phone;
        this.type = type;
        this.gt3GeetestUtils = gt3GeetestUtils;
        this.gt3ConfigBean = gt3ConfigBean;
        this.myGT3Listener = myGT3Listener;
    }
    public void execute(String ...params){
        // execute needs at least one argument; an empty or null first argument skips the request.
        if(!TextUtils.isEmpty(params[0])){
            JSONObject api1Json = gt3ConfigBean.getApi1Json();

            GeetestBiz.getInstance().obtainGeetestCode(context,userId,url,success,type,phone,
                api1Json,params[0], new OnHttpRequestListener<String>() {
                    @Override
                    public void onResult(int httpCode, String httpMsg, String json) {
                        // Every response, failure included, shows the message as a toast and
                        // closes the SDK with its success dialog; only a code other than -1
                        // reaches the listener's onSuccess, which GeetestUtils uses to notify its
                        // handler.
                        ToastUtils.showLong(context, httpMsg);
                        gt3GeetestUtils.showSuccessDialog();
                        if(httpCode!=-1){
                            myGT3Listener.onSuccess(json);
                        }
                    }
                });

        }
    }


}
