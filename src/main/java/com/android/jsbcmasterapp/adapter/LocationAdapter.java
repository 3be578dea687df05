/*
 * Extends the community module's location adapter with setData, which replaces the inherited list
 * and redraws; the class stays abstract, so callers use it through a subclass.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;

import com.android.jsbcmasterapp.utils.search.Pois;

import java.util.ArrayList;

/**
 * 地点列表适配器：沿用社区模块的地点列表（条目布局、点击回调 setLocation 均在其中），
 * 增加整体替换数据的 setData。
 */
public abstract class LocationAdapter extends com.example.community.adapter.LocationAdapter {

    public LocationAdapter(Context context) {
        super(context);
    }

    /**
     * 用 data 的副本替换列表内容并刷新；调用方之后再改 data 不会影响已显示的列表。
     */
    public void setData(ArrayList<Pois> data) {
        // A null argument leaves an empty list, not null, so the inherited code sees zero rows.
        list = data == null ? new ArrayList<Pois>() : new ArrayList<Pois>(data);
        notifyDataSetChanged();
    }
}
