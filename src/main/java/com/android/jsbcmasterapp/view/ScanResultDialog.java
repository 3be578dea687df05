/*
 * Modal dialog that shows scanned text and lets the user copy it. Back presses and outside touches
 * are disabled, so only its two buttons close it: one just dismisses, the other also copies the
 * content to the clipboard and shows a centred toast.
 */
package com.android.jsbcmasterapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;

import ren.solid.library.utils.ClipboardUtils;

public class ScanResultDialog extends Dialog {

    private TextView tv_sure;
    private TextView tv_exit;
    private SpanTextView tv_content;
    private String content;
    private Context context;
    public ScanResultDialog(Context context,String content) {
        super(context, Res.getStyleID("DialogStyle"));
        this.context = context;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("scanresult_dialog"));
        // With both cancel paths off, the two button listeners are the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // initView must run first, because initData and initListener use the views it finds.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Copies the text after dismiss, using the Context kept from the constructor.
                ClipboardUtils.setText(context,content);
                ToastUtils.showShort(context,"已复制到粘贴板",Gravity.CENTER);
            }
        });
    }

    private void initView() {
        tv_content = (SpanTextView)findViewById(Res.getWidgetID("tv_content"));
        tv_sure = (TextView)findViewById(Res.getWidgetID("tv_sure"));
        tv_exit = (TextView)findViewById(Res.getWidgetID("tv_exit"));
        View item = findViewById(Res.getWidgetID("item"));
        ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
        // Leaves a 40dp margin on each side: with a width of 1080 and density 3 the card is 1080 -
        // 240 = 840 px.
        layoutParams.width = BaseApplication.width- Utils.dip2px(context,80);
        item.setLayoutParams(layoutParams);
    }

    private void initData() {
        tv_content.setText(content);
    }
}
