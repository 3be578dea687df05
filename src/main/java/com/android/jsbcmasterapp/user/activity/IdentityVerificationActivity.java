/*
 * Hosts IdentityVerificationFragment in the shared container and forwards activity results to it
 * through baseFragment. On back press it sends a local broadcast whose flag extra is false before
 * normal back handling. Unlike the other screens here, it leaves isImageTranslucentTheme unset.
 */
package com.android.jsbcmasterapp.user.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.IdentityVerificationFragment;

public class IdentityVerificationActivity extends BaseCompatActivity {

    private IdentityVerificationFragment identityVerificationFragment;

    /**
     * The action string of the local broadcast sent from onBackPressed.
     */
    private static final String GOVERMENT_REQUEST_FLAG = "government_request_flag";

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        identityVerificationFragment = restoredContent();
        if (identityVerificationFragment == null) {
            identityVerificationFragment = new IdentityVerificationFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(Res.getWidgetID("content"), identityVerificationFragment).commit();
        }
        // Assigned in both the restored and the new case, so onActivityResult always reaches the
        // attached fragment.
        this.baseFragment = identityVerificationFragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment receives the result first; the null check skips forwarding if initViews has
        // not yet run.
        if (null != baseFragment)
            baseFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Local listeners for this action receive flag=false before the activity runs its normal
        // back handling.
        LocalBroadcastManager.getInstance(IdentityVerificationActivity.this)
                .sendBroadcast(new Intent(GOVERMENT_REQUEST_FLAG)
                        .putExtra("flag", false));
        super.onBackPressed();
    }
}
