/*
 * Adapts a list of NewsListBean items to TwoColumnGridImageHolder cells which, unlike the plain
 * two-column cells, are inflated from item_gridview_image and flagged as grid cells; binding
 * passes the item at the position to onUpdateUi.
 */
package com.android.jsbcmasterapp.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.core.holder.TwoColumnGridImageHolder;
import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.ArrayList;

public class TwoColumnImageAdapter extends BaseViewHolderAdapter {

    private ArrayList<NewsListBean> list;

    public TwoColumnImageAdapter(Context context, ArrayList<NewsListBean> list) {
        super(context);
        this.list = list;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder =
                new TwoColumnGridImageHolder(context, View.inflate(context, Res.getLayoutID("item_gridview_image"), null));
        baseViewHolder.isGridView = true;
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        holder.onUpdateUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items; binding then never runs, so list.get is not reached with
        // a null list.
        return list == null ? 0 : list.size();
    }
}
