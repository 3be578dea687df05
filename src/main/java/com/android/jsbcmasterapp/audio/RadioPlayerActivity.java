/*
 * Hosts a RadioPlayerFragment in the "content" container and forwards back presses, the onBack
 * view handler and share to it. initData copies the from_list flag and the globalId_string and
 * list_cover extras into the fragment's arguments, adding a new fragment only when restoredContent
 * finds none, so a recreated activity keeps its existing fragment.
 */
package com.android.jsbcmasterapp.audio;

import android.os.Bundle;
import android.view.View;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

public class RadioPlayerActivity extends BaseCompatActivity {


    public static final String FROM_LIST = "from_list";
    RadioPlayerFragment radioPlayerFragment;
    private boolean isFromList;
    private String globalId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("item_radio_player_activity");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        isFromList = getIntent().getBooleanExtra(FROM_LIST, false);
        globalId = getIntent().getStringExtra("globalId_string");
        radioPlayerFragment = restoredContent();
        if (radioPlayerFragment == null) {
            radioPlayerFragment = new RadioPlayerFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean(FROM_LIST, isFromList);
            bundle.putString("globalId_string", globalId);
            bundle.putString("list_cover", getIntent().getStringExtra("list_cover"));
            radioPlayerFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), radioPlayerFragment)
                    .commit();
        }
        // Assigned on both paths so the back, share and destroy handlers reach either the restored
        // or the new fragment.
        baseFragment = radioPlayerFragment;
    }

    @Override
    public void onBack(View view) {
        if (baseFragment != null) {
            baseFragment.onBackPress();

        }
    }

    @Override
    public void onBackPressed() {
        if (baseFragment != null) {
            baseFragment.onBackPress();
        }
    }

    @Override
    protected void onDestroy() {
        // The fragment's onDestroy is called directly only when it is not attached to this
        // activity.
        if (baseFragment != null && !baseFragment.isAdded()) {
            baseFragment.onDestroy();
        }
        super.onDestroy();
    }

    public void onShare(View v) {
        if (baseFragment != null) {
            baseFragment.onShare(v);
        }
    }
}
