/*
 * Requests one high-accuracy AMap location fix with address lookup as soon as it is constructed,
 * and turns the callback into a JSON string handed to the public listener field. The constructor
 * starts the client at once, so onLocationListener must be assigned right after construction; a
 * result delivered while the field is still null is built and then discarded. onDestroy detaches,
 * stops and destroys the client and nulls it, so a second call does nothing.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高德单次定位：创建即开始定位，结果以 JSON 字符串交给 onLocationListener（主线程）：
 * {"address":"…","latitude":…,"longitude":…,"province":"…","city":"…","district":"…"}；
 * 定位失败时 address 为 "定位失败"，经纬度为 0。用完调用 onDestroy。
 */
public class ScottLocationUtils implements AMapLocationListener {

    /**
     * Written as the address value in the failure branch, so callers can compare the address
     * against this constant to detect a failed fix.
     */
    public static final String LOCATION_FAILED = "定位失败";

    /**
     * Read each time a result arrives; if it is null, the JSON built for that result is dropped.
     */
    public OnLocationListener onLocationListener;

    /**
     * Owned by this object; onDestroy sets it to null, which is what makes onDestroy repeatable.
     */
    private AMapLocationClient locationClient;

    public ScottLocationUtils(Activity activity) {
        // Only the application context is passed to the client, not the Activity itself.
        locationClient = new AMapLocationClient(activity.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One-shot mode, so the client delivers a single fix rather than repeating.
        option.setOnceLocation(true);
        // Address lookup is what fills the address, province, city and district values read in
        // onLocationChanged.
        option.setNeedAddress(true);
        locationClient.setLocationOption(option);
        // The listener is attached before startLocation so the first callback has somewhere to go.
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        JSONObject result = new JSONObject();
        try {
            // Error code 0 is success; any other code, or a null location, takes the failure
            // branch.
            if (location != null && location.getErrorCode() == 0) {
                // A null address becomes "" so the key is always present; JSONObject.put with a
                // null value removes the key, so province, city or district may be absent.
                result.put("address", location.getAddress() == null ? "" : location.getAddress());
                result.put("latitude", location.getLatitude());
                result.put("longitude", location.getLongitude());
                result.put("province", location.getProvince());
                result.put("city", location.getCity());
                result.put("district", location.getDistrict());
            } else {
                result.put("address", LOCATION_FAILED);
                result.put("latitude", 0);
                result.put("longitude", 0);
                // Error code and info are added only when a location object exists; a null
                // location yields just address, latitude 0 and longitude 0.
                if (location != null) {
                    result.put("errorCode", location.getErrorCode());
                    result.put("errorInfo", location.getErrorInfo());
                }
            }
        } catch (JSONException e) {
            // A JSONException leaves result partly filled, and that partial object is still
            // delivered below.
            e.printStackTrace();
        }
        if (onLocationListener != null) {
            onLocationListener.onLocation(result.toString());
        }
    }

    /**
     * 停止定位并释放定位客户端，可重复调用
     */
    public void onDestroy() {
        if (locationClient != null) {
            // Unregistering first keeps teardown from delivering a callback into this object.
            locationClient.unRegisterLocationListener(this);
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    public interface OnLocationListener {
        /**
         * @param result 定位结果 JSON 字符串
         */
        void onLocation(String result);
    }
}
