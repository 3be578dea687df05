/*
 * Binds a news item with one middle image: for show types 40 and 50 it hides the head row and sets
 * the image height from the screen width. It then fills the title, optional summary, image,
 * footer, source, time, read count, selection check box and divider through NewsHolderUtil. A tap,
 * filtered by NoDoubleListener, routes the bean through its own Route.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class ImageMiddleHolder extends BaseViewHolder {

    private ImageView iv_head;
    private CheckBox cb_select;
    private TextView tv_name, tv_focus, tv_title, tv_footer, tv_source, tv_time, tv_readNum, tv_summary;
    private LinearLayout ll_readNum;
    private RelativeLayout rl_head;
    private ItemGifColorFilterImageView iv_image;
    private View list_divider;

    public ImageMiddleHolder(Context context, View itemView) {
        super(context, itemView);
        rl_head = itemView.findViewById(Res.getWidgetID("rl_head"));
        iv_head = itemView.findViewById(Res.getWidgetID("iv_head"));
        tv_name = itemView.findViewById(Res.getWidgetID("tv_name"));
        tv_focus = itemView.findViewById(Res.getWidgetID("tv_focus"));
        tv_title = itemView.findViewById(Res.getWidgetID("tv_title"));
        iv_image = itemView.findViewById(Res.getWidgetID("iv_image"));
        tv_footer = itemView.findViewById(Res.getWidgetID("tv_footer"));
        tv_source = itemView.findViewById(Res.getWidgetID("tv_source"));
        tv_time = itemView.findViewById(Res.getWidgetID("tv_time"));
        tv_readNum = itemView.findViewById(Res.getWidgetID("tv_readNum"));
        cb_select = itemView.findViewById(Res.getWidgetID("cb_select"));
        tv_summary = itemView.findViewById(Res.getWidgetID("tv_summary"));
        list_divider = itemView.findViewById(Res.getWidgetID("list_divider"));
        ll_readNum = itemView.findViewById(Res.getWidgetID("ll_readNum"));
    }

    @Override
    public void refreshUi(final int position, BaseBean basebean) {
        final NewsListBean bean = (NewsListBean) basebean;
        // Type 40 is a short strip: height is 0.29 of the screen width less 30 dp, truncated; if
        // that width is 990 px the height is 287. The cast requires the image's parent to be a
        // RelativeLayout.
        if (bean.showType == 40) {
            rl_head.setVisibility(View.GONE);
            int h = (int) ((MyApplication.width - Utils.dip2px(context, 30)) * 0.29);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_image.getLayoutParams();
            layoutParams.height = h;
            iv_image.setLayoutParams(layoutParams);
        } else if (bean.showType == 50) {
            rl_head.setVisibility(View.GONE);
            int h = (int) ((MyApplication.width - Utils.dip2px(context, 30)) * 0.56);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_image.getLayoutParams();
            layoutParams.height = h;
            iv_image.setLayoutParams(layoutParams);
        }

        tv_title.setText(bean.title);
        // A null or empty summary hides the view instead of leaving a blank line.
        if (!TextUtils.isEmpty(bean.summary)) {
            tv_summary.setText(bean.summary);
            tv_summary.setVisibility(View.VISIBLE);
        } else {
            tv_summary.setVisibility(View.GONE);
        }

        NewsHolderUtil.showGifImage(context, iv_image, bean, true);
        NewsHolderUtil.setFooterCommon(bean.footer, tv_footer);
        NewsHolderUtil.showSource(tv_source, bean);
        NewsHolderUtil.showPublishTime(tv_time, bean);
        NewsHolderUtil.showReadCount(ll_readNum, tv_readNum, bean);
        NewsHolderUtil.setCheckedLogic(cb_select, bean, checkAllChooseListener);
        NewsHolderUtil.setDividerHeight(context, list_divider);
        // The click goes on item, the base holder's view, rather than itemView; a new listener on
        // each bind keeps it tied to the current bean.
        item.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                bean.Route(context, bean);
            }
        });
    }

}
