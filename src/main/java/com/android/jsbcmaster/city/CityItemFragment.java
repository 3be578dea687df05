/*
 * Extends the item fragment so that each refresh first copies this fragment's own id into the
 * channel's globalId, then runs the parent version check.
 */
package com.android.jsbcmaster.city;

import android.text.TextUtils;

import com.android.jsbcmasterapp.fragment.ItemFragment;

public class CityItemFragment extends ItemFragment {
    public String id;

    public void refreshData(boolean isMore) {
        checkVersion(isMore);
    }

    @Override
    public void checkVersion(boolean isMore) {
        if (channel != null && !TextUtils.isEmpty(id)) {
            channel.globalId = id;
        }
        super.checkVersion(isMore);
    }

    /**
     * The city-change flag is ignored, so this overload does the same as the single-argument
     * refresh.
     */
    public void refreshData(boolean isMore, boolean isChangeCity) {
        checkVersion(isMore);
    }
}
