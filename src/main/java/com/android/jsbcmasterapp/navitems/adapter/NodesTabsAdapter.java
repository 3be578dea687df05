/*
 * Lists ChannelItem entries as tabs and keeps one selected index for the whole list. A click in
 * any row sets selectIndex, rebinds every row so only that row is drawn as selected, and then
 * passes the position on to nodeTabSelectListener if one is set.
 */
package com.android.jsbcmasterapp.navitems.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.ChannelItem;

import java.util.List;

public class NodesTabsAdapter extends BaseViewHolderAdapter {

    public List<ChannelItem> list;

    Context context;

    public NodesTabsViewHolder.OnNodeTabSelectListener nodeTabSelectListener;

    public int selectIndex;

    public NodesTabsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets its own inner listener that writes this adapter's selectIndex. The full
        // notifyDataSetChanged is what repaints the previously selected row as unselected.
        return new NodesTabsViewHolder(context, View.inflate(context, Res.getLayoutID("nodes_tabs_item"), null), new NodesTabsViewHolder.OnNodeTabSelectListener() {
            @Override
            public void onNodeTabSelect(int position) {
                selectIndex = position;
                notifyDataSetChanged();
                if (nodeTabSelectListener != null) {
                    nodeTabSelectListener.onNodeTabSelect(position);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ((NodesTabsViewHolder) holder).refreshUi(position, list.get(position), selectIndex);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the list can be assigned after construction.
        return list == null ? 0 : list.size();
    }
}
