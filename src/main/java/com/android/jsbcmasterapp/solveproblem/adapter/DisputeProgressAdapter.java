/*
 * Lists UserHelpeBean records as item_dispute_progress rows drawn by DisputeProgressHolder. Data
 * arrives only through upData, which keeps the caller's list by reference and redraws every row.
 * Each bound row passes its position and the matching record to the holder.
 */
package com.android.jsbcmasterapp.solveproblem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.solveproblem.holder.DisputeProgressHolder;
import com.android.jsbcmasterapp.solveproblem.model.UserHelpeBean;

import java.util.List;

public class DisputeProgressAdapter extends BaseViewHolderAdapter{
    private List<UserHelpeBean> list;

    public DisputeProgressAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void upData(List<UserHelpeBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DisputeProgressHolder(
                context,
                View.inflate(context, Res.getLayoutID("item_dispute_progress"), null)
        );
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onUpdateUi(position,list.get(position));
    }

    @Override
    public int getItemCount() {
        // Null means upData has not run yet or was given null, and both cases show an empty list.
        return list==null?0:list.size();
    }
}
