/*
 * Holds one live room's data as public fields: view count, type and status codes, comment flag,
 * cover image, introduction, stream lines and the share title, subtitle, image and link.
 */
package com.android.jsbcmasterapp.livehddetail.model;

import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.livevideo.FlowInfoBean;

import java.util.List;

/**
 * 直播间信息
 */
public class VideoLiveBean extends BaseBean {
    public String viewCount;
    /**
     * 2 为无图文直播的类型
     */
    public int liveType;
    /**
     * 0 不允许评论
     */
    public int isComment;
    /**
     * 1 预告，2 直播中，3 回放
     */
    public int roomStatus;
    public String imageUrl;
    /**
     * 直播简介
     */
    public String inroduction;
    public List<FlowInfoBean> lineInfos;
    public String shareTitle;
    public String shareSubTitle;
    public String shareImg;
    public String shareHref;
}
