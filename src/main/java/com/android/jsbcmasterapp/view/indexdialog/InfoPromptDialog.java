/*
 * Shows a text prompt with cancel and OK buttons in a dialog as wide as the screen minus 80 dp.
 * Each button dismisses the dialog. If a listener is set in the public field, the button then
 * reports 0 for cancel or 1 for OK.
 */
package com.android.jsbcmasterapp.view.indexdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.utils.Utils;

public class InfoPromptDialog extends Dialog {

	Context context;
	String value;

	public InfoPromptDialog(Context context, String value) {
		super(context, Res.getStyleID("DialogStyle"));
		this.context = context;
		this.value = value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.getLayoutID("info_prompt_dialog"));

		View item = findViewById(Res.getWidgetID("item"));
		ViewGroup.LayoutParams params = item.getLayoutParams();
		params.width = BaseApplication.width - Utils.dip2px(context, 80);
		item.setLayoutParams(params);

		TextView prompt_text = (TextView) findViewById(Res
				.getWidgetID("prompt_text"));
		prompt_text.setText(value);

		findViewById(Res.getWidgetID("cancel_btn")).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
						if (clickListener != null) {
							clickListener.onBtnClick(0);
						}
					}
				});

		findViewById(Res.getWidgetID("ok_btn")).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
						if (clickListener != null) {
							clickListener.onBtnClick(1);
						}
					}
				});
	}

	/**
	 * Optional, and read when a button is tapped, so it can be set any time before that. While it
	 * is null, the buttons only dismiss.
	 */
	public OnBtnClickListener clickListener;

	public interface OnBtnClickListener {
		public void onBtnClick(int type);
	}
}
