/*
 * Hosts RadioDetailFragment in the content container. The fragment's radio type and ids come from
 * the intent extras, along with a fixed article type.
 */
package com.android.jsbcmasterapp.audio;

import android.content.Intent;
import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

/**
 * 广播频道页（节目预约提醒、推送打开）：承载 RadioDetailFragment
 */
public class RadioDetailActivity extends BaseCompatActivity {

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
        RadioDetailFragment detailFragment = restoredContent();
        // A non-null fragment from restoredContent is reused as it is, so it is not added a second
        // time. Arguments are built and a new fragment is added only when none exists.
        if (detailFragment == null) {
            detailFragment = new RadioDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", intent.getIntExtra("radio_type", 0));
            bundle.putString("id", intent.getStringExtra("globalId_string"));
            bundle.putString("extraId", intent.getStringExtra("extraId"));
            bundle.putInt("articletype", 81);
            detailFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), detailFragment).commit();
        }
        // Assigned in both cases, so the base activity always points at the fragment being shown.
        baseFragment = detailFragment;
    }
}
