/*
 * Holds app-wide settings as mutable static fields that other code fills in, and resolves theme
 * colors and images from them. Most color getters follow one order through getColor: a non-empty
 * theme string first, then the matching global field, then a fixed default. When theme is null,
 * the theme step is skipped. Several getters check DevConfig.isFilter first and return a fixed
 * resource color or transparent. Image getters return a theme URL or null. Color strings go
 * through Color.parseColor, so a malformed value throws IllegalArgumentException to the caller.
 */
package com.android.jsbcmasterapp.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.ThemeBean;

import demo.android.com.devlib.utils.DevConfig;

/**
 * 文件描述：app 自定义设置
 */
public class AppSettingConfig {

    public static String publicServiceId;
    /**
     * bbs id
     */
    public static String appID;
    /**
     * bbs key
     */
    public static String appSecret;
    /**
     * ads 服务根地址
     */
    public static String root;
    /**
     * 第三方 appId
     */
    public static String thirdAppId = "YOUR_THIRD_APP_ID";
    public static String thirdProductAppId = "YOUR_THIRD_PRODUCT_APP_ID";
    /**
     * 天气首选项
     */
    public static String weather;
    /**
     * 是否展示阅读数
     */
    public static int isShowReadCount;
    public static int isShowPublishTime;
    public static int corner;
    /**
     * 地图 appkey
     */
    public static String mapAppkey;
    /**
     * 是否开启分享得积分功能 0 为不开启 1 为开启
     */
    public static int isScore;
    /**
     * 积分周期
     */
    public static int period;
    /**
     * 实名认证 0 为不实名 1 为实名
     */
    public static int realname;
    /**
     * 是否DEBUG模式
     */
    public static int debugMode;
    /**
     * 是否开启博睿宸 true//开启，false//不开启
     */
    public static boolean isOpenBR = false;
    /**
     * 是否开启听云
     */
    public static boolean isOpenTY = false;
    /**
     * 听云key
     */
    public static String TingyunApmKeyAndroid;
    /**
     * 听云配置api
     */
    public static String TingyunApmConfigAddress;
    /**
     * 博睿宸Key
     */
    public static String BonreeApmKeyAndroid;
    public static String BorneeApmConfigAddress;
    /**
     * 租户id
     */
    public static int tenantId = 5;
    public static int loginAction = 6;
    /**
     * 直播密钥
     */
    public static String appLiveSecret = "YOUR_LIVE_SECRET";
    /**
     * 字体颜色
     */
    public static String textColor;
    /**
     * 导航栏文字颜色
     */
    public static String tabTextColor;
    /**
     * 标签选中文字颜色
     */
    public static String sTextColor;
    /**
     * 标签横线颜色
     */
    public static String sLineColor;
    /**
     * 标签选中后字体颜色
     */
    public static String sTabTextColor;
    /**
     * 头部背景颜色
     */
    public static String headerColor;
    /**
     * 底部导航栏背景色
     */
    public static String bottomColor;
    /**
     * 底部导航栏样式
     */
    public static int navType;
    /**
     * 是否导航栏更新 1。更新 0.没有更新
     */
    public static int isNavUpdated;
    /**
     * 是否开启调试
     */
    public static boolean DEBUGMODE = true;
    /**
     * 友盟统计
     */
    public static String UMAppKeyAndroid;
    public static long navUpdateTimestamp;
    public static int imagePos;
    public static int adPeriod;
    /**
     * 客户id
     */
    public static String clientId;
    /**
     * 有赞id
     */
    public static String youZanClientId;
    /**
     * 有赞appKey
     */
    public static String youZanAppKey;
    /**
     * 新版主题数据
     */
    public static ThemeBean theme = new ThemeBean();

    /**
     * @see AppSettingConfig#getColor(String, String, int)
     * 菜单栏文字颜色
     */
    public static int getTabTextColor() {
        // theme starts as a new ThemeBean, so this branch runs only after something sets it to
        // null; it does what getColor does, minus the theme step.
        if (theme == null) {
            if (!TextUtils.isEmpty(tabTextColor)) {
                return Color.parseColor(tabTextColor);
            } else {
                return Color.BLACK;
            }
        }
        // Example: if theme.tabTextColor is empty and tabTextColor is "#333333", that string is
        // parsed; if both are empty, the result is black.
        return getColor(theme.tabTextColor, tabTextColor, Color.BLACK);
    }

    /**
     * @param themeText  首先返回主题字段
     * @param config     其次返回全局色彩值
     * @param defaeColor 最后返回默认设置颜色
     * @return
     */
    private static  int getColor(String themeText, String config, int defaeColor) {
        // TextUtils.isEmpty treats null and "" alike, so either one moves on to the next source.
        if (!TextUtils.isEmpty(themeText)) {
            return Color.parseColor(themeText);
        } else if (!TextUtils.isEmpty(config)) {
            return Color.parseColor(config);
        } else {
            return defaeColor;
        }
    }
    /**
     * 头部背景颜色
     */
    public static int getHeaderColor() {
        // Filter mode returns transparent before any theme or global value is read.
        if (DevConfig.isFilter) {
            return Color.TRANSPARENT;
        }
        if (theme == null) {
            if (!TextUtils.isEmpty(headerColor)) {
                return Color.parseColor(headerColor);
            } else {
                return Color.TRANSPARENT;
            }
        }
        return getColor(theme.headerColor, headerColor, Color.TRANSPARENT);
    }
    /**
     * 是否含有头部背景颜色
     */
    public static boolean checkHasHeaderColor() {
        // When theme exists, only theme.headerColor counts; a set global headerColor does not make
        // this true, even though getHeaderColor would use it.
        if (theme == null) {
            return !TextUtils.isEmpty(headerColor);
        }
        return !TextUtils.isEmpty(theme.headerColor);
    }
    /**
     * 栏目标签选中后背景文字色
     */
    public static int getsTextColor() {
        if (theme == null) {
            if (!TextUtils.isEmpty(sTextColor)) {
                return Color.parseColor(sTextColor);
            } else {
                return Color.BLACK;
            }
        }
        return getColor(theme.sTextColor, sTextColor, Color.BLACK);
    }
    /**
     * 栏目标签选中后背景文字色
     */
    public static int getsSelectTextColor() {
        // Reads the same sources as getsTextColor, but falls back to the fixed #f54343 instead of
        // black.
        if (theme == null) {
            if (!TextUtils.isEmpty(sTextColor)) {
                return Color.parseColor(sTextColor);
            } else {
                return Color.parseColor("#f54343");
            }
        }
        return getColor(theme.sTextColor, sTextColor, Color.parseColor("#f54343"));
    }
    /**
     * 栏目管理列表标签选中后色
     *
     */
    public static int getsLineColor() {
        // Filter mode returns the "list_news_title_light" resource color and ignores both theme
        // and global values.
        if (DevConfig.isFilter) {
            return Res.getColor("list_news_title_light");
        }
        if (theme == null) {
            if (!TextUtils.isEmpty(sLineColor)) {
                return Color.parseColor(sLineColor);
            } else {
                return Color.parseColor("#F54343");
            }
        }
        return getColor(theme.sLineColor, sLineColor, Color.parseColor("#F54343"));
    }
    public static int getsJSONLineColor() {
        if (DevConfig.isFilter) {
            return Res.getColor("list_news_title_light");
        }
        if (theme == null) {
            if (!TextUtils.isEmpty(sLineColor)) {
                return Color.parseColor(sLineColor);
            } else {
                return Color.parseColor("#F54343");
            }
        }
        // Passing "" means theme.sLineColor is never checked, so the result depends only on
        // sLineColor and the default.
        return getColor("", sLineColor, Color.parseColor("#F54343"));
    }

    /**
     * 栏目管理列表标签选中后文字颜色
     *
     */
    public static int getsTabTextColor() {
        if (theme == null) {
            if (!TextUtils.isEmpty(sTabTextColor)) {
                return Color.parseColor(sTabTextColor);
            } else {
                return Color.BLACK;
            }

        }
        return getColor(theme.sTabTextColor, sTabTextColor, Color.BLACK);
    }

    /**
     * 通过json 获取颜色值
     *
     */
    public static int getsTabJSONTextColor(String defaut) {
        if (DevConfig.isFilter) {
            return Res.getColor("list_news_title_light");
        }
        if (theme == null) {
            if (!TextUtils.isEmpty(sTextColor)) {
                return Color.parseColor(sTextColor);
            } else {
                // defaut must be a valid color string, or Color.parseColor throws.
                return Color.parseColor(defaut);
            }

        }
        // The theme value is null, so the theme is skipped. Color.parseColor(defaut) runs before
        // getColor is called, so an invalid defaut throws even when sTextColor is set.
        return getColor( null, sTextColor, Color.parseColor(defaut));
    }

    /**
     * 字体颜色
     *
     */
    public static int getTextColor() {
        // Filter mode overrides both theme and global text color.
        if (DevConfig.isFilter) {
            return Res.getColor("list_news_title_light");
        }
        if (theme == null) {
            if (!TextUtils.isEmpty(textColor)) {
                return Color.parseColor(textColor);
            } else {
                return Color.BLACK;
            }

        }
        return getColor(theme.textColor, textColor, Color.BLACK);
    }

    /**
     * 底部导航栏背景色
     *
     */
    public static int getBottomColor() {

        // The bottom bar has no filter check and falls back to white.
        if (theme == null) {
            if (!TextUtils.isEmpty(bottomColor)) {
                return Color.parseColor(bottomColor);
            } else {
                return Color.WHITE;
            }
        }
        return getColor(theme.bottomColor, bottomColor, Color.WHITE);
    }

    /**
     * 动态底部背景图片url地址
     */
    public static String getBottomBarBg() {
        // Returns theme.bottom only when JsonUtils.checkStringIsNull returns true for it;
        // otherwise, or with no theme, the result is null.
        if (theme != null && JsonUtils.checkStringIsNull(theme.bottom)) {
            return theme.bottom;
        }
        return null;
    }

    /**
     * 动态头部背景图片url地址
     */
    public static String getHeaderBarBg() {
        // Same rule as getBottomBarBg, applied to theme.header.
        if (theme != null && JsonUtils.checkStringIsNull(theme.header)) {
            return theme.header;
        }
        return null;
    }

    /**
     * logo
     *
     */
    public static String getTopLogo() {
        // Same rule, applied to theme.topLogo.
        if (theme != null && JsonUtils.checkStringIsNull(theme.topLogo)) {
            return theme.topLogo;
        }
        return null;
    }

    public static String getTopLogoLight() {
        // Same rule, applied to theme.topLogoLight.
        if (theme != null && JsonUtils.checkStringIsNull(theme.topLogoLight)) {
            return theme.topLogoLight;
        }
        return null;
    }
    /**
     * 字体颜色 主题未使用
     *
     */
    public static int getTextColorNoTheme() {
        // Ignores the theme entirely: filter color, then global textColor, then black.
        if (DevConfig.isFilter) {
            return Res.getColor("list_news_title_light");
        }
        if (!TextUtils.isEmpty(AppSettingConfig.textColor)) {
            return Color.parseColor(AppSettingConfig.textColor);
        } else {
            return Color.BLACK;
        }
    }

    /**
     * 字体颜色 主题未使用 也未过status
     *
     */
    public static int getSelectedTextColorNoTheme() {
        // Checks neither the filter nor the theme: global sTextColor, then #f54343.
        if (!TextUtils.isEmpty(AppSettingConfig.sTextColor)) {
            return Color.parseColor(AppSettingConfig.sTextColor);
        } else {
            return Color.parseColor("#f54343");
        }
    }

    /**
     * 兑吧 地址
     */
    public static String duibaUrl;

    /**
     * 兑吧签到 地址
     */
    public static String duibaSignUrl;

    /**
     * 邀请码 链接
     */
    public static String inviteCodeUrl;

    public static String helpBannerImage;
    public static String fontPathNormal;
	public static String fontPathBold;
    public static String fontNameNormal;
    public static String fontNameBold;
    public static String fontNormalType;
    public static String fontBoldType;
    public static String appFont;
    public static String aboutUsUrl;
    public static int cellLineStyle;
    /**
     * banner 样式
     */
    public static int bannerStyle;

}
