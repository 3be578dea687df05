package com.android.jsbcmasterapp.model.tvlive;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * 频道的一路播放流
 */
public class ChannelUrlBean extends BaseBean {
    /**
     * hls 直播，hlsreview 回看
     */
    public String type;
    /**
     * 清晰度："高清" / "标清"
     */
    public String description;
    public String url;
    /**
     * 回看地址
     */
    public String replayUrl;
}
