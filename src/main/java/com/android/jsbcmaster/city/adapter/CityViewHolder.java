/*
 * Draws one city row, styling it as selected when its position equals selectIndex, which the
 * adapter sets before calling refreshUi. A selected row shows the underline with the white
 * background and selected text color. Other rows hide the line and use the grey background and
 * dark text. A tap passes the bound item and its position to citySelectListener.
 */
package com.android.jsbcmaster.city.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.android.jsbcmaster.city.R;
import com.android.jsbcmaster.city.interfaces.OnCitySelectListener;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.view.baseview.CTextView;

public class CityViewHolder extends BaseViewHolder {

    private int bgColor, selectedBgColor;
    private int textColor, selectedTextColor;

    private CTextView city_tv;
    private View city_selected_line;
    public OnCitySelectListener citySelectListener;

    public int selectIndex = 0;

    public CityViewHolder(Context context, View convertView) {
        super(context, convertView);

        bgColor = Color.rgb(239, 239, 239);
        selectedBgColor = Color.WHITE;

        textColor = Color.rgb(70, 76, 86);
        selectedTextColor = Color.rgb(22, 132, 102);

        city_tv = getView(convertView, R.id.city_tv);
        city_selected_line = getView(convertView, R.id.city_selected_line);
    }

    @Override
    public void refreshUi(final int position, BaseBean bean) {
        final ChannelItem channelItem = (ChannelItem) bean;

        city_tv.setText(channelItem.name);
        // Selection is compared by position, so after items are inserted or removed, selectIndex
        // refers to whatever row now holds that index.
        boolean isSelected = position == selectIndex;
        city_selected_line.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        city_tv.setTextColor(isSelected ? selectedTextColor : textColor);
        city_tv.setBackgroundColor(isSelected ? selectedBgColor : bgColor);

        // A new listener is set on each bind so the captured item and position match the current
        // data; with a null citySelectListener, taps do nothing.
        city_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(citySelectListener != null) {
                    citySelectListener.onCitySelect(channelItem, position);
                }
            }
        });
    }
}
