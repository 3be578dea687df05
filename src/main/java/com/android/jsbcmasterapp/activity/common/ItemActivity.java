/*
 * Column page that shows the fragment RedirectUtil builds for a ChannelItem passed as the
 * "channel" extra, titled by the "title" extra. It also works with the shared PlayerUtils player.
 * The player is released on every pause, and back in landscape calls changeSmallScreen instead of
 * leaving.
 */
package com.android.jsbcmasterapp.activity.common;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.RedirectUtil;
import com.android.jsbcmasterapp.utils.ViewTool;

/**
 * 栏目页
 */
public class ItemActivity extends BaseCompatActivity {

    private String title;
    private ChannelItem channelItem;
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; false when the extra is absent.
        isImageTranslucentTheme = getIntent().getBooleanExtra("isImageTranslucentTheme", false);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("nodes_page_layout");
    }

    @Override
    protected void initViews() {

        title = getIntent().getStringExtra("title");
        channelItem = (ChannelItem) getIntent().getSerializableExtra("channel");
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including when another screen opens over this one.
        PlayerUtils.getInstance().release();
    }

    @Override
    public void onBackPressed() {
        // In landscape a back press only calls changeSmallScreen and is consumed; in portrait it
        // is handled as usual.
        if (!ViewTool.isPortraitScreen(this)) {
            PlayerUtils.getInstance().changeSmallScreen(this);

            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void initData() {
        // A fragment restored by the fragment manager is reused; otherwise a new one is added.
        fragment = restoredContent();
        if (fragment != null) {
            return;
        }
        fragment = RedirectUtil.redirectFromNode(
                channelItem);
        // Arguments already set by redirectFromNode are kept, and the page flags are added to
        // them; a new bundle is made only when the fragment has none.
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("title", title);
        bundle.putBoolean("isFromActivity", true);
        bundle.putBoolean("isShowTop", true);
        bundle.putBoolean("isHideSearch", true);
        bundle.putBoolean("isCancelFitsSystemWindows", true);
        bundle.putInt("isNeedParent", 1);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), fragment)
                .commit();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onActivityResult( int requestCode,  int resultCode,  Intent data) {
        // fragment may be the restored one, since initData assigns restoredContent to it first.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
