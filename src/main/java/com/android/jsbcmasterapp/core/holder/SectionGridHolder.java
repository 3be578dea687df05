/*
 * Binds one image tile with a title for a grid of count columns, sizing the image so that count
 * tiles and their gaps fill BaseApplication.width. The column count is fixed at construction and
 * reused by every bind. Tapping the tile routes the bean through Route.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.android.jsbcmasterapp.utils.Utils;

public class SectionGridHolder extends BaseViewHolder {

    private ItemGifColorFilterImageView iv_image;
    private TextView tv_title;

    private int count;


    public SectionGridHolder(Context context, View itemView, int count) {
        super(context, itemView);
        this.count = count;

        iv_image = (ItemGifColorFilterImageView) itemView.findViewById(Res.getWidgetID(("iv_image")));
        tv_title = (TextView) itemView.findViewById(Res.getWidgetID(("tv_title")));
    }

    @Override
    public void refreshUi(int position, final BaseBean baseBean) {
        final NewsListBean bean = (NewsListBean) baseBean;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_image.getLayoutParams();
        int padding = Utils.dip2px(context, 5);
        if (bean.ratio != 0) {
            // Width is (BaseApplication.width - dip2px((count+1)*10)) / count, reserving count+1
            // gaps of 10dp. For example, count 4, width 1080 and dip2px(50) = 150 give
            // (1080-150)/4 = 232. A ratio of 0.5 then gives a height of 232*0.5 = 116, because the
            // integer division happens before the ratio multiplies.
            layoutParams.width = (BaseApplication.width - Utils.dip2px(context, (count+1)*10)) / count;
            layoutParams.height = (int) ((BaseApplication.width - Utils.dip2px(context, (count+1)*10)) / count*bean.ratio);
        }else{
            // With ratio 0 the height equals the width, giving a square tile.
            layoutParams.width = (BaseApplication.width-Utils.dip2px(context, (count+1)*10)) / count;
            layoutParams.height = (BaseApplication.width-Utils.dip2px(context, (count+1)*10)) / count;
        }
        iv_image.setLayoutParams(layoutParams);

        NewsHolderUtil.showGifImage(context, iv_image, bean,true);

        tv_title.setText(bean.title);

        itemView.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                bean.Route(context,bean);
            }
        });
    }
}
