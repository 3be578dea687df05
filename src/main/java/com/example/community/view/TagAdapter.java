/*
 * Holds the list of tag data by reference and turns each item into a view through the subclass's
 * getView, which TagFlowLayout calls once per position.
 */
package com.example.community.view;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * TagFlowLayout 的数据源：每个数据项由 getView 生成一个标签控件。
 */
public abstract class TagAdapter<T> {
    private final List<T> tagDatas;

    public TagAdapter(List<T> datas) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        tagDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public int getCount() {
        return tagDatas.size();
    }

    public T getItem(int position) {
        return tagDatas.get(position);
    }

    /**
     * 为 position 处的数据 t 生成标签控件，parent 是放标签的 TagFlowLayout。
     */
    public abstract View getView(FlowLayout parent, int position, T t);
}
