/*
 * Shows a SpecialColumnFragment for the column id passed in the "id" extra, using the shared
 * fragment layout.
 */
package com.android.jsbcmasterapp.activity.common;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.fragment.SpecialColumnFragment;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

public class SpecialColumnActivity extends BaseCompatActivity {

    private String id;
    private SpecialColumnFragment specialColumnFragment;

    @Override
    public void prepareOnCreate() {
        super.prepareOnCreate();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        // A fragment handed back by restoredContent is reused. Only when none comes back is a new
        // one built with the "id" argument and added to the content container; either way it
        // becomes baseFragment.
        specialColumnFragment = restoredContent();
        if (specialColumnFragment == null) {
            specialColumnFragment = new SpecialColumnFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            specialColumnFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), specialColumnFragment).commit();
        }
        baseFragment = specialColumnFragment;
    }
}
