/*
 * Data holder for the app configuration response: version and forced-update fields, theme and
 * navigation settings, start-page images, feature switches and per-app settings. Several int
 * fields act as flags, with 1 meaning enabled as the comments show. Two fields have defaults set
 * in code: loadingTime is 3 and communityShowType is 0.
 */
package com.android.jsbcmasterapp.model.home;

import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.ArrayList;
import java.util.List;

public class AppVersionBean extends BaseBean {


    public String version;
    public int versionCode;
    public int isForceUpdate;
    public String info;
    public String download;

    /**
     * 直播模式开关
     */
    public int LiveEnable;

    /**
     * 个人中心背景图集合(Json里面的字段:UserCenterPhotoList)
     */
    public ArrayList<String> userCenterPhotoList;

    /**
     * 个人中心模块控制类
     */
    public UserCenterBean userCenterModule;

    /**
     * 1 启用 - 导航可以滑动
     */
    public int CanHorizontalMove;

    /**
     * 主题整体图片地址 公共地址
     */
    public String ThemeBaseUrl;

    /**
     * 主题的名称
     */
    public String ThemeName;

    /**
     * 应用类型
     */
    public int AppType;

    /**
     * 导航是否已更新
     */
    public int isNavUpdated;

    public long navUpdateTimestamp;

    public int navUpdateTime;

    /**
     * 0不显示表情模块 1显示表情模块
     */
    public int isShowExpression;

    public int SetThemeGray;

    public List<ImgBean> startPhotoList;

    public String VideoListUrl;

    public String ActivityListUrl;

    /**
     * 本地化定制功能地址
     */
    public String Href;

    /**
     * Inner, non-static class, so each instance belongs to an enclosing AppVersionBean. It adds
     * only an image url to the news item fields.
     */
    public class ImgBean extends NewsListBean {
        public String url;
    }


    /**
     * 启动页面时间
     */
    public int loadingTime = 3;

    /**
     * 首页表现形式
     */
    public int communityShowType = 0;

    public List<AppSelfSetting> appSelfSetting;

}
