/*
 * A started service that requests live user info through HomBiz. When a non-null LichiLiveInfoBean
 * arrives, it broadcasts the bean under LOCALGETLIVEUSERINFO_ACTION and then stops itself. A null
 * result sends nothing and leaves the service running.
 */
package com.android.jsbcmasterapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.LichiLiveInfoBean;
import com.android.jsbcmasterapp.model.home.HomBiz;

/**
 * 获取直播用户信息并广播出去。
 */
public class getLiveUserInfoService extends Service {

    /**
     * Receivers must filter on this action to get the data extra.
     */
    public static final String LOCALGETLIVEUSERINFO_ACTION = "com.android.jsbcmasterapp.GETLIVEUSERINFO_ACTION";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start issues a new request.
        getLiveInfo();
        return super.onStartCommand(intent, flags, startId);
    }

    private void getLiveInfo() {
        HomBiz.getInstance().getLiveInfo(this, new OnHttpRequestListener<LichiLiveInfoBean>() {
            @Override
            public void onResult(int status, String errMsg, LichiLiveInfoBean data) {
                if (null != data) {
                    JSONObject jo = new JSONObject();
                    // setPackage limits delivery to this app's receivers. putExtra takes an object
                    // only if it is Serializable or Parcelable, so LichiLiveInfoBean must be one
                    // of them.
                    sendBroadcast(new Intent(LOCALGETLIVEUSERINFO_ACTION).setPackage(getPackageName()).putExtra("data", data));
                    getLiveUserInfoService.this.stopSelf();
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
