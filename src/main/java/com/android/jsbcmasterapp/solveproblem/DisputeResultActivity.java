/*
 * Hosts a DisputeResultFragment in the shared container and lets that fragment decide whether the
 * back key closes the screen. initData reuses a restored fragment or creates one, and stores it as
 * baseFragment for onBackPressed to consult.
 */
package com.android.jsbcmasterapp.solveproblem;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.solveproblem.fragment.DisputeResultFragment;

/**
 * 结果页
 *
 */
public class DisputeResultActivity extends BaseCompatActivity {

    private DisputeResultFragment disputeResultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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

        // Only a null result leads to creating and adding a fresh fragment, which avoids a
        // duplicate after recreation.
        disputeResultFragment = restoredContent();
        if (disputeResultFragment == null) {
            disputeResultFragment = new DisputeResultFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(Res.getWidgetID("content"), disputeResultFragment).commit();
        }
        baseFragment = disputeResultFragment;

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onBackPressed() {
        //fragment未处理返回时拦截
        if (baseFragment != null) {
            // When back() returns false the key is consumed and the activity stays open; when it
            // returns true, or there is no fragment, the default handling runs and finishes the
            // activity.
            if (!baseFragment.back()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
