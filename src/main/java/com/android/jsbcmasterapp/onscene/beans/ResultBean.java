/*
 * Generic reply wrapper: a result code, a typed Data payload and a message.
 */
package com.android.jsbcmasterapp.onscene.beans;

import com.android.jsbcmasterapp.model.BaseBean;

public class ResultBean<T> extends BaseBean {
    public int ResultCode;
    public T Data;
    public String Message;
}
