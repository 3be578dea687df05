/*
 * Hosts a single SectionDetailFragment that fills the screen, passing it the launching intent's
 * extras unchanged as its arguments.
 */
package com.android.jsbcmasterapp.sectionlist;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

/**
 * 单纯展示一个fragment
 * 没有标题，fragment中自带标题
 */

public class SectionDetailActivity extends BaseCompatActivity {
    private SectionDetailFragment sectionDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class's
        // onCreate runs.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        // A fragment returned here is reused as it is. Only when none comes back is a new one
        // built and added to the "content" container.
        sectionDetailFragment = restoredContent();
        if (sectionDetailFragment == null) {
            sectionDetailFragment = new SectionDetailFragment();
            sectionDetailFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), sectionDetailFragment).commit();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
