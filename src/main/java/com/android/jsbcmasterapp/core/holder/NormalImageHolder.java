/*
 * Binds a news row with one thumbnail, title, source, time, read count, tag, share checkbox and
 * divider, and shows a badge when the loaded image is large. The constructor sets a load listener
 * on the image view that toggles the badge once the real pixel size is known. It also sets a badge
 * click that shows those dimensions in a toast. refreshUi fills the texts, loads the first
 * thumbnail and decides whether the read count is shown.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.android.jsbcmasterapp.utils.ToastUtils;

public class NormalImageHolder extends BaseViewHolder {
    private ItemGifColorFilterImageView news_image;

    /**
     * 左边标题
     */
    private TextView tv_title;

    private TextView tv_footer, tv_source;//标签
    private TextView tv_time, tv_readNum;//发布时间,浏览次数
    private View bigpic_view;//显示"大"图标

    private CheckBox cb_select;//分享用的
    private View list_divider;//item下面的细线

    private LinearLayout ll_readNum;

    public NormalImageHolder(final Context context, View convertView) {
        super(context, convertView);
        cb_select = (CheckBox) convertView
                .findViewById(Res.getWidgetID("cb_select"));
        news_image = (ItemGifColorFilterImageView) convertView
                .findViewById(Res.getWidgetID("news_image"));
        tv_title = (TextView) convertView.findViewById(Res.getWidgetID("tv_title"));
        tv_source = (TextView) convertView.findViewById(Res.getWidgetID("tv_source"));

        tv_readNum = (TextView) convertView.findViewById(Res.getWidgetID("tv_readNum"));
        tv_time = (TextView) convertView.findViewById(Res.getWidgetID("tv_time"));
        tv_footer = (TextView) convertView.findViewById(Res.getWidgetID("tv_footer"));

        list_divider = convertView.findViewById(Res.getWidgetID("list_divider"));

        bigpic_view = convertView.findViewById(Res.getWidgetID("bigpic_view"));
        ll_readNum = (LinearLayout) convertView.findViewById(Res.getWidgetID("ll_readNum"));

        // The badge depends on the decoded image, not on bean data, so it is decided in the load
        // callback rather than in refreshUi. Example: 1000 x 700 = 700000 shows the badge, while
        // 800 x 800 = 640000 hides it because the test is strictly greater.
        news_image.picLoadListener = new ItemGifColorFilterImageView.OnPicLoadListener() {
            @Override
            public void loadComplate(int w, int h, Bitmap bitmap) {
                if (bigpic_view != null) {
                    // 像素数超过 640000 时显示"大"图标
                    if (w * h > 640000) {
                        bigpic_view.setVisibility(View.VISIBLE);
                    } else {
                        bigpic_view.setVisibility(View.GONE);
                    }
                }
            }
        };
        bigpic_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Shows the width and height stored on the image view, formatted as w*h.
                ToastUtils.showShort(context, news_image.w + "*" + news_image.h);
            }
        });
    }

    private String imgUrl = null;

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        final NewsListBean bean = (NewsListBean) baseBean;
        tv_title.setText(bean.title);
        // With no thumbnails imgUrl is null, and that null is passed on to showListSmallImage.
        if (bean.thumbnailsJson != null && bean.thumbnailsJson.size() > 0) {
            imgUrl = bean.thumbnailsJson.get(0).trim();
        } else {
            imgUrl = null;
        }
        NewsHolderUtil.showListSmallImage(context, news_image, imgUrl, true, false);
        NewsHolderUtil.showSource(tv_source, bean);

        NewsHolderUtil.showPublishTime(tv_time, bean);

        // The read count is hidden only when footer, source and publish time are all present. If
        // any of them is missing, the read count is shown and filled. Example: footer and source
        // set but publishTime 0 shows the read count.
        if (!TextUtils.isEmpty(bean.footer) && !TextUtils.isEmpty(bean.articleFrom) && bean.publishTime != 0) {
            ll_readNum.setVisibility(View.GONE);
        } else {
            ll_readNum.setVisibility(View.VISIBLE);
            NewsHolderUtil.showReadCount(ll_readNum, tv_readNum, bean);
        }

        NewsHolderUtil.setFooter(context, bean.footer, tv_footer, bean.status);

        NewsHolderUtil.setCheckedLogic(cb_select, bean, checkAllChooseListener);

        NewsHolderUtil.setDividerHeight(context, list_divider);

        // The click listener is replaced on each bind, so routing uses the bean of the item now
        // shown.
        item.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                bean.Route(context, bean);

            }
        });
    }
}
