/*
 * Tab descriptor shared by community, topic, circle and profile pages; title and articleType are
 * inherited from NewsListBean and decide which fragment MenuUtils.redirectByArticleType builds.
 */
package com.example.community.model;

import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * 菜单数据
 * 帖子 和 发布页后边tab 公用
 */

public class MenuBean extends NewsListBean {
    public int id;
    public String topicGlobalId;
    public boolean isTopic = false;
    public boolean isCircle = false;
    public int type;//当前类型 1推荐 2关注 3最新 4最热 （推荐 和 话题和圈子底部公用）
    /**
     * The default -1 is the same value MenuUtils substitutes when a uid is blank.
     */
    public String uid = "-1";//用戶id(公开主页用到)
    public String birthday;//生日
    public String gender;//性别
    public String address;//地址


    public MenuBean(String title, int articleType) {
        this.title = title;
        this.articleType = articleType;
    }

    public MenuBean(String title, int id, int articleType, int type) {
        this.title = title;
        this.id = id;
        this.articleType = articleType;
        this.type = type;
    }

    /**
     * Used for topic and circle tabs; topicGlobalId and both flags are copied into the fragment
     * arguments.
     */
    public MenuBean(String title, int id, int articleType, int type, String topicGlobalId,boolean isTopic,boolean isCircle) {
        this.title = title;
        this.id = id;
        this.articleType = articleType;
        this.type = type;
        this.topicGlobalId = topicGlobalId;
        this.isTopic = isTopic;
        this.isCircle = isCircle;
    }


}
