/*
 * Holds one program in a guide. getPlayBackUrl turns the program's stream address and its start
 * and end times into a replay address limited to that time span.
 */
package com.android.jsbcmasterapp.model.tvlive;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * 节目单中的一个节目
 */
public class EPGDetailBean extends BaseBean {
    /**
     * 节目id
     */
    public String ID;
    public String ProgramName;
    /**
     * 开始时间 yyyy-MM-dd HH:mm:ss
     */
    public String StartTime;
    /**
     * 开始/结束时间戳（毫秒）
     */
    public long timeStamp;
    public long endTimeStamp;
    /**
     * 播放地址：电视为当前选中的直播或回看地址，电台为回看地址
     */
    public String url;
    /**
     * 电台直播流地址
     */
    public String audioLiveUrl;
    /**
     * 所属频道
     */
    public String channelId;
    public String channelName;
    public String extraId;
    /**
     * 文章类型（80 电视，其余为电台），预约时记录
     */
    public int articletype;
    public boolean isRadio;
    /**
     * 预约记录的通知id
     */
    public String nid;
    /**
     * 编辑预约列表时的选中/显示勾选框
     */
    public boolean isSelected;
    public boolean isVisible;

    /**
     * 回看地址：在 url 后加上本节目的起止时间（秒），url 已带时间段时原样返回
     */
    public String getPlayBackUrl() {
        // Falls back to the radio live stream when url is null or blank; if both are blank there
        // is no address, so null is returned.
        String base = url;
        if (base == null || base.trim().length() == 0) {
            base = audioLiveUrl;
        }
        if (base == null || base.trim().length() == 0) {
            return null;
        }
        base = base.trim();
        // An address that already carries starttime= is returned as it is, and so is one for a
        // program with no start stamp.
        if (base.contains("starttime=") || timeStamp <= 0) {
            return base;
        }
        // An end stamp that is not after the start, such as 0, is replaced by the current time.
        long end = endTimeStamp > timeStamp ? endTimeStamp : System.currentTimeMillis();
        // Times are sent in seconds: base live.m3u8 with start 1700000000000 and end 1700003600000
        // gives live.m3u8?starttime=1700000000&endtime=1700003600&find=2; a base that already has
        // ? gets & instead.
        return base + (base.contains("?") ? "&" : "?") + "starttime=" + timeStamp / 1000
                + "&endtime=" + end / 1000 + "&find=2";
    }
}
