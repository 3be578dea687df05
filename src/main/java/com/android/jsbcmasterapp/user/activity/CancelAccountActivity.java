/*
 * Shows CancelAccountFragment inside the common fragment_layout container. A fresh instance is
 * added only when restoredContent() finds none, which avoids stacking a second copy after
 * recreation.
 */
package com.android.jsbcmasterapp.user.activity;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.CancelAccountFragment;

public class CancelAccountActivity extends BaseCompatActivity {
    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        if (restoredContent() == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(Res.getWidgetID("content"), new CancelAccountFragment()).commit();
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
        // Assigned before super.onCreate so the base setup already sees the translucent flag.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }
}
