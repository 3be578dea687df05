/*
 * Binds a news item shown with up to three thumbnails in a row, plus title, source, time, read
 * count, footer, selection box and divider. The three image views are sized once in the
 * constructor, since their size depends only on the screen width; each bind then loads thumbnails
 * in order and sets which image views are visible. A tap, filtered by NoDoubleListener, routes the
 * bean through its Route.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.android.jsbcmasterapp.utils.Utils;

public class ImagesHolder extends BaseViewHolder {

    private TextView tv_title, tv_footer, tv_source, tv_time, tv_readNum;
    private View list_divider;
    private ItemGifColorFilterImageView imageLeft, imageCenter, imageRight;
    private CheckBox cb_select;
    private LinearLayout ll_readNum;

    public ImagesHolder(Context context, View itemView) {
        super(context, itemView);
        tv_title = itemView.findViewById(Res.getWidgetID("tv_title"));
        imageLeft = itemView.findViewById(Res.getWidgetID("imageLeft"));
        imageCenter = itemView.findViewById(Res.getWidgetID("imageCenter"));
        imageRight = itemView.findViewById(Res.getWidgetID("imageRight"));
        tv_source = itemView.findViewById(Res.getWidgetID("tv_source"));
        tv_time = itemView.findViewById(Res.getWidgetID("tv_time"));
        tv_readNum = itemView.findViewById(Res.getWidgetID("tv_readNum"));
        tv_footer = itemView.findViewById(Res.getWidgetID("tv_footer"));
        cb_select = itemView.findViewById(Res.getWidgetID("cb_select"));
        list_divider = itemView.findViewById(Res.getWidgetID("list_divider"));
        ll_readNum = itemView.findViewById(Res.getWidgetID("ll_readNum"));

        setViewSize(imageLeft);
        setViewSize(imageCenter);
        setViewSize(imageRight);
    }

    /**
     * Splits the screen width less 50 dp into three equal widths, with height 0.7 of that width;
     * e.g. 930 px left over gives 310 wide and 217 high. Both values divide by 3 in integers
     * first, so remainder pixels are dropped.
     */
    private void setViewSize(View v) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.width = (MyApplication.width - Utils.dip2px(context, 50)) / 3;
        layoutParams.height = (int) (((MyApplication.width - Utils.dip2px(context, 50)) / 3) * 0.7);
        v.setLayoutParams(layoutParams);
    }

    @Override
    public void refreshUi(final int position, BaseBean basebean) {
        final NewsListBean bean = (NewsListBean) basebean;

        tv_title.setText(bean.title);
        // With a null or empty list no visibility here changes, so the image views keep whatever
        // state the layout or an earlier bind set.
        if (bean.thumbnailsJson != null) {
            // With at least one thumbnail, left is shown and the other two are set INVISIBLE,
            // which keeps their space; the checks below then reveal them. Two thumbnails give left
            // and center visible and right invisible.
            if (bean.thumbnailsJson.size() > 0) {
                // A null entry skips the image load, but the view is still made visible.
                if (bean.thumbnailsJson.get(0) != null) {
                    NewsHolderUtil.showListSmallImage(context, imageLeft, bean.thumbnailsJson.get(0).trim(), true, false);
                }
                imageLeft.setVisibility(View.VISIBLE);
                imageCenter.setVisibility(View.INVISIBLE);
                imageRight.setVisibility(View.INVISIBLE);
            }
            if (bean.thumbnailsJson.size() > 1) {
                if (bean.thumbnailsJson.get(1) != null) {
                    NewsHolderUtil.showListSmallImage(context, imageCenter, bean.thumbnailsJson.get(1).trim(), true, false);
                }
                imageCenter.setVisibility(View.VISIBLE);
            }
            if (bean.thumbnailsJson.size() > 2) {
                if (bean.thumbnailsJson.get(2) != null) {
                    NewsHolderUtil.showListSmallImage(context, imageRight, bean.thumbnailsJson.get(2).trim(), true, false);
                }
                imageRight.setVisibility(View.VISIBLE);
            }
        }

        NewsHolderUtil.showSource(tv_source, bean);
        NewsHolderUtil.showPublishTime(tv_time, bean);
        NewsHolderUtil.showReadCount(ll_readNum, tv_readNum, bean);
        // Unlike ImageMiddleHolder, which calls setFooterCommon, the footer here goes through
        // setFooter and also takes the bean's status.
        NewsHolderUtil.setFooter(context, bean.footer, tv_footer, bean.status);
        NewsHolderUtil.setCheckedLogic(cb_select, bean, checkAllChooseListener);
        NewsHolderUtil.setDividerHeight(context, list_divider);
        item.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                bean.Route(context, bean);
            }
        });
    }

}
