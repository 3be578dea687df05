/*
 * Binds one live chat message: an avatar with a default image, a name with 11-digit numeric names
 * partly masked, and the text. A timestamp is shown only when the message starts a new time group.
 * The holder shares the adapter's message list so it can compare each message with the one before
 * it. A message shows its time when it is the first one or arrives more than five minutes after
 * the previous one.
 */
package com.android.jsbcmasterapp.livehddetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.view.Timeutil;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 直播聊天室的一条消息（自己的与他人的共用，布局不同）
 */
public class ChatHolder extends BaseViewHolder {
    /**
     * 与上一条消息相隔超过该时长（秒）才显示时间
     */
    private static final long TIME_GAP = 5 * 60;

    /**
     * The adapter's list, indexed by the same positions passed to refreshUi.
     */
    private List<CommentBean> list;
    private ImageView iv_head;
    private TextView tv_name, tv_content, tv_time;

    public ChatHolder(Context context, View itemView, List<CommentBean> list) {
        super(context, itemView);
        this.list = list;
        iv_head = getView(itemView, Res.getWidgetID("iv_head"));
        tv_name = getView(itemView, Res.getWidgetID("tv_name"));
        tv_content = getView(itemView, Res.getWidgetID("tv_content"));
        tv_time = getView(itemView, Res.getWidgetID("tv_time"));
    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        CommentBean bean = (CommentBean) baseBean;
        if (iv_head != null) {
            // The same default image serves as placeholder and as error image, so a missing avatar
            // looks the same as one still loading.
            Glide.with(context).load(bean.userAvatar).error(Res.getMipMapID("person_default"))
                    .placeholder(Res.getMipMapID("person_default")).into(iv_head);
        }
        if (tv_name != null) {
            String name = bean.userName;
            // 手机号做昵称时隐藏中间四位
            if (!TextUtils.isEmpty(name) && name.length() == 11 && TextUtils.isDigitsOnly(name)) {
                // Keeps the first three and last four digits, for example "12345678901" becomes
                // "123****8901".
                name = name.substring(0, 3) + "****" + name.substring(7);
            }
            tv_name.setText(name);
        }
        if (tv_content != null) {
            tv_content.setText(bean.commentContent);
        }
        if (tv_time != null) {
            // 第一条或与上一条相隔较久时显示时间
            boolean showTime = bean.createTimeStamp > 0;
            // The bounds checks stop a position that does not match the list from throwing; in
            // that case the time is shown.
            if (showTime && list != null && position > 0 && position - 1 < list.size()) {
                CommentBean previous = list.get(position - 1);
                // Timestamps are in seconds. For example, a previous message at 1000 and this one
                // at 1200 differ by 200, which is not over 300, so the time is hidden; at 1400 the
                // gap is 400 and the time is shown.
                showTime = previous == null || bean.createTimeStamp - previous.createTimeStamp > TIME_GAP;
            }
            if (showTime) {
                // Converted to milliseconds for Timeutil.
                tv_time.setText(Timeutil.getTime(bean.createTimeStamp * 1000L));
                tv_time.setVisibility(View.VISIBLE);
            } else {
                tv_time.setVisibility(View.GONE);
            }
        }
    }
}
