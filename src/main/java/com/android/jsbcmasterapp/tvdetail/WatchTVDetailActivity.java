/*
 * Hosts a single WatchTVDetailFragment in the content container of fragment_layout. initData
 * builds that fragment from the launching intent unless restoredContent already supplies one.
 */
package com.android.jsbcmasterapp.tvdetail;

import android.content.Intent;
import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

/**
 * 电视频道页（节目预约提醒、推送打开）：承载 WatchTVDetailFragment
 */
public class WatchTVDetailActivity extends BaseCompatActivity {

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A non-null result is reused as it is, and nothing is added to the container.
        WatchTVDetailFragment detailFragment = restoredContent();
        if (detailFragment == null) {
            detailFragment = new WatchTVDetailFragment();
            Bundle bundle = new Bundle();
            // Intent extras are renamed for the fragment: channelId becomes extraId and
            // globalId_string becomes globalId, while articletype is always 80.
            bundle.putString("extraId", intent.getStringExtra("channelId"));
            bundle.putString("globalId", intent.getStringExtra("globalId_string"));
            bundle.putInt("articletype", 80);
            detailFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), detailFragment).commit();
        }
        // Set in both branches, so baseFragment always points at the fragment in use.
        baseFragment = detailFragment;
    }
}
