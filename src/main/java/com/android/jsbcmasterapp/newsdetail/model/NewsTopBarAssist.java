/*
 * Shows a news article's body in a WebView with related recommendations beneath it, and serves the
 * top bar's share, publisher, read-aloud and favourite actions. Control runs from onViewCreated to
 * loadDetail. Its result is stored in detailBean and passed to showDetail, which renders the page
 * through render and buildBody and fills the recommendation list. detailBean is the shared state
 * every action reads, and each action shows a toast or does nothing while it is null. The
 * destroyed flag, set in onDestroy, makes late request results and font-size changes do nothing.
 * showCounts is an empty hook, called after favourite changes, that a subclass can use to redraw
 * its buttons.
 */
package com.android.jsbcmasterapp.newsdetail.model;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJsAssist;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.view.TextSizeSetDialog;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.newsdetail.NewsBiz;
import com.android.jsbcmasterapp.newsdetail.adapter.RelatedRecommendAdapter;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.share.ShareDialog;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 图文详情：正文网页 + 相关推荐，分享、媒体号、朗读由顶部栏触发
 */
public class NewsTopBarAssist extends NewsDetailAssist {

    protected String id;
    protected View rootView;
    protected WebView webView;
    protected View ll_no_net;
    protected View pb_loading;
    protected View ll_recommend;
    protected ListView list_recommend;
    protected RelatedRecommendAdapter recommendAdapter;
    /**
     * 已加载的详情，未加载或加载失败时为 null
     */
    protected NewsDetailBean detailBean;
    protected ShareDialog shareDialog;
    /**
     * 页面销毁后不再处理请求结果
     */
    protected boolean destroyed;

    /**
     * Keeps the article's global id; the views do not exist until onViewCreated.
     */
    public NewsTopBarAssist(AppCompatActivity activity, String id) {
        super(activity);
        this.id = id;
    }

    @Override
    public int getContentView() {
        return Res.getLayoutID("news_detail_top_bar");
    }

    @Override
    public void onCreate() {
        // 视图在 onViewCreated 中初始化
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onViewCreated(View rootView) {
        this.rootView = rootView;
        // webview is the only view used without a null check, so the layout must contain it; the
        // other views are optional.
        webView = rootView.findViewById(Res.getWidgetID("webview"));
        ll_no_net = rootView.findViewById(Res.getWidgetID("ll_no_net"));
        pb_loading = rootView.findViewById(Res.getWidgetID("pb_loading"));
        ll_recommend = rootView.findViewById(Res.getWidgetID("ll_recommend"));
        list_recommend = rootView.findViewById(Res.getWidgetID("list_recommend"));
        TextView tv_reload = rootView.findViewById(Res.getWidgetID("tv_reload"));
        if (tv_reload != null) {
            tv_reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry from the no-network page runs the same request again.
                    loadDetail();
                }
            });
        }
        initWebView();
        if (list_recommend != null) {
            recommendAdapter = new RelatedRecommendAdapter(context);
            // 点击由适配器的每一行自行跳转
            list_recommend.setAdapter(recommendAdapter);
        }
        // Loading starts only after the WebView and the adapter exist, because the result renders
        // into both.
        loadDetail();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are on so the page's scripts can run and call WebJsAssist
        // through the object named ConstData.WEB_JS.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // webJsAssist is kept as shared state; radioPlay uses it to read the text aloud and
        // onDestroy uses it to stop reading.
        webJsAssist = new WebJsAssist(context, webView);
        webView.addJavascriptInterface(webJsAssist, ConstData.WEB_JS);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pb_loading != null) {
                    pb_loading.setVisibility(View.GONE);
                }
                if (showLineListener != null) {
                    showLineListener.showLine();
                }
            }
        });
    }

    /**
     * 请求详情；无网络且无内容时显示无网络页
     */
    protected void loadDetail() {
        // Without a network, the no-network page appears only when nothing is loaded yet. If an
        // article is already on screen, the request is still tried, and a failure keeps the old
        // content.
        if (NetTools.getInstance().getNetworkState(context) == 0 && detailBean == null) {
            showNoNet(true);
            return;
        }
        showNoNet(false);
        if (pb_loading != null) {
            pb_loading.setVisibility(View.VISIBLE);
        }
        NewsBiz.getInstance().obtainNewsDetail(context, id, new OnHttpRequestListener<NewsDetailBean>() {
            @Override
            public void onResult(int code, String message, NewsDetailBean bean) {
                // Results that arrive after onDestroy are dropped, so destroyed views are never
                // touched.
                if (destroyed) {
                    return;
                }
                if (pb_loading != null) {
                    pb_loading.setVisibility(View.GONE);
                }
                // A null bean is a failure. The no-network page shows only if there was nothing to
                // keep, and the server message, when present, becomes a toast.
                if (bean == null) {
                    if (detailBean == null) {
                        showNoNet(true);
                    }
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showToast(context, message);
                    }
                    return;
                }
                // detailBean is stored before showDetail because overrides of showDetail and all
                // later actions read the field.
                detailBean = bean;
                showDetail(bean);
            }
        });
    }

    private void showNoNet(boolean show) {
        if (ll_no_net != null) {
            ll_no_net.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        // The WebView is always shown or hidden opposite to the no-network page.
        webView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * 渲染正文、通知顶部栏显示媒体号、填充相关推荐
     */
    protected void showDetail(NewsDetailBean bean) {
        // Tags are stripped so articleLength counts visible characters only, and a null body
        // counts as 0. readLength restarts at 0 for every loaded detail.
        String plain = bean.htmlContent == null ? "" : Html.fromHtml(bean.htmlContent).toString();
        articleLength = plain.length();
        readLength = 0;

        render(bean);

        // With a publisher, the top bar gets its info and showReport(1); without one, only
        // showReport(0) is sent.
        if (bean.publisher != null) {
            if (getPublishInforMationListener != null) {
                getPublishInforMationListener.getPublish(bean.publisher, bean.publishTime);
            }
            if (showReportListener != null) {
                showReportListener.showReport(1);
            }
        } else if (showReportListener != null) {
            showReportListener.showReport(0);
        }

        if (recommendAdapter != null) {
            // The adapter takes the list as it comes, even null, and the whole section is hidden
            // when the list is null or empty.
            recommendAdapter.recommendArticles = bean.recommendArticles;
            recommendAdapter.notifyDataSetChanged();
            if (ll_recommend != null) {
                boolean hasRecommend = bean.recommendArticles != null && !bean.recommendArticles.isEmpty();
                ll_recommend.setVisibility(hasRecommend ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 按当前字号把正文页装入网页控件（字号改变后重新调用）
     */
    protected void render(NewsDetailBean bean) {
        // getFontSizeLevel is read on each call, so calling render again after the font setting
        // changes redraws the page at the new size. Loading with ConstData.WEB_HOST as the base
        // URL makes relative links in the page resolve against that host.
        String html = bean.getContent(context, bean.title, bean.title, getFontSizeLevel(),
                buildBody(bean), bean.publisher, null, null);
        webView.loadDataWithBaseURL(ConstData.WEB_HOST, html, "text/html", "utf-8", null);
    }

    /**
     * 正文前加标题与来源、时间
     */
    private String buildBody(NewsDetailBean bean) {
        // Builds the heading block first, then appends the body.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(bean.title)) {
            // Title and source are HTML-escaped so characters such as < show as text, while
            // htmlContent is appended unescaped as markup.
            sb.append("<div class=\"title\">").append(TextUtils.htmlEncode(bean.title)).append("</div>");
        }
        sb.append("<div class=\"from-main\">");
        if (!TextUtils.isEmpty(bean.articleFrom)) {
            sb.append("<span>").append(TextUtils.htmlEncode(bean.articleFrom)).append("</span>");
        }
        // The time appears only for a positive publishTime and is formatted as yyyy-MM-dd HH:mm.
        if (bean.publishTime > 0) {
            sb.append("<span>")
                    .append(Utils.changeTimestamp2Date(String.valueOf(bean.publishTime), "yyyy-MM-dd HH:mm"))
                    .append("</span>");
        }
        sb.append("</div>");
        if (bean.htmlContent != null) {
            sb.append(bean.htmlContent);
        }
        return sb.toString();
    }

    /**
     * 字号设置 textprogress（0-100，默认 33）换算为 0 小、1 标准、2 大、3 特大
     */
    private int getFontSizeLevel() {
        // Maps the stored slider value to a level: 0-16 gives 0, 17-50 gives 1, 51-88 gives 2 and
        // anything above 88 gives 3. The default of 33 falls in level 1.
        int progress = Utils.obtainIntData(context, "textprogress", 33);
        if (progress <= 16) {
            return 0;
        } else if (progress <= 50) {
            return 1;
        } else if (progress <= 88) {
            return 2;
        }
        return 3;
    }

    @Override
    public void baseShare() {
        if (detailBean == null) {
            ToastUtils.showToast(context, "获取数据为空");
            return;
        }
        // The share image is shareThumbnail when JsonUtils.checkStringIsNull accepts it, and
        // articleCover otherwise.
        shareDialog = new ShareDialog(context, false, detailBean.title, detailBean.summary,
                JsonUtils.checkStringIsNull(detailBean.shareThumbnail) ? detailBean.shareThumbnail : detailBean.articleCover,
                detailBean.href);
        shareDialog.docFrom = detailBean.articleFrom;
        shareDialog.globalId = detailBean.getGlobalId();
        shareDialog.articleType = detailBean.articleType;
        shareDialog.IsFavourited = detailBean.isFavourite;
        // 面板里的“字体”改了字号：按新字号重排正文
        shareDialog.onTextSizeChangeListener = new TextSizeSetDialog.OnTextSizeChangeListener() {
            @Override
            public void onTextSizeChange(String length) {
                // The length argument is ignored, because render reads the new level from the
                // stored setting. Nothing happens once the page is destroyed.
                if (detailBean != null && !destroyed) {
                    render(detailBean);
                }
            }
        };
        // 面板里的“收藏”：收藏或取消收藏
        shareDialog.onItemClickListener = new ShareDialog.OnItemSelectListener() {
            @Override
            public void onItemSelect(int op) {
                // Only op 5 is handled, and it calls toggleFavourite; this listener ignores any
                // other op.
                if (op == 5) {
                    toggleFavourite();
                }
            }
        };
        shareDialog.show();
    }

    /**
     * 收藏 / 取消收藏；未登录时打开登录页
     */
    protected void toggleFavourite() {
        if (detailBean == null) {
            ToastUtils.showToast(context, "获取数据为空");
            return;
        }
        if (!checkLogin()) {
            return;
        }
        // Adding calls collection with id and 0, and removing calls deleteRecord with type 3 and
        // the list [id]. Both branches toast the server message and change isFavourite only on
        // code 200, so a failed call leaves the state and icons unchanged.
        if (detailBean.isFavourite == 0) {
            HomBiz.getInstance().collection(context, id, 0, new OnHttpRequestListener<BaseBean>() {
                @Override
                public void onResult(int code, String message, BaseBean bean) {
                    ToastUtils.showToast(context, message);
                    if (code == 200 && detailBean != null) {
                        detailBean.isFavourite = 1;
                        showCounts();
                    }
                }
            });
        } else {
            ArrayList<String> ids = new ArrayList<>();
            ids.add(id);
            MeBiz.getInstance().deleteRecord(context, 3, ids, new OnHttpRequestListener<BaseBean>() {
                @Override
                public void onResult(int code, String message, BaseBean bean) {
                    ToastUtils.showToast(context, message);
                    if (code == 200 && detailBean != null) {
                        detailBean.isFavourite = 0;
                        showCounts();
                    }
                }
            });
        }
    }

    /**
     * 未登录时打开登录页
     */
    protected boolean checkLogin() {
        // When this returns false the login page is already open, so callers only need to stop.
        if (Configs.isLogin(context)) {
            return true;
        }
        context.startActivity(new Intent().setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"));
        Utils.redirectTransition(context);
        return false;
    }

    /**
     * 点赞、收藏状态变了：带底部栏的页面刷新按钮和数字
     */
    protected void showCounts() {
    }

    @Override
    public void jumpPublish() {
        // Does nothing until a detail with a publisher is loaded; navigation is left to the
        // publisher bean's Route.
        if (detailBean != null && detailBean.publisher != null) {
            detailBean.publisher.Route(context, detailBean.publisher);
        }
    }

    /**
     * 朗读正文（标题 + 正文文字），由 WebJsAssist 的朗读浮窗负责播放控制
     */
    @Override
    public void radioPlay() {
        if (detailBean == null || webJsAssist == null) {
            return;
        }
        // A full stop mark is added after the title so it is read as its own sentence before the
        // tag-stripped body.
        String text = (detailBean.title == null ? "" : detailBean.title + "。")
                + (detailBean.htmlContent == null ? "" : Html.fromHtml(detailBean.htmlContent).toString());
        // Nothing is read when the title and body together are empty or only whitespace.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        try {
            // The text is wrapped as {"text": ...} JSON for parseWebText; a JSON error is only
            // printed.
            JSONObject data = new JSONObject();
            data.put("text", text);
            webJsAssist.parseWebText(data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            // The WebView is paused and resumed along with the host's lifecycle.
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // Reading stops first. Then destroyed is set so pending request callbacks and font changes
        // are ignored, and finally the WebView stops loading and loses its JavaScript interface.
        if (webJsAssist != null) {
            webJsAssist.stopReadNews();
        }
        destroyed = true;
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        if (webView != null) {
            webView.stopLoading();
            webView.removeJavascriptInterface(ConstData.WEB_JS);
        }
    }
}
