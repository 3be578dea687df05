/*
 * Column detail item that an expandable list can open to show its topics. topicList is the child
 * list, and mExpand records whether the row is open. A tap routes to SpecialColumnActivity with
 * the item's global id.
 */
package com.android.jsbcmasterapp.model.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.SpecialColumnActivity;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.view.expandablerecycler.model.ExpandableListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 专栏详情，可展开显示话题列表
 */
public class ColumnTopicDetailBean extends NewsListBean implements ExpandableListItem {

    /**
     * 标题列表
     */
    public List<NewsListBean> titleList;
    /**
     * 话题列表
     */
    public List<NewsListBean> topicList;

    public String shareThumbnail;

    private boolean mExpand = false;

    /**
     * Creates titleList on first use, so callers can add without checking for null. Duplicates are
     * kept.
     */
    public void addTitle(NewsListBean bean) {
        if (titleList == null) {
            titleList = new ArrayList<>();
        }
        titleList.add(bean);
    }

    @Override
    public void setParams(Bundle bundle, NewsListBean articleBean) {
        bundle.putBoolean("isImageTranslucentTheme",true);
        super.setParams(bundle, articleBean);
    }

    /**
     * Returns null when no topics were set; the expandable list receives that value as is.
     */
    @Override
    public List<?> getChildItemList() {
        return topicList;
    }

    @Override
    public void Route(Context context, NewsListBean bean) {
        Intent intent = new Intent(context, SpecialColumnActivity.class);
        intent.putExtra("id", bean.getGlobalId());
        context.startActivity(intent);
        // The slide-in animation is applied only when the context is an Activity; other contexts
        // just start the activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
        }
    }

    @Override
    public boolean isExpanded() {
        return mExpand;
    }

    @Override
    public void setExpanded(boolean mExpand) {
        this.mExpand = mExpand;
    }

}
