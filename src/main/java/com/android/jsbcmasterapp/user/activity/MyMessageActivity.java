/*
 * Hosts MyMessageFragment in the shared container and passes along whether the screen was opened
 * from a push, using the isPush intent extra. The fragment is built in initData and only when
 * restoredContent() returns null.
 */
package com.android.jsbcmasterapp.user.activity;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.MyMessageFragment;

public class MyMessageActivity extends BaseCompatActivity {

    private MyMessageFragment myMessageFragment;

    /**
     * Read from the intent in initData; false when the extra is absent.
     */
    private boolean isPush = false;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        isPush = getIntent().getBooleanExtra("isPush",false);
        myMessageFragment = restoredContent();
        // Only a newly created fragment receives isPush; a restored one keeps its earlier
        // arguments.
        if (myMessageFragment == null) {
            myMessageFragment = new MyMessageFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isPush",isPush);
            myMessageFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(Res.getWidgetID("content"), myMessageFragment).commit();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base setup applies the translucent flag.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);

    }
}
