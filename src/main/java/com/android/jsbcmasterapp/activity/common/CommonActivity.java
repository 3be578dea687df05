/*
 * Generic host screen that builds its single fragment from a class name in the "fragment_path"
 * extra and adds it to the fl_content container, whose background is made white.
 */
package com.android.jsbcmasterapp.activity.common;

import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

public class CommonActivity extends BaseCompatActivity {

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_content");
    }

    @Override
    protected void initViews() {
        findViewById(Res.getWidgetID("fl_content")).setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        Fragment fragment = null;
        try {
            // The class is created through its public no-argument constructor. A null or unknown
            // name, a missing constructor or a non-Fragment class ends in the catch, where the
            // stack trace is printed and the screen stays empty.
            fragment = (Fragment) Class.forName(getIntent()
                    .getStringExtra("fragment_path")).newInstance();
            getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("fl_content"), fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
