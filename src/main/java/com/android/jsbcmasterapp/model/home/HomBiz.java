/*
 * A singleton that builds request URLs for the home, news, media-account, comment, live and
 * politics endpoints, sends them through ApiRequest and turns the JSON replies into beans for the
 * caller's listener. Most list calls share helpers: getNews and parseArticle turn an article array
 * into NewsListBean subclasses chosen by articleType, and getNewsFromData accepts either a data
 * array or data.articles. ApiRequest.reply wraps the parser lambda each call supplies. appServion
 * is the start-up call: it fills Urls.serverMap and rebuilds the URLs, writes global settings into
 * AppSettingConfig and MyApplication, then loads ads into the static popads and cornerAds before
 * answering. Every POST action shares postForResult, which returns only code and message.
 */
package com.android.jsbcmasterapp.model.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.CalendarData;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.ChildListBean;
import com.android.jsbcmasterapp.model.DailySelectionBean;
import com.android.jsbcmasterapp.model.DepartmentDetailBean;
import com.android.jsbcmasterapp.model.ExtraJsonBean;
import com.android.jsbcmasterapp.model.GetUrlBean;
import com.android.jsbcmasterapp.model.LichiLiveInfoBean;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NavInfoBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.SquareBean;
import com.android.jsbcmasterapp.model.SquareStyleBean;
import com.android.jsbcmasterapp.model.ThemeBean;
import com.android.jsbcmasterapp.model.livevideo.GraphicBean;
import com.android.jsbcmasterapp.model.livevideo.GraphicDetailBean;
import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGInfoBean;
import com.android.jsbcmasterapp.model.type.WebBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.TypeUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页及资讯相关的网络请求与解析。服务器返回 {code, message, data}；
 * 网络失败时回调 code -1、"no_net" 提示、空数据。
 */
public class HomBiz {
    private static final String TAG = "HomBiz";

    /**
     * One Gson instance is shared by every parser here. Gson instances are thread-safe, so
     * concurrent callbacks can use it.
     */
    public static Gson gson = new Gson();

    /**
     * 首页弹窗广告、右下角广告（appServion 之后加载）
     */
    public static List<NewsListBean> popads;
    /**
     * Both ad lists are replaced by each ad response whose data object is present. A missing key
     * inside data sets that list to null, and a failed request keeps the previous lists.
     */
    public static List<NewsListBean> cornerAds;
    /**
     * 开放的分享平台：1 微信，2 QQ，3 微博
     */
    public static List<Integer> sharePlatform = new ArrayList<>();

    /**
     * Holder class: the JVM creates homBiz the first time getInstance reads it, and class
     * initialisation makes that creation thread-safe.
     */
    public static final class HomBizIntence {
        public static final HomBiz homBiz = new HomBiz();
    }

    public static HomBiz getInstance() {
        return HomBizIntence.homBiz;
    }

    /**
     * names holds item.getName() for navs at the same index. Both lists are null on failure and
     * non-null, possibly empty, on success.
     */
    public interface OnNavsListener<T> {
        void onResult(int code, String message, ArrayList<T> navs, List<String> names);
    }

    // ------------------------------------------------------------------ 启动配置

    /**
     * 获取应用配置（服务地址、版本、主题等），再加载首页广告，然后回调
     */
    public void appServion(final Context context, final OnHttpRequestListener<AppVersionBean> listener) {
        // The start-up request. Its listener is answered only after the ad request that follows it
        // has finished.
        ApiRequest.getInstace().getCall(context, Urls.STARTUP, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    // A network failure gives code -1, the no-net text from ApiRequest and a null
                    // bean. A parse failure below is routed here too.
                    listener.onResult(-1, ApiRequest.noNet(context), null);
                }
            }

            @Override
            public void onSuccess(int httpCode, String result) {
                // These are final so the Runnable passed to obtainAds can read them after this
                // method returns.
                final int code;
                final String message;
                final AppVersionBean bean;
                try {
                    JSONObject root = new JSONObject(result);
                    code = JsonUtils.validIntIsNull(root, "code");
                    message = JsonUtils.validStringIsNull(root, "message");
                    JSONObject data = root.optJSONObject("data");
                    bean = parseAppSetting(context, data);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A malformed reply is reported as a network failure, and the ad request is
                    // not made.
                    onFailure(0, null);
                    return;
                }
                // 配置就绪后再取广告，回调时首页即可读取 popads / cornerAds
                obtainAds(context, new Runnable() {
                    @Override
                    public void run() {
                        // obtainAds runs this on both success and failure of the ad call, so
                        // start-up waits for the extra request but is not stopped by it.
                        if (listener != null) {
                            listener.onResult(code, message, bean);
                        }
                    }
                });
            }
        });
    }

    /**
     * With a null data object, nothing global is changed and the listener gets a null bean.
     */
    private AppVersionBean parseAppSetting(Context context, JSONObject data) throws JSONException {
        if (data == null) {
            return null;
        }
        // Each server address with a non-empty value is stored with a trailing slash: "host/v1"
        // becomes "host/v1/", while "host/v1/" is kept as is. Empty values leave the old map entry
        // in place.
        JSONObject servers = data.optJSONObject("servers");
        if (servers != null) {
            Iterator<String> keys = servers.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = JsonUtils.validStringIsNull(servers, key);
                if (JsonUtils.checkStringIsNull(value)) {
                    Urls.serverMap.put(key, value.endsWith("/") ? value : value + "/");
                }
            }
            // Derived URLs are rebuilt only after every server entry is stored. If the servers
            // object is absent, the existing URLs stay as they were.
            Urls.initUrls();
        }

        // The whole data object is mapped to AppVersionBean and published through MyApplication
        // before the appSetting block is read.
        AppVersionBean bean = gson.fromJson(data.toString(), AppVersionBean.class);
        MyApplication.appVersionBean = bean;
        if (bean != null) {
            MyApplication.userCenterBean = bean.userCenterModule;
            // The first photo becomes the user-centre banner. An empty or missing list keeps the
            // previous banner.
            if (bean.userCenterPhotoList != null && !bean.userCenterPhotoList.isEmpty()) {
                MyApplication.UserCenterBannerImage = bean.userCenterPhotoList.get(0);
            }
        }

        // optString and optInt keep the current value for absent keys, so a partial appSetting
        // changes only the keys it carries.
        JSONObject setting = data.optJSONObject("appSetting");
        if (setting != null) {
            AppSettingConfig.duibaUrl = optString(setting, "duibaUrl", AppSettingConfig.duibaUrl);
            AppSettingConfig.duibaSignUrl = optString(setting, "duibaSignUrl", AppSettingConfig.duibaSignUrl);
            AppSettingConfig.helpBannerImage = optString(setting, "helpBannerImage", AppSettingConfig.helpBannerImage);
            AppSettingConfig.inviteCodeUrl = optString(setting, "inviteCodeUrl", AppSettingConfig.inviteCodeUrl);
            AppSettingConfig.aboutUsUrl = optString(setting, "aboutUsUrl", AppSettingConfig.aboutUsUrl);
            AppSettingConfig.weather = optString(setting, "weather", AppSettingConfig.weather);
            AppSettingConfig.publicServiceId = optString(setting, "publicServiceId", AppSettingConfig.publicServiceId);
            AppSettingConfig.navType = optInt(setting, "navType", AppSettingConfig.navType);
            AppSettingConfig.adPeriod = optInt(setting, "adPeriod", AppSettingConfig.adPeriod);
            AppSettingConfig.period = optInt(setting, "period", AppSettingConfig.period);
            AppSettingConfig.isShowReadCount = optInt(setting, "isShowReadCount", AppSettingConfig.isShowReadCount);
            AppSettingConfig.isShowPublishTime = optInt(setting, "isShowPublishTime", AppSettingConfig.isShowPublishTime);
            AppSettingConfig.isScore = optInt(setting, "isScore", AppSettingConfig.isScore);
            AppSettingConfig.realname = optInt(setting, "realname", AppSettingConfig.realname);

            JSONObject theme = setting.optJSONObject("theme");
            if (theme != null) {
                // The theme is replaced only when a theme object is present and parses.
                ThemeBean themeBean = gson.fromJson(theme.toString(), ThemeBean.class);
                if (themeBean != null) {
                    AppSettingConfig.theme = themeBean;
                }
            }
            // These two values are persisted through Utils rather than held in memory, and are
            // written only when the key exists.
            if (setting.has("hotsearch")) {
                Utils.saveData(context, "hotsearch", JsonUtils.validStringIsNull(setting, "hotsearch"));
            }
            if (setting.has("validateCodeType")) {
                Utils.saveIntData(context, "validateCodeType", JsonUtils.validIntIsNull(setting, "validateCodeType"));
            }
            // The whole list is replaced when the array is present. Non-numeric entries become 0
            // via optInt. A missing array keeps the earlier list.
            JSONArray platforms = setting.optJSONArray("sharePlatform");
            if (platforms != null) {
                List<Integer> list = new ArrayList<>();
                for (int i = 0; i < platforms.length(); i++) {
                    list.add(platforms.optInt(i));
                }
                sharePlatform = list;
            }
        }
        return bean;
    }

    /**
     * 首页广告：data {popads:[article], cornerAds:[article]}。成功与否都会执行 next。
     */
    private void obtainAds(final Context context, final Runnable next) {
        // next runs exactly once, after either the failure or the success path.
        ApiRequest.getInstace().getCall(context, Urls.AD, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String msg) {
                next.run();
            }

            @Override
            public void onSuccess(int httpCode, String result) {
                try {
                    JSONObject data = new JSONObject(result).optJSONObject("data");
                    // A reply without a data object keeps the previous ad lists. A parse error may
                    // leave popads updated and cornerAds unchanged.
                    if (data != null) {
                        popads = getNews(JsonUtils.validStringIsNull(data, "popads"), false);
                        cornerAds = getNews(JsonUtils.validStringIsNull(data, "cornerAds"), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                next.run();
            }
        });
    }

    // ------------------------------------------------------------------ 导航

    /**
     * 首页一级栏目
     */
    public void obtainNavs(Context context, OnNavsListener<ChannelItem> listener) {
        // Level 0 leaves each item's nodeLevel as the server sent it.
        requestNavs(context, Urls.ALL_CHANNEL, 0, listener);
    }

    /**
     * 某栏目的子栏目
     */
    public void obtainNavs(Context context, String id, OnNavsListener<ChannelItem> listener) {
        requestNavs(context, Urls.ALL_CHANNEL + "?parentId=" + id, 0, listener);
    }

    /**
     * 某栏目的子栏目，子栏目记为第 level 层；isNeedParent 为 1 时服务端把父栏目一并返回
     */
    public void obtainNavs(Context context, String id, int level, int isNeedParent, OnNavsListener<ChannelItem> listener) {
        // isNeedParent is sent as given. level is applied to every returned item when it is
        // greater than 0.
        requestNavs(context, Urls.ALL_CHANNEL + "?parentId=" + id + "&isNeedParent=" + isNeedParent, level, listener);
    }

    private void requestNavs(final Context context, String url, final int level, final OnNavsListener<ChannelItem> listener) {
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    // Failure passes null for both lists, unlike the success path, which always
                    // passes lists.
                    listener.onResult(-1, ApiRequest.noNet(context), null, null);
                }
            }

            @Override
            public void onSuccess(int httpCode, String result) {
                try {
                    JSONObject root = new JSONObject(result);
                    int code = JsonUtils.validIntIsNull(root, "code");
                    String message = JsonUtils.validStringIsNull(root, "message");
                    JSONArray array = root.optJSONArray("data");
                    ArrayList<ChannelItem> navs = new ArrayList<>();
                    List<String> names = new ArrayList<>();
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            // Non-object entries are skipped for both lists together, so navs and
                            // names stay the same length.
                            if (obj == null) {
                                continue;
                            }
                            ChannelItem item = gson.fromJson(obj.toString(), ChannelItem.class);
                            // A positive level overrides the server's nodeLevel. For example,
                            // level 2 marks every returned item as level 2.
                            if (level > 0) {
                                item.nodeLevel = level;
                            }
                            navs.add(item);
                            names.add(item.getName());
                        }
                    }
                    if (listener != null) {
                        listener.onResult(code, message, navs, names);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse exception is reported through onFailure, so the listener sees -1
                    // and the no-net text.
                    onFailure(0, null);
                }
            }
        });
    }

    // ------------------------------------------------------------------ 栏目内容

    /**
     * 栏目内容（轮播、菜单、广场、子栏目、文章…），orderIndex 为上一页最后一条的游标
     */
    public void obtainNavNews(final Context context, String id, long orderIndex, int pageSize, final OnHttpRequestListener<NavChildBean> listener) {
        // The cursor follows the Urls.PAGE_1 text directly. With id "12", orderIndex 0 and
        // pageSize 20 the URL ends "/12" + PAGE_1 + "0&pageSize=20".
        String url = Urls.NAV_NEWS + "/" + id + Urls.PAGE_1 + orderIndex + "&pageSize=" + pageSize;
        requestNavChild(context, url, listener);
    }

    /**
     * 公共服务栏目：data.childrenNav 为服务分组
     */
    public void obtainPublicServiceNews(Context context, String id, OnHttpRequestListener<NavChildBean> listener) {
        requestNavChild(context, Urls.PUBLIC_SERVICE + id, listener);
    }

    private void requestNavChild(final Context context, String url, final OnHttpRequestListener<NavChildBean> listener) {
        // Sent with the flag that requestNewsList calls auth set to false. The lambda turns data
        // into a NavChildBean.
        ApiRequest.getInstace().getCall(context, url, false, ApiRequest.reply(context, listener, root -> {
            JSONObject data = root.optJSONObject("data");
            // A missing data object gives the listener a null bean rather than an empty one.
            return data == null ? null : parseNavChild(data);
        }));
    }

    /**
     * Each section is optional. Sections absent from the JSON stay null in the bean, apart from
     * childrenNav, which is derived below.
     */
    private NavChildBean parseNavChild(JSONObject body) throws Exception {
        NavChildBean bean = new NavChildBean();
        // menuList is parsed with isMenu false, so it is never cut to five entries here.
        bean.menuList = getNews(JsonUtils.validStringIsNull(body, "menuList"), false);

        JSONObject squareJson = body.optJSONObject("square");
        if (squareJson != null) {
            SquareBean square = new SquareBean();
            JSONObject style = squareJson.optJSONObject("squareStyle");
            if (style != null) {
                SquareStyleBean styleBean = new SquareStyleBean();
                // The header fields are copied by hand, so extra keys in squareStyle are ignored.
                styleBean.id = JsonUtils.validLongIsNull(style, "id");
                styleBean.nodeName = JsonUtils.validStringIsNull(style, "nodeName");
                styleBean.nodePic = JsonUtils.validStringIsNull(style, "nodePic");
                square.squareStyle = styleBean;
            }
            square.squareLines = getNews(JsonUtils.validStringIsNull(squareJson, "squareLines"), false);
            bean.square = square;
        }

        JSONObject topBanner = body.optJSONObject("topBanner");
        if (topBanner != null) {
            bean.topBanners = getNews(JsonUtils.validStringIsNull(topBanner, "topBanners"), false);
            // 轮播的样式在 topBanner 上，复制到每一条
            if (bean.topBanners != null) {
                // The style is read once from topBanner and copied into every banner, so each
                // banner item can be rendered on its own.
                double bannerRatio = JsonUtils.validDoubleIsNull(topBanner, "bannerRatio");
                int bannerStyle = JsonUtils.validIntIsNull(topBanner, "bannerStyle");
                int bannerAutoPlay = JsonUtils.validIntIsNull(topBanner, "bannerAutoPlay");
                // bannerTitlePosition is copied only when topBanner carries it. Otherwise each
                // banner keeps the value Gson read from its own article JSON.
                boolean hasTitlePosition = topBanner.has("bannerTitlePosition");
                int bannerTitlePosition = JsonUtils.validIntIsNull(topBanner, "bannerTitlePosition");
                for (NewsListBean banner : bean.topBanners) {
                    banner.bannerRatio = bannerRatio;
                    banner.bannerStyle = bannerStyle;
                    banner.bannerAutoPlay = bannerAutoPlay;
                    if (hasTitlePosition) {
                        banner.bannerTitlePosition = bannerTitlePosition;
                    }
                }
            }
        }

        // childList is parsed before childrenNav because getChildrenNav falls back to it.
        bean.childList = getChildListNews(JsonUtils.validStringIsNull(body, "childList"));
        bean.articles = getNews(JsonUtils.validStringIsNull(body, "articles"), false);

        JSONObject calendar = body.optJSONObject("calendarData");
        if (calendar != null) {
            bean.calendarData = gson.fromJson(calendar.toString(), CalendarData.class);
        }

        // The daily-selection block is read from the key "davSelected" as the server spells it.
        // Its header reuses SquareStyleBean.
        JSONObject daily = body.optJSONObject("davSelected");
        if (daily != null) {
            DailySelectionBean dailyBean = new DailySelectionBean();
            JSONObject navInfo = daily.optJSONObject("navInfo");
            if (navInfo != null) {
                SquareStyleBean info = new SquareStyleBean();
                info.id = JsonUtils.validLongIsNull(navInfo, "id");
                info.nodeName = JsonUtils.validStringIsNull(navInfo, "nodeName");
                info.nodePic = JsonUtils.validStringIsNull(navInfo, "nodePic");
                dailyBean.navInfo = info;
            }
            dailyBean.daySelectedList = getNews(JsonUtils.validStringIsNull(daily, "daySelectedList"), false);
            bean.davSelected = dailyBean;
        }

        bean.turnPieceList = getNews(JsonUtils.validStringIsNull(body, "turnPieceList"), false);
        // Runs last so the fallback can reuse the already parsed childList.
        bean.childrenNav = getChildrenNav(body, bean.childList);
        return bean;
    }

    /**
     * 服务分组：data.childrenNav [{nodeName, ..., childList:[article]}]；
     * 没有 childrenNav 时由 childList [{navInfo, articles}] 转成同样的分组
     */
    private ArrayList<NewsListBean> getChildrenNav(JSONObject body, ArrayList<ChildListBean> childList) throws Exception {
        // A present childrenNav array wins even when it is empty. The childList conversion is used
        // only when the key is missing or not an array.
        JSONArray array = body.optJSONArray("childrenNav");
        if (array != null) {
            ArrayList<NewsListBean> groups = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                // childList is taken out and removed from a copy, so the caller's JSON is
                // untouched and the group is parsed without its children. The children are then
                // parsed by getNews with per-type article classes.
                String children = JsonUtils.validStringIsNull(obj, "childList");
                JSONObject copy = new JSONObject(obj.toString());
                copy.remove("childList");
                NewsListBean group = parseArticle(copy);
                group.childList = getNews(children, false);
                groups.add(group);
            }
            return groups;
        }
        // Conversion from childList: the column's nodeName fills both nodeName and title, its
        // numeric id becomes the string globalId, and its ratio and articles carry over.
        if (childList != null) {
            ArrayList<NewsListBean> groups = new ArrayList<>();
            for (ChildListBean child : childList) {
                NewsListBean group = new NewsListBean();
                if (child.navInfo != null) {
                    group.nodeName = child.navInfo.nodeName;
                    group.title = child.navInfo.nodeName;
                    group.globalId = String.valueOf(child.navInfo.id);
                    group.ratio = child.navInfo.ratio;
                }
                group.childList = child.articles;
                groups.add(group);
            }
            return groups;
        }
        // null when the data has neither childrenNav nor childList.
        return null;
    }

    /**
     * Returns null for empty input and also on any parse error. One malformed entry drops the
     * whole list rather than just that entry.
     */
    private ArrayList<ChildListBean> getChildListNews(String childList) {
        if (!JsonUtils.checkStringIsNull(childList)) {
            return null;
        }
        ArrayList<ChildListBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(childList);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                ChildListBean child = new ChildListBean();
                String navInfo = JsonUtils.validStringIsNull(obj, "navInfo");
                if (JsonUtils.checkStringIsNull(navInfo)) {
                    child.navInfo = gson.fromJson(navInfo, NavInfoBean.class);
                }
                child.articles = getNews(JsonUtils.validStringIsNull(obj, "articles"), false);
                // 子栏目设置的宽高比作用到其中每篇文章
                if (child.navInfo != null && child.navInfo.ratio != 0 && child.articles != null) {
                    for (NewsListBean article : child.articles) {
                        article.ratio = child.navInfo.ratio;
                    }
                }
                list.add(child);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * 解析文章数组，json 为空时返回 null。isMenu 为 true 且多于 5 条时只保留 5 条并追加"更多"。
     */
    public ArrayList<NewsListBean> getNews(String json, boolean isMenu) throws Exception {
        // Throws JSONException when json is non-empty but not an array. Callers either propagate
        // it or catch it.
        if (!JsonUtils.checkStringIsNull(json)) {
            return null;
        }
        JSONArray array = new JSONArray(json);
        int size = array.length();
        // With isMenu true and 8 entries, only the first 5 are parsed and a NewsListBean(90001) is
        // appended, giving 6 items. With exactly 5 entries, nothing is appended.
        boolean cut = isMenu && size > 5;
        if (cut) {
            size = 5;
        }
        ArrayList<NewsListBean> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            JSONObject obj = array.optJSONObject(i);
            // Non-object entries are skipped, so a cut menu may hold fewer than 5 articles before
            // the appended item.
            if (obj == null) {
                continue;
            }
            list.add(parseArticle(obj));
        }
        if (cut) {
            list.add(new NewsListBean(90001));
        }
        return list;
    }

    /**
     * 一篇文章：按 articleType 选 bean 类，extraJson（字符串）解析为 extraJsonBean，
     * showType -1 按缩略图数量推定
     */
    private NewsListBean parseArticle(JSONObject obj) throws Exception {
        int articleType = JsonUtils.validIntIsNull(obj, "articleType");
        // TypeUtils.getBean maps articleType to a bean class. A type it returns null for falls
        // back to plain NewsListBean.
        Class clazz = TypeUtils.getBean(articleType);
        if (clazz == null) {
            clazz = NewsListBean.class;
        }
        // getAdapter with the chosen class makes Gson build that subclass, so type-specific fields
        // are filled.
        NewsListBean bean = (NewsListBean) gson.getAdapter(clazz).fromJson(obj.toString());
        // extraJson may arrive as an object or as a JSON string. Other types and empty strings
        // leave extraJsonBean as Gson set it.
        Object extra = obj.opt("extraJson");
        if (extra instanceof JSONObject) {
            bean.extraJsonBean = gson.fromJson(extra.toString(), ExtraJsonBean.class);
        } else if (extra instanceof String && JsonUtils.checkStringIsNull((String) extra)) {
            bean.extraJsonBean = gson.fromJson((String) extra, ExtraJsonBean.class);
        }
        // A showType of -1 is replaced by a value derived from the thumbnails. No thumbnails gives
        // 0. Exactly one gives 11 when AppSettingConfig.imagePos is 1, otherwise 12. Two or more
        // give 80.
        if (bean.showType == -1) {
            if (bean.thumbnailsJson == null || bean.thumbnailsJson.isEmpty()) {
                bean.showType = 0;
            } else if (bean.thumbnailsJson.size() == 1) {
                bean.showType = AppSettingConfig.imagePos == 1 ? 11 : 12;
            } else {
                bean.showType = 80;
            }
        }
        return bean;
    }

    /**
     * Accepts data as an article array or as an object with an articles array. Any other shape
     * returns null.
     */
    private ArrayList<NewsListBean> getNewsFromData(JSONObject root) throws Exception {
        Object data = root.opt("data");
        if (data instanceof JSONArray) {
            return getNews(data.toString(), false);
        }
        if (data instanceof JSONObject) {
            // 部分列表接口返回 {articles:[...]}
            return getNews(JsonUtils.validStringIsNull((JSONObject) data, "articles"), false);
        }
        return null;
    }

    /**
     * GET 一个文章列表接口
     */
    private void requestNewsList(final Context context, String url, boolean auth, final OnHttpRequestListListener<NewsListBean> listener) {
        // Shared by the list endpoints. The auth flag is passed straight to ApiRequest and the
        // reply is parsed by getNewsFromData.
        ApiRequest.getInstace().getCall(context, url, auth, ApiRequest.reply(context, listener, this::getNewsFromData));
    }

    /**
     * 搜索
     */
    public void search(Context context, String key, long orderIndex, OnHttpRequestListListener<NewsListBean> listener) {
        // The search key is URL-encoded. Urls.SEARCH takes the key first and the cursor second.
        requestNewsList(context, String.format(Urls.SEARCH, encode(key), orderIndex), false, listener);
    }

    /**
     * 专题下某一分类的更多文章
     */
    public void obtainTopicMoreNews(Context context, String id, String channelId, String orderIndex, OnHttpRequestListListener<NewsListBean> listener) {
        requestNewsList(context, String.format(Urls.TOPIC_DETAIL_MORE, id, channelId, orderIndex), false, listener);
    }

    /**
     * 媒体号的文章
     */
    public void obtainLocalMatrixNews(Context context, String id, long orderIndex, OnHttpRequestListListener<NewsListBean> listener) {
        // The page size is fixed at 10 here, unlike obtainNavNews, which takes it from the caller.
        requestNewsList(context, Urls.PUBLISHNAVNEWS + id + Urls.PAGE_1 + orderIndex + "&pageSize=10", false, listener);
    }

    /**
     * 专题详情；回调的 message 位置传专题下文章分类的 channelId（data.channelId，缺省取 titleList 第一项的 globalId）
     */
    public void topicDetail(final Context context, String id, final OnHttpRequestListener<ColumnTopicDetailBean> listener) {
        // Unlike most calls here, failure passes a null message instead of the no-net text.
        ApiRequest.getInstace().getCall(context, String.format(Urls.TOPIC_DETAIL, id), new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int httpCode, String result) {
                try {
                    JSONObject root = new JSONObject(result);
                    int code = JsonUtils.validIntIsNull(root, "code");
                    JSONObject data = root.optJSONObject("data");
                    // With no data, the server code is still passed on, with null channelId and
                    // bean.
                    if (data == null) {
                        if (listener != null) {
                            listener.onResult(code, null, null);
                        }
                        return;
                    }
                    String titleList = JsonUtils.validStringIsNull(data, "titleList");
                    String topicList = JsonUtils.validStringIsNull(data, "topicList");
                    // A copy without the two article arrays goes to Gson for the topic's own
                    // fields. The arrays are parsed by getNews so each article gets its
                    // type-specific class.
                    JSONObject copy = new JSONObject(data.toString());
                    copy.remove("titleList");
                    copy.remove("topicList");
                    ColumnTopicDetailBean bean = gson.fromJson(copy.toString(), ColumnTopicDetailBean.class);
                    bean.titleList = getNews(titleList, false);
                    bean.topicList = getNews(topicList, false);
                    String channelId = JsonUtils.validStringIsNull(data, "channelId");
                    // When data.channelId is empty and titleList has entries, the first title's
                    // globalId is used. If channelId is empty and titleList holds "7", "9", then
                    // "7" is used.
                    if (!JsonUtils.checkStringIsNull(channelId) && bean.titleList != null && !bean.titleList.isEmpty()) {
                        channelId = bean.titleList.get(0).globalId;
                    }
                    if (listener != null) {
                        // The channel id travels in the listener's message argument, so callers
                        // must not read it as a server message.
                        listener.onResult(code, channelId, bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error goes through onFailure and reaches the listener as -1 with
                    // null values.
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * 外链文章详情
     */
    public void obtainLink(final Context context, String id, final OnHttpRequestListener<WebBean> listener) {
        ApiRequest.getInstace().getCall(context, Urls.LINK_DETAIL + id, ApiRequest.reply(context, listener, root -> {
            JSONObject data = root.optJSONObject("data");
            // parseAs also fills extraJsonBean if WebBean is a NewsListBean.
            return data == null ? null : (WebBean) parseAs(data, WebBean.class);
        }));
    }

    /**
     * 离线缓存：取可见区域图文文章的详情，结果存入 Urls.articleCacheMap（按 globalId）
     */
    public void getCacheArticleList(final Context context, JSONObject articleIds, final OnHttpRequestListListener<ArticleDetailsBean> listener) {
        // POSTs the caller's id object. Each parsed article is returned and also cached by
        // globalId, a later entry with the same id replaces an earlier one, and articles without a
        // globalId are returned but not cached.
        ApiRequest.getInstace().postJsonCall(context, Urls.ArticleList, articleIds, false, ApiRequest.reply(context, listener, root -> {
            JSONArray array = root.optJSONArray("data");
            ArrayList<ArticleDetailsBean> list = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj == null) {
                        continue;
                    }
                    ArticleDetailsBean bean = (ArticleDetailsBean) parseAs(obj, ArticleDetailsBean.class);
                    list.add(bean);
                    if (JsonUtils.checkStringIsNull(bean.globalId)) {
                        Urls.articleCacheMap.put(bean.globalId, bean);
                    }
                }
            }
            return list;
        }));
    }

    // ------------------------------------------------------------------ 媒体号

    /**
     * 推荐媒体号
     */
    public void obtainPublishList(Context context, OnHttpRequestListListener<PubLishBean> listener) {
        // The recommended list is requested without the auth flag.
        requestPublishers(context, Urls.RECOMMENDPUBLISHERLIST, false, listener);
    }

    /**
     * 我订阅的媒体号
     */
    public void obtainAttention(Context context, OnHttpRequestListListener<PubLishBean> listener) {
        // The subscribed list needs the user's identity, so the auth flag is true.
        requestPublishers(context, Urls.MYPUBLISHERLIST, true, listener);
    }

    private void requestPublishers(final Context context, String url, boolean auth, final OnHttpRequestListListener<PubLishBean> listener) {
        ApiRequest.getInstace().getCall(context, url, auth, ApiRequest.reply(context, listener, root -> {
            JSONArray array = root.optJSONArray("data");
            ArrayList<PubLishBean> list = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        // Entries are mapped straight by Gson, so extraJson is not handled as it
                        // is for articles.
                        list.add(gson.fromJson(obj.toString(), PubLishBean.class));
                    }
                }
            }
            return list;
        }));
    }

    /**
     * 关注现场记者（publisherType 2001）。未登录时打开登录页（requestCode 264，MoreReporterFragment 据此刷新），不发请求
     */
    public void reporterCollection(Context context, String publishId, int publisherType, OnHttpRequestListener<BaseBean> listener) {
        // When not logged in, the listener has already been answered with 401 and no request is
        // sent.
        if (!loggedIn(context, listener)) {
            return;
        }
        JSONObject body = new JSONObject();
        // The follow body carries a single globalId and type 1.
        put(body, "globalId", publishId);
        put(body, "type", 1);
        put(body, "publisherType", publisherType);
        postForResult(context, Urls.ONSCENE_FAVOURITE, body, listener);
    }

    /**
     * 取消关注现场记者；未登录时同上
     */
    public void reporterCancelCollection(Context context, String publishId, int publisherType, OnHttpRequestListener<BaseBean> listener) {
        if (!loggedIn(context, listener)) {
            return;
        }
        JSONObject body = new JSONObject();
        // The cancel body sends the id inside a one-element globalIds array, not as globalId.
        JSONArray ids = new JSONArray();
        ids.put(publishId);
        put(body, "globalIds", ids);
        put(body, "type", 1);
        put(body, "publisherType", publisherType);
        postForResult(context, Urls.ONSCENE_CANCEL_FAVOURITE, body, listener);
    }

    /**
     * Configs.isLogin receives 264 as given. When it reports false, the listener gets code 401
     * with null message and bean, and the method returns false.
     */
    private static boolean loggedIn(Context context, OnHttpRequestListener<BaseBean> listener) {
        if (Configs.isLogin(context, 264)) {
            return true;
        }
        if (listener != null) {
            listener.onResult(401, null, null);
        }
        return false;
    }

    // ------------------------------------------------------------------ 统计：点赞、评论、收藏、举报

    /**
     * 收藏：type 0 文章，1 媒体号（订阅）
     */
    public void collection(Context context, String globalId, int type, OnHttpRequestListener<BaseBean> listener) {
        // The body holds only globalId and type and is posted with credentials through
        // postForResult.
        JSONObject body = new JSONObject();
        put(body, "globalId", globalId);
        put(body, "type", type);
        postForResult(context, Urls.COLLECTION, body, listener);
    }

    /**
     * 点赞文章（commentId 为空）或评论
     */
    public void prise(Context context, String globalId, String commentId, int type, boolean isMyPost, OnHttpRequestListener<BaseBean> listener) {
        JSONObject body = new JSONObject();
        put(body, "globalId", globalId);
        // commentId is added only when non-empty, so liking an article sends no commentId key at
        // all.
        if (!TextUtils.isEmpty(commentId)) {
            put(body, "commentId", commentId);
        }
        put(body, "type", type);
        // isMyPost is sent as a JSON boolean.
        put(body, "isMyPost", isMyPost);
        postForResult(context, Urls.PRISE, body, listener);
    }

    /**
     * 发表评论；commentId 非空时为回复该评论
     */
    public void comment(Context context, boolean isMyPost, String globalId, String content, String commentId, OnHttpRequestListener<BaseBean> listener) {
        JSONObject body = new JSONObject();
        put(body, "isMyPost", isMyPost);
        put(body, "globalId", globalId);
        put(body, "content", content);
        // Without a commentId the request posts a top-level comment. With one, it replies to that
        // comment.
        if (!TextUtils.isEmpty(commentId)) {
            put(body, "commentId", commentId);
        }
        postForResult(context, Urls.COMMENT, body, listener);
    }

    /**
     * 举报评论，reason 为所选原因以逗号连接
     */
    public void report(Context context, String commentId, String globalId, int postId, String reason, OnHttpRequestListener<BaseBean> listener) {
        JSONObject body = new JSONObject();
        put(body, "commentId", commentId);
        put(body, "globalId", globalId);
        put(body, "postId", postId);
        put(body, "reason", reason);
        // reason is sent as a single string. Joining several reasons is left to the caller.
        postForResult(context, Urls.REPORT, body, listener);
    }

    /**
     * 评论列表
     */
    public void commentList(Context context, String globalId, int pageIndex, int type, OnHttpRequestListListener<CommentBean> listener) {
        // Comments page by pageIndex, while the chat history below pages by an orderIndex cursor.
        String url = Urls.COMMENT_LIST + "?globalId=" + encode(globalId) + "&pageIndex=" + pageIndex + "&type=" + type;
        requestComments(context, url, listener);
    }

    /**
     * 直播聊天历史，orderIndex 为已有最早一条的游标
     */
    public void chatRecordList(Context context, String globalId, String orderIndex, OnHttpRequestListListener<CommentBean> listener) {
        // Both query values are URL-encoded, so a null cursor is sent as an empty string.
        String url = Urls.CHATRECORT + "?globalId=" + encode(globalId) + "&orderIndex=" + encode(orderIndex);
        requestComments(context, url, listener);
    }

    private void requestComments(final Context context, String url, final OnHttpRequestListListener<CommentBean> listener) {
        // Comment lists are requested with the auth flag true and each item goes through parseAs,
        // so extraJson is handled as for articles.
        ApiRequest.getInstace().getCall(context, url, true, ApiRequest.reply(context, listener, root -> {
            JSONArray array = root.optJSONArray("data");
            ArrayList<CommentBean> list = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        list.add((CommentBean) parseAs(obj, CommentBean.class));
                    }
                }
            }
            return list;
        }));
    }

    // ------------------------------------------------------------------ 直播

    /**
     * 电视频道详情及多天节目单
     */
    public void getChannelDetail(Context context, String channelId, String globalId, int days, OnHttpRequestListener<ChannelDetailBean> listener) {
        String url = Urls.CHANNEL_DETAIL + "?channelId=" + encode(channelId) + "&globalId=" + encode(globalId) + "&days=" + days;
        requestChannelDetail(context, url, listener);
    }

    /**
     * 电台频道详情。参数按 RadioBiz.obtainAudioInfo 的传法：频道id、文章globalId、天数
     */
    public void getAudioLiveDetail(Context context, String channelId, String globalId, String days, OnHttpRequestListener<ChannelDetailBean> listener) {
        // Urls.AUDIO_INFO takes channel id, days and globalId in that order, which differs from
        // this method's parameter order.
        String url = String.format(Urls.AUDIO_INFO, encode(channelId), encode(days), encode(globalId));
        requestChannelDetail(context, url, listener);
    }

    private void requestChannelDetail(final Context context, String url, final OnHttpRequestListener<ChannelDetailBean> listener) {
        ApiRequest.getInstace().getCall(context, url, ApiRequest.reply(context, listener, root -> {
            JSONObject data = root.optJSONObject("data");
            ChannelDetailBean bean = null;
            if (data != null) {
                bean = gson.fromJson(data.toString(), ChannelDetailBean.class);
                JSONObject epg = data.optJSONObject("epg");
                // Whether the server sent today_index and nowPlayDateIndex is read from the raw
                // JSON. After Gson, a missing int cannot be told apart from 0.
                prepareEpg(bean, data.has("today_index"), epg != null && epg.has("nowPlayDateIndex"));
            }
            return bean;
        }));
    }

    /**
     * 补齐节目单上客户端用到的字段：日期时间戳、月日文字、是否今天、正在播出的节目、今天的下标
     */
    private void prepareEpg(ChannelDetailBean bean, boolean hasTodayIndex, boolean hasNowPlayDateIndex) {
        // Guarantees a non-null epg and day list, so callers can index them without null checks.
        if (bean.epg == null) {
            bean.epg = new EPGInfoBean();
        }
        if (bean.epg.EPG == null) {
            bean.epg.EPG = new ArrayList<>();
        }
        // New formatters on each call, since SimpleDateFormat is not thread-safe. Times are parsed
        // in the device's time zone.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Today's date as yyyy-MM-dd, the same text form as day.Date, so the two can be compared
        // as strings.
        String today = dayFormat.format(new java.util.Date());
        long now = System.currentTimeMillis();
        int todayIndex = -1;
        for (int i = 0; i < bean.epg.EPG.size(); i++) {
            EPGBean day = bean.epg.EPG.get(i);
            if (day.Date != null) {
                try {
                    java.util.Date date = dayFormat.parse(day.Date);
                    // Only missing values are derived. Calendar months count from 0, so month
                    // index 2 becomes "3月".
                    if (day.DateStamp == 0) {
                        day.DateStamp = date.getTime();
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    if (TextUtils.isEmpty(day.month)) {
                        day.month = (calendar.get(Calendar.MONTH) + 1) + "月";
                    }
                    if (TextUtils.isEmpty(day.day)) {
                        day.day = calendar.get(Calendar.DAY_OF_MONTH) + "日";
                    }
                } catch (Exception e) {
                    // A bad date is logged and the day is kept without derived fields.
                    Log.w(TAG, "bad EPG date " + day.Date);
                }
            }
            // A day is selected when its Date text equals today's. If several match, todayIndex
            // ends at the last one.
            day.isSelected = today.equals(day.Date);
            if (day.isSelected) {
                todayIndex = i;
            }
            if (day.Data == null) {
                day.Data = new ArrayList<>();
            }
            // Stays 0 when no program has started yet, for example on a future day.
            int nowIndex = 0;
            for (int j = 0; j < day.Data.size(); j++) {
                EPGDetailBean program = day.Data.get(j);
                // First pass: fill missing start stamps for the whole day, so the second pass can
                // read the next program's start.
                if (program.timeStamp == 0 && program.StartTime != null) {
                    try {
                        program.timeStamp = timeFormat.parse(program.StartTime).getTime();
                    } catch (Exception e) {
                        Log.w(TAG, "bad StartTime " + program.StartTime);
                    }
                }
            }
            for (int j = 0; j < day.Data.size(); j++) {
                EPGDetailBean program = day.Data.get(j);
                // 没有结束时间的以下一个节目的开始为结束，最后一个到当天结束
                if (program.endTimeStamp == 0) {
                    if (j + 1 < day.Data.size()) {
                        // With starts at 8:00 and 9:30 and no end times, the first program ends at
                        // 9:30. The last ends 86,400,000 ms after DateStamp, or keeps 0 if
                        // DateStamp is 0.
                        program.endTimeStamp = day.Data.get(j + 1).timeStamp;
                    } else if (day.DateStamp > 0) {
                        program.endTimeStamp = day.DateStamp + 24L * 3600 * 1000;
                    }
                }
                // Ends at the last program whose start is not after now, which assumes the list is
                // in start order. With starts 8:00, 9:30 and 11:00 and the time 10:00, this gives
                // index 1. A past day gives its last index.
                if (program.timeStamp > 0 && program.timeStamp <= now) {
                    nowIndex = j;
                }
            }
            day.nowPlayEpgIndex = nowIndex;
        }
        if (!hasTodayIndex) {
            // -1 when no day matches today.
            bean.today_index = todayIndex;
        }
        if (!hasNowPlayDateIndex) {
            // Falls back to the last day when today is not in the list. For 7 days without today
            // this is 6, and for an empty list it is 0.
            bean.epg.nowPlayDateIndex = todayIndex != -1 ? todayIndex : Math.max(0, bean.epg.EPG.size() - 1);
        }
    }

    /**
     * 图文直播消息，orderIndex 为分页游标
     */
    public void getGraphicInfo(final Context context, String roomId, String globalId, long orderIndex, final OnHttpRequestListListener<GraphicBean> listener) {
        // Both ids are encoded. The cursor is a long and is appended as is.
        String url = Urls.GRAPHIC + "?roomId=" + encode(roomId) + "&globalId=" + encode(globalId) + "&orderIndex=" + orderIndex;
        ApiRequest.getInstace().getCall(context, url, ApiRequest.reply(context, listener, root -> {
            JSONArray array = root.optJSONArray("data");
            ArrayList<GraphicBean> list = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj == null) {
                        continue;
                    }
                    GraphicBean bean = new GraphicBean();
                    bean.nickName = JsonUtils.validStringIsNull(obj, "nickName");
                    bean.headUrl = JsonUtils.validStringIsNull(obj, "headUrl");
                    bean.orderIndex = JsonUtils.validLongIsNull(obj, "orderIndex");
                    // contentJson may be an array or a string holding one, so it is read with opt
                    // and passed on untyped.
                    bean.contentJson = parseGraphicContent(obj.opt("contentJson"));
                    list.add(bean);
                }
            }
            return list;
        }));
    }

    /**
     * contentJson 可为数组或数组的 JSON 字符串
     */
    private ArrayList<GraphicDetailBean> parseGraphicContent(Object content) throws JSONException {
        // An empty string or any other type returns null rather than an empty list. A non-array
        // string throws to the caller.
        JSONArray array = null;
        if (content instanceof JSONArray) {
            array = (JSONArray) content;
        } else if (content instanceof String && JsonUtils.checkStringIsNull((String) content)) {
            array = new JSONArray((String) content);
        }
        if (array == null) {
            return null;
        }
        ArrayList<GraphicDetailBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            GraphicDetailBean detail = new GraphicDetailBean();
            detail.type = JsonUtils.validIntIsNull(object, "type");
            detail.content = JsonUtils.validStringIsNull(object, "content");
            detail.imgUrl = JsonUtils.validStringIsNull(object, "imgUrl");
            detail.width = JsonUtils.validDoubleIsNull(object, "width");
            detail.height = JsonUtils.validDoubleIsNull(object, "height");
            detail.playUrl = JsonUtils.validStringIsNull(object, "playUrl");
            detail.playCover = JsonUtils.validStringIsNull(object, "playCover");
            list.add(detail);
        }
        return list;
    }

    /**
     * 荔枝直播账号信息，仅 code 200 且有 data 时回调非空
     */
    public void getLiveInfo(final Context context, final OnHttpRequestListener<LichiLiveInfoBean> listener) {
        ApiRequest.getInstace().getCall(context, Urls.LIVE_INFO, true, ApiRequest.reply(context, listener, root -> {
            JSONObject data = root.optJSONObject("data");
            // Any code other than 200, or a missing data object, gives the listener a null bean.
            if (JsonUtils.validIntIsNull(root, "code") == 200 && data != null) {
                return gson.fromJson(data.toString(), LichiLiveInfoBean.class);
            }
            return null;
        }));
    }

    // ------------------------------------------------------------------ 政务

    /**
     * 问政列表：type 2 我的提问（需登录），其余为全部
     */
    public void allPoliticsQuestion(Context context, int type, long orderIndex, int pageSize, OnHttpRequestListener<List<NewsListBean>> listener) {
        // Type 2 selects the personal endpoint and turns the auth flag on. Every other value
        // selects the public list without auth.
        String base = type == 2 ? Urls.POLITICS_MY : Urls.POLITICS_ALL;
        // 列表由地址区分（全部 / 我的）；question/list 的 type 参数是问题类型筛选（见 QuestionDetailType），这里不带
        String url = base + "?orderIndex=" + orderIndex + "&pageSize=" + pageSize;
        requestQuestions(context, url, type == 2, listener);
    }

    /**
     * 按问题分类/类型筛选的问政列表（-1 为不限）
     */
    public void QuestionDetailType(Context context, long orderIndex, int pageSize, int category, int type, OnHttpRequestListener<List<NewsListBean>> listener) {
        // category and type are sent as given, including -1.
        String url = Urls.POLITICS_ALL + "?orderIndex=" + orderIndex + "&pageSize=" + pageSize
                + "&category=" + category + "&type=" + type;
        requestQuestions(context, url, false, listener);
    }

    private void requestQuestions(final Context context, String url, boolean auth, final OnHttpRequestListener<List<NewsListBean>> listener) {
        ApiRequest.getInstace().getCall(context, url, auth, ApiRequest.reply(context, listener, this::getNewsFromData));
    }

    /**
     * 部门详情（受理统计 + 问题列表）
     */
    public void getDepartmentDetail(final Context context, String id, long orderIndex, int pageSize, final OnHttpRequestListener<DepartmentDetailBean> listener) {
        String url = Urls.POLITICS_DEPARTMENT_DETAIL + "?id=" + encode(id) + "&orderIndex=" + orderIndex + "&pageSize=" + pageSize;
        ApiRequest.getInstace().getCall(context, url, ApiRequest.reply(context, listener, root -> {
            JSONObject data = root.optJSONObject("data");
            DepartmentDetailBean bean = null;
            if (data != null) {
                String questions = JsonUtils.validStringIsNull(data, "questionList");
                // The same copy-and-remove approach as topicDetail, so questionList is parsed by
                // getNews with type-specific article classes.
                JSONObject copy = new JSONObject(data.toString());
                copy.remove("questionList");
                bean = gson.fromJson(copy.toString(), DepartmentDetailBean.class);
                bean.questionList = getNews(questions, false);
            }
            return bean;
        }));
    }

    /**
     * 我的提问中有新回复的数量
     */
    public void getStatusChange(final Context context, final OnHttpRequestListener<Integer> listener) {
        ApiRequest.getInstace().getCall(context, Urls.POLITICS_STATUS, true,
                ApiRequest.reply(context, listener, root -> root.isNull("data") ? null : JsonUtils.validIntIsNull(root, "data")));
    }

    /**
     * 对问题的办理结果评分（1-5）
     */
    public void ratingScore(Context context, String globalId, int score, OnHttpRequestListener<BaseBean> listener) {
        JSONObject body = new JSONObject();
        put(body, "globalId", globalId);
        // score is sent as given.
        put(body, "score", score);
        postForResult(context, Urls.POLITICS_SCORE, body, listener);
    }

    /**
     * 提交问政；isShow 1 公开
     */
    public void submitQuestion(Context context, String title, String content, ArrayList<String> photos, String customCheckId,
                               String checkMobile, int isShow, OnHttpRequestListener<BaseBean> listener) {
        JSONObject body = new JSONObject();
        put(body, "title", title);
        put(body, "content", content);
        // photos is always sent as an array, empty when the caller passes null.
        JSONArray array = new JSONArray();
        if (photos != null) {
            for (String photo : photos) {
                array.put(photo);
            }
        }
        put(body, "photos", array);
        put(body, "customCheckId", customCheckId);
        put(body, "checkMobile", checkMobile);
        put(body, "isShow", isShow);
        postForResult(context, Urls.POLITICS_ASK, body, listener);
    }

    /**
     * 政务缴费地址：data 为数组（业务数据、签名参数…）或 {list:[...]}
     */
    public void getPayUrl(final Context context, String mtdCd, String clCd, final OnHttpRequestListener<GetUrlBean> listener) {
        // The base address comes from the server map that parseAppSetting fills at start-up. Both
        // query values are URL-encoded.
        String url = Urls.serverMap.get(Urls.server_governmentservic) + "pay/getUrl?mtdCd=" + encode(mtdCd) + "&clCd=" + encode(clCd);
        ApiRequest.getInstace().getCall(context, url, true, ApiRequest.reply(context, listener, root -> {
            Object data = root.opt("data");
            GetUrlBean bean = null;
            // An array is copied element by element. An object contributes its list array, or an
            // empty list if list is missing. Any other data shape gives a null bean.
            if (data instanceof JSONArray) {
                bean = new GetUrlBean();
                bean.list = new ArrayList<>();
                JSONArray array = (JSONArray) data;
                for (int i = 0; i < array.length(); i++) {
                    bean.list.add(array.get(i));
                }
            } else if (data instanceof JSONObject) {
                bean = new GetUrlBean();
                bean.list = new ArrayList<>();
                JSONArray array = ((JSONObject) data).optJSONArray("list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        bean.list.add(array.get(i));
                    }
                }
            }
            return bean;
        }));
    }

    // ------------------------------------------------------------------ 工具

    /**
     * POST JSON（带登录凭证），回调服务器的 code 与 message
     */
    private void postForResult(final Context context, String url, JSONObject body, final OnHttpRequestListener<BaseBean> listener) {
        // The parser returns null, so the listener sees only the server's code and message.
        // Requests are always sent with the auth flag true.
        ApiRequest.getInstace().postJsonCall(context, url, body, true, ApiRequest.reply(context, listener, root -> null));
    }

    /**
     * 带 extraJson 的 bean 用 parseArticle 的规则解析
     */
    private Object parseAs(JSONObject obj, Class<?> clazz) throws Exception {
        // The class is fixed by the caller rather than chosen by articleType, and unlike
        // parseArticle there is no showType derivation.
        Object bean = gson.fromJson(obj.toString(), clazz);
        if (bean instanceof NewsListBean) {
            Object extra = obj.opt("extraJson");
            if (extra instanceof JSONObject) {
                ((NewsListBean) bean).extraJsonBean = gson.fromJson(extra.toString(), ExtraJsonBean.class);
            } else if (extra instanceof String && JsonUtils.checkStringIsNull((String) extra)) {
                ((NewsListBean) bean).extraJsonBean = gson.fromJson((String) extra, ExtraJsonBean.class);
            }
        }
        return bean;
    }

    /**
     * A JSONException from put is printed and that key is left out, so callers building bodies
     * need no try block.
     */
    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String optString(JSONObject object, String key, String fallback) throws JSONException {
        // A present key returns whatever validStringIsNull yields, even if empty. Only an absent
        // key keeps the fallback.
        return object.has(key) ? JsonUtils.validStringIsNull(object, key) : fallback;
    }

    private static int optInt(JSONObject object, String key, int fallback) {
        return object.has(key) ? JsonUtils.validIntIsNull(object, key) : fallback;
    }

    /**
     * null becomes an empty string. "a b+c" encodes to "a+b%2Bc", and replacing '+' gives
     * "a%20b%2Bc", because a literal plus is already %2B by then.
     */
    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // 路径段与查询参数都可用：空格编码为 %20
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            // If encoding throws, the value is returned unencoded.
            return value;
        }
    }
}
