/*
 * Comment or reply record built on NewsListBean, carrying author details, text, images, like and
 * reply state, flags for whether delete and report are allowed, and the id of the quoted comment.
 */
package com.example.community.model;

import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.List;

public class CommentBean extends NewsListBean {

    /**
     * 评论id
     */
    public int id;
    public int pid;

    /**
     * 帖子id
     */
    public int communityPostId;

    /**
     * 回复/评论 内容
     */
    public String commentContent;

    /**
     * 头像
     */
    public String userAvatar;

    /**
     * 昵称
     */
    public String userName;

    /**
     * 0自己 1系统 3客服 4
     */
    public int type;
    public String uid;

    /**
     * 时间 时间戳
     */
    public String createTimeStamp;
    public String createTime;

    /**
     * 回复数
     */
    public int replyCount;
    /**
     * 是否点赞
     */
    public boolean isLiked;
    /**
     * v标签
     */
    public int isV;
    /**
     * Images are plain strings here, unlike the ImagesBean list used by CommunityListBean.
     */
    public List<String> imgs;
    public boolean canDelete;
    public boolean canReport;

    /**
     * 回复评论id
     */
    public int quoteCommentId;
}
