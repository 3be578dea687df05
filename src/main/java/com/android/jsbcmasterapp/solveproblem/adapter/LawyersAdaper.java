/*
 * Lists Lawyers records as item_lawyer rows drawn by LawyersHolder, in a mode fixed at
 * construction. At bind time the mode is written onto each record, so it travels with the data
 * handed to the holder. Each holder also receives this adapter, and the public selectLawyersId can
 * be read back through getSelectLawyersId.
 */
package com.android.jsbcmasterapp.solveproblem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.solveproblem.holder.LawyersHolder;
import com.android.jsbcmasterapp.solveproblem.model.Lawyers;

import java.util.ArrayList;

/**
 * 显示律师列表
 */
public class LawyersAdaper extends BaseViewHolderAdapter {
    /**
     * These are the expected values for the ConsultOrShow constructor argument.
     */
    public static final int CONSULT = 2;
    public static final int SHOW = 1;

    private int ConsultOrShow;
    private ArrayList<Lawyers> list;
    private Context context;
    private View itemView;
    public String selectLawyersId = "";
    public LawyersAdaper(Context context,int ConsultOrShow) {
        super(context);
        this.context = context;
        this.ConsultOrShow  = ConsultOrShow;
    }

    private LawyersHolder holder;
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LawyersHolder(context, View.inflate(context, Res.getLayoutID("item_lawyer"),null),this);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // This writes into the caller's own Lawyers objects, because upData keeps the list by
        // reference instead of copying it.
        list.get(position).ConsultOrShow = this.ConsultOrShow;
        holder.onUpdateUi(position,list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0: list.size();
    }

    public void upData(ArrayList<Lawyers> list){
        this.list = list;
        notifyDataSetChanged();
    }
    public String getSelectLawyersId() {
        return this.selectLawyersId;
    }
}
