/*
 * Shows a confirm dialog anchored to the bottom of the screen, with a confirm and a cancel button.
 * Confirming calls the OnSureListener given to the constructor, if there is one, and either button
 * then closes the dialog.
 */
package com.example.community.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.view.UpPopBottomDialog;

public class IsNotEditDialog extends UpPopBottomDialog  {

    private TextView tv_cancal, tv_sure;
    private LayoutInflater mLayoutInflater;
    public OnSureListener sureListener;

    /**
     * sureListener may be null, in which case confirming only dismisses.
     */
    public IsNotEditDialog(Context context, OnSureListener sureListener) {
        super(context);
        this.sureListener = sureListener;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Layout and widget ids are looked up by name through Res rather than through R.
        setContentView(Res.getLayoutID("edit_dialog"));
        window.setGravity(Gravity.BOTTOM);
        // Full width, with height fitting the content, so the dialog spans the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        tv_sure = (TextView) findViewById(Res.getWidgetID("tv_sure"));
        tv_cancal = (TextView) findViewById(Res.getWidgetID("tv_cancal"));

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureListener != null) {
                    // The listener runs before dismiss, so it is called while the dialog is still
                    // showing.
                    sureListener.sure();
                }
                IsNotEditDialog.this.dismiss();
            }
        });
        tv_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsNotEditDialog.this.dismiss();
            }
        });
    }

    public interface OnSureListener {

        void sure();
    }

    @Override
    public void dismiss() {

        super.dismiss();
    }
}
