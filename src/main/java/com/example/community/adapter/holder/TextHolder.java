/*
 * Binds one community list entry to a text-only list row. The constructor looks up each child view
 * once by resource name through Res.getWidgetID, and refreshUi casts the bean, sets the badge from
 * isV, and hands the header and footer views to RecommendUtils to fill.
 */
package com.example.community.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.example.community.model.CommunityListBean;
import com.example.community.util.RecommendUtils;

public class TextHolder extends BaseViewHolder {
    /**
     * Fixed for the holder's lifetime and passed unchanged to recommendBottomView on every bind.
     */
    private boolean isTopic = false;
    private ItemColorFilterImageView iv_isvip;
    private ItemColorFilterImageView roundedImageView;
    private TextView tvName, tvTime, tvContent, tvLocation, tvLabel, tvOpen, tvCommentCount, tvLikeCount;
    private LinearLayout ll_label;

    public TextHolder(Context context, View itemView, boolean isTopic) {
        super(context, itemView);
        this.isTopic = isTopic;
        iv_isvip = (ItemColorFilterImageView) getView(itemView, Res.getWidgetID("iv_isvip"));
        roundedImageView = (ItemColorFilterImageView) getView(itemView, Res.getWidgetID("ri_header"));
        tvName = (TextView) getView(itemView, Res.getWidgetID("tv_name"));
        tvTime = (TextView) getView(itemView, Res.getWidgetID("tv_time"));
        tvContent = (TextView) getView(itemView, Res.getWidgetID("tv_content"));
        ll_label = (LinearLayout) getView(itemView, Res.getWidgetID("ll_label"));
        tvLocation = (TextView) getView(itemView, Res.getWidgetID("tv_location"));
        tvLabel = (TextView) getView(itemView, Res.getWidgetID("tv_label"));
        tvOpen = (TextView) getView(itemView, Res.getWidgetID("tv_open"));
        tvCommentCount = (TextView) getView(itemView, Res.getWidgetID("tv_comment_count"));
        tvLikeCount = (TextView) getView(itemView, Res.getWidgetID("tv_like_count"));
    }

    @Override
    public void refreshUi(int position, BaseBean bean) {
        // The adapter must bind only CommunityListBean items here; any other BaseBean subtype
        // throws ClassCastException.
        CommunityListBean communityBean = (CommunityListBean) bean;
        // Both branches set the visibility because holders are recycled; setting only VISIBLE
        // would leave a previous row's badge on a row whose isV is not 1. GONE also removes the
        // badge's space from the layout.
        if (communityBean.isV == 1) {
            iv_isvip.setVisibility(View.VISIBLE);
        } else {
            iv_isvip.setVisibility(View.GONE);
        }
        // The header views (open, name, time, content, avatar) are filled first, then the footer
        // views from the same bean.
        RecommendUtils.recommendTopView(context, 8, tvOpen, tvName, tvTime, tvContent, roundedImageView, communityBean);
        RecommendUtils.recommendBottomView(context, isTopic, tvLocation, ll_label, tvLabel, tvCommentCount, tvLikeCount, communityBean);
    }


}
