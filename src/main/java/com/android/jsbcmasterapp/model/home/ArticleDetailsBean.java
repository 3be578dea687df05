/*
 * Article detail model that also builds the complete HTML page shown for an article. getContent
 * picks a font-size stylesheet from the size level and adds an optional @font-face block from
 * getMyfontStyle. It links shared CSS and scripts under ConstData.WEB_HOST, adds inline styles for
 * the author info row, and wraps the given content in the content div. setParams marks the bundle
 * for the translucent image theme before the superclass fills it.
 */
package com.android.jsbcmasterapp.model.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ConstData;

import java.util.List;

public class ArticleDetailsBean extends NewsListBean {

    /**
     * 点赞状态
     */
    public int isLiked;
    /**
     * 收藏状态
     */
    public int isFavourite;

    public String shareThumbnail;

    public String tag;

    public String url;

    private static final String MYFONT_STYLE = "<style type=\"text/css\">\n" +
            "@font-face {\n" +
            "    font-family: MyFont;\n" +
            "    src: url(\"file:///android_asset/myfont.otf\")\n" +
            "}\n" +
            ".title {\n" +
            "    font-family: MyFont;\n" +
            "}\n" +
            "</style>";

    //正文内容
    public String htmlContent;

    private String getMyfontStyle() {
        if (TextUtils.isEmpty(AppSettingConfig.fontNameNormal)) {
            return "";
        }
        String result = "<style type=\"text/css\">\n" +
        "@font-face {\n" +
        "    font-family: MyFont;\n" +
        "    src: url(\"file:///android_asset/" + AppSettingConfig.fontNameNormal + AppSettingConfig.fontNormalType + "\")\n" +
        "}\n" +
        "body {\n" +
        "    font-family: MyFont;\n" +
        "}\n" +
        "</style>";
        return result;
    }

    /**
     * Builds the page by joining the head, body, content and footer strings. source becomes the
     * page title, and every CSS and script link resolves under ConstData.WEB_HOST plus common/.
     */
    public String getContent(Context context, String time, String source,
                             int fontSizeLevel, String content, PubLishBean publishBean,
                             String logo, String subTitle) {
        // Default stylesheet, kept for any level outside 0 to 3, so level 7 renders the same as
        // level 1.
        String article_fontsize = "news-part-fontsize.css";
        if (!TextUtils.isEmpty(subTitle)) {
            // A subtitle longer than 20 characters is cut to its first 20 followed by three dots,
            // so a 25-character subtitle becomes 23 characters.
            if (subTitle.length() > 20) {
                subTitle = subTitle.substring(0, 20) + "...";
            }
        }
        // Level 0 maps to the -s file, 1 to the plain file, 2 to -b and 3 to -sb. For example,
        // level 2 loads common/news-part-fontsize-b.css.
        switch (fontSizeLevel) { //根据字体大小选择不同的css文件
            case 0:
                article_fontsize = "news-part-fontsize-s.css";
                break;
            case 1:
                article_fontsize = "news-part-fontsize.css";
                break;
            case 2:
                article_fontsize = "news-part-fontsize-b.css";
                break;
            case 3:
                article_fontsize = "news-part-fontsize-sb.css";
                break;
        }
        // The custom font block comes after the size stylesheet link, so its rules come later in
        // the cascade. jQuery is listed before the mobile-events plugin, which extends it.
        String head = "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
                "\n" +
                "<head>\n" +
                "    <meta name=\"viewport\"\n" +
                "        content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\" />\n" +
                "    <meta name=\"format-detection\" content=\"telphone=no, email=no\" />\n" +
                "<title>"+source+"</title>" +
                "    <link rel=\"stylesheet\" href=\""+ ConstData.WEB_HOST+"common/news-part.css\" type=\"text/css\" />\n" +
                "    <link href=\""+ConstData.WEB_HOST+"common/"+article_fontsize+"\" rel=\"stylesheet\" type=\"text/css\">\n" + getMyfontStyle() + //注入设置的字体css
                " <script src=\""+ConstData.WEB_HOST+"common/jquery-3.3.1.min.js\"></script>\n" + //引入新闻详细头部手势的js
                " <script src=\""+ConstData.WEB_HOST+"common/jquery.mobile-events.min.js\"></script>\n" +
                " <script src=\""+ConstData.WEB_HOST+"common/news-part.js\"></script>\n" +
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
                "</style>";
        String body = "<body>\n" +
                "    <div class=\"content\" id=\"app_news_content\">" ;
        String foot = "</body></html>";

        // Two non-breaking space entities go in front of the content inside the content div.
        return head+body+"&nbsp&nbsp" + content+foot;
    }

    /**
     * Puts isImageTranslucentTheme as true into the bundle, then lets NewsListBean.setParams add
     * the remaining values from articleBean.
     */
    @Override
    public void setParams(Bundle bundle, NewsListBean articleBean) {
        bundle.putBoolean("isImageTranslucentTheme",true);
        super.setParams(bundle, articleBean);
    }

    public List<NewsListBean> ads;

    /**
     * 相关推荐
     */
    public List<NewsListBean> recommendArticles;
}
