/*
 * Atlas detail response: the news bean fields plus a share image, favourite and like flags, the
 * pictures in imageList and related articles.
 */
package com.android.jsbcmasterapp.atlasdetail.model;

import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.List;

/**
 * 图集详情
 */
public class ImageSetBean extends NewsListBean {
    public String shareThumbnail;
    /**
     * 1 已收藏
     */
    public int isFavourite;
    /**
     * 1 已点赞
     */
    public int isLiked;
    public List<ImageSetContentBean> imageList;
    /**
     * 相关推荐
     */
    public List<NewsListBean> relatedList;
}
