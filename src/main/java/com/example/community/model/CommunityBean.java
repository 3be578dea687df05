/*
 * Community header data holding topic and circle lists; setParams puts isImageTranslucentTheme
 * true into the bundle before handing it to the parent.
 */
package com.example.community.model;

import android.os.Bundle;

import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.List;

/**
 * 社区banner数据
 */

public class CommunityBean extends NewsListBean {

    public List<TopicsBean> topics;//话题
    public List<CirclesBean> circles; //圈子


    @Override
    public void setParams(Bundle bundle, NewsListBean bean) {
        bundle.putBoolean("isImageTranslucentTheme",true);
        super.setParams(bundle, bean);
    }
}
