package com.torvenia.share;

import com.torvenia.share.platforms.JSBCPlatForm;

import java.util.HashMap;

/**
 * 分享/第三方登录结果回调
 */
public interface JSBCPlatformActionListener {
    /**
     * 成功
     *
     * @param platForm 发起操作的平台
     * @param action   操作码
     * @param hashMap  平台返回的数据，可能为 null
     */
    void onComplete(JSBCPlatForm platForm, int action, HashMap<String, Object> hashMap);

    /**
     * 失败
     *
     * @param throwable 失败原因，可能为 null
     */
    void onError(JSBCPlatForm platForm, int action, Throwable throwable);

    /**
     * 取消
     */
    void onCancel(JSBCPlatForm platForm, int action);
}
