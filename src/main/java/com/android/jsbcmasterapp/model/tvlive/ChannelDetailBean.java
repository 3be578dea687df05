/*
 * Holds one TV or radio channel's detail: display and share texts and images, its live streams,
 * its multi-day guide, and where today falls in that guide.
 */
package com.android.jsbcmasterapp.model.tvlive;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * 电视/电台频道详情
 */
public class ChannelDetailBean extends BaseBean {
    public String channelName;
    public String channelImg;
    public String shareImg;
    public String shareUrl;
    public String introduction;
    /**
     * 频道id（客户端回填）
     */
    public String extraId;
    public ChannelPlayBean liveInfo;
    public EPGInfoBean epg;
    /**
     * 今天在节目单中的下标，-1 表示没有今天
     */
    public int today_index = -1;
}
