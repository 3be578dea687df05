/*
 * Reports a tapped area together with its parent city and row position.
 */
package com.android.jsbcmaster.city.interfaces;

import com.android.jsbcmasterapp.model.ChannelItem;

public interface OnCityAreaSelectListener {
    void onCitySelect(ChannelItem parent, ChannelItem bean, int position);
}
