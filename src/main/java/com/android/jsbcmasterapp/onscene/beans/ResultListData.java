/*
 * Inner list payload, with its own code and message beside the list.
 */
package com.android.jsbcmasterapp.onscene.beans;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.List;

public class ResultListData<T> extends BaseBean {
    public int code;
    public List<T> data;
    public String message;
}
