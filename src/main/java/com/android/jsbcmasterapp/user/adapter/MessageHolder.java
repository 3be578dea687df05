/*
 * Binds one MessageBean to a message row. The icon is chosen by messageType, the unread dot comes
 * from a per-message flag or a stored timestamp, and the title, summary and formatted time are
 * filled in. A click first checks connectivity, showing a toast and stopping when offline.
 * Otherwise it hands the bean to the listener the adapter passed in at construction.
 */
package com.android.jsbcmasterapp.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.user.MessageBean;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;

public class MessageHolder extends BaseViewHolder {
    private ImageView iv_image;
    private ImageView iv_circle;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_content;
    private MyMessageAdapter.OnItemClickListener onItemClickListener;

    public MessageHolder(Context context, View v, MyMessageAdapter.OnItemClickListener onItemClickListener) {
        super(context, v);
        iv_image = (ImageView) getView(v, Res.getWidgetID("iv_image"));
        iv_circle = (ImageView) getView(v, Res.getWidgetID("iv_circle"));
        tv_title = (TextView) getView(v, Res.getWidgetID("tv_title"));
        tv_time = (TextView) getView(v, Res.getWidgetID("tv_time"));
        tv_content = (TextView) getView(v, Res.getWidgetID("tv_content"));
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void refreshUi(int position, final BaseBean bean) {
        // The adapter must bind only MessageBean items here; any other BaseBean makes this cast
        // throw ClassCastException.
        final MessageBean messageBean = (MessageBean) bean;
        // Type 1 is drawn as a personal message whose dot follows isRead, where 0 means unread;
        // every other type is drawn as a system message.
        if (messageBean.messageType == 1) {
            iv_image.setImageResource(Res.getMipMapID("icon_message_personal"));
            if (messageBean.isRead == 0) {
                iv_circle.setVisibility(View.VISIBLE);
            } else {
                iv_circle.setVisibility(View.GONE);
            }
        } else {
            iv_image.setImageResource(Res.getMipMapID("icon_message_system"));
            // system messages newer than the last stored view time are marked unread
            long time = Utils.obtainLongData(context,"messagetime",0);
            if(time<messageBean.createTime){
                iv_circle.setVisibility(View.VISIBLE);
            }else{
                iv_circle.setVisibility(View.GONE);
            }
        }
        tv_title.setText(messageBean.title);
        tv_content.setText(messageBean.summary);
        // A createTime of zero or less leaves the time text empty instead of formatting it.
        tv_time.setText(messageBean.createTime > 0 ? Utils.getTimeValueForNews(String.valueOf(messageBean.createTime)) : "");
        // A new click listener is set on every bind, so a recycled row always reports the bean it
        // currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetTools.getInstance().hasNet(context)) {
                    ToastUtils.toast(context, "无网络连接");
                    return;
                }

                if (onItemClickListener != null) {
                    onItemClickListener.itemClick(messageBean);
                }
            }
        });
    }
}
