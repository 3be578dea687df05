/*
 * Bottom pop-up for typing a reply and posting it through HomBiz.comment. The caller sets
 * replyName, globalId, commentId and isMyPost before the dialog is shown, because onCreate and
 * comment read them. The input is prefilled with a prefix built from replyName, which is stripped
 * again before sending. Blank text is rejected locally. A 200 result notifies onFinshListener and
 * dismisses the dialog. The send button's style follows whether the trimmed input is empty.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;

public class ReplyDialog extends UpPopBottomDialog implements TextWatcher {

    /**
     * Cast to Activity when the soft keyboard is opened, so it must be an Activity.
     */
    public Context context;
    public String replyName;
    public String globalId;
    public String commentId;
    public boolean isMyPost = false;
    public View view_bg;
    private TextView tv_send;
    private EditText reply_edittext;
    public OnFinshListener onFinshListener;

    public ReplyDialog(Context context, OnFinshListener onFinshListener) {
        super(context);
        this.context = context;
        this.onFinshListener = onFinshListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("reply_dialog_layout"));
        View main_content = findViewById(Res.getWidgetID("main_content"));
        ViewGroup.LayoutParams lp = main_content.getLayoutParams();
        // Stretches the content to the full screen width stored in MyApplication.
        lp.width = MyApplication.width;
        main_content.setLayoutParams(lp);
        view_bg = findViewById(Res.getWidgetID("view_bg"));
        reply_edittext = (EditText) findViewById(Res.getWidgetID("reply_edittext"));
        tv_send = (TextView) findViewById(Res.getWidgetID("tv_send"));
        Utils.showSoftKeyBoard((Activity) context,reply_edittext);
        reply_edittext.addTextChangedListener(this);
        tv_send.setBackgroundResource(Res.getDrawableID("send_shape"));
        // Prefills the reply prefix and puts the cursor after it so typing continues the reply.
        if (!TextUtils.isEmpty(replyName)){
            reply_edittext.setText("回复"+replyName+":");
            reply_edittext.setSelection(("回复"+replyName+":").length());
        }
        initListener();
    }

    private void initListener() {
        view_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled until the empty-text check or the request result re-enables it, which
                // stops repeated sends.
                tv_send.setEnabled(false);
                comment();
            }
        });
    }

    private void comment() {
        String comment = reply_edittext.getText().toString();
        // Rebuilds the same prefix used in onCreate. replace removes every occurrence, so only the
        // user's own text is sent.
        String reply = "回复"+replyName+":";
        if (comment.contains(reply)){
            comment = comment.replace(reply,"");
        }
        if (!TextUtils.isEmpty(comment.trim())){
            HomBiz.getInstance().comment(context, isMyPost, globalId, comment, commentId, new OnHttpRequestListener<BaseBean>() {
                @Override
                public void onResult(int result, String info, BaseBean baseBean) {
                    // On any result the button is re-enabled and the input cleared. The listener
                    // call and dismiss happen only on 200, so after a failure the dialog stays
                    // open with an empty box.
                    tv_send.setEnabled(true);
                    reply_edittext.setText("");
                    ToastUtils.showToast(context,info);
                    if (result == 200){
                        if (onFinshListener != null)
                        onFinshListener.finish();
                        dismiss();
                    }
                }
            });
        }else {
            tv_send.setEnabled(true);
            ToastUtils.showToast(context,"请输入评论内容");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Reads the field itself rather than the callback arguments. Empty trimmed text selects
        // send_shape/white_gray; anything else selects circle_green_shape/red.
        String trim = reply_edittext.getText().toString().trim();
        if (TextUtils.isEmpty(trim)){
            tv_send.setBackgroundResource(Res.getDrawableID("send_shape"));
            tv_send.setTextColor(Res.getColor("white_gray"));
        }else {
            tv_send.setBackgroundResource(Res.getDrawableID("circle_green_shape"));
            tv_send.setTextColor(Res.getColor("red"));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Called after a reply is posted with result 200, just before the dialog is dismissed.
     */
    public interface OnFinshListener{
        void finish();
    }
}
