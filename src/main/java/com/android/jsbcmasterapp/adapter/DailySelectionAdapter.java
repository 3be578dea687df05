/*
 * Feeds NewsListBean items to a RecyclerView for the daily selection list. Every holder comes from
 * ViewHolderUtils.initViewHolder with the names "DailySelectionItemHolder" and
 * "item_daily_selection", whatever the viewType. onBindViewHolder passes each item to the holder's
 * refreshUi, and initData swaps the list and redraws.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.adapter.holder.ViewHolderUtils;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.ArrayList;

/**
 * 每日精选 RecycleView 适配器
 */

public class DailySelectionAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    ViewHolderUtils viewHolderUtils = new ViewHolderUtils();
    public ArrayList<NewsListBean> list;

    public DailySelectionAdapter(Context context, ArrayList<NewsListBean> list) {
        super();
        this.context = context;
        this.list = list;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewHolderUtils.initViewHolder(context, "DailySelectionItemHolder", "item_daily_selection");
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        return list == null ? 0 : list.size();
    }

    public void initData(ArrayList<NewsListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
