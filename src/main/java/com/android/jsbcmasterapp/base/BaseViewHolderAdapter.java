/*
 * Base RecyclerView adapter whose rows are BaseViewHolder instances, keeping the context
 * subclasses use to inflate them.
 */
package com.android.jsbcmasterapp.base;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 适配器基类
 */
public abstract class BaseViewHolderAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public Context context;

    public BaseViewHolderAdapter(Context context) {
        this.context = context;
    }
}
