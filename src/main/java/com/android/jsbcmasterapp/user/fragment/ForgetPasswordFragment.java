/*
 * Reuses RegisterFragment's form and flow. It overrides only the layout, the title, the SMS-code
 * URL, the code type and the final submit, which calls UserBiz.forgetPassword.
 */
package com.android.jsbcmasterapp.user.fragment;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.utils.Urls;

/**
 * 找回密码：手机号、短信验证码（FORGETPWD_SMSCODE）、新密码，提交 FORGETPWD。验证码错误等由服务器的 message
 * 提示。检查、倒计时和成功后的返回（RESULT_OK，extra "phone"）与注册页相同。
 */
public class ForgetPasswordFragment extends RegisterFragment {

    @Override
    protected String getLayoutName() {
        return "activity_forget_password";
    }

    @Override
    protected String getTitleText() {
        return "找回密码";
    }

    @Override
    protected String getSmsCodeUrl() {
        return Urls.FORGETPWD_SMSCODE;
    }

    @Override
    protected int getCodeType() {
        // Returned to RegisterFragment in place of its own code type.
        return 2;
    }

    @Override
    protected void submit(String phone, String pwd, String code, String invite, OnHttpRequestListener<String> listener) {
        // The invite argument is ignored, since forgetPassword takes no invitation code.
        UserBiz.getInstance().forgetPassword(getActivity(), phone, pwd, code, listener);
    }
}
