/*
 * Draws one tab as a ShapeTextview showing the channel name. The selected tab gets a filled
 * background with 4dp corners and white text, and every other tab gets a light grey fill with grey
 * text. A click reports the position that the last three-argument refreshUi call stored, not a
 * value fixed when the holder was built.
 */
package com.android.jsbcmasterapp.navitems.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.Utils;

import demo.android.com.devlib.ShapeTextview;
import demo.android.com.devlib.utils.DevConfig;

public class NodesTabsViewHolder extends BaseViewHolder {

    ShapeTextview nodes_tabs_textview;

    public NodesTabsViewHolder(Context context, View root, NodesTabsViewHolder.OnNodeTabSelectListener nodeTabSelectListener) {
        super(context, root);
        removeLine();
        nodes_tabs_textview = (ShapeTextview) root.findViewById(Res.getWidgetID("nodes_tabs_textview"));
        nodes_tabs_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nodeTabSelectListener != null) {
                    // Reads the position field at click time, so a recycled holder reports the row
                    // it was last bound to. Before the first bind the field is 0.
                    nodeTabSelectListener.onNodeTabSelect(position);
                }
            }
        });
    }

    /**
     * Written only by the three-argument refreshUi and read by the click listener.
     */
    int position;

    public void refreshUi(int position, BaseBean model, int selectIndex) {
        this.position = position;
        refreshUi(position, model);
        if (position == selectIndex) {
            // The selected colour is chosen in this order: when DevConfig.isFilter is set, the
            // list_news_title_light colour resource; otherwise AppSettingConfig.sLineColor when it
            // is non-empty; otherwise the fixed RGB 245, 67, 67.
            if (DevConfig.isFilter) {
                nodes_tabs_textview.setBgStyle(Res.getColor("list_news_title_light"), Utils.dip2px(context, 4f), 0, 0);
            } else {
                if (!TextUtils.isEmpty(AppSettingConfig.sLineColor)) {
                    nodes_tabs_textview.setBgStyle(Color.parseColor(AppSettingConfig.sLineColor), Utils.dip2px(context, 4f), 0, 0);
                } else {
                    nodes_tabs_textview.setBgStyle(245, 67, 67, Utils.dip2px(context, 4f), 0, 0);
                }
            }
            nodes_tabs_textview.setTextColor(Color.WHITE);
        } else {
            nodes_tabs_textview.setBgStyle(Color.parseColor("#F8F9F9"), Utils.dip2px(context, 4f), 0, 0);
            nodes_tabs_textview.setTextColor(Color.parseColor("#8A8C8F"));
        }
    }

    @Override
    public void refreshUi(int position, BaseBean model) {
        // The model must be a ChannelItem, or the cast throws ClassCastException.
        ChannelItem bean = (ChannelItem) model;
        nodes_tabs_textview.setText(bean.getName());
    }

    public interface OnNodeTabSelectListener {
        public void onNodeTabSelect(int position);
    }
}
