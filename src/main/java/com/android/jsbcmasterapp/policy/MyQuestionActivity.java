/*
 * Hosts MyQuestionFragment in the "content" container of a plain fragment layout, adding it only
 * when restoredContent() returns nothing.
 */
package com.android.jsbcmasterapp.policy;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

/**
 * @des 我的提问
 */
public class MyQuestionActivity extends BaseCompatActivity {
    private MyQuestionFragment myQuestionFragment;

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initData() {

        // A non-null result is reused and no transaction runs, so a second fragment is not stacked
        // on top of it.
        myQuestionFragment = restoredContent();
        if (myQuestionFragment == null) {
            myQuestionFragment = new MyQuestionFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(Res.getWidgetID("content"), myQuestionFragment)
                    .commit();
        }
    }

    @Override
    protected void initListener() {

    }
}
