/*
 * Fills the profile "data" tab's three text rows from fragment arguments and hides the base
 * fragment's title bar. Any missing or empty value shows the not-set string instead.
 */
package com.example.community.activity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;

/**
 * 个人主页的"资料"页（MenuUtils.redirectByArticleType，PERSONALDATA）：参数 gender、birthday、address，
 * 没有的项显示"未填写"（性别为空时 MenuUtils 不传任何资料）。
 */
public class PersonalDataFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("comm_personal_data_fragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (linear_bar != null) {
            linear_bar.setVisibility(View.GONE);
        }
        // Without arguments an empty Bundle is used, so every getString gives null and all three
        // rows show the not-set text.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        show(view, "tv_gender", args.getString("gender"));
        show(view, "tv_birthday", args.getString("birthday"));
        show(view, "tv_address", args.getString("address"));
    }

    /**
     * The id is a resource name looked up through Res, so the layout must contain a TextView of
     * that name.
     */
    private void show(View view, String id, String value) {
        TextView text = getView(view, Res.getWidgetID(id));
        // Null and "" are both treated as not filled in.
        if (TextUtils.isEmpty(value)) {
            text.setText(Res.getStringID("comm_not_set"));
        } else {
            text.setText(value);
        }
    }
}
