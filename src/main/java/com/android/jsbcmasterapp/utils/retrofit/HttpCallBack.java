/*
 * Callbacks a file download reports to: progress through onLoading and failure through onFailure.
 */
package com.android.jsbcmasterapp.utils.retrofit;

/**
 * 文件下载进度回调
 */
public interface HttpCallBack {
    void onLoading(boolean isComplate, long current, long total);

    /** 下载失败：服务器未给出文件，或读写出错（未写完的文件已删除） */
    void onFailure();
}
