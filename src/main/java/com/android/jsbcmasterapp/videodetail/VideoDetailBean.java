/*
 * Extends the news-list item with video-detail fields: play URL, share thumbnail, like and
 * favourite flags, and recommended items filled in by VideoDeailBiz rather than by Gson.
 */
package com.android.jsbcmasterapp.videodetail;

import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.List;

/**
 * 视频详情
 */
public class VideoDetailBean extends NewsListBean {
    /**
     * 视频播放地址
     */
    public String url;
    public String shareThumbnail;
    /**
     * 1 已点赞
     */
    public int isLiked;
    /**
     * 1 已收藏
     */
    public int isFavourite;
    /**
     * 相关推荐视频
     */
    public List<NewsListBean> recommendArticles;
}
