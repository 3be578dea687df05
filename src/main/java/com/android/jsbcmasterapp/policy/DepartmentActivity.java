/*
 * Hosts a DepartmentFragment in the content container of a generic fragment layout, reusing a
 * restored fragment instead of adding a second one.
 */
package com.android.jsbcmasterapp.policy;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

public class DepartmentActivity extends BaseCompatActivity {
    private DepartmentFragment departmentFragment;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees the flag while creating the
        // screen.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // A fragment restored by the fragment manager is reused; otherwise a new one is added.
        departmentFragment = restoredContent();
        if (departmentFragment != null) {
            return;
        }
        departmentFragment = new DepartmentFragment();
        getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), departmentFragment).commit();
    }

    @Override
    protected void initListener() {

    }
}
