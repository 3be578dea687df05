/*
 * Binds a NewsListBean to a row in the vertical "more" list: icon, title, and an arrow that is
 * shown only in edit mode. Tapping the row routes to the bean. A WebBean uses its three-argument
 * Route with false; other beans use the two-argument form. Other BaseBean types, and the
 * three-argument overload, leave the row untouched.
 */
package com.android.jsbcmasterapp.pubservices.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.type.WebBean;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.view.baseview.CTextView;

/**
 * 服务大厅“更多”中的纵向列表项
 */
public class ServiceMoreVerticalHolder extends ServiceBaseHolder {
    private ItemColorFilterImageView imageView;
    private CTextView ctvTitle;
    private ImageView icComing;

    public ServiceMoreVerticalHolder(Context mContext, View itemView) {
        super(mContext, itemView);
        imageView = (ItemColorFilterImageView) itemView.findViewById(Res.getWidgetID("icfiv_item_image"));
        ctvTitle = (CTextView) itemView.findViewById(Res.getWidgetID("ctv_item_title"));
        icComing = (ImageView) itemView.findViewById(Res.getWidgetID("iv_go"));
    }

    @Override
    public void setItemData(BaseBean data, int position) {
        // For data that is not a NewsListBean, a recycled row keeps whatever it showed before.
        if (data instanceof NewsListBean) {
            final NewsListBean bean = (NewsListBean) data;
            NewsHolderUtil.showImage(mContext, imageView, bean, true);
            ctvTitle.setText(bean.title);
            // The arrow follows isEdit at bind time only.
            if (isEdit) {
                icComing.setVisibility(View.VISIBLE);
            } else {
                icComing.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind and captures the current bean, so a recycled
            // row routes to the item it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The WebBean case is tested first because a WebBean is also a NewsListBean.
                    if (bean instanceof WebBean) {
                        ((WebBean) bean).Route(mContext, bean, false);
                    } else {
                        bean.Route(mContext, bean);
                    }

                }
            });
        }
    }

    @Override
    public void setItemData(BaseBean data, int position, int itemWidth) {

    }

}
