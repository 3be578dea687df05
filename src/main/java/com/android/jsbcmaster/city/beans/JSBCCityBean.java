/*
 * Names a city bean type that adds no members to NewsListBean.
 */
package com.android.jsbcmaster.city.beans;

import com.android.jsbcmasterapp.model.NewsListBean;

public class JSBCCityBean extends NewsListBean {
}
