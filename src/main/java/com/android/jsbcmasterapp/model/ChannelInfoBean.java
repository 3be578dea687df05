package com.android.jsbcmasterapp.model;

/**
 * 频道直播流信息（api/Channel/ChannelInfo 的 data）
 */
public class ChannelInfoBean extends BaseBean {
}
