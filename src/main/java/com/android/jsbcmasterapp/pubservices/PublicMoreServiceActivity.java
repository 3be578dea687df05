/*
 * Wraps one fragment. On first creation it builds PublicServiceTypeMoreFragment, hands it the
 * launch extras and adds it to the content container, so all views and listeners live in the
 * fragment.
 */
package com.android.jsbcmasterapp.pubservices;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.pubservices.fragments.PublicServiceTypeMoreFragment;

/**
 * 一个服务分类的"更多"列表，承载 PublicServiceTypeMoreFragment；启动时的 extras（含 Serializable "bean"：
 * nodeName 为标题，childList 为应用）原样作为 fragment 参数。
 */
public class PublicMoreServiceActivity extends BaseCompatActivity {

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        if (restoredContent() == null) {
            PublicServiceTypeMoreFragment fragment = new PublicServiceTypeMoreFragment();
            // Missing extras become an empty Bundle, so the fragment always receives non-null
            // arguments, even when the activity was started without the bean.
            Bundle bundle = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(Res.getWidgetID("content"), fragment).commit();
        }
    }

    @Override
    protected void initListener() {
    }
}
