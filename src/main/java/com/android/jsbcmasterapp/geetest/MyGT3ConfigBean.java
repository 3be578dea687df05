/*
 * Preset GT3 SDK configuration: every instance starts with the fixed pattern, dismissal, debug,
 * language and timeout settings below, and callers then add a listener and the API1 JSON.
 */
package com.android.jsbcmasterapp.geetest;

import com.geetest.sdk.GT3ConfigBean;

public class MyGT3ConfigBean extends GT3ConfigBean {

    public MyGT3ConfigBean(){
        // 设置验证模式
        setPattern(1);
        // 设置是否可以点击滑动边框关闭
        setCanceledOnTouchOutside(false);
        // 设置debug模式，开启之后，会有Log输出，调试结束之后，记得关闭debug
        setDebug(false);
        // 设置语言，如果为null则使用系统默认语言
        setLang(null);
        // 设置加载webview超时时间，单位毫秒
        setTimeout(10000);
        // 设置webview超时时间
        setWebviewTimeout(10000);
    }
}
