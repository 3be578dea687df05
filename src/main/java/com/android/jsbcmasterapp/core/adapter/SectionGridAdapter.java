/*
 * Adapts a list of NewsListBean items to SectionGridHolder cells inflated from item_gridview and
 * flagged as grid cells, passing each holder the count given at construction; binding hands the
 * item at the position to onUpdateUi.
 */
package com.android.jsbcmasterapp.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.core.holder.SectionGridHolder;
import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.ArrayList;

public class SectionGridAdapter extends BaseViewHolderAdapter {

    private ArrayList<NewsListBean> list;
    /**
     * Read only when holders are created; the adapter's own item count comes from the list, not
     * from this value.
     */
    private int count;

    public SectionGridAdapter(Context context, ArrayList<NewsListBean> list, int count) {
        super(context);
        this.list = list;
        this.count = count;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder =
                new SectionGridHolder(context, View.inflate(context, Res.getLayoutID("item_gridview"), null), count);
        baseViewHolder.isGridView = true;
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        holder.onUpdateUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so list.get above is never reached with a null list.
        return list == null ? 0 : list.size();
    }
}
