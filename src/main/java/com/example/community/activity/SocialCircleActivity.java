/*
 * Passes the launching intent's "id" extra to a SocialCircleFragment as its "extraId" argument and
 * adds that fragment to the shared layout. The fragment is stored both in this class's field and
 * in the inherited baseFragment. Unlike the detail screens, it is marked as a tab or slide-menu
 * fragment. Activity results are forwarded to it after the base class handles them.
 */
package com.example.community.activity;

import android.content.Intent;
import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.utils.Utils;

/**
 * 圈子主页面
 */
public class SocialCircleActivity extends BaseCompatActivity {

    private BaseFragment socialCircleFragment;

    @Override
    protected int getContentViews()
    {
        // These flags are assigned inside getContentViews rather than before super.onCreate. They
        // are set just before the layout id is returned.
        Utils.isActive = true;
        fitsSystemWindows = false;
        isImageTranslucentTheme = true;

        return Res.getLayoutID("comm_activity_social_circle");
    }

    @Override
    protected void initViews()
    {
        changeFragment();
    }

    public void changeFragment()
    {
        try
        {
            String str = "com.example.community.activity.fragment.SocialCircleFragment";
            Class cls = Class.forName(str);
            if (cls != null)
            {
                // getStringExtra gives null when the intent has no "id" extra, and that null is
                // stored under "extraId" unchanged.
                String id = getIntent().getStringExtra("id");
                socialCircleFragment = (BaseFragment) cls.newInstance();
                socialCircleFragment.is_tab_or_slidemenu = true;
                // Assigning baseFragment makes the fragment reachable through the base class as
                // well as through socialCircleFragment.
                baseFragment = socialCircleFragment;
                Bundle bundle = new Bundle();
                bundle.putString("extraId", id);
                socialCircleFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("home_content"), socialCircleFragment).commit();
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
        // Every result code is passed on, not only RESULT_OK.
        socialCircleFragment.onActivityResult(requestCode, resultCode, data);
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
