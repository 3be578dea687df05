/*
 * Plain holder for one picture of a question detail, with its address and its size in pixels.
 */
package com.android.jsbcmasterapp.policy.bean;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * 问政详情里的一张图片（photos 的元素），宽高为像素
 */
public class PhotoBean extends BaseBean {
    public String url;
    public int width;
    public int height;
}
