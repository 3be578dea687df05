/*
 * Builds the HTML page shown for a news article: a head with two stylesheet links and an inline
 * @font-face block, and a body holding the article HTML with some image tags removed. The
 * font-size stylesheet URL is chosen from the stored "textprogress" setting and inserted into the
 * first link only after the rest of the page is built.
 */
package com.android.jsbcmasterapp.newsdetail;

import android.content.Context;

import com.android.jsbcmasterapp.newsdetail.model.NewsDetailBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsUtil {

    // 图片标签匹配
    private static final String IMAGE_REGULAR = "<img(.*?)>";

    /**
     * Declares MyFont from the app asset myfont.otf and applies it to elements with class "title".
     */
    private static final String MYFONT_STYLE="<style type=\"text/css\">\n" +
            "@font-face {\n" +
            "    font-family: MyFont;\n" +
            "    src: url(\"file:///android_asset/myfont.otf\")\n" +
            "}\n" +
            ".title {\n" +
            "    font-family: MyFont;\n" +
            "}\n" +
            "</style>";

    public static Gson gson = new Gson();


    public String getHtmlContent(Context context, NewsDetailBean newsDetailBean) {

        StringBuilder sb = new StringBuilder("<html><head>");
        sb.append("<link href=\"");
        // 字号样式表地址插入的位置
        int cssIndex = sb.length();
        sb.append("\" rel=\"stylesheet\" type=\"text/css\">\n");

        sb.append("<link href=\"");
            sb.append("http://cdnhost.example/ui/news/css/listFontColor.css");

        sb.append("\" rel=\"stylesheet\" type=\"text/css\">");
        sb.append(MYFONT_STYLE);
        sb.append("</head><body>");
        sb.append(replacePic(context,newsDetailBean.htmlContent));
        sb.append("</body></html>");

        StringBuilder defaultCssPath = new StringBuilder("http://cdnhost.example/ui/site/article/css/listFontSize.css");
        String defaultPath = defaultCssPath.substring(0, 42);
        String endPath = defaultCssPath.substring(43);
        String defaultName = endPath.substring(0, endPath.lastIndexOf("."));
        String defaultSize = endPath.substring(endPath.lastIndexOf("."));

        // Default 33 falls in the standard range; 0-16 gives listFontSize_s.css, 17-50 the plain
        // name, 51-88 adds _b (60 gives listFontSize_b.css), 89-100 adds _sb, and any value
        // outside 0-100 empties the name, giving ".../css/.css".
        int fontSize = Utils.obtainIntData(context, "textprogress", 33);
        // (0 - 16) - (17 - 50) - (51 - 88) - (89 - 100)
        if (fontSize >= 0 && fontSize <= 16) {
            defaultName += "_s";
        } else if (fontSize > 16 & fontSize <= 50) {
            // 标准大小

        } else if (fontSize > 50 & fontSize <= 88) {
            defaultName += "_b";
        } else if (fontSize > 88 & fontSize <= 100) {
            defaultName += "_sb";
        } else {
            defaultName = "";
        }

        sb.insert(cssIndex, defaultPath + "/" + defaultName + defaultSize);

        return sb.toString();
    }

    // 无图模式或图片地址为空时移除图片标签
    private  String replacePic(Context context, String htmlContent) {

        // A nopic value of 1 removes every matched image tag; otherwise only tags containing
        // src="" are removed.
        int picValue = Utils.obtainIntData(context,"nopic", 0);

        if (JsonUtils.checkStringIsNull(htmlContent)) {
            Pattern pattern = Pattern.compile(IMAGE_REGULAR);
            Matcher matcher = pattern.matcher(htmlContent);
            // The matcher keeps scanning the original string while htmlContent is rewritten, and
            // replace removes every copy of a matched tag at once.
            while (matcher.find()) {
                String picContent = matcher.group();
                if (JsonUtils.checkStringIsNull(picContent) && (picValue == 1 || picContent.contains("src=\"\""))) {
                    htmlContent = htmlContent.replace(picContent, "");
                }
            }
        }
        return htmlContent;
    }

    // 移除不含网络地址的图片标签
    private  String replaceNotPic(Context context, String htmlContent) {

        if (JsonUtils.checkStringIsNull(htmlContent)) {
            Pattern pattern = Pattern.compile(IMAGE_REGULAR);
            Matcher matcher = pattern.matcher(htmlContent);
            while (matcher.find()) {
                String picContent = matcher.group();
                if (JsonUtils.checkStringIsNull(picContent) && !picContent.contains("http://")&&!picContent.contains("https://")) {
                    htmlContent = htmlContent.replace(picContent, "");
                }
            }
        }
        return htmlContent;
    }
}
