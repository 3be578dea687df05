/*
 * Hosts a DailySelectionFragment whose "id" argument is copied from the intent's "id" extra. The
 * translucent-image theme field and the window's hardware acceleration flag are set in
 * prepareOnCreate, after the base class's own preparation. The fragment is placed in the content
 * container through the base changeContent.
 */
package com.android.jsbcmasterapp.activity.common;

import android.os.Bundle;
import android.view.WindowManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.fragment.DailySelectionFragment;

public class DailySelectionActivity extends BaseCompatActivity {

    @Override
    public void prepareOnCreate() {
        super.prepareOnCreate();
        isImageTranslucentTheme = true;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_layout");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

        DailySelectionFragment dailySelectionFragment = new DailySelectionFragment();
        Bundle bundle = new Bundle();
        // A missing extra puts null under "id".
        bundle.putString("id", getIntent().getStringExtra("id"));
        dailySelectionFragment.setArguments(bundle);
        changeContent(dailySelectionFragment, Res.getWidgetID("content"));

    }
}
