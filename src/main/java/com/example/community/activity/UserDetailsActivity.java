/*
 * Adds a UserDetailsFragment, created by class name, to the shared layout and flags it as a tab or
 * slide-menu fragment. No intent extras are copied into fragment arguments here. Display and theme
 * flags are set before super.onCreate. Every activity result goes to the fragment after the base
 * class has handled it.
 */
package com.example.community.activity;

import android.content.Intent;
import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.utils.Utils;

/**
 * 个人页面
 */
public class UserDetailsActivity extends BaseCompatActivity
{

    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Utils.isActive = true;
        fitsSystemWindows = false;
        isImageTranslucentTheme = true;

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

        // A failed class load, creation or cast is printed, leaving the field null.
        try
        {
            String str = "com.example.community.activity.fragment.UserDetailsFragment";
            Class fragmentClass = Class.forName(str);
            if (fragmentClass != null)
            {

                fragment = (BaseFragment) fragmentClass.newInstance();
                // True here, as on the topic and circle pages, while the detail, list and follow
                // screens pass false.
                fragment.is_tab_or_slidemenu = true;

                getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("home_content"), fragment).commit();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded whatever the resultCode.
        fragment.onActivityResult(requestCode, resultCode, data);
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
