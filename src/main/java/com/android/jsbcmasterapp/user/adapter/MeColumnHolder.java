/*
 * Binds one menu cell from a MeColunmBean. pos picks the icon and title from UserFragment's
 * arrays, isShowCircle toggles the red dot, and a tap forwards pos to MeRedirectUtil.
 */
package com.android.jsbcmasterapp.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.user.MeColunmBean;
import com.android.jsbcmasterapp.user.MeRedirectUtil;
import com.android.jsbcmasterapp.user.UserFragment;

/**
 * 个人中心上方菜单的一格：图标、标题和小红点。菜单编号 pos 从 1 开始，取 UserFragment.imgs/titles 的 pos-1 项，
 * 点击交给 MeRedirectUtil。context 须是 Activity（未登录时要 startActivityForResult 到登录页）。
 */
public class MeColumnHolder extends BaseViewHolder {
    private ImageView iv_icon;
    private TextView tv_name;
    private View iv_circle;

    public MeColumnHolder(Context context, View itemView) {
        super(context, itemView);
        iv_icon = getView(itemView, Res.getWidgetID("iv_icon"));
        tv_name = getView(itemView, Res.getWidgetID("tv_name"));
        iv_circle = getView(itemView, Res.getWidgetID("iv_circle"));
    }

    @Override
    public void refreshUi(int position, BaseBean bean) {
        final MeColunmBean columnBean = (MeColunmBean) bean;
        // pos is 1-based, so pos 1 reads index 0. A pos below 1 or above imgs.length leaves the
        // icon and title as they were.
        int index = columnBean.pos - 1;
        if (index >= 0 && index < UserFragment.imgs.length) {
            iv_icon.setImageResource(UserFragment.imgs[index]);
            tv_name.setText(UserFragment.titles[index]);
        }
        // getView may return null for the dot, and then only the dot update is skipped.
        if (iv_circle != null) {
            iv_circle.setVisibility(columnBean.isShowCircle ? View.VISIBLE : View.GONE);
        }
        // Set on each bind, so a recycled cell redirects with the pos it now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeRedirectUtil.redirectByPosition(context, columnBean.pos);
            }
        });
    }
}
