package com.android.jsbcmasterapp.utils.retrofit;

/**
 * 文件下载进度回调
 */
public interface HttpCallBack {
    void onLoading(boolean isComplate, long current, long total);
}
