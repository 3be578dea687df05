/*
 * Holds a channel's live lines, where each line lists its streams as ChannelUrlBean entries.
 */
package com.android.jsbcmasterapp.model.tvlive;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.List;

/**
 * 频道直播信息
 */
public class ChannelPlayBean extends BaseBean {
    public List<PlayInfo> data;

    /**
     * 一条直播线路及其各路流
     */
    public static class PlayInfo extends BaseBean {
        public List<ChannelUrlBean> playInfos;
    }
}
