package com.android.jsbcmasterapp.subscription.model;

import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.model.BaseBean;

import java.util.List;

/**
 * 号的分类：分类名称和该分类下的所有号（ALLPUBLISHERLIST 的一项）。
 */
public class PublishChannelBean extends BaseBean {
    /** 分类名称 */
    public String title;
    /** 该分类下的号 */
    public List<PubLishBean> itemLists;
}
