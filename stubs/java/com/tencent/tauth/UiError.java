package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ Open SDK (com.tencent.tauth.UiError): the error passed to
 * IUiListener.onError.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
