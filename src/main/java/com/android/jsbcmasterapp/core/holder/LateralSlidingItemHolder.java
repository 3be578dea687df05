/*
 * Binds one news item in a horizontally sliding list: title, thumbnail, publish time, and either a
 * publisher avatar with name or a plain source line. The constructor looks up all child views once
 * through Res. refreshUi then fills them from a NewsListBean each time the row is bound, and sets
 * the visibility of the avatar, name and source views on both branches, so a recycled view never
 * keeps the other branch's state. A click converts the bound item into a LateralSlidingBean and
 * hands routing to it.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.LateralSlidingBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.view.CircleImageView;
import com.android.jsbcmasterapp.view.baseview.CTextView;
import com.bumptech.glide.Glide;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LateralSlidingItemHolder extends BaseViewHolder {
    private ItemGifColorFilterImageView news_image;
    private CTextView tv_title;
    private CTextView tv_name;//作者名
    private CTextView tv_time;//发布时间
    private CircleImageView civHeader;
    private CTextView tvFrom;//来自于
    private ItemGifColorFilterImageView iv_item_cover;

    public LateralSlidingItemHolder(Context context, View convertView) {
        super(context, convertView);
        news_image = (ItemGifColorFilterImageView) convertView
                .findViewById(Res.getWidgetID("iv_item_image"));
        tv_title = (CTextView) convertView.findViewById(Res.getWidgetID("tv_item_title"));
        tv_name = (CTextView) convertView.findViewById(Res.getWidgetID("tv_item_name"));
        tv_time = (CTextView) convertView.findViewById(Res.getWidgetID("tv_item_time"));
        civHeader = (CircleImageView) convertView.findViewById(Res.getWidgetID("civ_item_header"));
        tvFrom = (CTextView) convertView.findViewById(Res.getWidgetID("tv_item_from"));
        //iv_item_cover,竖版封面
        iv_item_cover = (ItemGifColorFilterImageView) convertView
                .findViewById(Res.getWidgetID("iv_item_cover"));

    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        final NewsListBean bean = (NewsListBean) baseBean;
        tv_title.setText(bean.title);
        NewsHolderUtil.showGifImage(context, news_image, bean, true);
        // With a corner setting of 0 the cover gets a hierarchy with zero corner radius, which
        // gives square corners. For any other value the view keeps whatever hierarchy it already
        // has, so no rounding is applied here.
        if (AppSettingConfig.corner == 0) {
            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                    .setRoundingParams(RoundingParams.fromCornersRadius(0)).build();
            iv_item_cover.setHierarchy(hierarchy);
        }
        NewsHolderUtil.showPublishTime(tv_time, bean);
        // showPublishTime can leave the view visible with no text, and hiding it then keeps an
        // empty gap out of the row. The check runs after that call so it sees the text that call
        // set.
        if (tv_time.getVisibility() == View.VISIBLE && TextUtils.isEmpty(tv_time.getText())) {
            tv_time.setVisibility(View.GONE);
        }

        // Each branch sets the visibility of all three views (avatar, name, source), so a recycled
        // row that switches between a publisher item and a source item shows only the right set.
        if (bean.publisher != null) {
            civHeader.setVisibility(View.VISIBLE);
            tvFrom.setVisibility(View.GONE);
            tv_name.setVisibility(View.VISIBLE);
            // A null or empty publisher title becomes an empty string, so the name view is cleared
            // rather than showing a previous item's name.
            if (TextUtils.isEmpty(bean.publisher.title)) {
                tv_name.setText("");
            } else {
                tv_name.setText(bean.publisher.title);
            }
            // The person_default image is shown while the avatar loads and again if loading fails.
            Glide.with(context).load(bean.publisher.photo).error(Res.getMipMapID("person_default"))
                    .placeholder(Res.getMipMapID("person_default")).into(civHeader);
            ImageLoader.getInstance().displayImage(bean.publisher.photo, civHeader, MyApplication.initDisplayImageOptions(context));
        } else {
            tvFrom.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(bean.articleFrom)) {
                tvFrom.setText("");
            } else {
                tvFrom.setText(bean.articleFrom);
            }
            civHeader.setVisibility(View.GONE);
            tv_name.setVisibility(View.GONE);
        }

        // A new listener is set on every bind and replaces the previous one, so a click always
        // acts on the bean captured in this call.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The Gson round trip copies each field whose JSON name matches between
                // NewsListBean and LateralSlidingBean. Fields with no match keep their defaults.
                // The converted bean is both the receiver and the argument of slidingRoute.
                String json = new Gson().toJson(bean);
                LateralSlidingBean bean2 = new Gson().fromJson(json, LateralSlidingBean.class);
                bean2.slidingRoute(context, bean2);
            }
        });
    }
}
