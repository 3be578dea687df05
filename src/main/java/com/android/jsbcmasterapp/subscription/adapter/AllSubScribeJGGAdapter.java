/*
 * Lists subscription sections, each row showing a section title above a nested four-column grid of
 * its publishers. setData swaps in the outer list. Binding a row hands that section's itemLists to
 * the row's own AllSubScribeJGGChildAdapter, which draws the individual publisher cells and
 * handles their taps.
 */
package com.android.jsbcmasterapp.subscription.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.subscription.model.PublishChannelBean;
import com.android.jsbcmasterapp.view.baseview.CTextView;

import java.util.List;

public class AllSubScribeJGGAdapter extends BaseViewHolderAdapter {

    /**
     * getItemCount reports 0 while this is null, so onBindViewHolder is only reached once a list
     * is set.
     */
    public List<PublishChannelBean> itemLists;

    public AllSubScribeJGGAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's layout attributes are not applied
        // against the RecyclerView.
        return new SubScribeHolder(context, View.inflate(context,
                Res.getLayoutID("all_sub_scription_jgg_item"),
                null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position, itemLists.get(position));
    }

    public void setData(List<PublishChannelBean> lists) {
        // Keeps the caller's list itself and redraws every row. Later changes to that list only
        // appear after another notify.
        itemLists = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemLists == null ? 0 : itemLists.size();
    }

    private class SubScribeHolder extends BaseViewHolder {

        private CTextView ctvTitle;
        private AllSubScribeJGGChildAdapter childAdapter;
        private RecyclerView recyclerView;

        public SubScribeHolder(Context context, View view) {
            super(context, view);
            ctvTitle = (CTextView) view.findViewById(Res.getWidgetID("ctv_title"));
            recyclerView = (RecyclerView) view.findViewById(Res.getWidgetID("rlv_subscribe"));
            // Each row creates its grid adapter once; recycled rows reuse it and only swap its
            // data in refreshUi.
            childAdapter = new AllSubScribeJGGChildAdapter(context);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            recyclerView.setAdapter(childAdapter);
        }

        @Override
        public void refreshUi(int position, BaseBean baseBean) {
            // Beans of any other type leave the row showing whatever it last bound.
            if (baseBean instanceof PublishChannelBean) {
                PublishChannelBean bean = (PublishChannelBean) baseBean;
                ctvTitle.setText(bean.title);
                // The child adapter shares the bean's list, so subscription flags it changes on
                // those PubLishBeans stay in this section's data.
                childAdapter.itemLists = bean.itemLists;
                childAdapter.notifyDataSetChanged();
            }
        }
    }

}
