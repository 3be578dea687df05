/*
 * News bean that also carries user id and token strings for a live stream.
 */
package com.android.jsbcmasterapp.model;

/**
 * 磊奇直播单独bean
 */
public class LichiLiveInfoBean extends NewsListBean {

    public String openId;
    public String jwtToken;
    public String thirdUserId;
    public String refreshToken;
}
