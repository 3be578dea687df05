/*
 * Hosts RankingListFragment in the content container of fragment_layout, adding a new fragment
 * only when no restored one is found.
 */
package com.android.jsbcmasterapp.policy;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

/**
 * 排行榜
 */
public class RankingListActivity extends BaseCompatActivity {

    private RankingListFragment rankingListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class's
        // onCreate runs.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // A fragment restored by the fragment manager is reused; otherwise a new one is added.
        rankingListFragment = restoredContent();
        if (rankingListFragment != null) {
            return;
        }
        rankingListFragment = new RankingListFragment();
        getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"),rankingListFragment).commit();
    }
}
