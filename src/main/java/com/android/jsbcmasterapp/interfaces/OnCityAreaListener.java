/*
 * Callback that delivers a city area's list of channel items.
 */
package com.android.jsbcmasterapp.interfaces;

import com.android.jsbcmasterapp.model.ChannelItem;

import java.util.ArrayList;

public interface OnCityAreaListener {

	void onCityArea(ArrayList<ChannelItem> list);


}
