package com.android.jsbcmasterapp.view.draggrid;

/**
 * 可拖拽排序的网格所用的适配器接口。
 */
public interface DragGridBaseAdapter {

    /**
     * 把 oldPosition 的条目移到 newPosition
     */
    void reorderItems(int oldPosition, int newPosition);

    /**
     * 隐藏指定位置的条目（拖拽时），-1 表示不隐藏
     */
    void setHideItem(int hidePosition);

    /**
     * 删除指定位置的条目
     */
    void removeItem(int position);

    /**
     * 从 fromAdapter 的 fromPosition 处拖入一个条目，放到 toPosition
     */
    void crossAddItem(DragGridBaseAdapter fromAdapter, int fromPosition, int toPosition);

    /**
     * 条目被拖到另一个网格后，从本网格移除
     */
    void crossRemoveItem(DragGridBaseAdapter fromAdapter, int fromPosition, int toPosition);
}
