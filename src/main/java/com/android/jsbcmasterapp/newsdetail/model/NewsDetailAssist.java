/*
 * Base helper for a news detail screen: a subclass supplies the WebView, and this class holds the
 * owning activity, a JavaScript bridge helper and reading-progress counters that callers read and
 * write directly. Its one behaviour is sharing an article straight to a chosen platform through
 * ShareUtils, without showing a dialog.
 */
package com.android.jsbcmasterapp.newsdetail.model;

import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.jsbcmasterapp.activity.common.WebJsAssist;
import com.android.jsbcmasterapp.base.BaseAssist;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ShareUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;

/**
 * @desc 新闻详情辅助类
 */
public abstract class NewsDetailAssist extends BaseAssist {

    private ShareUtils shareUtils;
    public WebJsAssist webJsAssist;
    AppCompatActivity context;
    /**
     * html 总字数
     */
    public int articleLength;
    /**
     * 阅读字数
     */
    public int readLength;

    public boolean isHide = false;


    /**
     * Package-private, so every concrete subclass must live in this package; the activity is kept
     * for toasts and for building ShareUtils.
     */
    NewsDetailAssist(AppCompatActivity activity) {
        this.context = activity;
    }

    public abstract WebView getWebView();

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {

    }


    /**
     * 直接分享到指定平台,不弹窗
     *
     * @param homeDetailBean 分享内容，为空时提示无网络
     * @param type           分享平台
     */
    public void shareWithoutDialog(NewsDetailBean homeDetailBean, int type) {
        // A null bean still leads to a share call: the user is told there is no network, and an
        // empty bean supplies the share fields.
        if (homeDetailBean == null) {
            ToastUtils.showToast(context, "无网络");
            homeDetailBean = new NewsDetailBean();
        }
        // A new ShareUtils is built on every call; the thumbnail is used when
        // JsonUtils.checkStringIsNull passes for it, otherwise the article cover.
        shareUtils = new ShareUtils(context, homeDetailBean.title, homeDetailBean.summary, JsonUtils.checkStringIsNull(homeDetailBean.shareThumbnail) ? homeDetailBean.shareThumbnail : homeDetailBean.articleCover, homeDetailBean.href);
        shareUtils.shareByPlatFrom(type);
    }


}
