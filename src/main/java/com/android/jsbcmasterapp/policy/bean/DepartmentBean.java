/*
 * Plain holder for one department; both fields stay null until they are filled.
 */
package com.android.jsbcmasterapp.policy.bean;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * 问政部门（POLITICS_DEPARTMENT_LIST 的元素）：globalId 用来查该部门的问题，name 为标签页标题
 */
public class DepartmentBean extends BaseBean {
    public String globalId;
    public String name;
}
