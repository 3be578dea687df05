/*
 * Shows a LawyerFragment inside fragment_layout. Unlike the sibling screens, the fragment is
 * attached in initViews and never stored as baseFragment, and initData and initListener do
 * nothing.
 */
package com.android.jsbcmasterapp.solveproblem;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.solveproblem.fragment.LawyerFragment;

/**
 * 律师
 *
 */
public class LawyerActivity extends BaseCompatActivity {

    private LawyerFragment lawyerFragment;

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
        // Reuses a restored fragment when there is one; only a null result creates and adds a new
        // one, so recreation never stacks two copies.
        lawyerFragment = restoredContent();
        if (lawyerFragment == null) {
            lawyerFragment = new LawyerFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(Res.getWidgetID("content"), lawyerFragment).commit();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
