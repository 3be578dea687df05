/*
 * Shows a horizontal row of publishers, each with an avatar and a name. setData stores the list
 * and redraws the row. onCreateViewHolder inflates media_item into a MediaHolder. onBindViewHolder
 * passes the bean at that position to the holder's refreshUi, which fills in the views and sets a
 * click handler that opens the publisher.
 */
package com.android.jsbcmasterapp.subscription.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.subscription.LocalMatrixDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 订阅首页头部横向的推荐号：头像和名称，点击进入号主页（记者进入记者主页）。
 */
public class MediaAdapter extends BaseViewHolderAdapter {

    /**
     * Kept by reference from setData, not copied. While it is null the adapter reports zero items,
     * so no row is bound.
     */
    public ArrayList<PubLishBean> itemLists;

    public MediaAdapter(Context context) {
        super(context);
    }

    public void setData(ArrayList<PubLishBean> list) {
        itemLists = list;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaHolder(context, LayoutInflater.from(context)
                .inflate(Res.getLayoutID("media_item"), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position, itemLists.get(position));
    }

    @Override
    public int getItemCount() {
        return itemLists == null ? 0 : itemLists.size();
    }

    private class MediaHolder extends BaseViewHolder {
        private ImageView ivHeader;
        private TextView ctvTitle;

        public MediaHolder(Context context, View view) {
            super(context, view);
            ivHeader = (ImageView) view.findViewById(Res.getWidgetID("iv_header"));
            ctvTitle = (TextView) view.findViewById(Res.getWidgetID("ctv_title"));
        }

        @Override
        public void refreshUi(int position, BaseBean baseBean) {
            // A bean that is not a PubLishBean leaves the holder's views as they were.
            if (!(baseBean instanceof PubLishBean)) {
                return;
            }
            final PubLishBean bean = (PubLishBean) baseBean;
            ctvTitle.setText(bean.title);
            ImageLoader.getInstance().displayImage(bean.photo, ivHeader, MyApplication.initDisplayImageOptions(context));
            // The listener is replaced on every bind, so a recycled holder opens the publisher it
            // now shows, captured in bean.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Publishers of type 2001 are handed to the bean's own Route. Every other type
                    // opens LocalMatrixDetailActivity, with publisherId passed as extraId.
                    if (bean.publisherType == 2001) {
                        bean.Route(context, bean);
                    } else {
                        startActivity(new Intent(context, LocalMatrixDetailActivity.class).putExtra("extraId", bean.publisherId));
                    }
                }
            });
        }
    }
}
