/*
 * Shows ForgetPasswordFragment in the shared fragment_layout container. It adds a new instance
 * only when restoredContent() returns null, and sets the translucent flag before the base class's
 * onCreate runs.
 */
package com.android.jsbcmasterapp.user.activity;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.ForgetPasswordFragment;

public class ForgetPasswordActivity extends BaseCompatActivity {

    private ForgetPasswordFragment forgetPasswordFragment;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        // A fragment the system restored is reused instead of being added again on top of itself.
        forgetPasswordFragment = restoredContent();
        if (forgetPasswordFragment == null) {
            forgetPasswordFragment = new ForgetPasswordFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(Res.getWidgetID("content"), forgetPasswordFragment).commit();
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
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }
}
