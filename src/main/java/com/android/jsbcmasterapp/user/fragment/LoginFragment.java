/*
 * Signs the user in either with phone and password or through a third-party platform's
 * authorization, and both paths end in onLoginResult. The phone path validates input locally, then
 * calls MeBiz.login with PLATFORM_PHONE. The third-party path keeps the platform in authPlatForm,
 * starts its authorization and, on completion, logs in with the platform's user id. isLogging is
 * shared by both paths to stop overlapping requests; it is cleared on a failed login or when the
 * profile request answers. Register, forgot-password and authorization screens all report back
 * through onActivityResult, which routes them by request code.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.user.activity.BindPhoneActivity;
import com.android.jsbcmasterapp.user.activity.ForgetPasswordActivity;
import com.android.jsbcmasterapp.user.activity.RegisterActivity;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ShareUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.torvenia.share.JSBCPlatformActionListener;
import com.torvenia.share.JSBCSharePlatform;
import com.torvenia.share.platforms.JSBCPlatForm;

import java.util.HashMap;

/**
 * 登录页：手机号 + 密码登录（LOGIN，platform 1），或 QQ / 微信 / 微博授权后以第三方账号登录；第三方账号未绑定手机号时
 * 接着打开绑定手机号页。登录成功后拉取用户信息、通知各页面刷新，并以 RESULT_OK（no_login 为 true）关闭。
 * 注册、找回密码页返回的手机号会填回输入框。
 */
public class LoginFragment extends BaseFragment {

    /**
     * LOGIN 的 platform：1 手机号，其余为第三方账号
     */
    public static final int PLATFORM_PHONE = 1;
    /**
     * Values 2 to 4 go to MeBiz.login as the platform and then to onLoginResult, where any value
     * other than PLATFORM_PHONE triggers the check for a missing phone number.
     */
    public static final int PLATFORM_WECHAT = 2;
    public static final int PLATFORM_QQ = 3;
    public static final int PLATFORM_WEIBO = 4;

    /**
     * onActivityResult treats only these two codes as register or forgot-password results; every
     * other code is passed to the platform being authorized.
     */
    private static final int REQUEST_REGISTER = 2001;
    private static final int REQUEST_FORGET_PASSWORD = 2002;

    private EditText et_phone;
    private EditText et_pwd;
    private TextView tv_login;
    private TextView tv_register;
    private TextView tv_forget_pwd;
    private View logo_qq;
    private View logo_wechat;
    private View logo_sinaweibo;

    /**
     * 正在授权的第三方平台，授权页的结果要交给它
     */
    private JSBCPlatForm authPlatForm;
    /**
     * Set just before a login request is sent, and cleared on a non-zero status or when the
     * profile request returns. While it is true, a validated phone login and a platform tap both
     * return without sending anything.
     */
    private boolean isLogging = false;

    /**
     * Besides giving the layout id, puts the inflated title_layout in the centre of the toolbar;
     * initViews then styles the inherited tv_title and view_line, null-checking each.
     */
    @Override
    protected int getLayoutId() {
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID("activity_login");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before listeners are attached, since initListener dereferences the
        // login, register and forgot-password views directly.
        initViews(view);
        initListener();
    }

    private void initViews(View view) {
        et_phone = (EditText) view.findViewById(Res.getWidgetID("et_phone"));
        et_pwd = (EditText) view.findViewById(Res.getWidgetID("et_pwd"));
        tv_login = (TextView) view.findViewById(Res.getWidgetID("tv_login"));
        tv_register = (TextView) view.findViewById(Res.getWidgetID("tv_register"));
        tv_forget_pwd = (TextView) view.findViewById(Res.getWidgetID("tv_forget_pwd"));
        logo_qq = view.findViewById(Res.getWidgetID("logo_qq"));
        logo_wechat = view.findViewById(Res.getWidgetID("logo_wechat"));
        logo_sinaweibo = view.findViewById(Res.getWidgetID("logo_sinaweibo"));
        if (tv_title != null) {
            tv_title.setText("登录");
            tv_title.setTextSize(20);
            tv_title.setTextColor(Res.getColor("list_news_title_light"));
        }
        if (view_line != null) {
            view_line.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginByPhone();
            }
        });
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started on the host activity rather than the fragment, so the request code
                // reaches the activity's onActivityResult unchanged. The fast-click check stops a
                // double tap from opening two screens.
                if (Utils.isNotFastClick()) {
                    getActivity().startActivityForResult(new Intent(getActivity(), RegisterActivity.class), REQUEST_REGISTER);
                }
            }
        });
        tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNotFastClick()) {
                    getActivity().startActivityForResult(new Intent(getActivity(), ForgetPasswordActivity.class), REQUEST_FORGET_PASSWORD);
                }
            }
        });
        // The platform icons are null-checked, so a layout without one simply offers no login for
        // that platform.
        if (logo_qq != null) {
            logo_qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginByPlatform(ShareUtils.SHARE_QQ, PLATFORM_QQ);
                }
            });
        }
        if (logo_wechat != null) {
            logo_wechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginByPlatform(ShareUtils.SHARE_WECHAT, PLATFORM_WECHAT);
                }
            });
        }
        if (logo_sinaweibo != null) {
            logo_sinaweibo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginByPlatform(ShareUtils.SHARE_SINA, PLATFORM_WEIBO);
                }
            });
        }
    }

    /**
     * 手机号 + 密码登录。手机号和密码在发请求前检查；密码错误等由服务器的 message 提示。
     */
    private void loginByPhone() {
        // Both fields are trimmed, so leading and trailing spaces in the password are never sent.
        // Checks run in order: empty phone, phone format, empty password, network; each failure
        // shows its own toast and stops.
        final String phone = et_phone.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(getActivity(), "请输入手机号");
            return;
        }
        if (!Utils.isMobile(phone)) {
            ToastUtils.showShort(getActivity(), getString(Res.getStringID("phone_error")));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShort(getActivity(), "请输入密码");
            return;
        }
        if (!NetTools.getInstance().hasNet(getActivity())) {
            ToastUtils.showShort(getActivity(), getString(Res.getStringID("no_net")));
            return;
        }
        // The in-flight check comes after validation, so bad input still gets a toast while a
        // request is pending, but no second request goes out.
        if (isLogging) {
            return;
        }
        isLogging = true;
        Utils.hideSoftKeyboard(getActivity());
        showLoading(getActivity(), "正在登录...", true);
        // Sends platform 1 with phone and password, MyApplication.imei in two slots, and empty
        // strings in the three slots the third-party login fills with nickname and image; the
        // String result is passed on as the user id.
        MeBiz.getInstance().login(getActivity(), PLATFORM_PHONE, phone, pwd, MyApplication.imei, MyApplication.imei,
                "", "", "", new OnHttpRequestListener<String>() {
                    @Override
                    public void onResult(int status, String message, String userId) {
                        onLoginResult(PLATFORM_PHONE, status, message, userId);
                    }
                });
    }

    /**
     * 第三方授权，成功后以平台的用户 id 作为 credentials 登录
     */
    private void loginByPlatform(String platformName, final int platform) {
        // Returns quietly on a fast repeat tap or while a login is pending; isLogging itself is
        // only set later, in loginWithPlatformUser, once authorization has produced a user id.
        if (!Utils.isNotFastClick() || isLogging) {
            return;
        }
        if (!NetTools.getInstance().hasNet(getActivity())) {
            ToastUtils.showShort(getActivity(), getString(Res.getStringID("no_net")));
            return;
        }
        JSBCPlatForm platForm = JSBCSharePlatform.getInstance().getPlatForm(platformName);
        if (platForm == null) {
            return;
        }
        // Kept so onActivityResult can hand the authorization screen's result to this platform,
        // and so onDestroy can detach the listener set below.
        authPlatForm = platForm;
        platForm.setActivity(getActivity());
        platForm.setPlatformActionListener(new JSBCPlatformActionListener() {
            @Override
            public void onComplete(final JSBCPlatForm platForm, int action, HashMap<String, Object> hashMap) {
                // Each callback goes through runOnUi, which drops it if the activity is gone or
                // finishing and otherwise runs it on the UI thread, where toasts are shown.
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // The user id is read from the platform object afterwards; the hashMap
                        // passed to onComplete is not used.
                        loginWithPlatformUser(platForm, platform);
                    }
                });
            }

            @Override
            public void onError(JSBCPlatForm platForm, int action, Throwable throwable) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(getActivity(), "授权失败");
                    }
                });
            }

            @Override
            public void onCancel(JSBCPlatForm platForm, int action) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(getActivity(), "已取消授权");
                    }
                });
            }
        });
        platForm.login(getActivity());
    }

    /**
     * An empty platform user id is treated like an authorization error. Otherwise the id becomes
     * the login credential with an empty password, and the user's image URL fills the two slots
     * after the nickname.
     */
    private void loginWithPlatformUser(JSBCPlatForm platForm, final int platform) {
        String openId = platForm.getUserId();
        if (TextUtils.isEmpty(openId)) {
            ToastUtils.showShort(getActivity(), "授权失败");
            return;
        }
        isLogging = true;
        showLoading(getActivity(), "正在登录...", true);
        String image = platForm.getUserImage();
        MeBiz.getInstance().login(getActivity(), platform, openId, "", MyApplication.imei, MyApplication.imei,
                platForm.getNickname(), image, image, new OnHttpRequestListener<String>() {
                    @Override
                    public void onResult(int status, String message, String userId) {
                        onLoginResult(platform, status, message, userId);
                    }
                });
    }

    /**
     * status 0 为登录成功（TokenUtils 已保存 token）
     */
    private void onLoginResult(final int platform, int status, String message, final String userId) {
        // The login response can arrive after the page has closed; in that case the result is
        // dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Any non-zero status is a failure: the guard and loading dialog are reset and the
        // server's message is shown, or a generic one if it is empty.
        if (status != 0) {
            isLogging = false;
            dismissLoading();
            ToastUtils.showShort(getActivity(), TextUtils.isEmpty(message) ? "登录失败" : message);
            return;
        }
        // On success the profile is fetched next. Its code isn't checked, so the page closes even
        // if that request fails. For a third-party login whose profile is missing or has no phone,
        // BindPhoneActivity is opened with the login's user id before this activity's result is
        // set.
        MeBiz.getInstance().getUserInfo(getActivity(), new OnHttpRequestListener<UserInfoBean>() {
            @Override
            public void onResult(int code, String msg, UserInfoBean userInfoBean) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                isLogging = false;
                dismissLoading();
                notifyLogin();
                // 第三方账号还没有手机号：去绑定
                if (platform != PLATFORM_PHONE && (userInfoBean == null || TextUtils.isEmpty(userInfoBean.phone))) {
                    startActivity(new Intent(getActivity(), BindPhoneActivity.class).putExtra("userId", userId));
                }
                Intent intent = new Intent();
                // The caller receives RESULT_OK with no_login set to true; the result is set
                // before checkPageCanFinish so it is already in place whenever the activity
                // closes.
                intent.putExtra("no_login", true);
                getActivity().setResult(Activity.RESULT_OK, intent);
                checkPageCanFinish();
            }
        });
    }

    /**
     * USER_LOGIN_ACTION goes out first, then actions 112 and 109 on the shared local action.
     * LocalBroadcastManager is one instance per process, so both contexts reach the same
     * receivers. Logout in PersonalInformationFragment sends the same three broadcasts.
     */
    private void notifyLogin() {
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(new Intent(USER_LOGIN_ACTION));
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 112));
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 109));
    }

    private void runOnUi(Runnable runnable) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(runnable);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Register and forgot-password return the number in the phone extra. When present it
        // replaces the phone field, and the password is cleared and focused. Either code returns
        // here even when no phone comes back.
        if ((requestCode == REQUEST_REGISTER || requestCode == REQUEST_FORGET_PASSWORD)) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String phone = data.getStringExtra("phone");
                if (!TextUtils.isEmpty(phone)) {
                    et_phone.setText(phone);
                    et_pwd.setText("");
                    et_pwd.requestFocus();
                }
            }
            return;
        }
        // 第三方授权页的结果
        if (authPlatForm != null) {
            authPlatForm.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // The platform comes from JSBCSharePlatform.getInstance(), so its listener is cleared here
        // to keep later authorization callbacks from reaching this destroyed page.
        if (authPlatForm != null) {
            authPlatForm.setPlatformActionListener(null);
        }
        super.onDestroy();
    }
}
