/*
 * Hosts a DisputeCenterFragment in the shared fragment_layout container. initData reuses a
 * restored fragment or creates and adds a new one, then stores it as baseFragment so that activity
 * results can be passed down to it.
 */
package com.android.jsbcmasterapp.solveproblem;

import android.content.Intent;
import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.solveproblem.fragment.DisputeCenterFragment;

/**
 * 纠纷中心
 *
 */
public class DisputeCenterActivity extends BaseCompatActivity {

    private DisputeCenterFragment disputeCenterFragment;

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
        // A non-null result means a fragment survived recreation, so adding another would stack a
        // second copy in the container.
        disputeCenterFragment = restoredContent();
        if (disputeCenterFragment == null) {
            disputeCenterFragment = new DisputeCenterFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(Res.getWidgetID("content"), disputeCenterFragment).commit();
        }
        baseFragment = disputeCenterFragment;

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment sees the result before the default handling; the null check covers a result
        // that arrives before initData has set baseFragment.
        if (baseFragment != null) {
            baseFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
