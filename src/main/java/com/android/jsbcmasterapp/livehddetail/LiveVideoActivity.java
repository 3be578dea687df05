/*
 * Screen that hosts one LiveVideoDetailFragment in its content container and passes it the
 * globalId and roomId from the launching intent. It pauses that fragment on one network state and
 * hands back presses to it.
 */
package com.android.jsbcmasterapp.livehddetail;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseLiveActivity;
import com.android.jsbcmasterapp.utils.NetTools;

public class LiveVideoActivity extends BaseLiveActivity {

    private String roomId;

    private LiveVideoDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        registerNetChangeReceiver();
    }

    @Override
    public void netChangeResult() {
        if(detailFragment != null){
            // Only network state 3 from NetTools pauses the fragment; other states change nothing
            // here.
            if(3 == NetTools.getInstance().getNetworkState(this)){
                detailFragment.onPause();
            }
        }
    }

    @Override
    protected void initData() {

        String id = getIntent().getStringExtra("globalId_string");
        roomId = getIntent().getStringExtra("roomId");

        // If restoredContent() yields a fragment, that fragment is reused and no second one is
        // added; only a new fragment gets arguments and an add transaction.
        detailFragment = restoredContent();
        if (detailFragment == null) {
            detailFragment = new LiveVideoDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id",id);
            bundle.putString("roomId",roomId);
            detailFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"),detailFragment).commit();
        }
        baseFragment = detailFragment;

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initAssist() {

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default back behaviour does not run from this
        // method.
        if(baseFragment != null){
            baseFragment.onBackPress();
        }
    }
}
