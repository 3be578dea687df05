/*
 * Default home layout: the bar gets the app logo on the left and the default search box in the
 * center, and the page uses home_layout_default. Everything else comes from IndexFragment.
 */
package com.android.jsbcmasterapp.home;

import android.view.LayoutInflater;
import android.view.View;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.AppSettingConfig;

/**
 * 首页默认样式
 */
public class IndexDefaultFragment extends IndexFragment {


    @Override
    protected int getLayoutId() {
        View view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("app_logo_layout"), null);
        View viewSearch;
        viewSearch = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("search_layout_default"), null);
        addBarLeft(view);
        addBarCenter(viewSearch);
        "tab".equals(AppSettingConfig.root);
        return Res.getLayoutID("home_layout_default");
    }

    @Override
    public void showWeather() {
        super.showWeather();
    }


}
