/*
 * Turns a news-list entry into a jump to the common item screen. Route copies fields from the
 * entry's extraJsonBean into a ChannelItem, using defaults when that bean is null, then starts the
 * activity with the entry's title and that item. setParams only forces the top line off before
 * passing on to the parent.
 */
package com.android.jsbcmasterapp.navitems;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.NewsListBean;

public class NodeBean extends NewsListBean {


    @Override
    public void Route(Context context, NewsListBean bean) {
        if (bean == null) {
            return;
        }
        Intent it = new Intent();
        ChannelItem item = new ChannelItem();
        // A null bean or empty id gives 0; a non-numeric id makes Integer.parseInt throw
        // NumberFormatException.
        item.id = bean.extraJsonBean == null || TextUtils.isEmpty(bean.extraJsonBean.id) ? 0 : Integer.parseInt(bean.extraJsonBean.id);
        item.setArticleId(String.valueOf(bean.extraJsonBean == null ? 0 : bean.extraJsonBean.getArticleId()));
        item.setArticleType(bean.extraJsonBean == null ? -1 : bean.extraJsonBean.articleType);
        item.setNodeType(bean.extraJsonBean == null ? 0 : bean.extraJsonBean.nodeType);
        item.ratio = bean.extraJsonBean == null ? 0 : bean.extraJsonBean.ratio;
        // Without extra data the button grid defaults to 4 rows by 2 columns, and the module name
        // below falls back to "navitems".
        item.buttonRowCount = bean.extraJsonBean == null ? 4 : bean.extraJsonBean.buttonRowCount;
        item.buttonColumnCount = bean.extraJsonBean == null ? 2 : bean.extraJsonBean.buttonColumnCount;
        item.moduleName = bean.extraJsonBean == null || TextUtils.isEmpty(bean.extraJsonBean.moduleName) ? "navitems" : bean.extraJsonBean.moduleName;
        it.setClassName(context.getPackageName(), "com.android.jsbcmasterapp.activity.common.ItemActivity")
                .putExtra("title", bean.title)
                .putExtra("channel", item);
        context.startActivity(it);
        // The slide-in animation can only be applied through an Activity; any other context starts
        // the screen with the default transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
        }
    }

    @Override
    public void setParams(Bundle params, NewsListBean bean) {
        params.putBoolean("isShowTopLine", false);
        super.setParams(params, bean);
    }
}
