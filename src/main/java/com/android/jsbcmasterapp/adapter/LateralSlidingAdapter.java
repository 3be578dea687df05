/*
 * Feeds NewsListBean cards to a horizontal RecyclerView. Every position has one view type, so
 * onCreateViewHolder always builds a LateralSlidingItemHolder on item_lateral_sliding through
 * ViewHolderUtils, and onBindViewHolder passes the bean at that position to the holder's
 * refreshUi.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.adapter.holder.ViewHolderUtils;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.List;

/**
 * 横滑列表（showType 62）中的卡片
 */
public class LateralSlidingAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    private List<NewsListBean> list;
    private ViewHolderUtils viewHolderUtils = new ViewHolderUtils();

    public LateralSlidingAdapter(Context context, List<NewsListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewHolderUtils.initViewHolder(context, parent, "LateralSlidingItemHolder", "item_lateral_sliding");
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no positions and onBindViewHolder
        // never calls list.get on a null list.
        return list == null ? 0 : list.size();
    }
}
