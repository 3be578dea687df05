/*
 * Holds one day of a channel's program guide: the date as text and as a millisecond stamp, display
 * labels, the programs, the blocked ranges, and which program is airing.
 */
package com.android.jsbcmasterapp.model.tvlive;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.List;

/**
 * 一天的节目单
 */
public class EPGBean extends BaseBean {
    /**
     * 日期 yyyy-MM-dd
     */
    public String Date;
    /**
     * 当天零点的时间戳（毫秒）
     */
    public long DateStamp;
    /**
     * 显示用的月、日，如 "3月"、"5日"
     */
    public String month;
    public String day;
    public List<EPGDetailBean> Data;
    /**
     * 当天的屏蔽时段
     */
    public List<BlockTimeBean> blockTime;
    /**
     * 是否是今天
     */
    public boolean isSelected;
    /**
     * 当天正在播出（或最近播出）的节目下标
     */
    public int nowPlayEpgIndex;
}
