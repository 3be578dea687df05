/*
 * Shows a fixed-width, non-cancelable dialog with one message and a single confirm button. The
 * message is passed to the constructor and set in onCreate; pressing the button dismisses the
 * dialog and then calls the public onSureClickListener, if one is set.
 */
package com.android.jsbcmasterapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.utils.Utils;

public class GeneralNoticeSingleDialog extends Dialog {

    private Context context;

    private String content;

    private TextView tv_content;

    private TextView tv_sure;


    public OnSureClickListener onSureClickListener;

    public GeneralNoticeSingleDialog(Context context, String content) {
        super(context, Res.getStyleID("DialogStyle"));
        this.context = context;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("dialog_general_notice_single"));
        // Back presses and outside touches do nothing, so the button is the dialog's only way to
        // close itself.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        initView();
        initData();
        initListener();
    }

    private void initListener() {
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before onSure runs; with a null listener, the button
                // only dismisses.
                dismiss();
                if (onSureClickListener != null) {
                    onSureClickListener.onSure();
                }
            }
        });
    }

    private void initView() {
        tv_content  = findViewById(Res.getWidgetID("tv_content"));
        tv_sure  = findViewById(Res.getWidgetID("tv_sure"));

        View view = findViewById(Res.getWidgetID("item"));
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The width is BaseApplication.width less Utils.dip2px(context, 80). The layout must
        // contain the item view, and that view must already have layout params.
        lp.width = BaseApplication.width - Utils.dip2px(context, 80);
        view.setLayoutParams(lp);
    }

    private void initData() {
        tv_content.setText(content);
    }

    public interface OnSureClickListener {
        void onSure();
    }
}
