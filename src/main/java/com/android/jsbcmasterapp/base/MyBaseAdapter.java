/*
 * Base ListView/GridView adapter holding a context. It returns the position as the item id and
 * null as the item, and offers a typed findViewById helper.
 */
package com.android.jsbcmasterapp.base;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * ListView/GridView 适配器基类
 */
public abstract class MyBaseAdapter extends BaseAdapter {
    public Context context;

    public MyBaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
        // Always null here, so callers that need the item must read it from the subclass's own
        // data.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(View view, int id) {
        return (T) view.findViewById(id);
    }

    /**
     * Same as get, under the name BaseViewHolder uses.
     */
    public <T extends View> T getView(View view, int id) {
        return get(view, id);
    }
}
