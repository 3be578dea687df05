/*
 * Parent row of an expandable list, exposing its children and a mutable expanded flag.
 */
package com.android.jsbcmasterapp.view.expandablerecycler.model;

import java.util.List;

/**
 * 可展开列表的父条目。
 */
public interface ExpandableListItem {

    /**
     * 子条目列表
     */
    List<?> getChildItemList();

    /**
     * 是否处于展开状态
     */
    boolean isExpanded();

    void setExpanded(boolean isExpanded);
}
