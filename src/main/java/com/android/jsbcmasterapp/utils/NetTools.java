/*
 * Reports connectivity based on ConnectivityManager's active network. A private lookup resolves
 * the active NetworkInfo through the application context and yields null for a null context or on
 * any exception. getNetworkState maps that info to four int codes, and the boolean helpers are
 * built on those codes. getCurrentNetworkType maps the same info to a text name and splits mobile
 * connections by radio subtype. No state is kept apart from the eager singleton.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态
 */
public class NetTools {

    /**
     * getNetworkState 的返回值
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_OTHER = 1;
    public static final int NETWORK_WIFI = 2;
    public static final int NETWORK_MOBILE = 3;

    private static final NetTools instance = new NetTools();

    private NetTools() {
    }

    public static NetTools getInstance() {
        return instance;
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service, like any exception caught below, ends as null, which callers
            // treat the same as having no network.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 当前网络：0 无网络，1 其他（有线等），2 WIFI，3 移动网络
     */
    @SuppressWarnings("deprecation")
    public int getNetworkState(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that exists but is still connecting counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            default:
                // Any connected type other than Wi-Fi or mobile, such as Ethernet or Bluetooth,
                // returns 1 here.
                return NETWORK_OTHER;
        }
    }

    public boolean hasNet(Context context) {
        return getNetworkState(context) != NETWORK_NONE;
    }

    public boolean isNetworkAvailable(Context context) {
        // Gives the same result as hasNet.
        return hasNet(context);
    }

    public boolean isWifiActive(Context context) {
        return getNetworkState(context) == NETWORK_WIFI;
    }

    /**
     * 网络类型名称（供网页 JS 接口使用）：wifi、2g、3g、4g、5g、unknown、none
     */
    @SuppressWarnings("deprecation")
    public static String getCurrentNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Unlike getNetworkState, a connected network that is neither mobile nor Wi-Fi is named
        // "unknown" instead of getting its own category.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "unknown";
        }
        // For mobile data, the radio subtype decides the generation, so HSPA+ yields "3g" and LTE
        // yields "4g"; any subtype not listed falls to "unknown".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "unknown";
        }
    }
}
