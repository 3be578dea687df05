/*
 * Callback receiving a list result with its status and message.
 */
package com.android.jsbcmasterapp.listener;

import java.util.ArrayList;

/**
 * 列表请求结果回调：状态码、提示信息、解析后的列表
 */
public interface OnHttpRequestListListener<T> {
    void onResult(int status, String message, ArrayList<T> list);
}
