/*
 * Hosts a DetailsListFragment, created by class name, in the shared comm_activity_social_circle
 * layout. The fragment reference is kept so that onActivityResult can hand it every result,
 * whatever the result code.
 */
package com.example.community.activity;

import android.content.Intent;
import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.utils.Utils;

public class DetailsListActivity extends BaseCompatActivity
{

    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Both values are assigned before super.onCreate so they are already set when the base
        // class setup runs.
        Utils.isActive = true;
        fitsSystemWindows = false;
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
        changeFragment();
    }

    public void changeFragment()
    {

        // A failure to load, create or cast the class is only printed. The field then stays null
        // and no results are forwarded.
        try
        {
            String str = "com.example.community.activity.fragment.DetailsListFragment";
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

    /**
     * Every result is forwarded regardless of resultCode. The fragment receives it before the
     * activity's own base handling runs, the reverse of the order used in FollowActivity.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if (fragment != null)
        {
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void initListener()
    {

    }
}
