/*
 * Hosts a single DetailsFragment in the shared comm_activity_social_circle layout and keeps the
 * screen awake while it is open. initViews initializes LitePal and then creates the fragment by
 * reflection. The fragment is kept in a field so that successful activity results and Back presses
 * can be routed to it. Back first leaves the fragment controller's full-screen mode and closes the
 * activity only when the controller is not full screen.
 */
package com.example.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.utils.Utils;
import com.example.community.activity.fragment.DetailsFragment;

import org.litepal.LitePal;

public class DetailsActivity extends BaseCompatActivity {

    private BaseFragment fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Utils.isActive = true;
        fitsSystemWindows = false;

        // FLAG_KEEP_SCREEN_ON stops the display from turning off while this window is visible. It
        // and the two fields above are set before super.onCreate, so they are already in place
        // when the base class setup runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getContentViews()
    {
        return Res.getLayoutID("comm_activity_social_circle");
    }

    @Override
    protected void initViews()
    {
        // LitePal is initialized with this activity before the fragment is created, so
        // initialization has happened by the time the fragment is attached.
        LitePal.initialize(this);
        changeFragment();
    }

    public void changeFragment()
    {

        // If loading, instantiating or casting the class fails, the exception is only printed. No
        // fragment is added and the field stays null, which the null checks below rely on.
        try
        {
            String str = "com.example.community.activity.fragment.DetailsFragment";
            Class fragmentClass = Class.forName(str);
            if (fragmentClass != null)
            {
                fragment = (BaseFragment) fragmentClass.newInstance();
                fragment.is_tab_or_slidemenu = false;

                getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("home_content"), fragment).commit();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // The base class sees every result, but only RESULT_OK results go on to the fragment.
        if (resultCode != RESULT_OK)
        {
            return;
        }
        if (fragment != null)
        {
            ((DetailsFragment) fragment).onActivityResult(requestCode, resultCode, intent);
        }
    }


    @Override
    protected void initData()
    {

    }

    @Override
    protected void initListener()
    {

    }

    @Override
    public void onBackPressed()
    {
        // While the controller is full screen, Back only calls changeScreen to leave that mode and
        // the activity stays open. The casts rely on changeFragment having created a
        // DetailsFragment.
        if (fragment != null && ((DetailsFragment) fragment).controller.isFullScreen)
        {
            ((DetailsFragment) fragment).controller.changeScreen();
        }
        else
        {
            super.onBackPressed();
        }
    }
}
