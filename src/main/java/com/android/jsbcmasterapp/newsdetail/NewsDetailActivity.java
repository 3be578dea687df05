/*
 * Hosts a NewsDetailFragment in the "content" container. The intent's "globalId_string" extra is
 * passed to it as the "id" argument. Activity results and back presses are forwarded to the
 * fragment through baseFragment.
 */
package com.android.jsbcmasterapp.newsdetail;

import android.content.Intent;
import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

public class NewsDetailActivity extends BaseCompatActivity {


    @Override
    protected void initViews() {

    }

    @Override
    protected void initListener() {

    }

    public NewsDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isImageTranslucentTheme=true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initAssist() {
        super.initAssist();
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initData() {
        String globalId = getIntent().getStringExtra("globalId_string");
        // When restoredContent returns a fragment it is reused and no transaction runs. Only a
        // null result creates and adds a new fragment.
        detailFragment = restoredContent();
        if (detailFragment == null) {
            detailFragment = new NewsDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", globalId);
            detailFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), detailFragment).commit();
        }
        // baseFragment is set on both paths, because onActivityResult and onBackPressed rely on
        // it.
        baseFragment = detailFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment sees the result before the activity's own handling.
        if (baseFragment != null) {
            baseFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Calls the fragment's onDestroy directly. The fragment's isDestory flag keeps its assist
        // cleanup from running a second time when the lifecycle calls onDestroy later.
        baseFragment.onDestroy();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
