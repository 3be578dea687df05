/*
 * Hosts one GovernmentServicesFragment in the "content" container and passes it the NewsListBean
 * received under the "data" extra. The base class runs getContentViews, initViews, initData and
 * initListener. initData either reuses a fragment from restoredContent or creates and adds a new
 * one.
 */
package com.android.jsbcmasterapp.governmentservices;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.model.NewsListBean;

public class GovernmentServicesActivity extends BaseCompatActivity {

    private GovernmentServicesFragment governmentServicesFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        NewsListBean newsListBean = (NewsListBean) getIntent().getSerializableExtra("data");
        // When restoredContent yields a fragment, nothing new is added, and that fragment keeps
        // the arguments it was created with; only a freshly built fragment gets the bundle below.
        governmentServicesFragment = restoredContent();
        if (governmentServicesFragment == null) {
            governmentServicesFragment = new GovernmentServicesFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", newsListBean);
            governmentServicesFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), governmentServicesFragment).commit();
        }
        // Assigned on both paths, so baseFragment refers to whichever fragment is actually shown.
        baseFragment = governmentServicesFragment;
    }

    @Override
    protected void initListener() {

    }

}
