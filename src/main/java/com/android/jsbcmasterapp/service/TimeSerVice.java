/*
 * A countdown: each start resets the static MyApplication.time to 60. A Handler then lowers it by
 * one each second until it reaches 0, and then the service stops itself.
 */
package com.android.jsbcmasterapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.android.jsbcmasterapp.application.MyApplication;

public class TimeSerVice extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyApplication.time = 60;
        // Pending ticks are removed first so a restart does not run two chains that tick twice a
        // second.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Drops any queued tick so none runs after the service is destroyed.
            handler.removeMessages(0);
        }
        super.onDestroy();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Starting from 60, sixty ticks bring the value to 0, and the next message stops
                // the service.
                if (MyApplication.time > 0) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                    MyApplication.time--;
                } else {
                    MyApplication.time = 0;
                    //计时结束，停止服务
                    TimeSerVice.this.stopSelf();
                }
            }
            super.handleMessage(msg);
        }
    };

}
