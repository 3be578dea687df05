package com.android.jsbcmasterapp.utils;

import com.android.jsbcmasterapp.model.Const;

/**
 * 常量：网页资源地址、网页 JS 接口名、缓存目录
 */
public class ConstData {

    /**
     * 网页注入的 JS 接口对象名（页面中以 window.jsbc 调用）
     */
    public static final String WEB_JS = "jsbc";

    /**
     * 新闻详情页公共资源（common/news-part.css 等）所在地址：配置文件中的 host。
     * 在读取配置（SystemBiz.parseConfig）之后才会用到。
     */
    public static String WEB_HOST = Urls.SERVER;

    /**
     * 法律援助（纠纷求助）服务地址，与 WEB_HOST 相同取自 host
     */
    public static String SOLVEPROBLEM_HOST = Urls.SERVER;

    /**
     * 可清理的缓存目录（设置页“清除缓存”）：应用自己的外部存储目录（图片、临时文件）
     */
    public static final String CACHE_FOlDER = Const.APP_FILE_ROOT;
}
