/*
 * Header data for a topic or circle page: description, follow state, participant and posting
 * counts, and the list of followers.
 */
package com.example.community.model;

import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.List;

/**
 * 话题和圈子底部的 头部信息
 */

public class TopicAndCirclesHeadBean extends NewsListBean {

    public String description;
    public String appId;
    public int topicId;//圈子和话题一样数据
    public int followed;//1关注
    public int followedCount;//参加数量
    public int postingCount;//发帖数
    /**
     * 关注列表
     */
    public List<FollowersBean> followers;

}
