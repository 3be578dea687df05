/*
 * Theme settings held as strings: header, bottom bar, add button, tab and text colours, and two
 * logos. Separate lists for selected and unselected states sit beside a selectScale value, and
 * every field is filled from data, with no defaults.
 */
package com.android.jsbcmasterapp.model;

import java.util.List;

/**
 * desc：主题色配置
 */
public class ThemeBean extends BaseBean {

    // <!--splash背景、tab、标题字体颜色-->
    public String header;
    public String headerColor;

    // <!--tab背景颜色-->
    public String bottom;
    public String bottomColor;

    // <!--导航栏+、搜索、定位的背景色-->
    public String add;

    //首页tab二级菜单
    public String sLineColor;
    //首页tab二级菜单未选中
    public String sTextColor;
    //首页tab二级菜单选中
    public String sTabTextColor;

    public String tabTextColor;
    public String textColor;

    public String topLogo;
    public String topLogoLight;

    public List<String> selectArray;
    public List<String> unselectArray;
    public String selectScale;
}
