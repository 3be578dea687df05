/*
 * Adds a TopicMoreFragment, created by class name, to the shared comm_activity_social_circle
 * layout with no arguments. The fragment reference is local to changeFragment, so this activity
 * neither keeps it nor forwards activity results to it.
 */
package com.example.community.activity;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.utils.Utils;

/**
 * 更多话题页面
 */
public class TopicMoreActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate so the values are already set when base setup runs.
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

        // Any load, creation or cast failure is printed, and the screen is left without a
        // fragment.
        try
        {
            String str = "com.example.community.activity.fragment.TopicMoreFragment";
            Class fragmentClass = Class.forName(str);
            if (fragmentClass != null)
            {
                BaseFragment fragment = (BaseFragment) fragmentClass.newInstance();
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
    protected void initData()
    {

    }

    @Override
    protected void initListener()
    {

    }
}
