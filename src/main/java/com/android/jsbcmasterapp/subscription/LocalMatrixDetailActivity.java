/*
 * Hosts LocalMatrixDetailFragment, which draws the whole publisher page. initViews copies the
 * "extraId" and "list_cover" extras into the fragment's arguments and places the fragment in
 * fl_onscene. The listener and data hooks are empty because the fragment loads and handles
 * everything itself.
 */
package com.android.jsbcmasterapp.subscription;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

/**
 * 地方站号（媒体号）主页。extra "extraId" 是号的 publisherId，可选 extra "list_cover" 是列表里的封面图。
 * 页面内容由 LocalMatrixDetailFragment 提供。
 */
public class LocalMatrixDetailActivity extends BaseCompatActivity {

    @Override
    public void prepareOnCreate() {
        super.prepareOnCreate();
        isImageTranslucentTheme = true;
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_onscene");
    }

    @Override
    protected void initViews() {
        LocalMatrixDetailFragment fragment = new LocalMatrixDetailFragment();
        Bundle bundle = new Bundle();
        // Missing extras are passed on as null; the fragment skips the cover when list_cover is
        // empty.
        bundle.putString("extraId", getIntent().getStringExtra("extraId"));
        bundle.putString("list_cover", getIntent().getStringExtra("list_cover"));
        fragment.setArguments(bundle);
        changeContent(fragment, Res.getWidgetID("fl_onscene"));
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }
}
