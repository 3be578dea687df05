package com.android.jsbcmasterapp.utils.search;

/**
 * 高德具体经纬度位置获取附近信息。
 * <p>
 * 与 com.example.community.util.LocationAddressUtil 是同一个工具：initMapKey、
 * getAdressesForCoordinateKeyWords 和 OnResultAddressListener 都由它继承而来，两边共用同一个 key
 * 和同一套请求/解析逻辑。
 */
public class LocationAddressUtil extends com.example.community.util.LocationAddressUtil {
}
