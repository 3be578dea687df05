/*
 * Hosts one web fragment chosen by the "webtype" extra. The fragment is instantiated by class name
 * from WEB_FRAGMENTS, with the page id, url and share flag as arguments. Activity results,
 * permission results, back presses and nav-bar hiding are all passed on to that fragment.
 */
package com.android.jsbcmasterapp.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseFragment;

public class WebJSActivity extends BaseCompatActivity {
    public static final String WEB_TYPE = "webtype";
    /**
     * Indexed by the WEB_TYPE_* constants, so the order here must stay 0, 1, 2.
     */
    private static final String[] WEB_FRAGMENTS = new String[]{"com.android.jsbcmasterapp.activity.fragment.WebFragment", "com.android.jsbcmasterapp.activity.fragment.X5WebFragment", "com.android.jsbcmasterapp.activity.fragment.XWalkViewFragment"};
    public static final int WEB_TYPE_O = 0;
    public static final int WEB_TYPE_X5 = 1;
    public static final int WEB_TYPE_XW = 2;

    private int webtype = WEB_TYPE_X5;
    private BaseFragment webFragment;
    public String url;
    public boolean showShare = true;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isImageTranslucentTheme = true;
        // Hardware acceleration is set on the window before super.onCreate runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        String id = getIntent().getStringExtra("globalId_string");
        // A missing extra selects the X5 fragment.
        webtype = getIntent().getIntExtra(WEB_TYPE, WEB_TYPE_X5);
        url = getIntent().getStringExtra("url");
        showShare = getIntent().getBooleanExtra("showShare", true);
        // Types 0, 1 and 2 add a fragment. An out-of-range value leaves the container
        // empty.
        if (webtype >= WEB_TYPE_O && webtype < WEB_FRAGMENTS.length) {
            webFragment = restoredContent();
            if (webFragment == null) {
                // Fragment.instantiate loads the class by name, so renaming a fragment class means
                // updating WEB_FRAGMENTS too.
                webFragment = (BaseFragment) Fragment.instantiate(this, WEB_FRAGMENTS[webtype]);
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("url", url);
                bundle.putBoolean("showShare", showShare);
                webFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), webFragment).commit();
            }
            baseFragment = webFragment;
        }
    }

    public void hideNavBar(int width) {
        if (webFragment != null)
            webFragment.hideNavBar(width);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the fragment; super is not called.
        if (baseFragment != null)
            baseFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (baseFragment != null)
            baseFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The fragment's back() decides: false consumes the press, and true lets the activity
        // close.
        if (baseFragment != null) {
            if (!baseFragment.back())
                return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A fragment not attached to the manager has its onDestroy called directly, ahead of super.
        if (baseFragment != null && !baseFragment.isAdded()) {
            baseFragment.onDestroy();
        }
        super.onDestroy();
    }
}
