/*
 * Host screen for the reporter list. Before the layout is set up it turns on the translucent image
 * theme and hardware acceleration. It then places a MoreReporterFragment into the fl_onscene
 * container and forwards activity results to that fragment.
 */
package com.android.jsbcmasterapp.onscene.activitys;

import android.content.Intent;
import android.view.WindowManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.onscene.fragments.MoreReporterFragment;

public class MoreReporterActivity extends BaseCompatActivity {
    /**
     * Kept in a field so that onActivityResult can reach the same instance that initViews
     * attached.
     */
    private MoreReporterFragment moreReporterFragment;

    @Override
    public void prepareOnCreate() {
        super.prepareOnCreate();
        isImageTranslucentTheme = true;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_onscene");
    }

    @Override
    protected void initViews() {
        moreReporterFragment = new MoreReporterFragment();
        changeContent(moreReporterFragment, Res.getWidgetID("fl_onscene"));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded explicitly to the fragment created in initViews, which must
        // already have run.
        moreReporterFragment.onActivityResult(requestCode, resultCode, data);
    }
}
