package com.android.jsbcmasterapp.model.home;

import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * 评论（资讯评论列表、直播聊天记录共用）
 * globalId、likeCount、status 等沿用 NewsListBean 的字段。
 * 与 com.example.community.model.CommentBean 不能合并：那边 id 为 int、createTimeStamp 为 String。
 */
public class CommentBean extends NewsListBean {
    /**
     * 评论id
     */
    public String id;
    /**
     * 评论人id
     */
    public String uid;
    /**
     * 昵称
     */
    public String userName;
    /**
     * 头像
     */
    public String userAvatar;
    /**
     * 评论内容
     */
    public String commentContent;
    /**
     * 评论时间（秒）
     */
    public long createTimeStamp;
    /**
     * 是否已点赞
     */
    public boolean isLiked;
    /**
     * 回复数
     */
    public int replyCount;
}
