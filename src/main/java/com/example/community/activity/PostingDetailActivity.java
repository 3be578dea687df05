/*
 * Hosts the PostingDetailFragment in the shared layout and provides a static launcher for this
 * screen. openPostingDetailActivity checks login and then starts this activity with the topic id,
 * name, global id and posting type as extras. initViews then adds the fragment by reflection. The
 * typed field lets RESULT_OK results and Back presses go straight to the fragment, and the
 * fragment's isBack decides what Back does.
 */
package com.example.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.Utils;
import com.example.community.activity.fragment.PostingDetailFragment;
import com.example.community.model.TopicAndCirclesHeadBean;

public class PostingDetailActivity extends BaseCompatActivity {

    private PostingDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Utils.isActive = true;
        // Set before super.onCreate so both values are in place when the base class setup runs.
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

        try
        {
            String str = "com.example.community.activity.fragment.PostingDetailFragment";
            Class fragmentClass = Class.forName(str);
            if (fragmentClass != null)
            {
                // Casting straight to PostingDetailFragment lets onBackPressed call isBack without
                // another cast. On failure the exception is printed and the field stays null.
                fragment = (PostingDetailFragment) fragmentClass.newInstance();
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
        // Results other than RESULT_OK stop here after the base class has seen them.
        if (resultCode != RESULT_OK)
        {
            return;
        }

        if (fragment != null)
        {
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * @param context
     * @param postingType 发帖类型
     * @param topicBean 话题的实体，可为空
     */
    public static void openPostingDetailActivity(Context context, int postingType, TopicAndCirclesHeadBean topicBean)
    {
        // Nothing is started unless Configs.isLogin returns true for this context.
        if (Configs.isLogin(context, 200)) {
            // The target is named by a class-name string rather than a class literal, so renaming
            // the activity class requires updating this string.
            Intent intent = new Intent()
                    .setClassName(context, "com.example.community.activity.PostingDetailActivity");
            // A null topicBean turns all three topic extras into empty strings, so the started
            // activity always finds string values for topicId, topicName and topicGlobalId. The
            // posting type always goes in as an int under "type".
            intent.putExtra("topicId", topicBean == null ? "" : topicBean.topicId);
            intent.putExtra("topicName", topicBean == null ? "" : topicBean.title);
            intent.putExtra("type", postingType);
            intent.putExtra("topicGlobalId", topicBean == null ? "" : topicBean.getGlobalId());
            context.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed()
    {
        // With a fragment present, Back is handed entirely to isBack and super.onBackPressed is
        // not called, so any finishing is left to the fragment. Without a fragment, the activity
        // closes normally.
        if (fragment != null)
        {
            fragment.isBack();
        }
        else
        {
            super.onBackPressed();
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
