package com.android.jsbcmasterapp.model.me;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * 极验初始化（GT_INIT）结果。GeetestBiz.getGeetGet 回调时总是传 null，原始 JSON 放在 message 里由调用方自己解析，
 * 所以这里只作为回调的类型参数使用。
 */
public class GeetBean extends BaseBean {
}
