/*
 * Plain holder for one department's ranking row; score is fractional, while the received and
 * handled counts are whole numbers.
 */
package com.android.jsbcmasterapp.policy.bean;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * 部门排行（POLITICS_RANKING_LIST 的元素，服务器已按名次排好）：部门名称、评分（0-5）、
 * 收到和已办结的问题数
 */
public class RankingBean extends BaseBean {
    public String globalId;
    public String name;
    public float score;
    public int received;
    public int handled;
}
