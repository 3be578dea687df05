/*
 * Extra settings attached to a news item or node. They cover display data for the node, settings
 * for launching another app, grid button counts, and live video lists. NewsListBean.Route reads
 * androidConfig, opts, activityConfig, androidUrl, activity and title from it when opening another
 * app.
 */
package com.android.jsbcmasterapp.model;

import java.util.List;

public class ExtraJsonBean extends BaseBean {
    public long orderNumber;
    public String nodePic;
    public String icon;
    public String nodeName;
    public int defaultSelect;
    public long updateTime;
    public String describe;
    public int nodeExpansion;
    public String moduleName;
    public int nodeType;
    public String id;
    /**
     * Stored as an int here, unlike the String article ids in other beans; read it through
     * getArticleId.
     */
    private int articleId;
    public int articleType;
    public String url;
    public double ratio;

    public String title;

    //频道/服务名称
    public String name;

    public String appId;

    public String androidUrl;

    /**
     * JSON object text; if it fails to parse, Route logs the error and opens the app with no
     * options.
     */
    public String opts;

    /**
     * For androidConfig 1, Route splits this on '|' and passes the first part, plus the second
     * part if present, to Utils.openAppByActivityName.
     */
    public String activity;

    /**
     * '|'-separated list that Route splits into an array for androidConfig 0.
     */
    public String activityConfig;

    //0为APP跳转；1为外部跳转；其余不处理
    public int androidConfig;

    public String appUrl;

    public int buttonRowCount;
    public int buttonColumnCount;

    //视频ID集合
    public List<NewsListBean> list;
    //正在播放的直播流
    public String playing;
    //直播流列表
    public String nextPlay;
    //直播房间是否正在直播
    public int roomStatus;

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getArticleType() {
        return articleType;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException.
     */
    public void setArticleType(Integer articleType) {
        this.articleType = articleType;
    }
}
