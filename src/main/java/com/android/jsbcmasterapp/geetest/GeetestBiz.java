/*
 * Network side of the two-step slider check, held as one lazily built shared instance. getGeetGet
 * requests init data for a phone number and hands the raw response text to its listener, whose
 * caller reads the success flag and API1 JSON from it. After the puzzle is solved,
 * obtainGeetestCode merges that API1 JSON with the SDK's result JSON into a validation body and
 * posts it. Both methods report network failure as code -1 with the no_net string.
 */
package com.android.jsbcmasterapp.geetest;

import android.content.Context;
import android.text.TextUtils;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.me.GeetBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GeetestBiz {

	public static GeetestBiz getInstance() {
		return GeetestBizInstance.instance;
	}

	/**
	 * Holder class: the JVM creates instance on the first getInstance call, so the singleton needs
	 * no locking.
	 */
	private static final class GeetestBizInstance {
		private static final GeetestBiz instance = new GeetestBiz();

	}

	public void obtainGeetestCode(final Context context,String userId,String url,int success,int register,
								  String mobile,JSONObject api1json,String geetestResult,final OnHttpRequestListener<String> httpRequestListener) {
		String geetest_challenge = null;
		String geetest_seccode = null;
		String geetest_validate = null;
		String geetest_id = null;
		// Without both the API1 JSON and a non-empty result, or after a parse error, the fields
		// stay null; JSONObject.put with a null value removes the key, so they are left out of the
		// body.
		if(api1json!=null&& !TextUtils.isEmpty(geetestResult)){

			try {
				geetest_id = JsonUtils.validStringIsNull(api1json,"id");
				JsonUtils.validStringIsNull(api1json, "state");
				JSONObject geetestresultJson = new JSONObject(geetestResult);
				geetest_challenge = JsonUtils.validStringIsNull(geetestresultJson, "geetest_challenge");
				geetest_seccode = JsonUtils.validStringIsNull(geetestresultJson, "geetest_seccode");
				geetest_validate = JsonUtils.validStringIsNull(geetestresultJson, "geetest_validate");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		JSONObject params = new JSONObject();
		JSONObject geetestBody = new JSONObject();
		try {
			geetestBody.put("appId", Utils.obtainData(context, "appId", ""));
			geetestBody.put("userId", mobile);
			geetestBody.put("challenge", geetest_challenge);
			geetestBody.put("validate", geetest_validate);
			geetestBody.put("seccode", geetest_seccode);
			geetestBody.put("id", geetest_id);
			// offline is the inverse of the init success flag: success 1 gives false, and 0 or any
			// other value gives true.
			geetestBody.put("offline", success == 1 ? false : true);
			params.put("geetestValidate", geetestBody);
			params.put("phone", mobile);
			params.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiRequest.getInstace().postJsonCall(context, url, params, true, new ApiRequest.OnResponeListener() {
			@Override
			public void onFailure(int code, String errorMsg) {
				if (httpRequestListener != null) {
					httpRequestListener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
				}
			}

			@Override
			public void onSuccess(int code, String json) {
				// A body that is not JSON falls to the catch and goes through onFailure as code -1
				// with the no_net text; otherwise the server's code and message are passed on with
				// the raw body.
				try {
					JSONObject j = new JSONObject(json);
					int httpcode = JsonUtils.validIntIsNull(j, "code");
					String httpmsg = JsonUtils.validStringIsNull(j, "message");
					if (httpRequestListener != null) {
						httpRequestListener.onResult(httpcode, httpmsg, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(0, null);
				}
			}
		});
	}

	public void getGeetGet(final Context context, String mobileNo, final OnHttpRequestListener<GeetBean> httpRequestListener) {
		String getGeetUrl = Urls.GT_INIT + "?userId=" + mobileNo;
		ApiRequest.getInstace().getCall(context, getGeetUrl, new ApiRequest.OnResponeListener() {
			@Override
			public void onFailure(int code, String errorMsg) {
				if (httpRequestListener != null) {
					httpRequestListener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
				}
			}

			@Override
			public void onSuccess(int code, String json) {
				GeetBean entity = null;
				try {
					if (!TextUtils.isEmpty(json)) {
						new JSONObject(json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Code 200 is reported whenever the request succeeds, with the raw body as the
				// message and a null bean; callers such as initGT parse httpMsg themselves.
				if (httpRequestListener != null) {
					httpRequestListener.onResult(200, json, entity);
				}
			}
		});
	}
}
