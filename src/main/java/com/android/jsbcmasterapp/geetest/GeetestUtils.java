/*
 * Drives the custom-flow GT3 captcha for one phone number and wires SDK events to GeetestBiz
 * requests. initSdk must run first, since customVerity and destory use the helper it creates. On
 * the button click, init data is fetched and success and the API1 JSON are stored; the dialog
 * result is then sent through RequestAPI2, and that request's onSuccess callback posts message 0
 * to the handler and starts TimeSerVice.
 */
package com.android.jsbcmasterapp.geetest;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.me.GeetBean;
import com.android.jsbcmasterapp.service.TimeSerVice;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.geetest.sdk.GT3GeetestUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GeetestUtils {
	private  GT3GeetestUtils gt3GeetestUtils;

	private  MyGT3ConfigBean gt3ConfigBean;
	/**
	 * Init success flag from the latest initGT response, read when the dialog result is validated;
	 * it is 0 if no init response has set it.
	 */
	private int success;

	public void initSdk(Context context){
		gt3GeetestUtils = new GT3GeetestUtils(context);

	}

    public void customVerity(final Context context, final String url, final String phone, final String phoneType, final Handler h){
		  gt3ConfigBean = new MyGT3ConfigBean();
		gt3ConfigBean.setListener(new MyGT3Listener(){


			@Override
			public void onButtonClick() {
				super.onButtonClick();
				initGT(context, phone);
			}

			@Override
			public void onDialogResult(String result) {
				super.onDialogResult(result);
				// phoneType must be a decimal integer string or parseInt throws; userId is sent as
				// an empty string.
				new RequestAPI2(this,context,"", url, success, phone,
						Integer.parseInt(phoneType), gt3ConfigBean, gt3GeetestUtils).execute(result);
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);

				// RequestAPI2 calls this with the validation response only when that request did
				// not end with code -1.
				if(!TextUtils.isEmpty(result)){
					h.sendEmptyMessage(0);
					context.startService(new Intent(context, TimeSerVice.class));
				}
			}
		});
		// 将配置bean加载到验证初始化中
		gt3GeetestUtils.init(gt3ConfigBean);
		gt3GeetestUtils.startCustomFlow();
	}

	//初始化认证sdk
	private  void initGT(final Context context, String phone){
		GeetestBiz.getInstance().getGeetGet(context, phone, new OnHttpRequestListener<GeetBean>() {
			@Override
			public void onResult(int code, String httpMsg, GeetBean geetEntity) {
				// The SDK is only told to continue when the init request returns 200. Otherwise
				// the SDK is told to show its failure dialog.
				if (code == 200) {
					try {
						JSONObject json = new JSONObject(httpMsg);
						success = JsonUtils.validIntIsNull(json, "success");
						gt3ConfigBean.setApi1Json(json);
						gt3GeetestUtils.getGeetest();
					} catch (JSONException e) {
						e.printStackTrace();
						gt3GeetestUtils.showFailedDialog();
					}
				} else {
					gt3GeetestUtils.showFailedDialog();
				}
			}
		});
	}
	public void destory(){
		gt3GeetestUtils.destory();
	}

}
