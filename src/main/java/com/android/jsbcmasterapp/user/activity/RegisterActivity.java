/*
 * Shows RegisterFragment in the shared fragment_layout container. A fresh instance is added only
 * when restoredContent() returns null, and the translucent flag is set before the base class's
 * onCreate runs.
 */
package com.android.jsbcmasterapp.user.activity;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.RegisterFragment;

public class RegisterActivity extends BaseCompatActivity {

    private RegisterFragment registerFragment;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        // Reuses a fragment restored after recreation instead of stacking a second one.
        registerFragment = restoredContent();
        if (registerFragment == null) {
            registerFragment = new RegisterFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(Res.getWidgetID("content"), registerFragment).commit();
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
