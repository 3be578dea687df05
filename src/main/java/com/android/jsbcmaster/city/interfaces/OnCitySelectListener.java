/*
 * Reports a tapped city row's item and its position.
 */
package com.android.jsbcmaster.city.interfaces;

import com.android.jsbcmasterapp.model.ChannelItem;

public interface OnCitySelectListener {
    void onCitySelect(ChannelItem bean, int position);
}
