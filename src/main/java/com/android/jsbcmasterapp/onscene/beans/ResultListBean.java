/*
 * Reply wrapper whose Data holds a ResultListData that carries the typed list.
 */
package com.android.jsbcmasterapp.onscene.beans;

import com.android.jsbcmasterapp.model.BaseBean;

public class ResultListBean<T> extends BaseBean {
    public int ResultCode;
    public ResultListData<T> Data;
    public String Message;
}
