/*
 * HomBiz.getPayUrl fills list with the raw elements of the returned array, in server order.
 */
package com.android.jsbcmasterapp.model;

import java.util.List;

/**
 * 支付地址：list 依次为业务数据与签名等参数
 */
public class GetUrlBean extends BaseBean {
    public List<Object> list;
}
