/*
 * Binds a list of ReportBean records, given at construction, to item_header_newsng rows drawn by
 * NewSngHeaderHolder. There is no update method, so showing other data means changing that same
 * list and notifying, or building a new adapter. A null list shows no rows.
 */
package com.android.jsbcmasterapp.solveproblem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.solveproblem.R;
import com.android.jsbcmasterapp.solveproblem.holder.NewSngHeaderHolder;
import com.android.jsbcmasterapp.solveproblem.model.ReportBean;

import java.util.ArrayList;

public class NewSngFragmentHeaderAdapter extends BaseViewHolderAdapter {

    private ArrayList<ReportBean> listReporter;

    public NewSngFragmentHeaderAdapter(Context context,ArrayList<ReportBean> listReporter) {
        super(context);
        this.listReporter = listReporter;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout comes straight from the module's R class instead of through the Res name
        // lookup that the other adapters use.
        return new NewSngHeaderHolder(context, View.inflate(context,R.layout.item_header_newsng,null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onUpdateUi(position, listReporter.get(position));
    }

    @Override
    public int getItemCount() {
        return listReporter==null?0:listReporter.size();
    }
}
