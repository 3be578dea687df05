/*
 * HomBiz.getDepartmentDetail reads the counts and score with Gson and parses questionList
 * separately through getNews.
 */
package com.android.jsbcmasterapp.model;

import java.util.ArrayList;

/**
 * 部门详情（POLITICS_DEPARTMENT_DETAIL）：受理统计（收到、处理中、已办结的问题数）、部门评分（0-5）
 * 和一页问题列表。
 */
public class DepartmentDetailBean extends BaseBean {
    public int received;
    public int handling;
    public int handled;
    public float score;
    public ArrayList<NewsListBean> questionList;
}
