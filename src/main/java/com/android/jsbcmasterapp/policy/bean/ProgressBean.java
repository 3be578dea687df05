/*
 * Plain holder for one handling step of a question: its text and creation time, both as strings.
 */
package com.android.jsbcmasterapp.policy.bean;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * 问政详情里的一条处理进度（progressList 的元素）
 */
public class ProgressBean extends BaseBean {
    public String content;
    public String createTime;
}
