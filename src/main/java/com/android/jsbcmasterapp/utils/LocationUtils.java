/*
 * Returns the device position as "latitude,longitude" without starting a new location request.
 * When fine or coarse permission is granted, it reads the last known fix from every enabled
 * provider and keeps the newest by timestamp. Otherwise it falls back to the static coordinates
 * held in LocalService. The class is a stateless singleton that is created eagerly and reached
 * through getInstance.
 */
package com.android.jsbcmasterapp.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.android.jsbcmasterapp.service.LocalService;

import java.util.List;

/**
 * 取设备最近一次已知位置（不主动发起定位）。
 */
public class LocationUtils {

    private static final LocationUtils instance = new LocationUtils();

    private LocationUtils() {
    }

    public static LocationUtils getInstance() {
        return instance;
    }

    /**
     * 返回 "纬度,经度"。取系统各定位源里最新的一次已知位置；没有权限或没有记录时，
     * 用 LocalService 最近一次高德定位的结果；都没有时返回空串。
     */
    public String getLocations(Context context) {
        Location best = null;
        if (hasLocationPermission(context)) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                // Only enabled providers are listed, so a disabled source contributes nothing even
                // if it still holds an old fix.
                List<String> providers = manager.getProviders(true);
                for (String provider : providers) {
                    try {
                        Location location = manager.getLastKnownLocation(provider);
                        // Fix time alone decides: a network fix from 10 seconds ago beats a GPS
                        // fix from an hour ago, and accuracy is never compared.
                        if (location != null && (best == null || location.getTime() > best.getTime())) {
                            best = location;
                        }
                    } catch (SecurityException e) {
                        // A provider that throws is skipped, and the loop still tries the
                        // remaining providers.
                        e.printStackTrace();
                    }
                }
            }
        }
        if (best != null) {
            return best.getLatitude() + "," + best.getLongitude();
        }
        // Two zeros count as no fallback fix, but one non-zero coordinate is enough to use the
        // pair.
        if (LocalService.latitude != 0 || LocalService.longitude != 0) {
            return LocalService.latitude + "," + LocalService.longitude;
        }
        // When nothing is known, callers get an empty string rather than null.
        return "";
    }

    private boolean hasLocationPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
