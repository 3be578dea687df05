/*
 * Hosts SettingFragment in the shared fragment_layout container. A new instance is added only when
 * restoredContent() finds none, and the translucent flag is set before super.onCreate.
 */
package com.android.jsbcmasterapp.user.activity;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.SettingFragment;

public class SettingActivity extends BaseCompatActivity {

    private SettingFragment settingFragment;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        // A restored fragment is kept, and a new one is committed only when nothing was restored.
        settingFragment = restoredContent();
        if (settingFragment == null) {
            settingFragment = new SettingFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(Res.getWidgetID("content"), settingFragment).commit();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

}
