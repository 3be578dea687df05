/*
 * Binds one text-only news row. The title is set directly, while source, publish time, read count,
 * footer, selection checkbox and divider are each handed to a NewsHolderUtil helper along with the
 * bean and the matching view. The constructor looks up every child view once through Res, so
 * refreshUi only writes data into cached views. A tap on the row routes the bean through its own
 * Route method.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.NoDoubleListener;

public class NormalNoImageHolder extends BaseViewHolder {
    private TextView tv_title;
    private TextView tv_source;
    private TextView tv_time;
    private LinearLayout ll_readNum;
    private TextView tv_readNum;
    private TextView tv_footer;
    private CheckBox cb_select;
    private View list_divider;

    public NormalNoImageHolder(Context context, View itemView) {
        super(context, itemView);
        cb_select = (CheckBox) itemView.findViewById(Res.getWidgetID(("cb_select")));
        tv_title = (TextView) itemView.findViewById(Res.getWidgetID(("tv_title")));
        tv_source = (TextView) itemView.findViewById(Res.getWidgetID(("tv_source")));
        tv_readNum = (TextView) itemView.findViewById(Res.getWidgetID(("tv_readNum")));
        tv_time = (TextView) itemView.findViewById(Res.getWidgetID(("tv_time")));
        tv_footer = (TextView) itemView.findViewById(Res.getWidgetID(("tv_footer")));
        list_divider = (View) itemView.findViewById(Res.getWidgetID(("list_divider")));
        ll_readNum = (LinearLayout) itemView.findViewById(Res.getWidgetID(("ll_readNum")));
    }

    /**
     * The base bean must be a NewsListBean, or the cast fails. The click listener is replaced on
     * every bind, so a recycled row routes the bean it currently shows rather than an earlier one.
     */
    @Override
    public void refreshUi(int position, final BaseBean baseBean) {
        final NewsListBean bean = (NewsListBean) baseBean;
        tv_title.setText(bean.title);
        NewsHolderUtil.showSource(tv_source, bean);
        NewsHolderUtil.showPublishTime(tv_time, bean);
        NewsHolderUtil.showReadCount(ll_readNum, tv_readNum, bean);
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
