/*
 * Hosts PersonalInformationFragment in the shared container and routes both activity results and
 * back presses to it through baseFragment. Because onBackPressed never calls super, the activity
 * does not close on back by itself; closing depends on what the fragment's onBackPress does.
 */
package com.android.jsbcmasterapp.user.activity;

import android.content.Intent;
import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.PersonalInformationFragment;

public class PersonalInformationActivity extends BaseCompatActivity {

    private PersonalInformationFragment personalInformationFragment;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        personalInformationFragment = restoredContent();
        if (personalInformationFragment == null) {
            personalInformationFragment = new PersonalInformationFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(Res.getWidgetID("content"), personalInformationFragment).commit();
        }
        // Set for both the restored and the new fragment, so later forwarding reaches the attached
        // one.
        this.baseFragment = personalInformationFragment;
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
        // The fragment gets the result before the base class handling.
        if (null != baseFragment)
            baseFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back handling is left entirely to the fragment, and nothing happens if baseFragment is
        // still null.
        if (null != baseFragment)
            baseFragment.onBackPress();
    }
}
