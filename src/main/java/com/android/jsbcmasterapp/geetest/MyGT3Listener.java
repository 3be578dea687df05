/*
 * No-op adapter for GT3Listener: every callback has an empty body, so subclasses such as the
 * anonymous listener in GeetestUtils override only the events they need, and their super calls do
 * nothing.
 */
package com.android.jsbcmasterapp.geetest;

import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3Listener;

public class MyGT3Listener extends GT3Listener{
	@Override
	public void onButtonClick() {
	}

	@Override
	public void onDialogReady(String s) {

	}

	@Override
	public void onDialogResult(String s) {
	}

	@Override
	public void onApi1Result(String s) {
	}

	@Override
	public void onStatistics(String s) {
	}

	@Override
	public void onClosed(int i) {
	}

	@Override
	public void onSuccess(String s) {
	}

	@Override
	public void onFailed(GT3ErrorBean gt3ErrorBean) {
	}

	@Override
	public void onApi2Result(String s) {
	}
}
