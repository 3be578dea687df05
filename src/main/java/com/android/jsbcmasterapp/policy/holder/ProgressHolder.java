/*
 * Binds one progress entry to its row by writing the step text and time into two text views; the
 * same holder serves the first, middle and last row layouts.
 */
package com.android.jsbcmasterapp.policy.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.policy.bean.ProgressBean;

/**
 * 问政处理进度的一行（首行、中间行、末行三种布局共用）：进度内容和时间
 */
public class ProgressHolder extends BaseViewHolder {
    private TextView tv_content;
    private TextView tv_time;

    public ProgressHolder(Context context, View itemView) {
        super(context, itemView);
        tv_content = getView(itemView, Res.getWidgetID("tv_content"));
        tv_time = getView(itemView, Res.getWidgetID("tv_time"));
    }

    @Override
    public void refreshUi(int position, BaseBean bean) {
        // The bean must be a ProgressBean, otherwise the cast throws; a null text or time is shown
        // as an empty string.
        ProgressBean progressBean = (ProgressBean) bean;
        tv_content.setText(progressBean.content == null ? "" : progressBean.content);
        tv_time.setText(progressBean.createTime == null ? "" : progressBean.createTime);
    }
}
