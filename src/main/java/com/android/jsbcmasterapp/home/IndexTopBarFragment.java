/*
 * Variant of IndexFragment that puts a logo on the left, a sliding menu in the centre and a choose
 * menu on the right of the toolbar, and uses the top-bar home layout.
 */
package com.android.jsbcmasterapp.home;

import android.view.LayoutInflater;

import com.android.jsbcmasterapp.Res;

/**
 * top fragment
 */

public class IndexTopBarFragment extends IndexFragment {

    @Override
    protected int getLayoutId() {
        addBarLeft(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("app_logo_layout"),null));
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("sliding_menu_layout"),null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("choose_menu_layout"),null));

        layout_id = Res.getLayoutID("home_layout_topbar");
        return layout_id;
    }


}
