/*
 * Binds a news row with three thumbnails: a large image on the left and two smaller ones beside
 * it. The row also shows a title, tag, source, time and read count, plus a share checkbox and a
 * divider. Image sizes depend only on the screen width, so the constructor sets them once and
 * refreshUi only fills in content. Each image slot loads the thumbnail at its own index, and most
 * text fields are filled through NewsHolderUtil helpers.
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

public class MixImagesHolder extends BaseViewHolder {

    private TextView tv_title;//新闻标题
    private ItemGifColorFilterImageView imageLeft;

    private ItemGifColorFilterImageView imageCenter;
    private ItemGifColorFilterImageView imageRight;
    private TextView tv_footer, tv_source;//标签
    private TextView tv_time, tv_readNum;//发布时间,浏览次数
    private CheckBox cb_select;//分享用的
    private View list_divider;//item下面的细线
    private LinearLayout ll_readNum;

    public MixImagesHolder(Context context, View convertView) {
        super(context, convertView);
        tv_title = (TextView) convertView.findViewById(Res.getWidgetID("tv_title"));
        imageLeft = (ItemGifColorFilterImageView) convertView.findViewById(Res.getWidgetID("imageLeft"));

        imageCenter = (ItemGifColorFilterImageView) convertView.findViewById(Res.getWidgetID("imageCenter"));
        imageRight = (ItemGifColorFilterImageView) convertView.findViewById(Res.getWidgetID("imageRight"));
        tv_footer = (TextView) convertView.findViewById(Res.getWidgetID("tv_footer"));
        tv_source = (TextView) convertView.findViewById(Res.getWidgetID("tv_source"));

        tv_time = (TextView) convertView.findViewById(Res.getWidgetID("tv_time"));
        tv_readNum = (TextView) convertView.findViewById(Res.getWidgetID("tv_readNum"));
        cb_select = (CheckBox) convertView.findViewById(Res.getWidgetID("cb_select"));
        list_divider = convertView.findViewById(Res.getWidgetID("list_divider"));
        ll_readNum = (LinearLayout) convertView.findViewById(Res.getWidgetID("ll_readNum"));

        // The large image takes two thirds of the width left after 50 dp, and each small one takes
        // a third. One large image and a column of small ones therefore share that width.
        setViewSize(imageLeft);
        setViewSizeSmall(imageCenter);
        setViewSizeSmall(imageRight);
    }

    private void setViewSize(View v) {
        ViewGroup.LayoutParams linearParams = v.getLayoutParams();
        // The third is taken by integer division before doubling. Example: 1080 px at density 3
        // leaves 930 px, so the width is 310 * 2 = 620 px and the height is 930 * 2 / 3 * 0.73 =
        // 452 px after truncation.
        linearParams.width = (MyApplication.width - Utils.dip2px(context, 50)) / 3 * 2;
        linearParams.height = (int) ((MyApplication.width - Utils.dip2px(context, 50)) * 2 / 3 * 0.73);
        v.setLayoutParams(linearParams);
    }

    private void setViewSizeSmall(View v) {
        ViewGroup.LayoutParams linearParams = v.getLayoutParams();
        linearParams.width = (MyApplication.width - Utils.dip2px(context, 50)) / 3;
        // Two small images stacked with a 10 dp gap match the large image's height. With the
        // numbers above, (452 - 30) / 2 = 211 px, and 211 * 2 + 30 = 452.
        linearParams.height = ((int) ((MyApplication.width - Utils.dip2px(context, 50)) * 2 / 3 * 0.73) - Utils.dip2px(context, 10)) / 2;
        v.setLayoutParams(linearParams);
    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        final NewsListBean bean = (NewsListBean) baseBean;
        tv_title.setText(bean.title);
        // Each slot is filled only when that many thumbnails exist. Slots beyond the list size are
        // hidden here.
        int thumbCount = bean.thumbnailsJson == null ? 0 : bean.thumbnailsJson.size();
        // INVISIBLE rather than GONE keeps the space of empty slots, so the row keeps its shape
        // with fewer than three images.
        imageLeft.setVisibility(thumbCount > 0 ? View.VISIBLE : View.INVISIBLE);
        imageCenter.setVisibility(thumbCount > 1 ? View.VISIBLE : View.INVISIBLE);
        imageRight.setVisibility(thumbCount > 2 ? View.VISIBLE : View.INVISIBLE);
        // Indexes 0, 1 and 2 map to the left, center and right slots. The left slot uses the
        // big-image loader and the other two use the small-image one. A slot without a thumbnail
        // gets no load call, so only its visibility changes.
        if (bean.thumbnailsJson != null) {
            if (bean.thumbnailsJson.size() > 0)
                NewsHolderUtil.showListBigImage(context, imageLeft, bean.thumbnailsJson.get(0).trim(), true, false);
            if (bean.thumbnailsJson.size() > 1)
                NewsHolderUtil.showListSmallImage(context, imageCenter, bean.thumbnailsJson.get(1).trim(), true, false);
            if (bean.thumbnailsJson.size() > 2)
                NewsHolderUtil.showListSmallImage(context, imageRight, bean.thumbnailsJson.get(2).trim(), true, false);
        }
        NewsHolderUtil.setFooterCommon(bean.footer, tv_footer);
        NewsHolderUtil.setCheckedLogic(cb_select, bean, checkAllChooseListener);
        NewsHolderUtil.showSource(tv_source, bean);
        NewsHolderUtil.showPublishTime(tv_time, bean);
        NewsHolderUtil.showReadCount(ll_readNum, tv_readNum, bean);
        NewsHolderUtil.setDividerHeight(context, list_divider);
        // The listener is replaced on every bind, so a click routes with the current item's bean.
        item.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                bean.Route(context, bean);
            }
        });
    }
}
