/*
 * Holds one reply in a comment thread. quoteComment points to the reply it answers, so quoted
 * replies chain like a linked list that ends at null.
 */
package com.android.jsbcmasterapp.model.home;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * 评论的回复（楼层），quoteComment 为被引用的上一层回复
 */
public class ReplyBean extends BaseBean {
    public String id;
    public String globalId;
    public String userName;
    public String userAvatar;
    public String commentContent;
    /**
     * 回复时间（秒）
     */
    public long createTimeStamp;
    public int likeCount;
    public boolean isLiked;
    /**
     * 1 为加V用户
     */
    public int isV;
    /**
     * 0 审核中
     */
    public int status;
    /**
     * 被回复的那一层
     */
    public ReplyBean quoteComment;
}
