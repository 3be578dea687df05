/*
 * Holds a channel's guide across several days and the index of the day that is airing now.
 */
package com.android.jsbcmasterapp.model.tvlive;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.List;

/**
 * 频道多天节目单
 */
public class EPGInfoBean extends BaseBean {
    public List<EPGBean> EPG;
    /**
     * 正在播出的日期下标
     */
    public int nowPlayDateIndex;
}
