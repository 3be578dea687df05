/*
 * Maps a module type code to a bean class loaded by name. Fixed codes come first, then
 * ModuleConfig.modelNames, then NewsListBean as the default. NewsListBean is also the fallback
 * when a named class cannot be loaded, so the method returns null only if NewsListBean itself is
 * missing.
 */
package com.android.jsbcmasterapp.utils;

import android.text.TextUtils;

public class TypeUtils {

    public static Class getBean(int moduleType){
        Class clss = null;
        try {
            // The fixed codes are checked before ModuleConfig, so entries for those codes in
            // modelNames are never used.
            switch (moduleType) {
                case 20:
                    clss = Class.forName("com.android.jsbcmasterapp.model.home.ColumnTopicDetailBean");
                    break;
                case 61:
                    clss = Class.forName("com.android.jsbcmasterapp.model.type.WebBean");
                    break;
                case 100:
                    clss = Class.forName("com.android.jsbcmasterapp.navitems.NodeBean");
                    break;
                case 110:       //公共模块   通用消息模块
                    clss = Class.forName("com.android.jsbcmasterapp.user.MessageBean");
                    break;
                case 180:       //公共模块   商城模块
                    clss = Class.forName("com.android.jsbcmasterapp.youzan.model.YouZanBean");
                    break;
                 case 1851:          // 圈子模块   圈子列表
                    clss = Class.forName("com.example.community.model.CirclesBean");
                    break;
                case 1852://圈子模块 话题列表
                    clss = Class.forName("com.example.community.model.TopicsBean");
                    break;
                default:
                    // An absent or empty entry for the code falls through to the news bean.
                    if(!TextUtils.isEmpty(ModuleConfig.modelNames.get(moduleType))) {
                        clss = Class.forName(ModuleConfig.modelNames.get(moduleType));
                    } else {
                        clss = Class.forName("com.android.jsbcmasterapp.model.NewsListBean");//默认新闻模块
                    }
                    break;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            try {
                // Any class name not found on the classpath, whether fixed or from modelNames,
                // falls back to NewsListBean.
                clss = Class.forName("com.android.jsbcmasterapp.model.NewsListBean");//默认新闻模块
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
        }
        return clss;
    }
}
