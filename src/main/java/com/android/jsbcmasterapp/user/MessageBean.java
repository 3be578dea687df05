package com.android.jsbcmasterapp.user;

import android.content.Context;
import android.content.Intent;

import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * 消息（MESSAGE_GET 的列表项，也是 articleType 110 的通用消息模块）。
 * messageType 0 为文章消息，点击按文章跳转；1 为个人消息（评论回复，extraId 为评论 id）；其他为系统消息。
 * isRead 0 表示未读；createTime 为秒级时间戳。
 */
public class MessageBean extends NewsListBean {

    /**
     * 消息模块的 articleType（TypeUtils 中 110 对应本类）
     */
    public static final int ARTICLE_TYPE_MESSAGE = 110;

    public long messageId;
    public int messageType;
    public int isRead;
    public long createTime;

    /**
     * 推送或栏目里 articleType 为 110 的条目打开"我的消息"（isPush 为 true，未登录时先登录）；
     * 消息列表里的文章消息带的是文章自己的 articleType，按文章跳转。
     */
    @Override
    public void Route(Context context, NewsListBean newsListBean) {
        if (newsListBean != null && newsListBean.articleType == ARTICLE_TYPE_MESSAGE) {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), "com.android.jsbcmasterapp.user.activity.MyMessageActivity");
            intent.putExtra("isPush", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        super.Route(context, newsListBean);
    }
}
