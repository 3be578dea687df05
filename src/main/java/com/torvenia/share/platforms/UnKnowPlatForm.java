/*
 * Fallback platform that shares or logs in nothing and only shows a toast, naming the platform
 * when name is set.
 */
package com.torvenia.share.platforms;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

public class UnKnowPlatForm extends JSBCPlatForm {
    public UnKnowPlatForm() {
    }

    public UnKnowPlatForm(Context context) {
        // Setting context directly lets showToast work without initAppId.
        this.context=context;
    }

    @Override
    public void share() {
        super.share();
        if(TextUtils.isEmpty(name))
            showToast("未定义分享类型");
        else
            showToast("不支持此平台分享:"+name);
    }

    @Override
    public void login(Activity activity) {
        super.login(activity);
        if(TextUtils.isEmpty(name))
            showToast("未定义第三方登录平台");
        else
            showToast("不支持此平台登录:"+name);
    }
}
