/*
 * Refreshes the user's profile on each start command. It asks MeBiz for the user info and, when a
 * bean comes back, logs a behaviour event and sets the bean's uid from locally stored data. It
 * then broadcasts the result to this app's package and stops itself, so the service lives only
 * until the response arrives.
 */
package com.android.jsbcmasterapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.utils.Utils;

public class LoginService extends Service {

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        refreshUserInfo();
        return super.onStartCommand(intent, flags, startId);
    }

    private void refreshUserInfo() {
        MeBiz.getInstance().getUserInfo(getApplicationContext(), new OnHttpRequestListener<UserInfoBean>() {
            @Override
            public void onResult(int resultCode, String message, UserInfoBean data) {
                // The uid is read from stored data with an empty default, and that value replaces
                // whatever uid the returned bean held.
                String uid = Utils.obtainData(getApplicationContext(), "uid", "");
                if(data != null){
                    BehaviourUtil.collectBehaviour(getApplicationContext(), "",0, 0,"", 1,0,0,0);
                    data.uid = uid;
                }
                // The broadcast is sent even when data is null, so receivers must handle a missing
                // bean. setPackage keeps delivery inside this app.
                sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_synchronous_user_data_action").setPackage(getPackageName()).putExtra("data",data));
                stopSelf();
            }

        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
