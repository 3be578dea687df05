/*
 * Takes a single AMap location fix and then shuts itself down. On a start command it creates and
 * starts a high-accuracy location client if none exists. The first callback stores a successful
 * fix in the public static fields and announces it with two local broadcasts. Then, success or
 * failure, it tears the client down and stops the service. Other code reads the static fields
 * after the broadcast, and they keep their last values until a later fix succeeds.
 */
package com.android.jsbcmasterapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocalService extends Service implements AMapLocationListener {
    public static final int LOCATE_REQUEST_CODE = 0x10112; //获取位置权限编号
    public static final String LOCALSERVICE_ACTION = "com.android.jsbcmasterapp.LOCALSERVICE_ACTION";
    /**
     * These static fields are written only in onLocationChanged, and only when the error code is
     * 0, so a failed fix leaves the previous values in place.
     */
    public static double latitude;//纬度
    public static double longitude;//经度
    public static float speed;//速度
    public static float accuracy;//精度
    public static String city;
    public static String district;
    public static String province;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent,int flag,int startId){
        // Repeated start commands while a client exists do not start a second one, because
        // startLocation checks for it first.
        startLocation();
        return super.onStartCommand(intent,flag,startId);
    }

    //启动定位
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private void startLocation(){
        if(null == mlocationClient){
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }

    }

    //位置监听
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if(amapLocation != null && amapLocation.getErrorCode() == 0){
            latitude = amapLocation.getLatitude();
            longitude = amapLocation.getLongitude();
            speed = amapLocation.getSpeed();
            accuracy = amapLocation.getAccuracy();

            // The 市 suffix is stripped from the city name, so "南京市" is stored and broadcast as
            // "南京".
            city = amapLocation.getCity().replace("市","");
            district = amapLocation.getDistrict();
            province  = amapLocation.getProvince();

            // The first broadcast carries city, district and province as extras. The second
            // carries nothing, so its receivers must read the static fields.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.android.jsbcmasterapp.city_location_action").putExtra("city",city).putExtra("district",district).putExtra("province",province));
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(LOCALSERVICE_ACTION));
        }
        // This runs on every callback, including errors, so one callback always ends the session.
        deactivate();
        stopSelf();

    }

    public void deactivate(){
        if(null != mlocationClient){
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Clearing the field lets a later startLocation build a fresh client.
        mlocationClient = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // deactivate checks for null, so calling it again after the callback has already cleared
        // the client does nothing.
        deactivate();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        deactivate();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

}
