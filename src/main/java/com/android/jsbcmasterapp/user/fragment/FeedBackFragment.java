/*
 * Collects feedback text and an optional contact, then posts them with UserBiz.feedBack. submit
 * checks, in order, for non-empty content, an available network and no request in flight, then
 * shows a loading dialog. The callback clears the in-flight flag and dismisses the dialog. It then
 * finishes the page on 200 or shows the error.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;

/**
 * 意见反馈：反馈内容（必填）和联系方式（选填），提交 FEED_BACK，成功后关闭页面。内容为空时不提交。
 */
public class FeedBackFragment extends BaseFragment {

    private EditText et_content;
    private EditText et_phone;
    private TextView tv_submit;
    /**
     * True from the moment a request is sent until its callback runs, so repeated taps send no
     * duplicate feedback.
     */
    private boolean isSubmitting = false;

    @Override
    protected int getLayoutId() {
        // Besides returning the layout id, this centres the toolbar and adds title_layout to its
        // middle.
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID("activity_feed_back");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        et_content = (EditText) view.findViewById(Res.getWidgetID("et_content"));
        et_phone = (EditText) view.findViewById(Res.getWidgetID("et_phone"));
        tv_submit = (TextView) view.findViewById(Res.getWidgetID("tv_submit"));
        // tv_title and view_line come from BaseFragment and may be null, so each is checked before
        // it is styled.
        if (tv_title != null) {
            tv_title.setText("用户反馈");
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
    }

    private void submit() {
        String content = et_content.getText().toString().trim();
        // A missing contact field, or blank input after trimming, is sent as an empty string.
        String contact = et_phone == null ? "" : et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(getActivity(), "请输入反馈内容");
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
        Utils.hideSoftKeyboard(getActivity());
        showLoading(getActivity(), "正在提交...", true);
        UserBiz.getInstance().feedBack(getActivity(), content, contact, new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int code, String message, String result) {
                // Cleared before the activity check, so the flag is reset even if the page has
                // gone.
                isSubmitting = false;
                // If the activity is gone or finishing, nothing in the UI is touched, not even the
                // loading dialog.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                dismissLoading();
                // Only 200 counts as success. A network failure or any other code shows the server
                // message, or a default text when that message is empty.
                if (code == 200) {
                    ToastUtils.showShort(getActivity(), TextUtils.isEmpty(message) ? "提交成功，感谢您的反馈" : message);
                    checkPageCanFinish();
                } else {
                    ToastUtils.showShort(getActivity(), TextUtils.isEmpty(message) ? "提交失败" : message);
                }
            }
        });
    }
}
