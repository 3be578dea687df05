package com.android.jsbcmasterapp.subscription.model;

/**
 * 地方站号的栏目信息。与 com.android.jsbcmasterapp.model.NavInfoBean 是同一份数据（发布者详情里的 navInfo），
 * 这里只是让本包的 LocalMatrixBean 沿用同一个类型。
 */
public class NavInfoBean extends com.android.jsbcmasterapp.model.NavInfoBean {
}
