/*
 * Holds a static tree of the JS SDK API names a web page may query, with each API's accepted
 * parameter names, and answers dotted-path lookups against it. The static block fills configMap
 * once, when the class loads. canIUse then walks that tree one dot-separated segment at a time, so
 * "getUserInfo.object.showSecret" goes from the API entry into its "object" map and then to the
 * parameter. initCheck uses getMethodsWithAnnotation to collect the @JavascriptInterface methods
 * of WebJsAssist. It then requires their names and the top-level keys of configMap to match one to
 * one, and throws otherwise.
 */
package com.android.jsbcmasterapp.utils;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.android.jsbcmasterapp.activity.common.WebJsAssist;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JSsdkConfig {
	/**
	 * Each top-level key is an API name. Its value is either Boolean true, for an API with no
	 * listed parameters, or a map whose "object" entry maps each parameter name to true. The raw
	 * Map type lets both kinds of value share one map. Editing an entry changes what canIUse
	 * answers and also what initCheck demands from WebJsAssist.
	 */
	@SuppressWarnings("rawtypes")
	public static final Map configMap = new MyMap();
	static {
		/*-------------------------------- 开发接口通用-------------------------------- */
		configMap.put("jsbcJSSDKCanIUse",
				new MyMap().putVal("object", new MyMap().putVal("schema", true)));
		/*-------------------------------- 基础接口-------------------------------- */
		configMap.put("getSystemInfo", true);
		// A plain true value accepts only the bare name. "getNetworkType" gives true, but
		// "getNetworkType.object" stops at the Boolean and gives false.
		configMap.put("getNetworkType", true);

		/*  --------------------------------用户接口-------------------------------- */
		configMap
				.put("getUserInfo",
						new MyMap().putVal("object",
								new MyMap().putVal("showSecret", true)));
		configMap.put(
				"getUserInfoForce",
				new MyMap().putVal("object",
						new MyMap().putVal("showSecret", true)));
		configMap.put("verifyIDCard", true);
		configMap.put("getUserMobile", true);
		/* -------------------------------- 分享接口-------------------------------- */
		configMap.put("updateTimelineShareData",
				new MyMap().putVal("object",
		new MyMap().
						putVal("title", true).
						putVal("desc", true).
						putVal("link", true).
						putVal("imgUrl", true)));
		configMap.put("updateAppMessageShareData",
				new MyMap().putVal("object",
		new MyMap().
						putVal("title", true).
						putVal("desc", true).
						putVal("link", true).
						putVal("imgUrl", true)));
		configMap.put("onMenuShareTimeline", new MyMap().putVal("object",
				new MyMap().
						putVal("title", true).
						putVal("desc", true).
						putVal("link", true).
						putVal("imgUrl", true)));
		// The app-message, Sina and QQ share entries accept "type" and "dataUrl" on top of the
		// four timeline fields. So "onMenuShareQQ.object.dataUrl" is true, while
		// "onMenuShareTimeline.object.dataUrl" breaks on the missing key and is false.
		configMap
				.put("onMenuShareAppMessage",
						new MyMap()
								.putVal(
						"object",
						new MyMap().
												putVal("title", true).
												putVal("desc", true).
												putVal("link", true).
												putVal("imgUrl", true).
												putVal("type", true).
												putVal("dataUrl", true)));
		configMap
				.put("onMenuShareSina",
						new MyMap()
								.putVal(
						"object",
						new MyMap().
												putVal("title", true).
												putVal("desc", true).
												putVal("link", true).
												putVal("imgUrl", true).
												putVal("type", true).
												putVal("dataUrl", true)));
		configMap
				.put("onMenuShareQQ",
						new MyMap()
								.putVal(
						"object",
						new MyMap().
												putVal("title", true).
												putVal("desc", true).
												putVal("link", true).
												putVal("imgUrl", true).
												putVal("type", true).
												putVal("dataUrl", true)));
		/*-------------------------------- 拍照或从手机相册选取图片接口-------------------------------- */
		configMap.put("chooseVideo", new MyMap().putVal("object",
				new MyMap().putVal("maxDuration", true).
						putVal("sourceType", true).
						putVal("camera", true)));
		configMap.put("chooseImage", new MyMap().putVal("object",
				new MyMap().putVal("count", true).
						putVal("sourceType", true).
						putVal("sizeType", true)));
		configMap.put("previewImage", new MyMap().putVal("object",
				new MyMap().putVal("current", true).
						putVal("urls", true).
						putVal("x", true).
						putVal("y", true).
						putVal("w", true).
						putVal("h", true)));
		/*--------------------------------音频接口-------------------------------- */
		configMap.put("startRecord", true);
		configMap.put("stopRecord", true);
		configMap.put("onVoiceRecordEnd", true);
		configMap.put("playVoice", new MyMap().putVal("object", new MyMap().putVal(
						"localId", true)));
		configMap.put("pauseVoice", new MyMap().putVal("object", new MyMap().putVal(
						"localId", true)));
		configMap.put("stopVoice", new MyMap().putVal("object", new MyMap().putVal(
						"localId", true)));
		configMap.put("onVoicePlayEnd", true);
		/*  --------------------------------地理位置-------------------------------- */
		configMap.put("getLocation", new MyMap().putVal("object", new MyMap().putVal(
						"type", true)));

		/*--------------------------------行为-------------------------------- */
		configMap.put("openAPP",
				new MyMap().putVal("object",
						new MyMap().putVal("urlSchemes", true)));
		configMap.put("openArticle",
				new MyMap().putVal("object",
						new MyMap().putVal("type", true).putVal("sourceid", true)));
		configMap.put("readArticle",true);
		configMap.put("jumpPublish", true);
		configMap.put("getCommand", true);
		configMap.put("parseWebText", true);
		configMap.put("getWebToken", true);
		/*-------------------------------- 图像接口-------------------------------- */
		configMap.put("uploadImage", new MyMap().putVal("object",
				new MyMap().putVal("localId", true).putVal("isShowProgressTips", true)));
		configMap.put("uploadVideo", new MyMap().putVal("object",
				new MyMap().putVal("localId", true).putVal("isShowProgressTips", true)));
		configMap.put("uploadVoice", new MyMap().putVal("object",
				new MyMap().putVal("localId", true).putVal("isShowProgressTips", true)));
		/*-------------------------------- 支付-------------------------------- */
		configMap.put("jsbcPay", new MyMap().putVal("object",
				new MyMap().putVal("type", true).putVal("orderInfo", true)));
		/*-------------------------------- 扫一扫-------------------------------- */
		configMap.put("scanQRCode", new MyMap().putVal("object",
				new MyMap().putVal("sourceType", true).putVal("autoPushWeb", true)));
		/*-------------------------------- 自定义JS接口-------------------------------- */
		configMap.put("closePage", true);
		configMap.put("needShowClosePage", true);
		configMap.put("needShowNavBar",
				new MyMap().putVal("object", new MyMap().putVal("isShow", true)));
		configMap.put("goToMainPage", true);
		/*-------------------------------- 播放器接口-------------------------------- */
		//视频添加接口addPlayer
		configMap.put("addPlayer", new MyMap().putVal("object",
				new MyMap().putVal("tag", true).
						putVal("type", true).
						putVal("url", true).
						putVal("thumb", true).
						putVal("isAutoPlay", true).
						putVal("hideProgressbar", true).
						putVal("roomId", true).
						putVal("isLive", true).
						putVal("ads", true).
						putVal("x", true).
						putVal("y", true).
						putVal("w", true).
						putVal("h", true)));

		//关闭视频接口removePlayer
		configMap.put("removePlayer", new MyMap().putVal("object", new MyMap().putVal("tag", true)));

		//重设指定视频播放链接playerSetUrl
		configMap.put("playerSetUrl", new MyMap().putVal("object", new MyMap().putVal("tag", true)));

		//设置音量playerSetVol
		configMap.put("playerSetVol", new MyMap().putVal("object", new MyMap().putVal("tag", true)
				.putVal("vol", true)));

		//获取播放信息playerGetInfo
		configMap.put("playerGetInfo", new MyMap().putVal("object", new MyMap().putVal("tag", true)));

		//开始播放playerPlay
		configMap.put("playerPlay", new MyMap().putVal("object", new MyMap().putVal("tag", true)));

		//设置播放窗口模式playerSetScreenMode
		configMap.put("playerSetScreenMode", new MyMap().putVal("object",
				new MyMap().putVal("tag", true).putVal("screenMode", true)));

		//停止播放playerStop
		configMap.put("playerStop", new MyMap().putVal("object", new MyMap().putVal("tag", true)));

		//播放器状态改变playerStateChanged
		configMap.put("playerStateChanged", true);

		//添加监听事件setPlayerStateListener
		configMap.put("setPlayerStateListener", new MyMap().putVal("object", new MyMap().putVal("tag", true)));

		/*-------------------------------- 政务的支付-------------------------------- */
		configMap.put("pushToGovPay",
				new MyMap().putVal("object",
						new MyMap().putVal("mtdCd", true).putVal("clCd", true)));

		/*-------------------------------- 直播增加的方法-------------------------------- */

		configMap.put("setMenu",new MyMap().putVal("object",new MyMap().
				putVal("tag",true).
				putVal("hideProgressbar",true).
				putVal("resolution",true).
				putVal("resolutionSelectIndex",true).
				putVal("line",true).
				putVal("lineSelectIndex",true).
				putVal("subScreen",true).
				putVal("subScreenSelectIndex",true).
				putVal("resolutionSelect",true).
				putVal("lineSelect",true).
				putVal("subScreenSelect",true)
				));
		configMap.put("addDanmaku",new MyMap().putVal("object",
				new MyMap().putVal("tag",true).
						putVal("danmaku",true)));
		configMap.put("setHalfScreenTopItems",new MyMap().putVal("object",
				new MyMap().putVal("tag",true).
						putVal("leftImage",true).
						putVal("leftSelect",true).
						putVal("rightImage",true).
						putVal("rightSelect",true)
		));
		/*-------------------------------- 地图打开-------------------------------- */
		configMap.put("openLocation",new MyMap().putVal("object",
				new MyMap().putVal("latitude",true).
						putVal("longitude",true).
						putVal("name",true).
						putVal("address",true).
						putVal("scale",true).
						putVal("infoUrl",true)));

	}
	
	/**
	 * Null or empty input gives false. A single segment is checked directly against the top-level
	 * keys; a longer path is walked one level per segment. Because String.split drops trailing
	 * empty strings, "getUserInfo." is treated as "getUserInfo" and returns true.
	 */
	public static boolean canIUse(String schema) {
		if (!TextUtils.isEmpty(schema)) {
			boolean has = false;
			// The dot is escaped because split takes a regular expression, in which a bare "."
			// would match every character.
			String[] curKeys = schema.split("\\.");
			if (curKeys.length == 1) {
				return configMap.containsKey(curKeys[0]);
			}
			Object jo = null;
			@SuppressWarnings("rawtypes")
			Map obj = null;
			// obj is null only while the first segment is handled. After each step into a map it
			// holds the map in which the next segment is looked up.
			for (int i = 0; i < curKeys.length; i++) {
				String curKey = curKeys[i];
				// 尚未进入子层级时从顶层配置中查找
				if (null == obj) {
					// When the key is absent, the path cannot match and the walk ends.
					if (configMap.containsKey(curKey)) {
						jo = configMap.get(curKey);
					} else {
						break;
					}
				} else {
					if (obj.containsKey(curKey)) {
						// At the last segment inside a nested map the key's presence alone answers
						// true, so "getUserInfo.object" is true as well as
						// "getUserInfo.object.showSecret".
						if (i == curKeys.length - 1) {
							return true;
						} else {
							jo = obj.get(curKey);
						}
					} else {
						break;
					}
				}
				// A Boolean ends the walk. With segments still left, as in "getSystemInfo.x", the
				// path fails.
				if (jo instanceof Boolean) {
					if (i == curKeys.length - 1) {
						has = true;
					}
					break;
				} else {
					// Every non-Boolean value placed in configMap above is a MyMap, so this cast
					// holds for the entries built in the static block.
					obj = (Map) jo;
				}
			}
			// has stays false when the loop breaks on a missing key or on a Boolean reached with
			// segments left.
			return has;
		}
		return false;
	}

	/**
	 * 校验WebJsAssist中的JS接口方法与configMap是否一致
	 * @throws Exception
	 */
	public static void initCheck() throws Exception {

		// Only methods declared directly on WebJsAssist are collected, not inherited ones.
		List<Method> interfaceMethods = JSsdkConfig.getMethodsWithAnnotation(
				WebJsAssist.class, JavascriptInterface.class);

		Set<String> set = configMap.keySet();
		List<Object> faildMethods = new ArrayList<Object>();
		List<String> faildCheckMethod = new ArrayList<String>();
		// The list starts with every configMap key, and each key matched by a method is removed.
		// Whatever is left are keys with no annotated method.
		faildMethods.addAll(Arrays.asList(set.toArray()));

		for (Method method : interfaceMethods) {
			String interMethod = method.getName();
			// Method names contain no dots, so this reduces to the single-segment top-level key
			// check.
			boolean canUse = JSsdkConfig.canIUse(interMethod);
			if (canUse) {
				// remove(Object) drops one matching entry. For an overloaded method name, the
				// second remove finds nothing left and changes nothing.
				faildMethods.remove(interMethod);
			} else {
				faildCheckMethod.add(interMethod);
				System.out.println("JSsdkConfig." + interMethod + ":" + canUse);
			}
		}
		// Throws if either list is non-empty. The message gives the count of unmatched configMap
		// keys first and the count of unmatched methods second; callers must handle the checked
		// Exception.
		if (!faildMethods.isEmpty() || !faildCheckMethod.isEmpty()) {
			throw new Exception("已删除js方法:" + faildMethods.size() + "个，未添加方法："
					+ faildCheckMethod.size() + "个");
		}

	}

	/**
	 * 使用反射从class对象中获取某个注解的所有方法
	 * <p>
	 * 可设置可访问性，public,protect,private的方法都可以获得<br>
	 * 过程：<br>
	 * 遍历所有的方法<br>
	 * 判断是否有注解<br>
	 * 判断是否可以访问<br>
	 * 设置可访问性<br>
	 * 返回列表<br>
	 * </p>
	 * 
	 * @param source
	 *            类对象
	 * @param annotation
	 *            注解类
	 * @return 符合要求的方法集合
	 */
	public static List<Method> getMethodsWithAnnotation(final Class<?> source,
			final Class<? extends Annotation> annotation) {
		// The scan is wrapped in AccessController.doPrivileged, which only matters when a security
		// manager checks the reflective calls.
		return AccessController
				.doPrivileged(new PrivilegedAction<List<Method>>() {

					@Override
					public List<Method> run() {
						List<Method> list = new ArrayList<Method>();
						// getDeclaredMethods covers the public, protected, package and private
						// methods of source itself, but no inherited ones, and returns them in no
						// guaranteed order.
						for (Method method : source.getDeclaredMethods()) {
							if (method.isAnnotationPresent(annotation)) {

								// Each annotated Method is made accessible before it is returned,
								// so callers can invoke private ones through the list.
								if (!method.isAccessible()) {
									method.setAccessible(true);
								}
								list.add(method);
							}
						}
						return list;
					}
				});
	}

}
