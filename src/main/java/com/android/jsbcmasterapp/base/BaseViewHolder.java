/*
 * Base ViewHolder for RecyclerView rows. The adapter calls onUpdateUi, which forwards to
 * refreshUi, where subclasses bind a BaseBean; the default does nothing. It keeps the context and
 * row view for view lookups, hiding the divider and starting activities.
 */
package com.android.jsbcmasterapp.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.listener.CheckAllChooseListener;
import com.android.jsbcmasterapp.model.BaseBean;

/**
 * 列表项 ViewHolder 基类：持有上下文与整行视图，子类在 refreshUi 中绑定数据
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    /**
     * 整行视图
     */
    public View item;
    /**
     * 编辑模式下选中状态变化时通知"全选"
     */
    public CheckAllChooseListener checkAllChooseListener;
    public boolean isGridView;
    /**
     * 当前项是否可见（用于自动播放）
     */
    public boolean isVisible;
    public int playIndex = -1;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.item = itemView;
    }

    /**
     * The position is passed so subclasses can compare the row with its neighbours in their own
     * data list.
     */
    public void refreshUi(int position, BaseBean bean) {
    }

    public void onUpdateUi(int position, BaseBean bean) {
        refreshUi(position, bean);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(View view, int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is used, not here.
        return (T) view.findViewById(id);
    }

    /**
     * 隐藏列表项下方的分割线
     */
    public void removeLine() {
        // Returns null when the row layout has no divider, which is why the check follows.
        View line = itemView.findViewById(Res.getWidgetID("list_divider"));
        if (line != null) {
            line.setVisibility(View.GONE);
        }
    }

    public void startActivity(Intent intent) {
        context.startActivity(intent);
    }
}
