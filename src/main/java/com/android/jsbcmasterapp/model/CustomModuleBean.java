package com.android.jsbcmasterapp.model;

/**
 * 自定义模块的路由数据：按 articleType 在配置的模块中打开对应页面
 */
public class CustomModuleBean extends NewsListBean {
}
