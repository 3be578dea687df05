/*
 * Adapts a list for message rows, creating a MessageHolder from item_message for each row and
 * binding the item at each position through refreshUi. The click listener is handed to holders
 * only as they are created. So setOnItemClickListener must be called before rows are built, or
 * existing holders keep the old value.
 */
package com.android.jsbcmasterapp.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.user.MessageBean;

import java.util.ArrayList;

public class MyMessageAdapter extends BaseViewHolderAdapter {
    ArrayList<NewsListBean> list;
    OnItemClickListener onItemClickListener;

    public MyMessageAdapter(Context context, ArrayList<NewsListBean> list) {
        super(context);
        this.list = list;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("item_message"), null), onItemClickListener);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Items are declared as NewsListBean, but MessageHolder casts each one to MessageBean, so
        // the list must hold MessageBean instances.
        holder.refreshUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public interface OnItemClickListener {
        void itemClick(MessageBean bean);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
