/*
 * A list item for a local station that holds profile fields and, when tapped, opens
 * LocalMatrixDetailActivity with the item's extraId. If the item has a thumbnail, the first one is
 * also passed as the list cover.
 */
package com.android.jsbcmasterapp.subscription.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.subscription.LocalMatrixDetailActivity;

/**
 * 地方站号
 */
public class LocalMatrixBean extends NewsListBean {
    public String backgroundImage;
    public String introduction;
    public String count;
    public String publishId;
    public String photo;
    public NavInfoBean navInfo;
    public int isSubscribe;

    @Override
    public void setParams(Bundle bundle, NewsListBean entity) {
        // extraId goes in first, and the parent's setParams then fills the same bundle.
        bundle.putString("extraId", entity.extraId);
        super.setParams(bundle, entity);
    }

    @Override
    public void Route(Context activity, NewsListBean entity) {
        Intent intent = new Intent(activity, LocalMatrixDetailActivity.class);
        // 详情页面list的渲染会用到cover的值
        if (entity.thumbnailsJson != null && !entity.thumbnailsJson.isEmpty()) {
            intent.putExtra("list_cover", entity.thumbnailsJson.get(0));
        }
        intent.putExtra("extraId", entity.extraId);
        activity.startActivity(intent);
    }
}
