/*
 * Gson target for entries in both the user's own question list and the paged search results in
 * DisputeBiz.
 */
package com.android.jsbcmasterapp.solveproblem.model;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.List;

public class UserHelpeBean extends BaseBean {
    //问题id
    public String id;

    //标题
    public String title;

    public int category;

    public String categoryStr;

    //问题描述
    public String content;

    //进展状态
    public int helpStatus;

    public String helpStatusStr;

    //回答结果
    public String result;

    //评价
    public float rate;

    public String createTime;

    public boolean isNull;

    /**
     * This is the only constructor, so code-built instances set isNull explicitly. Gson-parsed
     * instances never run it, and isNull stays false unless the JSON has that key.
     */
    public UserHelpeBean(boolean isNull) {
        this.isNull = isNull;
    }

    public boolean pinned;//置顶

    public List<String> photos;
}
