package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ Open SDK (com.tencent.tauth.IUiListener): result callback of
 * QQ login, share and user-info calls.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
