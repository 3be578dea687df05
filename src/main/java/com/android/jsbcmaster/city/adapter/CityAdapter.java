/*
 * Shows a list of ChannelItem cities as CityViewHolder rows and keeps one row marked as selected.
 * Each holder gets the adapter's own inner listener. A tap stores the position in selectIndex,
 * rebinds every row so only that one is styled as selected, then passes the tap on to
 * citySelectListener. selectIndex starts at 0, so the first row is styled as selected before any
 * tap.
 */
package com.android.jsbcmaster.city.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmaster.city.R;
import com.android.jsbcmaster.city.interfaces.OnCitySelectListener;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.ChannelItem;

import java.util.List;

public class CityAdapter extends BaseViewHolderAdapter {

    public List<ChannelItem> list;
    public int selectIndex = 0;
    public OnCitySelectListener citySelectListener;

    public CityAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CityViewHolder holder = new CityViewHolder(context, View.inflate(context, R.layout.city_item, null));
        // Giving the holder the inner listener rather than citySelectListener lets the selection
        // update before the outside callback runs.
        holder.citySelectListener = onCitySelectListener;
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ((CityViewHolder) holder).selectIndex = selectIndex;
        holder.refreshUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public OnCitySelectListener onCitySelectListener = new OnCitySelectListener() {
        @Override
        public void onCitySelect(ChannelItem channelItem, int position) {
            selectIndex = position;
            notifyDataSetChanged();

            if(citySelectListener != null) {
                citySelectListener.onCitySelect(channelItem, position);
            }
        }
    };
}
