/*
 * Community circle model on top of NewsListBean, adding id, description, type, counts and a
 * followers list. Route opens the circle activity by class name inside the app's own package,
 * passing the given bean's extraId, not this id, as the id extra.
 */
package com.example.community.model;

import android.content.Context;
import android.content.Intent;

import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.List;

/**
 * 社区-圈子数据
 */

public class CirclesBean extends NewsListBean {

    public int id;
    public String appId;
    public String description;
    public int type;

    /**
     * 关注列表
     */
    public List<FollowersBean> followers;

    public int followedCount;
    public int postingCount;



    @Override
    public void Route(Context context, NewsListBean bean) {
        Intent intent = new Intent();
        intent.putExtra("id",bean.extraId);
        intent.setClassName(context.getPackageName(), "com.example.community.activity.SocialCircleActivity");
        context.startActivity(intent);
    }
}
