/*
 * Shows MyOrderFragment in the shared fragment_layout container. A new instance is added only when
 * restoredContent() returns none, and the translucent flag is set before the base class's
 * onCreate.
 */
package com.android.jsbcmasterapp.user.activity;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.MyOrderFragment;

public class MyOrderActivity extends BaseCompatActivity {

    private MyOrderFragment myOrderFragment;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        // Reusing the restored fragment avoids a duplicate in the content container after
        // recreation.
        myOrderFragment = restoredContent();
        if (myOrderFragment == null) {
            myOrderFragment = new MyOrderFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(Res.getWidgetID("content"), myOrderFragment).commit();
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
