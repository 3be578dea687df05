/*
 * Shows a JSBCDuiBaFragment inside this activity. initViews reads the "title" and serializable
 * "channel" extras from the intent, and initData turns them into the fragment's arguments before
 * adding it to the "content" container. initData therefore needs initViews to have run first. Any
 * pause releases the shared PlayerUtils player, and Back in landscape shrinks the player instead
 * of closing the screen.
 */
package com.android.jsbcmasterapp.duiba;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.ViewTool;

public class DuiBaActivity extends BaseCompatActivity {

    private String title;
    private ChannelItem channelItem;
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the flag is already set when the inherited creation
        // steps run.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_layout");
    }

    @Override
    protected void initViews() {
        title = getIntent().getStringExtra("title");
        channelItem = (ChannelItem) getIntent().getSerializableExtra("channel");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including when the app goes to the background, so playback never
        // continues off screen.
        PlayerUtils.getInstance().release();
    }


    @Override
    public void onBackPressed() {
        // In landscape the first Back only returns the player to small screen; a later Back in
        // portrait finishes the activity.
        if(!ViewTool.isPortraitScreen(this)){
            PlayerUtils.getInstance().changeSmallScreen(this);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // A fragment restored by the fragment manager is reused; otherwise a new one is added.
        fragment = restoredContent();
        if (fragment != null) {
            return;
        }
        fragment = new JSBCDuiBaFragment();
        // A newly constructed fragment normally has no arguments yet, so a fresh Bundle is created
        // in that case.
        Bundle bundle = fragment.getArguments();
        if(bundle==null) {bundle = new Bundle();}
        bundle.putString("title",title);
        bundle.putBoolean("isFromActivity",true);
        bundle.putBoolean("isShowTop",false);
        bundle.putBoolean("isHideSearch",true);
        // The id is turned into text by string concatenation, e.g. an id of 12 is sent as "12".
        bundle.putString("globalId",""+ channelItem.id);
        fragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .add(Res.getWidgetID("content"),fragment)
                .commit();
    }
}
