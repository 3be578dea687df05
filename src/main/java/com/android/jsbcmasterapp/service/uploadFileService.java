/*
 * A started service that uploads one file through MeBiz.upLoadImageQiNiu. The file path, type and
 * a progress-tips switch come from the start intent's extras, and the values are held in fields
 * for the upload callback. On result code 200, the returned hash and url are broadcast to this
 * package as serverId and snapshot under LOCALUPLOAD_ACTION. Any other result code stops the
 * service.
 */
package com.android.jsbcmasterapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.listener.OnHttpUpLoadQiNiuListener;
import com.android.jsbcmasterapp.model.me.MeBiz;

public class uploadFileService extends Service {

    /**
     * Receivers filter on this action to get the serverId and snapshot extras.
     */
    public static final String LOCALUPLOAD_ACTION = "com.android.jsbcmasterapp.LOCALUPLOAD_ACTION";
    private String filePath;
    private int fileType;
    private int isShowProgressTips;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart can deliver a null intent. That start id is then stopped and START_NOT_STICKY
        // is returned.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        filePath = intent.getStringExtra("filePath");
        // A missing fileType extra keeps the field's previous value, 0 on first use.
        fileType = intent.getIntExtra("fileType", fileType);
        // Only the value 1 turns on progress handling in onProgress.
        isShowProgressTips = intent.getIntExtra("isShowProgressTips", 0);
        upLoad();
        return super.onStartCommand(intent, flags, startId);
    }

    private void upLoad() {

        // The fileType and filePath read from the start intent are passed to the upload.
        MeBiz.getInstance().upLoadImageQiNiu(this, fileType, filePath, null, null, "", new OnHttpUpLoadQiNiuListener<String>() {

            @Override
            public void onResult(int code, String errMsg, String key, String data, String url, String hash) {
                // Only code 200 broadcasts serverId (the hash) and snapshot (the url) to this
                // package and stops the service. Any other code only stops the service.
                if (200 == code) {
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("serverId", hash);
                        jo.put("snapshot", url);
                        // Both values go out as string extras, limited to this app's receivers.
                        sendBroadcast(new Intent(LOCALUPLOAD_ACTION).setPackage(getPackageName()).putExtra("serverId", hash).putExtra("snapshot", url));
                        uploadFileService.this.stopSelf();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    uploadFileService.this.stopSelf();
                }
            }

            @Override
            public void onProgress(double percentage) {
                if (1 == isShowProgressTips) {
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("progress", percentage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
