/*
 * Passes the intent's "id" extra to a TopicFragment as its "extraId" argument and adds the
 * fragment to the shared layout. The fragment is kept both in its own field and in the inherited
 * baseFragment. It is marked as a tab or slide-menu fragment and receives every activity result
 * after the base class. Only the theme flag is set before base creation.
 */
package com.example.community.activity;

import android.content.Intent;
import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseFragment;

/**
 * 话题详情页面
 */
public class TopicActivity extends BaseCompatActivity
{

    /**
     * Despite its name, this field holds the TopicFragment created in changeFragment.
     */
    private BaseFragment socialCircleFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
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

        try
        {
            String str = "com.example.community.activity.fragment.TopicFragment";
            Class cls = Class.forName(str);
            if (cls != null)
            {
                // A missing "id" extra yields null, which is passed on as the "extraId" argument
                // unchanged.
                String id = getIntent().getStringExtra("id");
                socialCircleFragment = (BaseFragment) cls.newInstance();
                socialCircleFragment.is_tab_or_slidemenu = true;
                baseFragment = socialCircleFragment;
                Bundle bundle = new Bundle();
                bundle.putString("extraId", id);
                socialCircleFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("home_content"), socialCircleFragment).commit();
            }
        }
        catch (Exception e)
        {
            // On failure nothing is added and socialCircleFragment stays unset.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every result code, after the base class has handled it.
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
