/*
 * Hosts a UserFragment(true) in an activity that slides in on open and slides out on back.
 * initData first sends a local broadcast, then places the fragment into the "content" container of
 * the activity's layout.
 */
package com.android.jsbcmasterapp.user;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

public class UserActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so any use of it during the base class's creation already
        // sees true.
        isImageTranslucentTheme = true;

        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_right);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("item_user_activity");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // Action 118 goes out on the app's local broadcast action before the fragment is attached.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 118));
        // content
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace rather than add, so any fragment already in the container is swapped out.
        fragmentManager.beginTransaction().replace(Res.getWidgetID("content"), new UserFragment(true)).commit();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onBackPressed() {
        finish();
        // Runs after finish so the exit plays the reverse pair of the slide animations used on
        // open.
        overridePendingTransition(Res.getAnimID("slide_in_from_right"), Res.getAnimID("slide_out_from_left"));
    }
}
