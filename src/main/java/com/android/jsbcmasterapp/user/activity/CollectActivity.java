/*
 * Hosts CollectFragment in the shared container and forwards the intent's type extra as a fragment
 * argument. A new fragment is created only when restoredContent() returns null, so a restored
 * instance keeps the arguments it was first given.
 */
package com.android.jsbcmasterapp.user.activity;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.CollectFragment;

public class CollectActivity extends BaseCompatActivity {

    private CollectFragment collectFragment;

    private int type;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        // Defaults to 3 when the launching intent carries no type extra.
        type = getIntent().getIntExtra("type", 3);
        // On recreation the restored fragment is reused, and the type read above reaches only a
        // newly created fragment.
        collectFragment = restoredContent();
        if (collectFragment == null) {
            collectFragment = new CollectFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            collectFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(Res.getWidgetID("content"), collectFragment).commit();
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
        // Set ahead of super.onCreate so the base class reads it during its setup.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);

    }

}
