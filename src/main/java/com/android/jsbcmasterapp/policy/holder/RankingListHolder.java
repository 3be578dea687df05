/*
 * Binds one department ranking row: the rank from the list position, the name, the score with one
 * decimal, and the received and handled counts.
 */
package com.android.jsbcmasterapp.policy.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.policy.bean.RankingBean;

import java.util.Locale;

/**
 * 部门排行的一行：名次（列表位置 + 1）、部门名称、评分、收到/办结数
 */
public class RankingListHolder extends BaseViewHolder {
    private TextView tv_position;
    private TextView tv_name;
    private TextView tv_score;
    private TextView tv_handled;

    public RankingListHolder(Context context, View itemView) {
        super(context, itemView);
        tv_position = getView(itemView, Res.getWidgetID("tv_position"));
        tv_name = getView(itemView, Res.getWidgetID("tv_name"));
        tv_score = getView(itemView, Res.getWidgetID("tv_score"));
        tv_handled = getView(itemView, Res.getWidgetID("tv_handled"));
    }

    @Override
    public void refreshUi(int position, BaseBean bean) {
        RankingBean rankingBean = (RankingBean) bean;
        // Rank comes from list order, not from the bean: position 0 shows 1.
        tv_position.setText(String.valueOf(position + 1));
        tv_name.setText(rankingBean.name == null ? "" : rankingBean.name);
        // Locale.CHINA keeps the decimal point as a dot whatever the device locale; a score of 4
        // shows 4.0分.
        tv_score.setText(String.format(Locale.CHINA, "%.1f分", rankingBean.score));
        // For example, received 12 and handled 9 give 收到12 / 办结9.
        tv_handled.setText("收到" + rankingBean.received + " / 办结" + rankingBean.handled);
    }
}
