/*
 * Puts a web page behind login. Once the view exists it reads "globalId" and "extraId" from its
 * arguments and shows a not-found page when extraId is empty. Otherwise it opens login for a
 * logged-out user, or, for a logged-in user, asks DuibaBiz for the page address and replaces the
 * "fl_duiba" container with a DuiBaX5WebFragment that loads it. Coming back from login retries the
 * address request on success and finishes the host activity otherwise. The title bar row stays
 * hidden throughout.
 */
package com.android.jsbcmasterapp.duiba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.duiba.biz.DuibaBiz;
import com.android.jsbcmasterapp.duiba.fragments.DuiBaX5WebFragment;
import com.android.jsbcmasterapp.fragment.NotFoundFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ToastUtils;

public class JSBCDuiBaFragment extends BaseFragment{
    private final String DUI_BA = "5";
    private final String DUI_BA_SIGN = "14";
    private String title, loadUrl, globalId;
    private boolean isShowTop, hasLoadUrl = false;
    private LinearLayout linear_login;
    private Button btn_login;

    @Override
    protected int getLayoutId() {
        // The toolbar is prepared here, before the "activity_duiba" layout is inflated.
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID("activity_duiba");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        linear_login = getView(view, Res.getWidgetID("linear_login"));
        btn_login = getView(view, Res.getWidgetID("btn_login"));
        // Listeners are attached before initData, because initData can start the login flow at
        // once.
        initListener();
        initData();
    }

    protected void initListener() {
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
                // The inline login prompt is hidden as soon as the login screen is launched.
                linear_login.setVisibility(View.GONE);
            }
        });
    }

    protected void initData() {
        globalId = getArguments().getString("globalId");
        showTopTitle(false);
        loadUrl = getArguments().getString("extraId");
        initDuiBaLoading();
    }


    /**
     * 初始化
     */
    private void initDuiBaLoading() {
        if (TextUtils.isEmpty(loadUrl)) {
            // This goes through the activity's fragment manager, so "fl_duiba" must be found in
            // the activity's view hierarchy.
            getActivity().getSupportFragmentManager().beginTransaction().replace(Res.getWidgetID("fl_duiba"), new NotFoundFragment()).commit();
        } else {
            checkLoginForDuiBa();
        }
    }

    /**
     * 首先判断是否登陆
     */
    private void checkLoginForDuiBa() {
        if (Configs.isLogin(getContext())) {
            getDuiBaAddress();
        } else {
            login();
        }
    }

    /**
     * 跳转对吧
     */
    private void getDuiBaAddress() {
        DuibaBiz.getDuiBaUrl(getContext(), loadUrl, new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int reslutCode, String msg, String address) {
                // The network reply can arrive after the fragment has detached, and then there is
                // no context for views or toasts.
                if (getActivity() == null) {
                    return;
                }
                // Only code 200 counts as success. Any other server code, and the -1 that DuibaBiz
                // sends on failure, shows the message instead.
                if (reslutCode == 200) {
                    startDuiBa(address);
                } else {
                    ToastUtils.showLong(getContext(), msg);
                }
            }
        });
    }
    /**
     * 开启对吧
     */
    private void startDuiBa(String url) {
        hasLoadUrl = true;
        linear_login.setVisibility(View.GONE);
        DuiBaX5WebFragment fragment = new DuiBaX5WebFragment();
        Bundle bundle = new Bundle();
        // The page gets an empty id and sharing is turned off.
        bundle.putString("id","");
        bundle.putString("url",url);
        bundle.putBoolean("showShare",false);
        fragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().replace(Res.getWidgetID("fl_duiba"), fragment).commit();
    }

    /**
     * 登陆
     */
    private void login() {
        Intent intent = new Intent();
        intent.setClassName(getActivity(), "com.android.jsbcmasterapp.user.activity.LoginActivity");
        // The request code is not checked on return; onActivityResult decides only from the
        // current login state.
        startActivityForResult(intent, 2183);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every return from login, including a cancel, ends up here, so a user who is still logged
        // out closes the whole screen.
        if (Configs.isLogin(getContext())) {
            showTopTitle(false);
            getDuiBaAddress();
        } else {
            ((Activity)getContext()).finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void showTopTitle(boolean visible) {
        if (linear_bar != null) {
            // linear_bar is inherited and may be null, so the call is skipped rather than
            // crashing.
            linear_bar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
