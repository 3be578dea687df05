/*
 * Binds a text-only post in the waterfall layout. The VIP badge shows only when isV is 1; the
 * name, avatar, content, like count, label and expand text are handed to
 * RecommendUtils.recommendFallsBottomView together with the topic flag.
 */
package com.example.community.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.example.community.model.CommunityListBean;
import com.example.community.util.RecommendUtils;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 瀑布流布局:无照片
 */

public class NoImagesFallsHolder extends BaseViewHolder {

    private ItemColorFilterImageView iv_isvip;
    private boolean isTopic = false;
    private RoundedImageView riHeader;
    private TextView tvName;
    private TextView tvContent;
    private TextView tvLabel;
    private TextView tvLikeCount;
    private TextView tvOpen;

    public NoImagesFallsHolder(Context context, View itemView, boolean is_topic) {
        super(context, itemView);
        this.isTopic = is_topic;
        iv_isvip = getView(itemView, Res.getWidgetID("iv_isvip"));
        riHeader = getView(itemView, Res.getWidgetID("ri_header"));
        tvName = getView(itemView, Res.getWidgetID("tv_name"));
        tvContent = getView(itemView, Res.getWidgetID("tv_content"));
        tvLikeCount = getView(itemView, Res.getWidgetID("tv_like_count"));
        tvLabel = getView(itemView, Res.getWidgetID("tv_label"));
        tvOpen = getView(itemView, Res.getWidgetID("tv_open"));
        // The label is hidden once here, before the first bind; refreshUi does not change it
        // itself.
        tvLabel.setVisibility(View.GONE);
    }

    @Override
    public void refreshUi(int position, BaseBean t) {
        CommunityListBean bean = (CommunityListBean) t;
        if (bean.isV == 1) {
            iv_isvip.setVisibility(View.VISIBLE);
        } else {
            iv_isvip.setVisibility(View.GONE);
        }

        // The topic flag fixed at construction is passed along with the views, so the same holder
        // always binds with the same flag.
        RecommendUtils.recommendFallsBottomView(context, 8, tvOpen, tvLabel, tvLikeCount, tvContent, tvName, riHeader, isTopic, bean);
    }
}
