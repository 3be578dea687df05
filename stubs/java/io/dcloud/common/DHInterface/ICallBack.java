package io.dcloud.common.DHInterface;

/**
 * Stand-in for the DCloud uni-MP SDK (io.dcloud.common.DHInterface.ICallBack): result callback;
 * code 1 means success.
 */
public interface ICallBack {
    Object onCallBack(int code, Object data);
}
