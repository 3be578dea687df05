/*
 * Host screen for one reporter's detail. It reads the reporter id and an optional serialized
 * PubLishBean from the launching intent. It passes both to a ReporterDetailFragment in a bundle
 * and shows that fragment in the fl_onscene container, with the same translucent theme and
 * hardware acceleration as the reporter list screen.
 */
package com.android.jsbcmasterapp.onscene.activitys;

import android.os.Bundle;
import android.view.WindowManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.onscene.fragments.ReporterDetailFragment;

public class ReporterDetailActivity extends BaseCompatActivity {
    @Override
    public void prepareOnCreate() {
        super.prepareOnCreate();
        isImageTranslucentTheme = true;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_onscene");
    }

    @Override
    protected void initViews() {
        // The intent key "id" is renamed to "globalId" for the fragment; a missing extra is stored
        // as null.
        String globalId = getIntent().getStringExtra("id");
        ReporterDetailFragment reporterDetailFragment = new ReporterDetailFragment();
        Bundle bundle = new Bundle();
        // The bean is optional: it is read and passed on only when the intent carries one, so the
        // fragment must cope when it is absent.
        if (getIntent().getSerializableExtra("bean") != null) {
            PubLishBean bean = (PubLishBean) getIntent().getSerializableExtra("bean");
            bundle.putSerializable("bean", bean);
        }
        bundle.putString("globalId", globalId);
        reporterDetailFragment.setArguments(bundle);
        changeContent(reporterDetailFragment,Res.getWidgetID("fl_onscene"));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
