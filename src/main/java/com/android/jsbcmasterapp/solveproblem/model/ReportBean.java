/*
 * Plain data holder for one related report. The capitalized field names must match the keys of
 * whatever fills them.
 */
package com.android.jsbcmasterapp.solveproblem.model;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * 关联报道
 */

public class ReportBean extends BaseBean {
    public String Name;
    public String ID;//报道id
    public String Summary;//摘要
    public String HeadPic;//封面图
    public String Href;//跳转链接
}
