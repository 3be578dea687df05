package com.android.jsbcmaster.personnelmatters;

import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * 门户 - 人事职务 新闻类实体类
 */
public class PersonnelMattersBean extends NewsListBean {

}
