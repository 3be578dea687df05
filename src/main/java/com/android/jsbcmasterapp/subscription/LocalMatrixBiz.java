/*
 * Issues the publisher requests: all publishers by category, one publisher's detail, and publisher
 * search. Every method sends a GET through ApiRequest.getCall with the login flag set. It wraps
 * the listener with ApiRequest.reply and passes a lambda that turns the JSON root into the value
 * the listener receives. The all-publishers and search parsers share parsePublishers. The class is
 * used as a lazily created singleton with one static Gson.
 */
package com.android.jsbcmasterapp.subscription;

import android.content.Context;
import android.util.Log;

import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.subscription.model.LocalMatrixBean;
import com.android.jsbcmasterapp.subscription.model.NavInfoBean;
import com.android.jsbcmasterapp.subscription.model.PublishChannelBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地方站号（媒体号）的网络请求：全部号、号详情、号搜索。
 * 回复都是 {code, message, data} 信封。网络失败时监听收到 -1 和"无网络"提示，数据为 null。
 */
public class LocalMatrixBiz {
    /**
     * Shared Gson used for publisher items and navInfo; it keeps no per-request state.
     */
    public static Gson gson = new Gson();

    /**
     * Holder-class singleton: the JVM creates the instance the first time getInstance reads this
     * field.
     */
    public static final class LocalMatrixBizInstance {
        public static final LocalMatrixBiz localMatrixBiz = new LocalMatrixBiz();
    }

    public static LocalMatrixBiz getInstance() {
        return LocalMatrixBizInstance.localMatrixBiz;
    }

    /**
     * 全部号（ALLPUBLISHERLIST），按分类分组：data = [{title, itemLists:[PubLishBean]}]。
     * 带登录信息请求，这样 isSubscribe 是当前用户的订阅状态。
     */
    public void obtainAllPublish(final Context context, final OnHttpRequestListListener<PublishChannelBean> listener) {
        ApiRequest.getInstace().getCall(context, Urls.ALLPUBLISHERLIST, true, ApiRequest.reply(context, listener, root -> {
            logOutInfo("obtainAllPublish", root.toString());
            JSONArray array = root.optJSONArray("data");
            // Categories are rebuilt by hand because each one wraps a nested itemLists array that
            // parsePublishers turns into PubLishBean objects.
            ArrayList<PublishChannelBean> channels = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Entries of data that are not JSON objects are skipped, so the category count
                    // can be lower than the array length.
                    if (item != null) {
                        PublishChannelBean channel = new PublishChannelBean();
                        channel.title = JsonUtils.validStringIsNull(item, "title");
                        // A category without an itemLists array still gets an empty list from
                        // parsePublishers, not null.
                        channel.itemLists = parsePublishers(item.optJSONArray("itemLists"));
                        channels.add(channel);
                    }
                }
            }
            return channels;
        }));
    }

    /**
     * 号详情（PUBLISHDETAIL + id）。data 与记者详情相同：publishId, backgroundImage, count, introduction, photo,
     * href, title, summary, isSubscribe, navInfo（对象或 JSON 文本）。没有 data 视为失败。
     */
    public void obtainPublishDetail(final Context context, String id, final OnHttpRequestListener<LocalMatrixBean> listener) {
        ApiRequest.getInstace().getCall(context, Urls.PUBLISHDETAIL + id, true, ApiRequest.reply(context, listener, root -> {
            logOutInfo("obtainPublishDetail", root.toString());
            // getJSONObject throws when data is missing or not an object, unlike the opt calls
            // used by the list requests.
            JSONObject obj = root.getJSONObject("data");
            LocalMatrixBean bean = new LocalMatrixBean();
            bean.publishId = JsonUtils.validStringIsNull(obj, "publishId");
            bean.backgroundImage = JsonUtils.validStringIsNull(obj, "backgroundImage");
            bean.count = JsonUtils.validStringIsNull(obj, "count");
            bean.introduction = JsonUtils.validStringIsNull(obj, "introduction");
            bean.photo = JsonUtils.validStringIsNull(obj, "photo");
            bean.href = JsonUtils.validStringIsNull(obj, "href");
            bean.title = JsonUtils.validStringIsNull(obj, "title");
            bean.summary = JsonUtils.validStringIsNull(obj, "summary");
            bean.isSubscribe = JsonUtils.validIntIsNull(obj, "isSubscribe");
            // navInfo is read as text and parsed into NavInfoBean only when
            // JsonUtils.checkStringIsNull accepts it; otherwise bean.navInfo keeps its default.
            String navInfo = JsonUtils.validStringIsNull(obj, "navInfo");
            if (JsonUtils.checkStringIsNull(navInfo)) {
                bean.navInfo = gson.fromJson(navInfo, NavInfoBean.class);
            }
            return bean;
        }));
    }

    /**
     * 号搜索（PUBLISHSEARCH + 关键字，关键字作路径段并做 URL 编码）。data = [PubLishBean]；
     * 没有结果时给空列表。
     */
    public void obtainPulishSearch(final Context context, String key, final OnHttpRequestListListener<PubLishBean> listener) {
        // The keyword becomes part of the URL path, so it goes through encode first; a null
        // keyword gives the bare PUBLISHSEARCH URL.
        ApiRequest.getInstace().getCall(context, Urls.PUBLISHSEARCH + encode(key), true, ApiRequest.reply(context, listener, root -> {
            logOutInfo("obtainPulishSearch", root.toString());
            return parsePublishers(root.optJSONArray("data"));
        }));
    }

    /**
     * Converts a publisher array with Gson, using each element's JSON text. A null array gives an
     * empty list, and non-object elements are dropped.
     */
    private ArrayList<PubLishBean> parsePublishers(JSONArray array) {
        ArrayList<PubLishBean> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(gson.fromJson(item.toString(), PubLishBean.class));
                }
            }
        }
        return list;
    }

    /**
     * Trims and percent-encodes the keyword for use as a path segment. URLEncoder writes spaces as
     * '+', which a path does not decode, so '+' is replaced with %20. Example: " city news "
     * becomes "city%20news". A literal plus sign is already encoded as %2B, so the replacement
     * does not touch it.
     */
    private static String encode(String key) {
        if (key == null) {
            return "";
        }
        try {
            return URLEncoder.encode(key.trim(), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the trimmed key without encoding.
            return key.trim();
        }
    }

    /**
     * Writes debug logs under the tag prefixed with "===", and only when both tag and message are
     * non-null.
     */
    public void logOutInfo(String tag, String msg) {
        if (msg != null && tag != null) {
            Log.d("===" + tag, msg);
        }
    }
}
