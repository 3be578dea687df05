/*
 * Callback for a Qiniu upload, reporting progress and then the final result.
 */
package com.android.jsbcmasterapp.listener;

/**
 * 七牛上传回调：进度与结果（状态码、提示、文件 key、hash、上传返回内容、网络地址）
 */
public interface OnHttpUpLoadQiNiuListener<T> {
    void onProgress(double percent);

    void onResult(int resultCode, String msg, String key, String hash, String result, String netUrl);
}
