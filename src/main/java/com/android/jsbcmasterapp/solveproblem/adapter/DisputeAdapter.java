/*
 * Shows UserHelpeBean records as item_dispute rows, each built by a DisputerViewHolder that
 * receives the allDispute flag. upData stores the list and the flag together and redraws, and the
 * row count stays zero until it runs.
 */
package com.android.jsbcmasterapp.solveproblem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.solveproblem.holder.DisputerViewHolder;
import com.android.jsbcmasterapp.solveproblem.model.UserHelpeBean;

import java.util.List;

public class DisputeAdapter extends BaseViewHolderAdapter {

    private boolean allDispute;
    public DisputeAdapter(Context context) {
        super(context);
    }

    private List<UserHelpeBean> list;
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        return new DisputerViewHolder(context,View.inflate(context, Res.getLayoutID("item_dispute"),null),allDispute);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onUpdateUi(position,this.list.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Holders capture allDispute when they are created. Giving each flag its own view type
        // stops RecyclerView from reusing a holder built under the other flag after upData
        // switches it.
        return allDispute ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return list == null? 0:list.size();
    }

    public void upData(List<UserHelpeBean> list,boolean allDispute){
        this.allDispute = allDispute;
        this.list = list;
        notifyDataSetChanged();
    }
}
