package com.android.jsbcmasterapp.view.share;

/**
 * 分享面板中某一项被点击
 */
public interface SharePlatformSelectListener {
    /**
     * @param position 被点击项的平台序号（share_platform_indexs 中的值，如 0 微信、1 朋友圈、2 QQ、3 微博）
     */
    void sharePlatformSelect(int position);
}
