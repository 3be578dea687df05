/*
 * Follower entry holding a user id, name, avatar and V flag.
 */
package com.example.community.model;

import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * 关注信息Bean
 */

public class FollowersBean extends NewsListBean {
    public  int isV;
    public String userId;
    public String userAvatar;
    public String userName;
}
