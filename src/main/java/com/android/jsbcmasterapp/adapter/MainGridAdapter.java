/*
 * Binds a caller-owned list of NewsListBean into a grid. The isGrid flag, fixed at construction,
 * picks one of two holder and layout pairs for every item, and each bind passes the bean at that
 * position to the holder's refreshUi.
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
 * 宫格列表：isGrid 为 true 时三列等宽（大图栏目），否则两列瀑布流
 */
public class MainGridAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    /**
     * 直接持有调用方的列表，调用方增删后 notifyDataSetChanged 即可
     */
    private ArrayList<NewsListBean> list;
    /**
     * Has no setter, so switching between three equal columns and the staggered layout means
     * building a new adapter.
     */
    private boolean isGrid;
    private ViewHolderUtils viewHolderUtils = new ViewHolderUtils();

    public MainGridAdapter(Context context, ArrayList<NewsListBean> list, boolean isGrid) {
        this.context = context;
        this.list = list;
        this.isGrid = isGrid;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        if (isGrid) {
            holder = viewHolderUtils.initViewHolder(context, parent, "MainGridHolder", "item_main_grid");
        } else {
            holder = viewHolderUtils.initViewHolder(context, parent, "MainStaggeredGridHolder", "item_main_staggered_grid");
        }
        // Set in both branches, so every holder this adapter creates has isGridView true when its
        // refreshUi runs.
        holder.isGridView = true;
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list means zero items, so onBindViewHolder is never reached with a null list.
        return list == null ? 0 : list.size();
    }
}
