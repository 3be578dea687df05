package com.android.jsbcmasterapp.user;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * 个人中心上方菜单的一项：pos 为菜单编号（1 起，对应 UserFragment.imgs/titles 与 MeRedirectUtil），
 * isShowCircle 为是否显示小红点（消息未读）。
 */
public class MeColunmBean extends BaseBean {

    public int pos;

    public boolean isShowCircle;
}
