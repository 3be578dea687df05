/*
 * Lets a user bind a phone number by entering it, requesting an SMS code, then submitting phone,
 * code and an optional password along with the userId from the fragment arguments. The code
 * request goes either straight through UserBiz or through a Geetest helper loaded by reflection,
 * picked by the stored validateCodeType. A Handler drives a once-per-second resend countdown that
 * keeps the get-code button disabled. A countdown already running in MyApplication.time is resumed
 * when the page opens. The text watcher touches the button only while no shared countdown is
 * running.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.service.TimeSerVice;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;

import java.lang.reflect.Method;

public class BindPhoneFragment extends BaseFragment {
    private ImageView iv_back;
    private EditText et_phone;
    private EditText et_code;
    private TextView tv_get_code;
    private EditText et_pwd;
    private EditText et_invite;
    private TextView tv_submit;
    /**
     * Seconds left in the resend countdown as this fragment counts it; it is reset to 60 when a
     * code is sent and decremented by the handler.
     */
    private int time = 60;

    private String userId;
    private Object gt3GeetestUtils;
    /**
     * Both stay null if the helper class cannot be loaded, and every later reflective call then
     * fails inside invokeGeetest's catch and does nothing.
     */
    private Class geetestClazz;

    @Override
    protected int getLayoutId() {
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));
        return Res.getLayoutID("activity_bind_phone");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListener();
        initData();
    }

    private void initViews(View view) {
        // Requires arguments carrying userId, because a fragment created without arguments throws
        // here. A missing key leaves userId null, which is passed on as is.
        userId = getArguments().getString("userId");
        iv_back = (ImageView) view.findViewById(Res.getWidgetID("iv_back"));
        et_phone = (EditText) view.findViewById(Res.getWidgetID("et_phone"));
        et_code = (EditText) view.findViewById(Res.getWidgetID("et_code"));
        tv_get_code = (TextView) view.findViewById(Res.getWidgetID("tv_get_code"));
        et_pwd = (EditText) view.findViewById(Res.getWidgetID("et_pwd"));
        et_invite = (EditText) view.findViewById(Res.getWidgetID("et_invite"));
        tv_submit = (TextView) view.findViewById(Res.getWidgetID("tv_submit"));
        tv_title.setText("绑定手机号");
        tv_title.setTextSize(20);
        tv_title.setTextColor(Res.getColor("list_news_title_light"));
        view_line.setVisibility(View.VISIBLE);
        // The cast assumes view_line sits in a RelativeLayout. Its height is set to 10dp converted
        // to pixels for this screen's density.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_line.getLayoutParams();
        layoutParams.height = Utils.dip2px(getActivity(), 10);
        view_line.setLayoutParams(layoutParams);
        initSdk();
    }

    // the Geetest helper is loaded and called by reflection
    private void initSdk() {
        try {
            geetestClazz = Class.forName("com.android.jsbcmasterapp.geetest.GeetestUtils");
            gt3GeetestUtils = geetestClazz.newInstance();
            invokeGeetest("initSdk",new Class[]{Context.class},new Object[]{getActivity()});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void invokeGeetest(String methodName,Class[] classes,Object[] objects){
        try {
            // getMethod finds only public methods whose parameter types match the given classes
            // exactly, so the signatures callers pass must match the helper's declarations.
            Method method = geetestClazz.getMethod(methodName, classes);
            method.invoke(gt3GeetestUtils, objects);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPageCanFinish();
            }
        });
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isMobile(et_phone.getText().toString().trim())) {
                    if (!NetTools.getInstance().isNetworkAvailable(getActivity())) {
                        ToastUtils.showShort(getActivity(), getString(Res.getStringID("no_net")));
                    } else {
                        // Reads the stored verification mode, defaulting to 1. Only the value 2
                        // routes through the Geetest helper; every other value calls getCode.
                        int validateCodeType = Utils.obtainIntData(getActivity(), "validateCodeType", 1);
                        if (validateCodeType == 2) {
                            // The helper receives the SMS endpoint, the trimmed phone, the type
                            // string "3" and this fragment's handler.
                            invokeGeetest("customVerity",new Class[]{Context.class,String.class,String.class,String.class,Handler.class},
                                    new Object[]{getActivity(),Urls.BINDPHONE_SMSCODE, et_phone.getText().toString().trim(), "3", handler});
                        } else {
                            getCode();
                        }
                    }

                } else {
                    ToastUtils.showShort(getActivity(), getString(Res.getStringID("phone_error")));
                }
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindPhone();
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The button is enabled only for exactly 11 characters that also pass isMobile.
                // Each branch acts only while MyApplication.time is 0, so a running countdown
                // keeps its disabled look.
                if (charSequence.toString().length() == 11) {
                    if (Utils.isMobile(charSequence.toString())) {
                        if (MyApplication.time == 0) {
                            tv_get_code.setText("获取验证码");
                            tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_able"));
                            tv_get_code.setEnabled(true);
                        }
                    } else {
                        if (MyApplication.time == 0) {
                            tv_get_code.setText("获取验证码");
                            tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
                            tv_get_code.setEnabled(false);
                        }
                    }
                } else {
                    if (MyApplication.time == 0) {
                        tv_get_code.setText("获取验证码");
                        tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
                        tv_get_code.setEnabled(false);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initData() {
        // A positive MyApplication.time means a countdown began earlier. The local counter takes
        // it over and message 0 continues the ticks, and the first tick replaces the label set
        // here with the handler's format.
        if (MyApplication.time > 0 && getActivity() != null && !getActivity().isFinishing()) {
            time = MyApplication.time;
            tv_get_code.setText("重新获取(" + time + ")");
            tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
            tv_get_code.setEnabled(false);
            handler.sendEmptyMessage(0);
        } else {
            tv_get_code.setText("获取验证码");
            tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
            tv_get_code.setEnabled(false);
        }
    }

    private void bindPhone() {
        String phone = et_phone.getText().toString().trim();
        String vaildCode = et_code.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();

        // Only the emptiness of phone and code is checked here; an empty password is still sent.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLong(getActivity(), "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(vaildCode)) {
            ToastUtils.showLong(getActivity(), "请输入验证码");
            return;
        }
        UserBiz.getInstance().bindPhone(getActivity(), 1, phone, pwd, vaildCode, userId, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int status, String errorMsg, BaseBean result) {
                ToastUtils.showLong(getActivity(), errorMsg);
                // This request treats status 0 as success, unlike getCode, which checks for 200.
                // The message text is shown for every outcome.
                if (status == 0) {
                    checkPageCanFinish();
                }
            }
        });
    }

    private void getCode() {
        // The application context is taken before the request, so the countdown service can still
        // be started after the fragment has left its activity.
        final Context appContext = getActivity().getApplicationContext();
        // Passes the userId, the SMS endpoint and the trimmed phone to UserBiz together with the
        // fixed numeric arguments 0 and 3.
        UserBiz.getInstance().obtainGeetestCode(getActivity(), userId, Urls.BINDPHONE_SMSCODE, 0, 3, et_phone.getText().toString().trim(), null, "", new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int status, String errorMsg, String result) {
                ToastUtils.showLong(getActivity(), errorMsg);
                // On 200 the local countdown restarts from 60 and TimeSerVice is started alongside
                // it.
                if (status == 200) {
                    time = 60;
                    handler.sendEmptyMessage(0);
                    appContext.startService(new Intent(appContext, TimeSerVice.class));
                }
            }
        });
    }

    // message 0 ticks the resend countdown, message 1 restarts it
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each tick shows the remaining seconds, decrements, and reposts itself one
                    // second later. From 60 the label reads 60s, then 59s, down to 1s, and the
                    // 61st message finds time at 0. Ticks also stop once the activity is gone or
                    // finishing.
                    if (time > 0 && getActivity() != null && !getActivity().isFinishing()) {
                        tv_get_code.setText("重新获取" + "(" + time + "s)");
                        tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
                        tv_get_code.setEnabled(false);
                        time--;
                        this.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        // When the countdown ends, the button is re-enabled only if the current
                        // text is a valid mobile number.
                        if (!TextUtils.isEmpty(et_phone.getText().toString()) && Utils.isMobile(et_phone.getText().toString())) {
                            tv_get_code.setText("获取验证码");
                            tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_able"));
                            tv_get_code.setEnabled(true);
                        } else {
                            tv_get_code.setText("获取验证码");
                            tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
                            tv_get_code.setEnabled(false);
                        }
                    }
                    break;
                case 1:
                    // Qualified with the outer class because time here must mean the fragment's
                    // counter, not a member of the Handler.
                    BindPhoneFragment.this.time = 60;
                    this.sendEmptyMessage(0);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onDestroy() {
        // The helper's no-argument destory method is called before the fragment is torn down; if
        // the helper never loaded, it is skipped silently.
        invokeGeetest("destory",new Class[]{},new Object[]{});
        super.onDestroy();
    }
}
