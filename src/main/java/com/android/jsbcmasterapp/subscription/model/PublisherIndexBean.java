/*
 * A horizontal media-structure item that, when tapped, opens SubscriptionActivity. The launch
 * bundle is built by setParams: a shown top bar, the item's title and a translucent image theme,
 * followed by whatever the parent setParams adds.
 */
package com.android.jsbcmasterapp.subscription.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.subscription.SubscriptionActivity;

/**
 * 横向媒体结构
 */

public class PublisherIndexBean extends NewsListBean {

    @Override
    public void setParams(Bundle bundle, NewsListBean entity) {
        bundle.putBoolean("isShowTop", true);
        bundle.putString("title", entity.title);
        bundle.putBoolean("isImageTranslucentTheme", true);
        super.setParams(bundle, entity);
    }
    @Override
    public void Route(Context activity, NewsListBean entity) {
        Intent intent = new Intent(activity, SubscriptionActivity.class);
        Bundle bundle = new Bundle();
        setParams(bundle, entity);// 跳转的fragmentParam参数
        intent.putExtras(bundle);
        // NEW_TASK lets the start succeed even when the Context passed in is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

}
