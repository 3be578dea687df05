/*
 * Community topic model on top of NewsListBean with id, description, type, discussion and posting
 * counts; Route starts the topic activity by class name in the app's own package, passing the
 * given bean's extraId as the id extra.
 */
package com.example.community.model;

import android.content.Context;
import android.content.Intent;

import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * 社区-话题数据
 */

public class TopicsBean extends NewsListBean {

    public int id;
    public String appId;
    public String description;
    public int type;
    public int discussNumber;//讨论次数
    public int postingCount;



    @Override
    public void Route(Context context, NewsListBean bean) {
        Intent intent = new Intent();
        intent.putExtra("id",bean.extraId);
        intent.setClassName(context.getPackageName(), "com.example.community.activity.TopicActivity");
        context.startActivity(intent);
    }
}
