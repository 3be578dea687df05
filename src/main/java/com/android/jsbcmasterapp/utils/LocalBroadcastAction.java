/*
 * Shared constants: action strings for local broadcast intents, and int codes passed between
 * components. Senders and receivers match on the exact values, so changing one affects every place
 * that uses it.
 */
package com.android.jsbcmasterapp.utils;

public class LocalBroadcastAction {
	public static final String JSBC_LOCALBROADCAST_ACTION="com.android.jsbcmasterapp.localbroadcast_action";
	public static final String JSBC_LOCALBROADCASTGETUSERDATA_ACTION="com.android.jsbcmasterapp.localbroadcast_getuserdata_action";
	public static final String JSBC_LOCALBROADCAST_SYNCHRONOUSUSERDATA_ACTION="com.android.jsbcmasterapp.localbroadcast_synchronous_user_data_action";
	public static final String JSBC_CITY_LOCATION_CHANGED_ACTION="com.android.jsbcmasterapp.city_location_changed_action";
	public static final String JSBC_CITY_LOCATION_ACTION="com.android.jsbcmasterapp.city_location_action";
	/**
	 * These action names contain a ".fragment." segment that the others lack, and the full string
	 * must match on both the sending and receiving side.
	 */
	public static final String UPDATE_GET_COLOR_ACTION="com.android.jsbcmasterapp.fragment.update_color_action";
    public static final String INDEX_BOTTOM_AD_ACTION="com.android.jsbcmasterapp.index_bottom_ad_action";
	public static final String UPDATE_CHANNEL_ACTION="com.android.jsbcmasterapp.fragment.update_channel_action";

	public static final String UPDATE_GET_RECYCLING_COLOR_ACTION="com.android.jsbcmasterapp.fragment.update_recycling_color_action";
	public static final String UPDATE_GET_SLIDE_COLOR_ACTION="com.android.jsbcmasterapp.fragment.update_slide_color_action";

	/**
	 * Every int code in this class is distinct, though they are not declared in numeric order. For
	 * example, TAB_CHANGESTYLE is 111 and INDEX_CHANGESTYLE is 1110, so check the whole list
	 * before adding a value.
	 */
	public static final int INDEX_SETCURRENTITEM=100;
	public static final int INDEX_SHOWCIRCLE=101;

	public static final int SUBSCRIPTION_REFRESH=114;
	public static final int FOCUS_REFRESH=109;
	public  static final int USER_REFRESH=112;
	public  static final int PUBLISHSEARCH_REFRESH=115;

	public static final int LIVE_VIDEO_PLAY_PAUSE=116;
	public static final int WATCH_VIDEO_PLAY_PAUSE=117;
 	public static final int CIRCLE_VISIIBLE=118;
	public static final int REFRESH=119;//刷新
	public static final int REFRESHNAVS=120;//刷新导航

	public static final int REFRESTHEME=121;//刷新主题色


	public static final int USER_SHOWCIRCLE=113;
	public static final int TAB_CHANGESTYLE=111;
	public static final int INDEX_CHANGESTYLE=1110;

	public static final int TAB_SHOWCIRCLE=1002;
	public static final int VIDEO_FULLSCREEN=1003;

}
