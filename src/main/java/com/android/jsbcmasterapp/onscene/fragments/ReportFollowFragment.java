/*
 * Implements the "我的关注" tab: a login prompt while the user is logged out, otherwise a
 * ReporterListFragment embedded in fl_reporter. onResume checks the login state on every resume,
 * so returning from login replaces the prompt with the list. Later resumes, and refreshChildData
 * calls from MoreReporterFragment's page listener, ask the existing child to refreshReporters. The
 * login button calls Configs.isLogin with 264, the request code MoreReporterFragment checks in
 * onActivityResult.
 */
package com.android.jsbcmasterapp.onscene.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.onscene.util.Utils;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.view.baseview.CTextView;

/**
 * 我的关注
 */
public class ReportFollowFragment extends BaseFragment  {
    private RelativeLayout linearLogin;
    private CTextView  btnLogin,tv_follow_login;
    /**
     * Stays null until the first resume with a logged-in user.
     */
    private ReporterListFragment reporterfragment;

    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("fragment_reporter_login");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initEvent();
    }
    private void initViews(View view) {
        linear_bar.setVisibility(View.GONE);
        linearLogin = getView(view,Res.getWidgetID("rl_unlogin"));
        btnLogin = getView(view,Res.getWidgetID("tv_login"));
        tv_follow_login = getView(view,Res.getWidgetID("tv_tip"));
        tv_follow_login.setText("您尚未登录，登录后可查看已关注内容");
        Utils.setFollowGradientDrawableBySetting(btnLogin,false,"立即登录");

        // Tip colour priority: filter colour, then reporter_follow_y when no colour is configured,
        // then the configured colour, with '#' prefixed to it globally if missing.
        if (ColorFilterImageView.isFilter) {
            tv_follow_login.setTextColor(Utils.textColorFilter);
        }else {
            if (TextUtils.isEmpty(AppSettingConfig.sTextColor)) {
                tv_follow_login.setTextColor(Res.getColor("reporter_follow_y"));
            }else {
                if (!AppSettingConfig.sTextColor.startsWith("#")) {
                    AppSettingConfig.sTextColor = "#" + AppSettingConfig.sTextColor;
                }
                tv_follow_login.setTextColor(Color.parseColor(AppSettingConfig.sTextColor));
            }
        }
    }
    private void initEvent() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The return value is ignored; the call is made only for its effect with code
                    // 264.
                    Configs.isLogin(getContext(), 264);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        Log.d("=======", "onResume");
        if (Configs.isLogin(getContext())) {
            linearLogin.setVisibility(View.GONE);
            // The list fragment is created and placed in fl_reporter only once, through this
            // fragment's child fragment manager; later resumes only refresh it.
            if(reporterfragment==null){
                reporterfragment=new ReporterListFragment();
                // Passes this fragment's own arguments (index and name) on to the embedded list.
                reporterfragment.setArguments(getArguments());
                getChildFragmentManager().beginTransaction()
                        .replace(Res.getWidgetID("fl_reporter"),reporterfragment).commit();
            }else{
                reporterfragment.refreshReporters();
            }
        } else {
            // reporterfragment is kept while logged out, so a later logged-in resume refreshes it
            // instead of adding a second one.
            linearLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Does nothing before the first logged-in resume has created the child list.
     */
    public void refreshChildData(){
            if(reporterfragment!=null){
                reporterfragment.refreshReporters();
            }
        }

}
