/*
 * Runs a three-step account-cancellation flow in one layout: an agreement step, an SMS-code step
 * and a success step, each shown by making its view Group visible. currentPageState holds the
 * step. onClickNextStep either advances it or calls the server, and updatePageView redraws the
 * groups, the title and the button label from it. The code button starts a 60-second countdown and
 * requests a code. A successful cancel request moves to the success step, and pressing the button
 * there clears the token and user data, sends logout broadcasts and asks the page to finish.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;

public class CancelAccountFragment extends BaseFragment {
    private static final String TAG = "CancelAccountFragment";
    private CheckBox agree_cancel_agreement;
    private Group agree_cancel_agreement_group;
    private Group auth_code_group;
    private Group success_tip_group;
    private EditText et_auth_code;
    private TextView send_code;
    private TextView next_step;
    private TextView tv_title;

    /**
     * Starts at the agreement step. The constants are 1, 2 and 3, so onClickNextStep can move from
     * step 1 to step 2 with a plain increment. Step 2 reaches step 3 only through a successful
     * server response.
     */
    private int currentPageState = STATE_CANCEL_AGREEMENT;
    private static final int STATE_CANCEL_AGREEMENT = 1;  //注销须知
    private static final int STATE_AUTH_CODE = 2;  //身份验证页面
    private static final int STATE_CANCEL_SUCCESS = 3;  //注销成功页面
    /**
     * Relative path appended to the server base stored under "javascript" in Urls.serverMap.
     */
    private static final String KEY_CANCEL_AGREEMENT_URL = "info/logout/index.html";

    /**
     * Kept so onDestroyView and the final step can cancel it. Each code request replaces it with a
     * new timer.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        // tv_title is captured from the inflated title view before the content layout exists, so
        // setTitle works later when updatePageView runs.
        standToolBarCenter();
        View view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null);
        tv_title = (TextView) view.findViewById(Res.getWidgetID("tv_title"));
        setTitle("注销须知");
        addBarCenter(view);
        return Res.getLayoutID("fragment_cancel_account");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops onTick from writing to send_code after the view is torn down.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    private int getId(String id) {
        return Res.getWidgetID(id);
    }

    private void initView() {
        next_step = (TextView) view.findViewById(getId("next_step"));
        TextView cancel_agreement = (TextView) view.findViewById(getId("cancel_agreement"));
        agree_cancel_agreement = (CheckBox) view.findViewById(getId("agree_cancel_agreement"));
        agree_cancel_agreement_group = (Group) view.findViewById(getId("agree_cancel_agreement_group"));
        auth_code_group = (Group) view.findViewById(getId("auth_code_group"));
        success_tip_group = (Group) view.findViewById(getId("success_tip_group"));
        et_auth_code = (EditText) view.findViewById(getId("et_auth_code"));
        send_code = (TextView) view.findViewById(getId("send_code"));

        next_step.setOnClickListener(this);
        cancel_agreement.setOnClickListener(this);
        send_code.setOnClickListener(this);
        success_tip_group.setOnClickListener(this);
        // Applies the initial state, so only the agreement group is visible on first show.
        updatePageView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // IDs are resolved at run time through Res rather than being constants, so each branch
        // compares against a fresh lookup instead of using a switch.
        if(v.getId() == getId("next_step")){
            onClickNextStep();
        }else if(v.getId() == getId("cancel_agreement")){
            goToCancelAgreementWebPage();
        }else if(v.getId() == getId("send_code")){
            onClickGetAuthCode();
        }
    }

    /**
     * 获取验证码按钮点击
     */
    private void onClickGetAuthCode(){
        // The button stays disabled for the whole countdown, so a second tap cannot start another
        // timer and request. onFinish re-enables it.
        send_code.setEnabled(false);
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: with 59 999 ms left the label shows 59s.
                send_code.setText(String.format("重新获取(%ds)", (millisUntilFinished/1000)));
            }

            @Override
            public void onFinish() {
                send_code.setEnabled(true);
                send_code.setText("获取验证码");
            }
        };
        countDownTimer.start();
        // The countdown runs whatever the request returns. The server message is shown as a toast
        // in every case.
        sendGetAuthCodeRequest();
    }

    /**
     * 跳转到注销协议web页
     */
    private void goToCancelAgreementWebPage(){
        String server = Urls.serverMap.get("javascript");
        String url = server + KEY_CANCEL_AGREEMENT_URL;
        try {
            // The web activity is loaded by class name at run time. Any failure to find or start
            // it is caught and only logged.
            Class<?> aClass = Class.forName("com.android.jsbcmasterapp.activity.common.WebJSActivity");
            Intent intent = new Intent(getContext(), aClass);
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "goToCancelAgreementWebPage: " + e.getMessage());
        }
    }

    /**
     * 下一步按钮点击处理
     */
    private void onClickNextStep() {
        // On step 1, an unchecked box stops with a toast; a checked box falls through to the
        // increment. Step 2 never increments here; it sends the code and waits for the response.
        // Step 3 leaves the page.
        if(currentPageState == STATE_CANCEL_AGREEMENT){
            if(!agree_cancel_agreement.isChecked()){
                ToastUtils.showToast(getContext(), "请先同意注销协议");
                return;
            }
        }else if(currentPageState == STATE_AUTH_CODE){
            String code = et_auth_code.getText().toString();
            if(TextUtils.isEmpty(code)){
                ToastUtils.showShort(getContext(), "请输入验证码");
                return;
            }
            authCodeAndCancelAccount(code);
            return;
        }else if(currentPageState == STATE_CANCEL_SUCCESS){
            // The timer may still be running from step 2. Cancelling it stops late ticks before
            // the page closes.
            if(countDownTimer != null){
                countDownTimer.cancel();
                send_code.setEnabled(true);
            }
            accountCancelSuccessGoBack();
            return;
        }
        currentPageState++;
        updatePageView();
    }

    /**
     * 根据验证码进行注销操作
     * @param code  验证码
     */
    private void authCodeAndCancelAccount(String code) {
        UserBiz.getInstance().cancelAccount(getContext(), code, new OnHttpRequestListener<Object>() {
            @Override
            public void onResult(int code, String msg, Object data) {
                Log.w(TAG, "authCodeAndCancelAccount onResult: " + code + msg + ", " + data);
                // Only 200 counts as success. Any other code shows the server message and keeps
                // the user on the code step to retry.
                if(code == 200){
                    onCancelAccountSuccess();
                }else{
                    ToastUtils.showShort(getContext(), msg);
                }
            }
        });
    }

    /**
     * 账号注销成功，显示成功页面
     */
    private void onCancelAccountSuccess() {
        currentPageState = STATE_CANCEL_SUCCESS;
        updatePageView();
    }

    /**
     * 账号注销成功后，页面返回
     */
    private void accountCancelSuccessGoBack() {
        // The token is cleared and the login action broadcast before the in-memory alias and user
        // info are nulled. Actions 109 and 112 then go out on the shared local action, with
        // RESULT_OK set in between so the caller sees success when the page finishes.
        TokenUtils.getInstance().clearToken(getActivity());
        Intent intent = new Intent("com.android.jsbcmasterapp.userlogin.action");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(intent);
        MyApplication.setUserAlias(null);
        MyApplication.userInfoBean = null;
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 109));
        getActivity().setResult(Activity.RESULT_OK);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 112));
        checkPageCanFinish();
    }

    /**
     * 发送获取验证码请求
     */
    private void sendGetAuthCodeRequest() {
        UserBiz.getInstance().getCancelAccountSmsCheckCode(getContext(), new OnHttpRequestListener<Object>() {
            @Override
            public void onResult(int code, String msg, Object data) {
                Log.w(TAG, "onResult: " + code + msg + ", " + data);
                ToastUtils.showShort(getContext(), msg);
            }
        });
    }

    private void updatePageView() {
        // Exactly one group is visible for each of the three states.
        agree_cancel_agreement_group.setVisibility(currentPageState == STATE_CANCEL_AGREEMENT? View.VISIBLE: View.GONE);
        auth_code_group.setVisibility(currentPageState == STATE_AUTH_CODE? View.VISIBLE: View.GONE);
        success_tip_group.setVisibility(currentPageState == STATE_CANCEL_SUCCESS? View.VISIBLE: View.GONE);
        if(currentPageState == STATE_CANCEL_AGREEMENT){
            setTitle("注销须知");
        }else{
            setTitle("注销");
        }
        if(currentPageState == STATE_CANCEL_SUCCESS){
            next_step.setText("完成");
        }else{
            next_step.setText("下一步");
        }

    }

    private void setTitle(String title){
        if (tv_title != null){
            tv_title.setText(title);
        }
    }
}
