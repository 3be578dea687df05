/*
 * Shows a FollowFragment, created by class name, inside the shared comm_activity_social_circle
 * layout. The image-translucent theme flag is set before base creation. Activity results go to the
 * base class first and then to the fragment, for every result code.
 */
package com.example.community.activity;

import android.content.Intent;
import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseFragment;

public class FollowActivity extends BaseCompatActivity
{

    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate so the flag is set when the base class starts.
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

        // If the fragment class cannot be loaded, created or cast, the exception is printed and
        // nothing is added to home_content.
        try
        {
            String str = "com.example.community.activity.fragment.FollowFragment";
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The null check covers a failed changeFragment that left the field unset.
        if (fragment != null)
        {
            fragment.onActivityResult(requestCode, resultCode, data);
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
}
