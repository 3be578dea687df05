/*
 * Shows a list of ChildListBean items as rows. Each row is a SectionHolder built from the
 * item_section layout. Binding passes the row position and the bean at that position to the
 * holder's onUpdateUi.
 */
package com.android.jsbcmasterapp.sectionlist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.core.holder.SectionHolder;
import com.android.jsbcmasterapp.model.ChildListBean;

import java.util.ArrayList;

public class SectionAdapter extends BaseViewHolderAdapter {
    private ArrayList<ChildListBean> list;

    public SectionAdapter(Context context,ArrayList<ChildListBean> list) {
        super(context);
        this.list = list;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with a null parent, so the row takes no layout params from the
        // RecyclerView.
        return new SectionHolder(context,View.inflate(context, Res.getLayoutID("item_section"), null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        baseViewHolder.onUpdateUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any data exists and
        // binding is never reached.
        return list == null ? 0 : list.size();
    }
}
