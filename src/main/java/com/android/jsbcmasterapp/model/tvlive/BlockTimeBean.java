/*
 * Holds one blocked time range within a day's program guide, as two strings.
 */
package com.android.jsbcmasterapp.model.tvlive;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * 屏蔽时段，时间格式 yyyy-MM-dd HH:mm:ss
 */
public class BlockTimeBean extends BaseBean {
    public String startTime;
    public String endTime;
}
