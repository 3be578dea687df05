/*
 * Holds one publisher entry and opens that publisher's screen. Route reads only the passed item,
 * not this instance's fields, and uses its publisherType to pick a detail activity. The class is
 * Serializable so the whole object can be placed in a Bundle as an extra.
 */
package com.android.jsbcmasterapp.activity.mediaorder.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.ChannelItem;

import java.io.Serializable;

/**
 * Serializable is required because Route puts the item itself into the reporter screen's Bundle
 * under the key "bean".
 */
public class PubLishBean extends BaseBean implements Serializable{
    /** 发布者id*/
    public String publisherId;
    public String globalId;
    /** 标题*/
    public String title;
    /**栏目id*/
    public int channelId;
    /** 摘要*/
    public String summary;
    /** 头像*/
    public String photo;
    public int verified;
    /** 简介*/
    public String introduction;
    public String categoryId;
    /** 发布者类型*/
    public int publisherType;
    /** 是否已订阅*/
    public int isSubscribe;
    /**
     * 排序索引
     */
    public long orderIndex;


    /***
     * 路由
     * @param context
     * @param item
     */
    public void Route(Context context, PubLishBean item) {
        try {
            // Type 2001 opens the reporter detail screen and type 2000 opens the local matrix
            // page; any other value starts nothing and returns silently.
            if (item.publisherType== 2001){ // 记者
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(),
                        "com.android.jsbcmasterapp.onscene.activitys.ReporterDetailActivity");
                Bundle data = new Bundle();
                data.putSerializable("bean", item);
                // String concatenation turns a null publisherId into the text "null" rather than
                // passing null.
                data.putString("id", item.publisherId+"");
                intent.putExtras(data);
                // FLAG_ACTIVITY_NEW_TASK lets the start work when context is not an Activity, such
                // as an application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//给启动模式
                context.startActivity(intent);
            } else if(item.publisherType== 2000){/** 进主页*/
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), "com.android.jsbcmasterapp.subscription.LocalMatrixDetailActivity");
                intent.putExtra("extraId", item.publisherId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//给启动模式
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception thrown while building or starting either screen lands here. The
            // fallback is the generic ItemActivity, given a fixed title string and an empty
            // ChannelItem as "channel".
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(),
                    "com.android.jsbcmasterapp.activity.common.ItemActivity");
            intent.putExtra("title", "\u8bb0\u8005\u8be6\u60c5");
            Bundle bundle = new Bundle();
            bundle.putSerializable("channel", new ChannelItem());
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//给启动模式
            context.startActivity(intent);
        }
    }
}
