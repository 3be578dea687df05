/*
 * Hosts BindPhoneFragment in the shared fragment_layout container and passes the launching
 * intent's userId extra to it as a fragment argument. The fragment is attached only when
 * restoredContent() returns null, so an instance restored after recreation is kept.
 */
package com.android.jsbcmasterapp.user.activity;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.BindPhoneFragment;

public class BindPhoneActivity extends BaseCompatActivity {

    private String userId;

    private BindPhoneFragment bindPhoneFragment;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        userId = getIntent().getStringExtra("userId");
        // A new fragment with arguments is built on every initViews call, but it is added only
        // when nothing was restored.
        bindPhoneFragment = new BindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId",userId);
        bindPhoneFragment.setArguments(bundle);
        if (restoredContent() == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(Res.getWidgetID("content"),bindPhoneFragment).commit();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place when the base class's
        // onCreate runs.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);

    }
}
