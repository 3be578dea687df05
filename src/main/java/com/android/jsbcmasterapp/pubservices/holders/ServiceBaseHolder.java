/*
 * Abstract base for the service hall's view holders. It keeps the context, the edit and common-app
 * flags, and the add/remove listener that subclasses call back into. Subclasses implement both
 * setItemData(BaseBean...) forms and may override the View form and setEditChange, which do
 * nothing here.
 */
package com.android.jsbcmasterapp.pubservices.holders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.pubservices.interfaces.OnItemAddOrRemoveListener;

/**
 * Description:服务大厅holder基类
 */
public abstract class ServiceBaseHolder extends RecyclerView.ViewHolder {
    public Context mContext;

    /**
     * 是否处于编辑状态
     */
    public boolean isEdit = false;
    /*
     * 是否来自于常用
     * */
    public boolean isMyApp = false;

    /**
     * May stay null; subclasses check for null before each callback.
     */
    public OnItemAddOrRemoveListener listener;

    public ServiceBaseHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
    }

    public abstract void setItemData(BaseBean data, int position);

    /**
     * No-op by default; only holders that host a ready-made view override it.
     */
    public void setItemData(View view, int position) {
    }

    public abstract void setItemData(BaseBean data, int position, int itemWidth);

    public void setListener(OnItemAddOrRemoveListener listener) {
        this.listener = listener;
    }

    /**
     * 编辑状态更改
     *
     * @param isEdit
     */
    public void setEditChange(boolean isEdit) {

    }
}
