/*
 * Stands in for web-initiated online payment without any payment SDK. Each entry point logs the
 * order info, then posts an action to the held Activity's UI thread. WeChat pay only shows a short
 * toast. Alipay calls the listener with PAY_FAILED and a message, so callers never get a success
 * code from this class.
 */
package com.android.jsbcmasterapp.utils.pay;

import android.app.Activity;
import android.util.Log;

import com.android.jsbcmasterapp.utils.ToastUtils;

/**
 * 网页发起的在线支付（微信 / 支付宝）。
 * <p>
 * 本构建不带微信、支付宝的支付 SDK，这里是替身：不发起任何支付，如实告知支付不可用——
 * 支付宝支付回调“支付失败”（payCode 1），微信支付提示不可用。收到的订单信息写入日志。
 */
public class PayUtils {

    private static final String TAG = "PayUtils";

    public static final int PAY_FAILED = 1;

    private final Activity activity;

    public PayUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * 微信支付：不可用，提示用户
     */
    public void wxPay(String orderInfo) {
        Log.i(TAG, "wxPay not available, orderInfo=" + orderInfo);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(activity, "暂不支持微信支付");
            }
        });
    }

    /**
     * 支付宝支付：不可用，在主线程回调 PAY_FAILED
     */
    public void aliPay(String orderInfo, final OnLinePayListener listener) {
        Log.i(TAG, "aliPay not available, orderInfo=" + orderInfo);
        // Posting through runOnUiThread means the listener runs on the main thread, whatever
        // thread aliPay is called from.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLinePay(PAY_FAILED, "暂不支持支付宝支付");
                }
            }
        });
    }

    public interface OnLinePayListener {
        /**
         * @param payCode 0 支付成功，1 支付失败
         * @param msg     说明
         */
        void onLinePay(int payCode, String msg);
    }
}
