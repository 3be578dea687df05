/*
 * News detail model that turns an article body into a complete HTML page for a WebView. getContent
 * picks the base and font-size stylesheets, adds an optional bundled-font style from
 * getMyfontStyle, and runs the body through replacePic first. Both getContent and replacePic check
 * the network state: at state 0 (the offline case, per replacePic's doc) stylesheets come from
 * bundled assets and every image tag is stripped from the body. Otherwise stylesheets and scripts
 * load from ConstData.WEB_HOST.
 */
package com.android.jsbcmasterapp.newsdetail.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @desc 新闻详情实体
 */

public class NewsDetailBean extends NewsListBean {
    /**
     * 是否点赞
     */
    public int isLiked;
    /**
     * 是否收藏
     */
    public int isFavourite;
    public String tag;
    /**
     * 新闻url
     */
    public String url;
    /**
     * 相关推荐列表条目
     */
    public List<NewsListBean> recommendArticles;
    /**
     * 相关新闻广告条目
     */
    public List<NewsListBean> ads;
    /**
     * 分享缩略图地址,直接分享给好友需要使用缩略图，得单独处理下
     */
    public String shareThumbnail;

    /**
     * html内容
     */
    public String htmlContent;

    /**
     * Non-greedy, so each match ends at the first closing bracket and covers exactly one tag.
     */
    private static final String IMAGE_REGULAR = "<img(.*?)>";

    private static final String MYFONT_STYLE =
            "<style type=\"text/css\">\n" +
                    "@font-face {\n" +
                    "    font-family: MyFont;\n" +
                    "    src: url(\"file:///android_asset/myfont.otf\")\n" +
                    "}\n" +
                    ".title {\n" +
                    "    font-family: MyFont;\n" +
                    "}\n" +
                    "</style>";

    private String getMyfontStyle() {
        if (TextUtils.isEmpty(AppSettingConfig.fontNameNormal)) {
            return "";
        } else {
            String myFont = "<style type=\"text/css\">\n" +
                    "@font-face {\n" +
                    "    font-family: MyFont;\n" +
                    "    src: url(" +
                    "\"file:///android_asset/" + AppSettingConfig.fontNameNormal + AppSettingConfig.fontNormalType +
                    ("\")\n}\n" +
                            "body {\n" +
                            "    font-family: MyFont;\n" +
                            "}\n" +
                            "</style>");
            return myFont;
        }
    }

    /**
     * titleCss becomes the page title. content is the article body and is wrapped in the
     * app_news_content div. fontSize picks the font-size stylesheet.
     */
    public String getContent(Context context, String title, String titleCss, int fontSize, String content, PubLishBean bean, String reporterCic, String cityName) {
        String cic = cityName;
        if (!TextUtils.isEmpty(cic) && cic.length() > 20)
            cic = cic.substring(0, 20) + "...";

        String contentTitle = "news-part-fontsize.css";
        // fontSize maps 0 to small, 1 to default, 2 to big and 3 to the largest file; any other
        // value keeps the default set above. The choice only matters online, because offline
        // always links the bundled default size file.
        switch (fontSize) {
            case 0:
                contentTitle = "news-part-fontsize-s.css";
                break;
            case 1:
                contentTitle = "news-part-fontsize.css";
                break;
            case 2:
                contentTitle = "news-part-fontsize-b.css";
                break;
            case 3:
                contentTitle = "news-part-fontsize-sb.css";
                break;

        }

        //前面改为空格“&nbsp”
        content = replacePic(context, content);
        // Two non-breaking-space entities go in front of the body, after images have been
        // stripped.
        content = "&nbsp&nbsp" + content;
        return "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
                "\n" +
                "<head>\n" +
                "    <meta name=\"viewport\"\n" +
                "        content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\" />\n" +
                "    <meta name=\"format-detection\" content=\"telphone=no, email=no\" />\n" +
                "<title>" + titleCss + "</title>" +
                "    <link rel=\"stylesheet\" href=\"" +
                ((NetTools.getInstance().getNetworkState(context) == 0) ?
                        "file:///android_asset/news-part.css" : ConstData.WEB_HOST + "common/news-part.css") +
                "\" type=\"text/css\" />\n" +
                "    <link href=\"" + ((NetTools.getInstance().getNetworkState(context) == 0) ?
                "file:///android_asset/news-part-fontsize.css" : ConstData.WEB_HOST + "common/" + contentTitle) +
                "\" rel=\"stylesheet\" type=\"text/css\">\n" + getMyfontStyle() +
                " <script src=\"" + ConstData.WEB_HOST + "common/jquery-3.3.1.min.js" + "\"></script>\n" +
                " <script src=\"" + ConstData.WEB_HOST + "common/jquery.mobile-events.min.js" + "\"></script>\n" +
                " <script src=\"" + ConstData.WEB_HOST + "common/news-part.js\"></script>\n" +
                "</head>\n" +
                "<style>\n" +
                "    * {\n" +
                "        margin: 0;\n" +
                "        padding: 0\n" +
                "    }\n" +
                "\n" +
                "    .info {\n" +
                "        display: flex;\n" +
                "        width: 100%;\n" +
                "        justify-content: flex-start;\n" +
                "        padding: 0 4%;\n" +
                "        margin:10px 0;\n" +
                "    }\n" +
                "\n" +
                "    .info img {\n" +
                "        width: 28px;\n" +
                "        height: 28px;\n" +
                "        border-radius: 100%;\n" +
                "        margin-right: 5px;\n" +
                "        margin-top: 7px;\n" +
                "    }\n" +
                "\n" +
                "    .from {\n" +
                "        overflow: hidden;\n" +
                "        flex: 1;\n" +
                "    }\n" +
                "\n" +
                "    .from p {\n" +
                "        font-size: 15px;\n" +
                "    }\n" +
                "\n" +
                "    .from-main {\n" +
                "        overflow: hidden;\n" +
                "    }\n" +
                "\n" +
                "    .from-main span {\n" +
                "        font-size: 12px;\n" +
                "        color: #ccc;\n" +
                "        margin-right: 5px;\n" +
                "    }\n" +
                "</style>" +
                "<body>\n" +
                "    <div class=\"content\" id=\"app_news_content\">" +
                content +
                "</body></html>";
    }

    /**
     * 替换掉没有网络时候做的图片处理
     */
    private String replacePic(Context context, String html) {
        // Stripping only happens at network state 0 and for a body that
        // JsonUtils.checkStringIsNull accepts; in every other case the html is returned unchanged.
        if (NetTools.getInstance().getNetworkState(context) == 0) {
            if (JsonUtils.checkStringIsNull(html)) {
                Pattern pa = Pattern.compile(IMAGE_REGULAR);
                // The matcher keeps scanning the original string while html is rebuilt.
                // String.replace removes every copy of a matched tag, so a repeated tag matched
                // again just finds nothing left to remove. For example, "<p>a<img src=x>b</p>"
                // becomes "<p>ab</p>".
                Matcher ma = pa.matcher(html);
                while (ma.find()) {
                    String img = ma.group();
                    if (JsonUtils.checkStringIsNull(img))
                        html = html.replace(img, "");
                }
            }
        }
        return html;
    }

    @Override
    public void setParams(Bundle params, NewsListBean newsListBean) {
        // Every detail screen opened from this bean is flagged for the translucent image theme
        // before the inherited parameters are added.
        params.putBoolean("isImageTranslucentTheme", true);
        super.setParams(params, newsListBean);
    }
}
