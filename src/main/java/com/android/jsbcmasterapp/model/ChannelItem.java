/*
 * Serializable channel or node entry used when ordering and selecting channels. It holds ids,
 * names, layout values such as ratio and button grid size, and an optional list of child channels.
 * Each constructor fills a different subset of fields and leaves the rest at their defaults, with
 * isHideSearch true and index -1. The getters add two small rules: getName falls back to nodeName,
 * and getArticleType turns Node into Node_10001 once child channels exist.
 */
package com.android.jsbcmasterapp.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 频道管理频道排序
 */
public class ChannelItem extends BaseBean implements Serializable {

    /**
     * Fixed serial version; changing it makes ChannelItem data serialized earlier unreadable.
     */
    private static final long serialVersionUID = -6465237897027410019L;

    /**
     * 栏目ID
     */
    public int id;
    public String extraId;
    /**
     * 栏目名称
     */
    public String name;
    /**
     * 栏目父名称
     */
    public String nodeName;
    /**
     * 栏目父模块
     */
    public String moduleName;
    /**
     * 频道排序ID
     */
    public Integer orderId;
    /**
     * 节点类型
     */
    private int nodeType;
    /**
     * 是否选中
     */
    public Integer selected;

    public String url;

    public String articleId;

    public String globalId;

    /**
     * Private; read it through getArticleType, which may rewrite it.
     */
    private int articleType;

    private String nodePic;

    /**
     * 栏目比例
     */
    public double ratio;

    /**
     * 顶部轮播图样式
     */
    public int bannerStyle;

    /**
     * 轮播位标识
     */
    public int buttonRowCount;
    public int buttonColumnCount;

    public int nodeLevel;

    /**
     * Leaves every field at its default, so orderId and selected stay null.
     */
    public ChannelItem() {
    }

    /**
     * orderId and selected are boxed here, so items built this way never hold null in them.
     */
    public ChannelItem(int id, String name, int orderId, int selected) {
        this.id = id;
        this.name = name;
        this.orderId = orderId;
        this.selected = selected;
    }

    /**
     * A non-empty list makes getArticleType report Node_10001 instead of Node.
     */
    public List<ChannelItem> child;

    public ChannelItem(int nodeType, int id) {
        this.nodeType = nodeType;
        this.id = id;
    }

    public ChannelItem(int nodeType, int id, double ratio, int buttonRowCount, int buttonColumnCount) {
        this.nodeType = nodeType;
        this.id = id;
        this.ratio = ratio;
        this.buttonRowCount = buttonRowCount;
        this.buttonColumnCount = buttonColumnCount;
    }

    /**
     * Stays true unless one of the two constructors that take the flag sets it.
     */
    public boolean isHideSearch = true;

    public ChannelItem(boolean isHideSearch, int nodeType, int id, double ratio, int buttonRowCount, int buttonColumnCount, int index) {
        this.isHideSearch = isHideSearch;
        this.nodeType = nodeType;
        this.id = id;
        this.ratio = ratio;
        this.buttonRowCount = buttonRowCount;
        this.buttonColumnCount = buttonColumnCount;
        this.index = index;
    }

    public ChannelItem(boolean isHideSearch, int nodeType, int id, double ratio, int buttonRowCount, int buttonColumnCount) {
        this.isHideSearch = isHideSearch;
        this.nodeType = nodeType;
        this.id = id;
        this.ratio = ratio;
        this.buttonRowCount = buttonRowCount;
        this.buttonColumnCount = buttonColumnCount;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        // Uses nodeName when name is null or empty; for example name "" and nodeName "News" gives
        // "News". Both empty gives nodeName as it is, possibly null.
        return TextUtils.isEmpty(name) ? nodeName : name;
    }

    /**
     * Unboxes orderId, so it throws NullPointerException for an item made with the empty
     * constructor and never given an order.
     */
    public int getOrderId() {
        return orderId;
    }

    /**
     * Returns the boxed value, which can be null.
     */
    public Integer getSelected() {
        return selected;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        // Prints the raw name field, without the nodeName fallback used by getName.
        return "ChannelItem [id=" + id + ", name=" + name + ", selected=" + selected + "]";
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public int getArticleType() {
        // Writes the upgrade back into the field. For example, articleType 100 with two children
        // returns 10001, and the field keeps 10001 even if the children are later cleared.
        if (ArticleType.Node == articleType && getChild() != null && !getChild().isEmpty()) {
            articleType = ArticleType.Node_10001;
        }
        return articleType;
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public int getNodeType() {
        return nodeType;
    }

    public int getButtonRowCount() {
        return buttonRowCount;
    }

    public void setButtonRowCount(int buttonRowCount) {
        this.buttonRowCount = buttonRowCount;
    }

    public int getButtonColumnCount() {
        return buttonColumnCount;
    }

    public void setButtonColumnCount(int buttonColumnCount) {
        this.buttonColumnCount = buttonColumnCount;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public List<ChannelItem> getChild() {
        return child;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Stays -1 unless the seven-argument constructor supplies an index.
     */
    public int index = -1;

    public String getNodePic() {
        return nodePic;
    }

    public void setNodePic(String nodePic) {
        this.nodePic = nodePic;
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    public String getValue() {
        // Joins the parts with no separators, so id 5, name "A" and nodeType 2 give
        // "ID:5NodeName:ANodeType:2"; it uses the raw name, not getName.
        return "ID:" + id + "NodeName:" + name + "NodeType:" + getNodeType();
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
    }

    public String orderNumber;
}
