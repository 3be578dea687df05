/*
 * Header fields read by hand in HomBiz.parseNavChild, for both the square header and the
 * daily-selection navInfo.
 */
package com.android.jsbcmasterapp.model;

/**
 * 广场栏/每日精选的头部样式
 */
public class SquareStyleBean extends BaseBean {
    public long id;
    public String nodeName;
    public String nodePic;
}
