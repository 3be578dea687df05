/*
 * Two ordered lists of integer module ids: row fills the top menu and column fills the lower list.
 */
package com.android.jsbcmasterapp.model.home;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.List;

/**
 * 个人中心模块配置：row 为上方菜单，column 为下方列表，元素为 MeRedirectUtil 处理的模块id
 */
public class UserCenterBean extends BaseBean {
    public List<Integer> row;
    public List<Integer> column;
}
