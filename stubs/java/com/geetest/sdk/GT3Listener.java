package com.geetest.sdk;

/**
 * Stand-in for the Geetest GT3 captcha SDK (com.geetest.sdk.GT3Listener): callbacks of one
 * captcha flow. Every callback does nothing unless overridden.
 */
public abstract class GT3Listener {
    /** The user tapped the captcha button; the app now fetches API1 and calls getGeetest(). */
    public void onButtonClick() {
    }

    public void onDialogReady(String duration) {
    }

    /** The captcha was passed; result holds geetest_challenge, geetest_validate, geetest_seccode. */
    public void onDialogResult(String result) {
    }

    public void onApi1Result(String result) {
    }

    public void onApi2Result(String result) {
    }

    public void onStatistics(String result) {
    }

    public void onClosed(int num) {
    }

    public void onSuccess(String result) {
    }

    public void onFailed(GT3ErrorBean errorBean) {
    }
}
