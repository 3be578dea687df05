/*
 * Fetches one image set by its global id and turns the JSON reply into an ImageSetBean that holds
 * a list of ImageSetContentBean entries. Callers reach a single shared instance through
 * getInstance. obtainImages builds the request URL and hands it to ApiRequest. The response
 * callback then reads the top-level code and message plus the data object, and reports the outcome
 * to the listener.
 */
package com.android.jsbcmasterapp.atlasdetail.model;

import android.content.Context;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageBiz {

	public final static String LOCAL_NAVS_FILE = "navs";
	public static Gson gson = new Gson();

	/**
	 * Holder class: the shared instance is created when this nested class is first initialised,
	 * which the JVM does once, on the first getInstance call.
	 */
	public static final class HomBizIntence {
		public static final ImageBiz homBiz = new ImageBiz();
	}

	public static ImageBiz getInstance() {
		return HomBizIntence.homBiz;
	}

	/**
	 * Returns at once and answers later through the listener. On success the listener gets (code,
	 * message, bean); on any failure it gets (-1, null, null). A null listener is allowed, and
	 * then the reply is parsed and dropped.
	 */
	public void obtainImages(final Context context, String globalId,
			final OnHttpRequestListener<ImageSetBean> listener) {
		// globalId fills the placeholder in the Urls.IMAGES format string, so the URL changes only
		// in that one spot.
		String url = String.format(Urls.IMAGES, globalId);

		ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {

			@Override
			public void onSuccess(int httpCode, String resultJson) {
				try {
					JSONObject object = new JSONObject(resultJson);

					// code and message come from the top level of the reply and are passed through
					// unchanged. A server-side error code therefore still reaches the listener,
					// together with the bean built below.
					int code = JsonUtils.validIntIsNull(object, "code");
					String message = JsonUtils.validStringIsNull(object,
							"message");
					JSONObject dataObject = object.optJSONObject("data");
					ImageSetBean infoDetailBean = new ImageSetBean();
					infoDetailBean.globalId = JsonUtils.validStringIsNull(
							dataObject, "globalId");
					infoDetailBean.title = JsonUtils.validStringIsNull(
							dataObject, "title");
					infoDetailBean.articleFrom = JsonUtils.validStringIsNull(
							dataObject, "articleFrom");
					infoDetailBean.summary = JsonUtils.validStringIsNull(
							dataObject, "summary");
					infoDetailBean.href = JsonUtils.validStringIsNull(
							dataObject, "href");
					infoDetailBean.shareThumbnail = JsonUtils
							.validStringIsNull(dataObject, "shareThumbnail");

					infoDetailBean.viewCount = JsonUtils.validIntIsNull(
							dataObject, "viewCount");
					infoDetailBean.commentCount = JsonUtils.validIntIsNull(
							dataObject, "commentCount");
					infoDetailBean.href = JsonUtils.validStringIsNull(
							dataObject, "href");
					infoDetailBean.isFavourite = JsonUtils.validIntIsNull(
							dataObject, "isFavourite");
					infoDetailBean.likeCount = JsonUtils.validIntIsNull(
							dataObject, "likeCount");
					infoDetailBean.isLiked = JsonUtils.validIntIsNull(
							dataObject, "isLiked");
					infoDetailBean.allowLike = JsonUtils.validIntIsNull(
							dataObject, "allowLike");
					infoDetailBean.allowComment = JsonUtils.validIntIsNull(
							dataObject, "allowComment");

					// imageList arrives as a string and is parsed a second time as a JSON array.
					// If the check below fails, the bean's imageList keeps its default value.
					String imageList = JsonUtils.validStringIsNull(dataObject,
							"imageList");

					if (JsonUtils.checkStringIsNull(imageList)) {
						JSONArray array = new JSONArray(imageList);
						int length = array.length();
						List<ImageSetContentBean> contentBeans = new ArrayList<ImageSetContentBean>();
						for (int i = 0; i < length; i++) {
							// getJSONObject throws if an element is not an object. That sends the
							// whole reply to the catch block, so the listener receives the failure
							// result rather than a partial list.
							JSONObject jsonObject = array.getJSONObject(i);
							ImageSetContentBean bean = new ImageSetContentBean();
							contentBeans.add(bean);
							bean.title = JsonUtils.validStringIsNull(
									jsonObject, "title");
							bean.summary = JsonUtils.validStringIsNull(
									jsonObject, "summary");
							bean.imageUrl = JsonUtils.validStringIsNull(
									jsonObject, "imageUrl");
							bean.orderIndex = JsonUtils.validIntIsNull(
									jsonObject, "orderIndex");
						}
						infoDetailBean.imageList = contentBeans;
					}

					if (listener != null) {
						listener.onResult(code, message, infoDetailBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Parse errors take the same path as a network failure, so the listener cannot
					// tell the two apart; onFailure ignores the arguments passed here.
					onFailure(0, null);
				}
			}

			@Override
			public void onFailure(int code, String result) {
				if (listener != null) {
					listener.onResult(-1, null, null);
				}
			}
		});
	}

	public static interface OnNavsListener<T> {
		void onResult(int resCode, String message, ArrayList<T> list,
				List<String> navs);
	}
}
