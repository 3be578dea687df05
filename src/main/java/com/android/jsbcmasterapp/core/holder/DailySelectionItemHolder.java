/*
 * Binds one daily-selection news item: a banner sized from the screen width, its first thumbnail,
 * title, summary and a rank tag, and routes a tap through the bean's own Route. Each shown field,
 * the banner size and the click listener are set again on every bind, so a recycled holder carries
 * none of them over from its previous item.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.view.baseview.CTextView;

import ren.solid.library.utils.ViewUtils;

/**
 * 每日精选
 */
public class DailySelectionItemHolder extends BaseViewHolder {
    private ItemGifColorFilterImageView news_image;
    private CTextView tv_title, tv_summary;
    private TextView tv_tag;
    private RelativeLayout relate_body;
    /**
     * Reassigned on each bind; null when the bean has no thumbnails.
     */
    private String imgUrl = null;

    public DailySelectionItemHolder(Context context, View itemView) {
        super(context, itemView);
        news_image = itemView.findViewById(Res.getWidgetID("iv_image"));
        tv_title = itemView.findViewById(Res.getWidgetID("tv_title"));
        tv_summary = itemView.findViewById(Res.getWidgetID("tv_summary"));
        tv_tag = itemView.findViewById(Res.getWidgetID("tv_tag"));
        relate_body = itemView.findViewById(Res.getWidgetID("relate_body"));
    }

    @Override
    public void refreshUi(final int position, BaseBean basebean) {
        final NewsListBean bean = (NewsListBean) basebean;
        tv_title.setText(bean.title);
        ViewGroup.LayoutParams layoutParams = relate_body.getLayoutParams();
        // The banner is the screen width less 30 dp, with height at a 345:175 ratio; multiplying
        // before dividing keeps the integer math from truncating the ratio, e.g. width 1050 gives
        // 1050*175/345 = 532.
        layoutParams.width = MyApplication.width - ViewUtils.dp2px(context, 30);
        layoutParams.height = (layoutParams.width * 175) / 345;

        relate_body.setLayoutParams(layoutParams);
        if (bean.thumbnailsJson != null && bean.thumbnailsJson.size() > 0) {
            imgUrl = bean.thumbnailsJson.get(0).trim();
        } else {
            imgUrl = null;
        }
        //显示大图列表封面
        NewsHolderUtil.showListBigImage(context, news_image, imgUrl, true, false);
        // Shows a one-based rank with a space on each side: position 0 gives " 1 ".
        tv_tag.setText(" " + (position + 1) + " ");
        tv_tag.setIncludeFontPadding(false);
        tv_summary.setText(bean.summary);
        // A new listener is set on each bind so a tap routes the bean now shown, not one from an
        // earlier bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bean.Route(context, bean);
            }
        });
    }
}
