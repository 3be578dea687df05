/*
 * Hosts FeedBackFragment in the shared container, reusing a restored instance when there is one.
 * The live instance is stored in baseFragment, and onActivityResult hands every result to that
 * fragment before the base class handles it.
 */
package com.android.jsbcmasterapp.user.activity;

import android.content.Intent;
import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.FeedBackFragment;

public class FeedBackActivity extends BaseCompatActivity {

    private FeedBackFragment feedBackFragment;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        feedBackFragment = restoredContent();
        if (feedBackFragment == null) {
            feedBackFragment = new FeedBackFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(Res.getWidgetID("content"), feedBackFragment)
                    .commit();
        }
        // Assigned in both branches, so baseFragment points at whichever instance is actually
        // attached.
        this.baseFragment = feedBackFragment;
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The null check covers results that arrive before initViews has run; the fragment
        // receives the result ahead of the base class handling.
        if (null != baseFragment)
            baseFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
