/*
 * Serializable description of a page module and its layout settings. It nests further modules as
 * tabs, modules and subModules, which forms a tree. getStyle never returns null, and getTabIcon
 * fills a missing icon name with the pinyin of the title.
 */
package com.android.jsbcmasterapp.model;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;

import java.io.Serializable;
import java.util.List;

public class ModuleBean implements Serializable {
    public String moduleName;
    public String title;
    public String defaultPic;
    public String style;
    public int imagePos;
    public String tabIcon;
    public boolean hideTitle;
    public String modelName;
    public int nodeType;
    public int articleType;
    public String vcClassName;//页面的class全路径或短名称
    /**
     * 位置，过时了(不要使用)，参考isRootUse
     */
    public String root;
    public int isRootUse;//0正常（默认）,1表示搜索在根目录中使用，,2表示连接模块使用
    public int cellLineStyle;
    public String appType;
    public String appId;
    public int radius;
    public int defaultSelect;
    public int corner;//0无，1左边，2右边，3上边，4下边
    public int bannerStyle;

    public ExtendBean extend;
    public String tenantId;
    public List<ModuleBean> tabs;
    public List<ModuleBean> modules;
    public List<ModuleBean> subModules;

    public String getStyle() {
        // Returns "" in place of null, so callers can compare styles without a null check.
        return style == null ? "" : style;
    }

    public String getTabIcon() {
        // Stores the result in tabIcon, so the pinyin is worked out only once; the empty separator
        // joins the syllables into one unbroken string.
        if (TextUtils.isEmpty(tabIcon))
            tabIcon = Pinyin.toPinyin(title, "");
        return tabIcon;
    }

}
