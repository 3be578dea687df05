/*
 * Callback receiving a single result with its status and message.
 */
package com.android.jsbcmasterapp.listener;

/**
 * 网络请求结果回调：状态码、提示信息、解析后的数据
 */
public interface OnHttpRequestListener<T> {
    void onResult(int status, String message, T result);
}
