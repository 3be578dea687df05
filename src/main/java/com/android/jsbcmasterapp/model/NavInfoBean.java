/*
 * Plain serializable record for one navigation node, with its id and parent id, names, picture,
 * ordering and expansion values, linked article, and banner size and ratio settings.
 */
package com.android.jsbcmasterapp.model;

public class NavInfoBean extends BaseBean {
    public String parentId;
    public long id;
    public double ratio;
    public int nodeType;
    public String nodeName;
    //模块名称
    public String moduleName;
    public String updateTime;
    public String describe;
    public String nodePic;
    public int defaultSelect;
    public long orderNumber;
    public int nodeExpansion;
    public int articleType;
    public String articleId;
    public double nodeBannerWidth;
    public double nodeBannerHigh;
    public int bannerStyle;
    //宽高比
    public double wideRatio;
    public double highRatio;
    public double bannerRatio;
}
