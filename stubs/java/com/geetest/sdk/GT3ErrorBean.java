package com.geetest.sdk;

/**
 * Stand-in for the Geetest GT3 captcha SDK (com.geetest.sdk.GT3ErrorBean): the failure passed to
 * GT3Listener.onFailed.
 */
public class GT3ErrorBean {
    public String errorCode;
    public String errorDesc;

    public GT3ErrorBean(String errorCode, String errorDesc) {
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }
}
