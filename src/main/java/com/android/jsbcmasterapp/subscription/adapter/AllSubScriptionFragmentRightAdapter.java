/*
 * Adapter for rows of publishers, shared by the all-publishers page and search results. setData
 * swaps the whole list. PublishHolder binds each row and handles two click targets. The row opens
 * a publisher page, and the button subscribes or unsubscribes through HomBiz or MeBiz. After a
 * successful change the holder updates the bean in place, redraws every row and sends the local
 * broadcast with action 114.
 */
package com.android.jsbcmasterapp.subscription.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.subscription.LocalMatrixDetailActivity;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 号列表的一行：头像、名称、简介和订阅按钮。用于"全部"页的右侧列表和号搜索结果。
 * 点击一行打开号主页；点击订阅按钮订阅或取消订阅，成功后发本地广播 action 114，让各列表刷新。
 */
public class AllSubScriptionFragmentRightAdapter extends BaseViewHolderAdapter {

    /**
     * The list the adapter shows; setData replaces it, and a null value means zero rows.
     */
    public ArrayList<PubLishBean> itemLists;

    public AllSubScriptionFragmentRightAdapter(Context context) {
        super(context);
    }

    /**
     * null 清空列表。
     */
    public void setData(ArrayList<PubLishBean> list) {
        itemLists = list;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PublishHolder(context, LayoutInflater.from(context)
                .inflate(Res.getLayoutID("all_sub_scription_right_item"), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // onBindViewHolder only runs for positions below getItemCount, so itemLists is non-null
        // here.
        holder.refreshUi(position, itemLists.get(position));
    }

    @Override
    public int getItemCount() {
        return itemLists == null ? 0 : itemLists.size();
    }

    private class PublishHolder extends BaseViewHolder {

        private ImageView ivHeader;
        private TextView ctvTitle;
        private TextView ctvSummary;
        private LinearLayout linearSubscribe;
        private TextView ctvSubText;
        private ImageView civAddSubscribe;
        private View linearAllSubscribe;

        public PublishHolder(Context context, View view) {
            super(context, view);
            ivHeader = (ImageView) view.findViewById(Res.getWidgetID("iv_header"));
            ctvTitle = (TextView) view.findViewById(Res.getWidgetID("ctv_title"));
            ctvSummary = (TextView) view.findViewById(Res.getWidgetID("ctv_summary"));
            linearSubscribe = (LinearLayout) view.findViewById(Res.getWidgetID("linear_sub_scribe"));
            ctvSubText = (TextView) view.findViewById(Res.getWidgetID("ctv_subscribe"));
            civAddSubscribe = (ImageView) view.findViewById(Res.getWidgetID("civ_subscribe"));
            linearAllSubscribe = view.findViewById(Res.getWidgetID("linear_all_sub_scribe"));
        }

        @Override
        public void refreshUi(int position, BaseBean baseBean) {
            // Items that are not PubLishBean leave the row as it was last drawn.
            if (!(baseBean instanceof PubLishBean)) {
                return;
            }
            final PubLishBean bean = (PubLishBean) baseBean;
            // The button style is set first, from isSubscribe, so recycled rows never keep another
            // publisher's state.
            initSubscribe(bean.isSubscribe);
            ctvTitle.setText(bean.title);
            // 简介为空时用摘要
            ctvSummary.setText(TextUtils.isEmpty(bean.introduction) ? bean.summary : bean.introduction);
            ImageLoader.getInstance().displayImage(bean.photo, ivHeader, MyApplication.initDisplayImageOptions(context));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 2001 opens through the bean's own Route. Every other type opens
                    // LocalMatrixDetailActivity with only extraId, so no list cover is passed.
                    if (bean.publisherType == 2001) {
                        // 记者：由 PubLishBean 自己打开记者主页
                        bean.Route(context, bean);
                    } else {
                        startActivity(new Intent(context, LocalMatrixDetailActivity.class).putExtra("extraId", bean.publisherId));
                    }
                }
            });
            linearAllSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline taps only show a toast and send no request.
                    if (NetTools.getInstance().getNetworkState(context) == 0) {
                        ToastUtils.showToast(context, Res.getString("no_net"));
                        return;
                    }
                    if (Configs.isLogin(context, 0)) {
                        // As on the detail page, only isSubscribe == 1 counts as subscribed; any
                        // other value subscribes.
                        if (bean.isSubscribe == 1) {
                            unSubscribe(bean);
                        } else {
                            subscribe(bean);
                        }
                    }
                }
            });
        }

        /**
         * 已订阅：主题色填充、白字、隐藏加号；未订阅：白底主题色描边、主题色字、显示加号。
         * 按钮背景须是 GradientDrawable。
         */
        private void initSubscribe(int subscribeState) {
            int color = AppSettingConfig.getSelectedTextColorNoTheme();
            civAddSubscribe.setColorFilter(color);
            // mutate gives this row its own drawable state. Without it, rows inflated from the
            // same background resource could share color changes. The cast fails if the background
            // is not a GradientDrawable.
            GradientDrawable g = (GradientDrawable) linearSubscribe.getBackground().mutate();
            if (subscribeState == 1) {
                civAddSubscribe.setVisibility(View.GONE);
                ctvSubText.setText(Res.getStringID("subscribe_yes"));
                ctvSubText.setTextColor(Color.WHITE);
                g.setColor(color);
                // Both states draw a 1 px stroke in the theme color, so the button outline stays
                // the same size.
                g.setStroke(1, color);
            } else {
                civAddSubscribe.setVisibility(View.VISIBLE);
                ctvSubText.setText(Res.getStringID("subscribe_no"));
                ctvSubText.setTextColor(color);
                g.setColor(Color.WHITE);
                g.setStroke(1, color);
            }
        }

        private void subscribe(final PubLishBean bean) {
            HomBiz.getInstance().collection(context, bean.publisherId, 1, new OnHttpRequestListener<BaseBean>() {
                @Override
                public void onResult(int code, String descrip, BaseBean data) {
                    // On success the bean in the current list changes and every row redraws. The
                    // broadcast then makes listeners reload, which can replace this adapter's list
                    // through setData.
                    if (code == 200) {
                        bean.isSubscribe = 1;
                        notifyDataSetChanged();
                        sendChanged();
                    } else if (!TextUtils.isEmpty(descrip)) {
                        ToastUtils.showShort(context, descrip);
                    }
                }
            });
        }

        private void unSubscribe(final PubLishBean bean) {
            ArrayList<String> ids = new ArrayList<>();
            ids.add(bean.publisherId);
            MeBiz.getInstance().deleteRecord(context, 3, ids, new OnHttpRequestListener<BaseBean>() {
                @Override
                public void onResult(int code, String descrip, BaseBean data) {
                    if (code == 200) {
                        // Mirrors subscribe: the bean is marked unsubscribed only after the server
                        // answers 200.
                        bean.isSubscribe = 0;
                        notifyDataSetChanged();
                        sendChanged();
                    } else if (!TextUtils.isEmpty(descrip)) {
                        ToastUtils.showShort(context, descrip);
                    }
                }
            });
        }

        /**
         * Uses the same action string and action 114 as the detail page, so every list registered
         * for it reloads.
         */
        private void sendChanged() {
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 114));
        }
    }
}
