/*
 * Screen with no views or listeners of its own; it only places an AllServiceListFragment into the
 * content container.
 */
package com.android.jsbcmasterapp.pubservices;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.pubservices.fragments.AllServiceListFragment;

/**
 * 全部应用（按拼音排序、带字母索引），承载 AllServiceListFragment，数据取自 PublicSearchServiceActivity.allDatas。
 */
public class PublicAllServiceActivity extends BaseCompatActivity {

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class runs its
        // creation steps.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // The fragment manager re-creates its fragments by itself after recreation, so a new one
        // is added only when restoredContent() is null; otherwise two copies could stack in the
        // container.
        if (restoredContent() == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(Res.getWidgetID("content"), new AllServiceListFragment()).commit();
        }
    }

    @Override
    protected void initListener() {
    }
}
