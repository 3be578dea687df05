/*
 * Drives a phone-number sign-up screen: it checks the phone, asks for an SMS code, runs a resend
 * countdown and submits the phone, code, password and optional invite code. The code request goes
 * either directly through UserBiz or through a Geetest helper that is loaded by reflection and
 * given this fragment's handler. The handler reschedules itself once a second to drive the
 * countdown. Countdown state is split between the instance field time and the application-wide
 * MyApplication.time, which initData reads to resume a countdown that is still running. Subclasses
 * change behaviour through the protected hooks for layout, title, code URL, code type and submit.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.app.Activity;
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
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.service.TimeSerVice;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;

import java.lang.reflect.Method;

/**
 * 注册：手机号、短信验证码、密码（可填邀请码）。手机号不合格时既不发验证码也不提交。
 * 验证码直接请求，或在 validateCodeType 为 2 时经极验（反射调用 GeetestUtils）；重发倒计时与 BindPhoneFragment
 * 相同，由 MyApplication.time / TimeSerVice 计时。成功后以 RESULT_OK 返回手机号（extra "phone"）。
 * ForgetPasswordFragment 继承本类，只换标题、验证码地址和提交请求。
 */
public class RegisterFragment extends BaseFragment {
    /**
     * The views are protected so subclasses can reach them. et_invite is null when the layout has
     * no invite field, and checkAndSubmit allows for that.
     */
    protected EditText et_phone;
    protected EditText et_code;
    protected TextView tv_get_code;
    protected EditText et_pwd;
    protected EditText et_invite;
    protected TextView tv_submit;

    /**
     * 本页重发倒计时的剩余秒数
     */
    private int time = 60;
    /**
     * Blocks a second submit while a request is in flight. It is set just before submit and
     * cleared first thing in the callback, whatever the status.
     */
    private boolean isSubmitting = false;

    /**
     * 极验工具只通过反射使用
     */
    private Object gt3GeetestUtils;
    /**
     * Both stay null if the helper class cannot be loaded. Every reflective call then throws
     * inside invokeGeetest, is caught there and does nothing.
     */
    private Class geetestClazz;

    /**
     * Installs the centered title bar as a side effect before returning the layout id resolved
     * from getLayoutName.
     */
    @Override
    protected int getLayoutId() {
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID(getLayoutName());
    }

    /**
     * Subclass hook giving the layout's resource name, which Res resolves.
     */
    protected String getLayoutName() {
        return "activity_register";
    }

    protected String getTitleText() {
        return "注册";
    }

    /**
     * 发短信验证码的地址
     */
    protected String getSmsCodeUrl() {
        return Urls.SMS_CODE;
    }

    /**
     * 验证码用途（极验请求的 register 参数）：1 注册，2 找回密码，3 绑定手机号
     */
    protected int getCodeType() {
        return 1;
    }

    /**
     * Order matters: views must be bound before listeners are attached and before initData touches
     * tv_get_code.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListener();
        initData();
    }

    private void initViews(View view) {
        et_phone = (EditText) view.findViewById(Res.getWidgetID("et_phone"));
        et_code = (EditText) view.findViewById(Res.getWidgetID("et_code"));
        tv_get_code = (TextView) view.findViewById(Res.getWidgetID("tv_get_code"));
        et_pwd = (EditText) view.findViewById(Res.getWidgetID("et_pwd"));
        et_invite = (EditText) view.findViewById(Res.getWidgetID("et_invite"));
        tv_submit = (TextView) view.findViewById(Res.getWidgetID("tv_submit"));
        // tv_title and view_line are inherited fields and are styled only when present.
        if (tv_title != null) {
            tv_title.setText(getTitleText());
            tv_title.setTextSize(20);
            tv_title.setTextColor(Res.getColor("list_news_title_light"));
        }
        if (view_line != null) {
            view_line.setVisibility(View.VISIBLE);
        }
        // Loaded on each view creation, so the Geetest helper is ready before the first code
        // request.
        initSdk();
    }

    private void initSdk() {
        try {
            // newInstance needs a public no-argument constructor. Any failure, whether the class
            // is absent or the helper's initSdk throws, is printed and swallowed.
            geetestClazz = Class.forName("com.android.jsbcmasterapp.geetest.GeetestUtils");
            gt3GeetestUtils = geetestClazz.newInstance();
            invokeGeetest("initSdk", new Class[]{Context.class}, new Object[]{getActivity()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void invokeGeetest(String methodName, Class[] classes, Object[] objects) {
        try {
            // getMethod finds only public methods whose parameter types match the Class array
            // exactly, so callers' arrays must mirror the helper's signatures.
            Method method = geetestClazz.getMethod(methodName, classes);
            method.invoke(gt3GeetestUtils, objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = et_phone.getText().toString().trim();
                // A bad number or no network stops the click before any request, each with its own
                // toast.
                if (!Utils.isMobile(phone)) {
                    ToastUtils.showShort(getActivity(), getString(Res.getStringID("phone_error")));
                    return;
                }
                if (!NetTools.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.showShort(getActivity(), getString(Res.getStringID("no_net")));
                    return;
                }
                // A stored setting, default 1, chooses the flow. With 2 the phone, code URL, code
                // type and this handler go to the Geetest helper; any other value requests the
                // code directly.
                int validateCodeType = Utils.obtainIntData(getActivity(), "validateCodeType", 1);
                if (validateCodeType == 2) {
                    // 极验校验通过、验证码发出后 GeetestUtils 发来消息 0，从 60 秒开始倒计时
                    time = 60;
                    invokeGeetest("customVerity", new Class[]{Context.class, String.class, String.class, String.class, Handler.class},
                            new Object[]{getActivity(), getSmsCodeUrl(), phone, String.valueOf(getCodeType()), handler});
                } else {
                    getCode(phone);
                }
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAndSubmit();
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // 倒计时进行中按钮归倒计时管；否则只有合格的手机号才能获取验证码
                if (MyApplication.time == 0) {
                    setGetCodeEnabled(Utils.isMobile(charSequence.toString()));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void initData() {
        // 接着上次未走完的倒计时
        if (MyApplication.time > 0 && getActivity() != null && !getActivity().isFinishing()) {
            time = MyApplication.time;
            handler.sendEmptyMessage(0);
        } else {
            // With no countdown left the button starts disabled, since the phone field is still
            // empty. The text watcher enables it once the number passes Utils.isMobile.
            setGetCodeEnabled(false);
        }
    }

    /**
     * Restores the idle label as well as the state, so it also clears a countdown label.
     */
    private void setGetCodeEnabled(boolean enabled) {
        tv_get_code.setText("获取验证码");
        tv_get_code.setBackgroundResource(Res.getDrawableID(enabled ? "get_code_able" : "get_code_unable"));
        tv_get_code.setEnabled(enabled);
    }

    private void getCode(String phone) {
        UserBiz.getInstance().obtainGeetestCode(getActivity(), "", getSmsCodeUrl(), 0, getCodeType(), phone, null, "",
                new OnHttpRequestListener<String>() {
                    @Override
                    public void onResult(int status, String errorMsg, String result) {
                        // The reply may arrive after the screen has closed, and then nothing
                        // touches views or starts services.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // The server message is shown for every status. Only 200 restarts the
                        // countdown at 60 seconds and starts TimeSerVice.
                        ToastUtils.showLong(getActivity(), errorMsg);
                        if (status == 200) {
                            time = 60;
                            handler.sendEmptyMessage(0);
                            getActivity().startService(new Intent(getActivity(), TimeSerVice.class));
                        }
                    }
                });
    }

    /**
     * 提交前的检查：手机号（Utils.isMobile）、验证码、密码
     */
    private void checkAndSubmit() {
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        // Checks run in screen order and stop at the first failure, so at most one toast shows. An
        // empty phone gets its own message before the format check.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLong(getActivity(), "请输入手机号");
            return;
        }
        if (!Utils.isMobile(phone)) {
            ToastUtils.showLong(getActivity(), getString(Res.getStringID("phone_error")));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showLong(getActivity(), "请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showLong(getActivity(), "请输入密码");
            return;
        }
        if (!NetTools.getInstance().hasNet(getActivity())) {
            ToastUtils.showShort(getActivity(), getString(Res.getStringID("no_net")));
            return;
        }
        // A tap while a request is pending passes validation again but stops here without a toast.
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;
        // The invite code is optional: a missing field or a blank entry sends an empty string.
        String invite = et_invite == null ? "" : et_invite.getText().toString().trim();
        submit(phone, pwd, code, invite, new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int status, String message, String result) {
                // Cleared before onSubmitResult's activity check, so the flag resets even if the
                // screen is closing.
                isSubmitting = false;
                onSubmitResult(status, message);
            }
        });
    }

    /**
     * Overridable request step that receives the trimmed values already checked by checkAndSubmit;
     * invite may be empty.
     */
    protected void submit(String phone, String pwd, String code, String invite, OnHttpRequestListener<String> listener) {
        UserBiz.getInstance().register(getActivity(), phone, pwd, code, invite, listener);
    }

    /**
     * On 200 the trimmed phone goes back to the caller with RESULT_OK before checkPageCanFinish
     * runs. Other statuses only show the message, if there is one.
     */
    private void onSubmitResult(int status, String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showLong(getActivity(), message);
        }
        if (status == 200) {
            Intent intent = new Intent();
            intent.putExtra("phone", et_phone.getText().toString().trim());
            getActivity().setResult(Activity.RESULT_OK, intent);
            checkPageCanFinish();
        }
    }

    // 0：倒计时走一秒；1：重新从 60 秒开始（极验流程发送成功后由 GeetestUtils 发来 0）
    private Handler handler = new Handler() {
        // Tick example: from time = 60 the label reads 60s, time drops to 59 and another 0 is
        // posted a second later. After the tick showing 1s, time is 0, so the next message
        // restores the button, enabled only if the phone field holds a valid number.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // If the activity is gone no further message is posted, so the chain stops
                    // here.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        break;
                    }
                    if (time > 0) {
                        tv_get_code.setText("重新获取" + "(" + time + "s)");
                        tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
                        tv_get_code.setEnabled(false);
                        time--;
                        this.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        setGetCodeEnabled(Utils.isMobile(et_phone.getText().toString()));
                    }
                    break;
                case 1:
                    time = 60;
                    this.sendEmptyMessage(0);
                    break;
            }
            // Handler's own handleMessage does nothing, so this call does not affect the
            // countdown.
            super.handleMessage(msg);
        }
    };

    @Override
    public void onDestroy() {
        // Drops the pending one-second tick so the chain cannot touch views of a destroyed
        // fragment. MyApplication.time is left alone here.
        handler.removeCallbacksAndMessages(null);
        // Releases the Geetest helper through its no-argument method. Without a loaded helper the
        // call fails quietly.
        invokeGeetest("destory", new Class[]{}, new Object[]{});
        super.onDestroy();
    }
}
