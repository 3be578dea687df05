/*
 * Binds a news row with the title and summary on the left and a small square image on the right.
 * The constructor finds the three views and calls the inherited removeLine once. refreshUi sizes
 * the image, loads it through NewsHolderUtil, sets both texts and installs a click handler that
 * routes to the item.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.android.jsbcmasterapp.utils.Utils;

public class LeftTwoColumnRightImageHolder extends BaseViewHolder {

    /**
     * 右边小图
     */
    private ItemGifColorFilterImageView iv_image;

    /**
     * 标题
     */
    private TextView tv_title;

    /**
     * 摘要
     */
    private TextView tv_summary;

    public LeftTwoColumnRightImageHolder(final Context context, View convertView) {
        super(context, convertView);
        removeLine();
        iv_image = (ItemGifColorFilterImageView) convertView.findViewById(Res.getWidgetID("iv_image"));
        tv_title = (TextView) convertView.findViewById(Res.getWidgetID("tv_title"));
        tv_summary = (TextView) convertView.findViewById(Res.getWidgetID("tv_summary"));
    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        final NewsListBean bean = (NewsListBean) baseBean;
        // Width and height are both set to 42 dp in pixels on the existing params object before
        // the image loads, so every bound item gets the same square whatever its source image.
        ViewGroup.LayoutParams iv_bigparams = iv_image.getLayoutParams();
        iv_bigparams.height = iv_bigparams.width = Utils.dip2px(context, 42);
        NewsHolderUtil.showGifImage(context, iv_image, bean, true);
        tv_title.setText(bean.title);
        tv_summary.setText(bean.summary);
        // A fresh listener on each bind makes a click route with the current item's bean, not one
        // left from an earlier use of this recycled view.
        itemView.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                bean.Route(context, bean);
            }
        });
    }

}
