/*
 * Lets the user submit a real name and an ID number, and shows the verified state when one is
 * already on record. onViewCreated first locks the form if the cached userInfoBean says the user
 * is verified. It then asks the server through loadIdentityInfo, which locks the form and fills in
 * the stored values when an ID number comes back. submit checks the inputs, including the checksum
 * in isIdNumberValid, and posts them. A 200 reply updates the cached flag, broadcasts the result
 * locally and returns RESULT_OK to the caller.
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
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 实名认证：真实姓名 + 18 位居民身份证号（前 17 位数字，末位数字或 X，校验码按 GB 11643 计算），格式不对时不提交。
 * 打开时查询 GETIDENTITYINFO，已认证则只显示、不可再提交。提交成功后把 userInfoBean.isIDNumberValid 置为 true，
 * 发 government_request_flag（flag 为 true，政务服务据此继续），并以 RESULT_OK 关闭。
 */
public class IdentityVerificationFragment extends BaseFragment {

    /**
     * Action of the local broadcast sent after a successful submit, carrying a boolean extra named
     * flag.
     */
    private static final String GOVERMENT_REQUEST_FLAG = "government_request_flag";
    /**
     * One weight for each of the first 17 characters; their weighted sum decides the check
     * character.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11, so remainder 0 needs '1' and remainder 2 needs 'X'.
     */
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private EditText et_name;
    private EditText et_id_number;
    private TextView tv_submit;
    private TextView tv_tip;
    /**
     * Set when submitIdentity is sent and cleared first thing in its callback; taps in between do
     * nothing.
     */
    private boolean isSubmitting = false;

    @Override
    protected int getLayoutId() {
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID("activity_identity_verification");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        et_name = (EditText) view.findViewById(Res.getWidgetID("et_name"));
        et_id_number = (EditText) view.findViewById(Res.getWidgetID("et_id_number"));
        tv_submit = (TextView) view.findViewById(Res.getWidgetID("tv_submit"));
        tv_tip = (TextView) view.findViewById(Res.getWidgetID("tv_tip"));
        if (tv_title != null) {
            tv_title.setText("实名认证");
            tv_title.setTextSize(20);
            tv_title.setTextColor(Res.getColor("list_news_title_light"));
        }
        if (view_line != null) {
            view_line.setVisibility(View.VISIBLE);
        }
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The cached flag locks the form at once, without values; the server reply in
        // loadIdentityInfo may fill them in later.
        if (MyApplication.userInfoBean != null && MyApplication.userInfoBean.isIDNumberValid) {
            showVerified(null, null);
        }
        loadIdentityInfo();
    }

    private void loadIdentityInfo() {
        UserBiz.getInstance().getIdentityInfo(getActivity(), new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int code, String message, String data) {
                // Any non-200 reply, including a network failure, leaves the form as it is.
                if (getActivity() == null || getActivity().isFinishing() || code != 200) {
                    return;
                }
                try {
                    // Only text that starts with '{' is handed to JSONObject; any parse error is
                    // printed and ignored.
                    if (JsonUtils.checkStringIsNull(data) && data.trim().startsWith("{")) {
                        JSONObject jo = new JSONObject(data);
                        String idNumber = JsonUtils.validStringIsNull(jo, "idNumber");
                        // A record without an ID number counts as not verified, and the form stays
                        // editable.
                        if (JsonUtils.checkStringIsNull(idNumber)) {
                            showVerified(JsonUtils.validStringIsNull(jo, "realName"), idNumber);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showVerified(String realName, String idNumber) {
        // Null or empty values keep the field's current text, but both fields are still disabled
        // and the submit button is hidden.
        if (!TextUtils.isEmpty(realName)) {
            et_name.setText(realName);
        }
        if (!TextUtils.isEmpty(idNumber)) {
            et_id_number.setText(idNumber);
        }
        et_name.setEnabled(false);
        et_id_number.setEnabled(false);
        tv_submit.setVisibility(View.GONE);
        if (tv_tip != null) {
            tv_tip.setText("已完成实名认证");
            tv_tip.setVisibility(View.VISIBLE);
        }
    }

    private void submit() {
        String realName = et_name.getText().toString().trim();
        // Uppercased so that a trailing lowercase x is checked and sent as X.
        String idNumber = et_id_number.getText().toString().trim().toUpperCase();
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.showShort(getActivity(), "请输入真实姓名");
            return;
        }
        if (TextUtils.isEmpty(idNumber)) {
            ToastUtils.showShort(getActivity(), "请输入身份证号");
            return;
        }
        // Format and checksum are checked locally, before the network check or any request.
        if (!isIdNumberValid(idNumber)) {
            ToastUtils.showShort(getActivity(), "请输入正确的18位身份证号");
            return;
        }
        if (!NetTools.getInstance().hasNet(getActivity())) {
            ToastUtils.showShort(getActivity(), getString(Res.getStringID("no_net")));
            return;
        }
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;
        showLoading(getActivity(), "正在提交...", true);
        UserBiz.getInstance().submitIdentity(getActivity(), realName, idNumber, new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int code, String message, String result) {
                // Reset before the activity check, so it is cleared even when the page is gone.
                isSubmitting = false;
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                dismissLoading();
                if (code == 200) {
                    ToastUtils.showShort(getActivity(), TextUtils.isEmpty(message) ? "认证成功" : message);
                    if (MyApplication.userInfoBean != null) {
                        // Updates the in-memory user, so reopening this page locks the form
                        // straight away.
                        MyApplication.userInfoBean.isIDNumberValid = true;
                    }
                    LocalBroadcastManager.getInstance(getActivity())
                            .sendBroadcast(new Intent(GOVERMENT_REQUEST_FLAG).putExtra("flag", true));
                    // The result is set before finishing, so the caller receives RESULT_OK with
                    // isIDNumberValid set to true.
                    getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("isIDNumberValid", true));
                    checkPageCanFinish();
                } else {
                    ToastUtils.showShort(getActivity(), TextUtils.isEmpty(message) ? "认证失败" : message);
                }
            }
        });
    }

    /**
     * 18 位居民身份证号：前 17 位数字，第 18 位为按加权和算出的校验码（0-9 或 X）
     */
    static boolean isIdNumberValid(String idNumber) {
        // Null, or any length other than 18, fails before the loop.
        if (idNumber == null || idNumber.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = idNumber.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            // c - '0' turns the character into its digit. Example: seventeen '1's give
            // 7+9+10+5+8+4+2+1+6+3+7+9+10+5+8+4+2 = 100.
            sum += (c - '0') * ID_WEIGHTS[i];
        }
        // 100 % 11 = 1 selects '0', so 111111111111111110 passes. The last character is uppercased
        // here as well, so callers need not do it.
        return Character.toUpperCase(idNumber.charAt(17)) == ID_CHECK_CODES[sum % 11];
    }
}
