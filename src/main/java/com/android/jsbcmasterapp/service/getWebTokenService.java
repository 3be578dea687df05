/*
 * A started service that posts a small JSON body to Urls.WEB_TOKEN through ApiRequest. On success
 * it broadcasts the accessToken string, under the token extra of LOCALGETWEBTOKEN_ACTION, to this
 * package only. Every outcome stops the service: request failure, success, or a response that
 * cannot be parsed. Only success sends a broadcast.
 */
package com.android.jsbcmasterapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;

import org.json.JSONObject;

/**
 * 获取webtoken
 */
public class getWebTokenService extends Service {

    public static final String LOCALGETWEBTOKEN_ACTION = "com.android.jsbcmasterapp.LOCALGETWEBTOKEN_ACTION";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getToken();
        return super.onStartCommand(intent, flags, startId);
    }

    private void getToken() {
        JSONObject jo = new JSONObject();

        try {
            // The request body is the single field a set to "1".
            jo.put("a", "1"); //参数
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiRequest.getInstace().postJsonCall(this, Urls.WEB_TOKEN, jo, false, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errCode, String errMessage) {
                // On failure no broadcast is sent, so listeners receive nothing.
                Log.e("aa", "获取webtoken失败: " + 1);
                System.out.println("onFailure");
                getWebTokenService.this.stopSelf();
            }

            @Override
            public void onSuccess(int errCode, String errMessage) {
                try {
                    Log.e("aa", "获取webtoken成功: " + 1);
                    // On success errMessage holds the response body, and accessToken is read from
                    // its "data" object. A parse error is logged, and the service stops.
                    JSONObject data = new JSONObject(errMessage).getJSONObject("data");
                    // The token comes from JsonUtils.validStringIsNull on the data object.
                    String token = JsonUtils.validStringIsNull(data, "accessToken");
                    // setPackage keeps the token broadcast inside this app.
                    sendBroadcast(new Intent(LOCALGETWEBTOKEN_ACTION).setPackage(getPackageName()).putExtra("token", token));
                    getWebTokenService.this.stopSelf();
                } catch (Exception e) {
                    e.printStackTrace();
                    getWebTokenService.this.stopSelf();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
}
