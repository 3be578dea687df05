package com.example.community.model;

import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.List;

/**
 * Feed item for a post. mediaType decides which media fields apply: videoUrl for 1, audioUrl for
 * 2, images for 3 and 4.
 */
public class CommunityListBean extends NewsListBean {

    /**
     * 发帖类型  1帖子 2轮播
     */
    public int type;

    /**
     * 用户id
     */
    public String uid;

    /**
     * 头像
     */
    public String userAvatar;

    /**
     * 用户昵称
     */
    public String userName;

    /**
     * 音频时长，单位s
     */
    public int audioDuration;

    /**
     * 音频地址
     */
    public String audioUrl;

    /**
     * 文字内容
     */
    public String content;

    /**
     * 创建时间
     */
    public String createTime;

    /**
     * 定位地址
     */
    public String position;
    /**
     * Stored as sent, with no check against createTime.
     */
    public String week;

    /**
     * 点赞状态
     */
    public boolean isLiked;

    /**
     * 点赞总数
     */
    public int commentNumber;

    /**
     * 是否置顶
     */
    public boolean isTop;

    /**
     * h5地址
     */
    public String postingDetailUrl;

    /**
     * 视频地址
     */
    public String videoUrl;

    /**
     * V标识
     */
    public int isV;

    /**
     * 帖子id
     */
    public int id;

    /**
     * 评论总数
     */
    public int commentCount;

    /**
     * 话题id
     */
    public String topicGlobalId;

    /**
     * 排序类型 0默认排序/1按时间倒序/2按评论/3按举报（只有APP管理员能查看） 3个同时都有值时 从左>>右的优先级排序
     */
    public int orderType;

    /**
     * 程序id
     */
    public String appId;

    /**
     * 文件类型 0无文件 1视频 2音频 3一张或者三张图 4九张图
     */
    public int mediaType;

    /**
     * 是否选中评论
     */
    public boolean IsSelected;

    /**
     * 视频封面
     */
    public String videoImageUrl;

    /**
     * 视频高
     */
    public int videoHeight;

    /**
     * 视频宽
     */
    public int videoWidth;

    /**
     * Integer topic id kept beside the string topicGlobalId.
     */
    public int topicId;//话题id



    /**
     * 图片
     */
    public List<ImagesBean> images;





}
