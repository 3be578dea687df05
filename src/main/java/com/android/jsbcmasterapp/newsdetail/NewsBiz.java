/*
 * Loads one article's detail from the server and maps its JSON into a NewsDetailBean. It also
 * parses news arrays into NewsListBean subclasses chosen per item. obtainNewsDetail reads code and
 * message from the response root and the article fields from its "data" object, builds the
 * publisher with the shared static Gson, and fills recommendArticles and ads through getNews. Any
 * exception while parsing is routed to onFailure, so the listener then receives -1 with null
 * message and bean. A single instance is reached through getInstance.
 */
package com.android.jsbcmasterapp.newsdetail;

import android.content.Context;

import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.ExtraJsonBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.newsdetail.model.NewsDetailBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.TypeUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsBiz {

    public static final String LOCAL_NAVS_FILE = "navs";
    public static Gson gson = new Gson();

    /**
     * The instance sits in a nested holder class, so it is created on first call under the JVM's
     * class-initialisation guarantee.
     */
    public static NewsBiz getInstance() {
        return HomBizIntence.homBiz;
    }

    public static final class HomBizIntence {
        public final static NewsBiz homBiz = new NewsBiz();
    }

    public void obtainNewsDetail(Context context, String globalId, OnHttpRequestListener<NewsDetailBean> onHttpRequestListener) {
        // Long.parseLong runs before the request and outside any try, so a non-numeric globalId
        // throws to the caller and no request is made.
        ApiRequest.getInstace().getCall(context, Urls.NEWS_DETAIL + Long.parseLong(globalId), new ApiRequest.OnResponeListener() {

            @Override
            public void onFailure(int type, String message) {
                // Network failure reports code -1 with null message and null bean.
                OnHttpRequestListener httpRequest = onHttpRequestListener;
                if (httpRequest != null) {
                    httpRequest.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int type, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // getJSONObject throws when "data" is missing or is not an object. The catch
                    // below turns that into a -1 result.
                    JSONObject data = jsonObject.getJSONObject("data");

                    // The code and message come from the response root, while every other field is
                    // read from data.
                    int code = JsonUtils.validIntIsNull(jsonObject, "code");
                    String msg = JsonUtils.validStringIsNull(jsonObject, "message");
                    NewsDetailBean newsDetailBean = new NewsDetailBean();
                    newsDetailBean.htmlContent = JsonUtils.validStringIsNullNoDecode(data, "htmlContent");
                    newsDetailBean.globalId = JsonUtils.validStringIsNull(data, "globalId");
                    newsDetailBean.title = JsonUtils.validStringIsNullNoDecode(data, "title");
                    newsDetailBean.articleFrom = JsonUtils.validStringIsNullNoDecode(data, "articleFrom");
                    newsDetailBean.summary = JsonUtils.validStringIsNullNoDecode(data, "summary");
                    newsDetailBean.href = JsonUtils.validStringIsNullNoDecode(data, "href");
                    newsDetailBean.shareThumbnail = JsonUtils.validStringIsNullNoDecode(data, "shareThumbnail");

                    newsDetailBean.publishTime = JsonUtils.validLongIsNull(data, "publishTime");
                    newsDetailBean.articleType = JsonUtils.validIntIsNull(data, "articleType");
                    newsDetailBean.allowLike = JsonUtils.validIntIsNull(data, "allowLike");
                    newsDetailBean.allowComment = JsonUtils.validIntIsNull(data, "allowComment");
                    newsDetailBean.viewCount = JsonUtils.validIntIsNull(data, "viewCount");
                    newsDetailBean.commentCount = JsonUtils.validIntIsNull(data, "commentCount");
                    newsDetailBean.isLiked = JsonUtils.validIntIsNull(data, "isLiked");
                    newsDetailBean.isFavourite = JsonUtils.validIntIsNull(data, "isFavourite");
                    newsDetailBean.likeCount = JsonUtils.validIntIsNull(data, "likeCount");
                    newsDetailBean.articleCover = JsonUtils.validStringIsNull(data, "articleCover");

                    new TypeToken<List<NewsListBean>>() {
                    }.getType();

                    newsDetailBean.tag = JsonUtils.validStringIsNull(data, "tag");
                    // Presence is checked with optJSONArray and optJSONObject, so a missing or
                    // wrong-typed field leaves that bean field unset.
                    JSONArray array = data.optJSONArray("recommendArticles");
                    JSONObject object = data.optJSONObject("publisher");
                    if (object != null) {
                        newsDetailBean.publisher = gson.fromJson(object.toString(), PubLishBean.class);
                    }
                    if (array != null) {
                        // isFirstPage is false here, so getNews neither caps the list nor appends
                        // its placeholder entry.
                        newsDetailBean.recommendArticles = getNews(JsonUtils.validStringIsNull(data, "recommendArticles"), false);
                    }
                    if (data.optJSONArray("ads") != null) {
                        newsDetailBean.ads = getNews(JsonUtils.validStringIsNull(data, "ads"), false);
                    }
                    // The server's code is passed through unchanged, so the listener sees
                    // non-success codes with whatever bean was parsed.
                    if (onHttpRequestListener != null) {
                        onHttpRequestListener.onResult(code, msg, newsDetailBean);
                    }
                } catch (Exception e) {
                    // onFailure ignores its arguments, so every parse exception reaches the
                    // listener as -1.
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }

    public interface OnNavsListener<T> {
        public void onResult(int code, String message, ArrayList<T> navsModels, List<String> tags);
    }

    /**
     * Returns null when JsonUtils.checkStringIsNull rejects the input, and throws on malformed
     * JSON. For a first page with more than five items, only the first five are parsed and a
     * NewsListBean(90001) is appended. For example, 12 items give 6 entries, while exactly 5 items
     * give 5 entries and no extra entry.
     */
    public ArrayList<NewsListBean> getNews(String json, boolean isFirstPage) throws Exception {
        if (JsonUtils.checkStringIsNull(json)) {
            JSONArray newsJson = new JSONArray(json);

            int totalNum = newsJson.length();
            boolean isAddAD = false;

            if (isFirstPage && totalNum > 5) {
                isAddAD = true;
            }
            if (isAddAD) {
                totalNum = 5;
            }
            NewsListBean bean;
            ArrayList<NewsListBean> models = new ArrayList<NewsListBean>();
            for (int i = 0; i < totalNum; i++) {
                String newsStr = newsJson.getString(i);
                // Entries rejected by checkStringIsNull are skipped, so the result can be shorter
                // than totalNum.
                if (JsonUtils.checkStringIsNull(newsStr)) {
                    JSONObject object = newsJson.getJSONObject(i);
                    // The concrete class comes from the item's articleType through
                    // TypeUtils.getBean. The Gson adapter for that class builds the object, which
                    // is then cast to NewsListBean.
                    Class cls = TypeUtils.getBean(JsonUtils.validIntIsNull(object, "articleType"));
                    bean = (NewsListBean) gson.getAdapter(cls).fromJson(object.toString());

                    String extrajson = JsonUtils.validStringIsNull(object, "extraJson");
                    // extraJson holds a JSON string rather than a nested object, so it is parsed
                    // in a second step.
                    if (JsonUtils.checkStringIsNull(extrajson)) {
                        bean.extraJsonBean = gson.fromJson(extrajson, ExtraJsonBean.class);
                    }

                    // A showType of -1 is derived from the thumbnails. A null list or zero
                    // thumbnails gives 0. One thumbnail gives 11 when AppSettingConfig.imagePos is
                    // 1 and 12 otherwise. More than one gives 80, so 3 thumbnails give 80.
                    if (bean != null && bean.showType == -1) {
                        if (bean.thumbnailsJson != null) {
                            if (bean.thumbnailsJson.size() == 0) {
                                bean.showType = 0;
                            } else if (bean.thumbnailsJson.size() == 1) {
                                if (AppSettingConfig.imagePos == 1) {
                                    bean.showType = 11;
                                } else {
                                    bean.showType = 12;
                                }
                            } else if (bean.thumbnailsJson.size() > 1) {
                                bean.showType = 80;
                            }
                        } else {
                            bean.showType = 0;
                        }
                    }

                    models.add(bean);
                }
            }
            // The placeholder is added only when the five-item cap was applied.
            if (isFirstPage) {
                if (isAddAD) {
                    models.add(new NewsListBean(90001));
                }
            }
            return models;
        } else {
            return null;
        }
    }

}
