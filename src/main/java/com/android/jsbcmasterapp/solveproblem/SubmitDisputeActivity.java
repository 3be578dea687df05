/*
 * Hosts a SubmitDisputeFragment in fragment_layout, reusing a restored one or adding a new one in
 * initData. It stores the fragment as baseFragment and passes activity results to it before the
 * default handling.
 */
package com.android.jsbcmasterapp.solveproblem;

import android.content.Intent;
import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.solveproblem.fragment.SubmitDisputeFragment;

/**
 * 提交纠纷
 *
 */
public class SubmitDisputeActivity extends BaseCompatActivity {

    private SubmitDisputeFragment submitDisputeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place during the base class's
        // creation steps.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // Only a null result creates and adds a new fragment, so recreation does not stack a
        // second copy in the container.
        submitDisputeFragment = restoredContent();
        if (submitDisputeFragment == null) {
            submitDisputeFragment = new SubmitDisputeFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(Res.getWidgetID("content"), submitDisputeFragment).commit();
        }
        baseFragment = submitDisputeFragment;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment receives the result before super runs; results of activities started from
        // this activity reach the fragment only through this call.
        if (baseFragment != null) {
            baseFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
