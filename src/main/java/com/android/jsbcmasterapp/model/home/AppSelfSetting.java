package com.android.jsbcmasterapp.model.home;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * 应用自定义设置项（AppVersionBean.appSelfSetting 的元素）
 */
public class AppSelfSetting extends BaseBean {
}
