/*
 * Plain data holder for one channel node: its identity and parent link, its type and module,
 * banner and button-grid layout settings, ratios and a sort order. It has no methods, so every
 * value comes from whatever fills its public fields.
 */
package com.android.jsbcmasterapp.onscene.beans;

import com.android.jsbcmasterapp.model.BaseBean;

public class ReportChannelItem extends BaseBean {
    /**
     * Together with parentId this places the node in a tree.
     */
    public int id;
    public int parentId;
    public String nodeName;
    public int nodeType;
    public String describe;
    public String moduleName;
    public int articleType;
    public long updateTime;
    public int defaultSelect;
    public int showCount;
    public String extraJson;
    public int wideRatio;
    public int highRatio;
    public int extraId;
    public int nodeExpansion;
    public int nodeBannerHigh;
    public int nodeBannerWidth;
    public String nodePic;
    public int buttonColumnCount;
    public int buttonRowCount;
    public int bannerStyle;
    public int bannerTitlePosition;
    public int bannerAutoPlay;
    public int bannerRatio;
    public int ratio;
    public int orderNumber;
    public int articleId;
}
