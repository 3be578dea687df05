/*
 * Fetches on-scene publisher lists, publisher details, reporter channel tabs and channel news
 * pages over HTTP, parses the JSON replies into app beans and hands them to a listener the caller
 * supplies. Every request goes through ApiRequest.getCall with an anonymous OnResponeListener. Its
 * onSuccess parses the body, and if parsing throws it falls back to its own onFailure, so the
 * listener sees (-1, null, null) for both network and parse failures. The news page parser passes
 * each nested JSON array string to getNews, which builds typed NewsListBean items and fills in a
 * display type when showType is -1. One shared Gson instance and a singleton held in a nested
 * holder class serve all calls.
 */
package com.android.jsbcmasterapp.onscene.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.ChildListBean;
import com.android.jsbcmasterapp.model.ExtraJsonBean;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NavInfoBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.SquareBean;
import com.android.jsbcmasterapp.model.SquareStyleBean;
import com.android.jsbcmasterapp.onscene.beans.ReportChannelItem;
import com.android.jsbcmasterapp.onscene.beans.ReporterDetailBean;
import com.android.jsbcmasterapp.onscene.beans.ResultListData;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.TypeUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneBiz {
    /**
     * Shared by every parse in this class, including getNews and getChildListNews.
     */
    public static Gson gson = new Gson();

    /**
     * The JVM initialises this holder, and so builds the one SceneBiz, the first time getInstance
     * reads homBiz.
     */
    public static final class HomBizIntence {
        public static final SceneBiz homBiz = new SceneBiz();
    }

    public static SceneBiz getInstance() {

        return HomBizIntence.homBiz;
    }


    public static final String LOCAL_NAVS_FILE = "navs";


    /**
     * Loads the publisher list filtered by publishertype=2001. On success the listener gets the
     * code and message from the parsed body, not the HTTP code.
     */
    public void obtainScenePublic(Context context, final OnHttpRequestListener<ResultListData<PubLishBean>> listener){
        ApiRequest.getInstace().getCall(context, Urls.ONSECENE+"?publishertype=2001", new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int code, String result) {
                try {
                    logOutInfo("obtainScenePublic",result);
                    // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
                    // ResultListData with PubLishBean elements instead of raw maps.
                    Type type = new TypeToken<ResultListData<PubLishBean>>() {}.getType();
                    ResultListData<PubLishBean> data= gson.fromJson(result,type);

                    if (listener != null) {
                        // If Gson yields null for an empty body, reading data.code throws, and the
                        // catch turns that into the failure callback.
                        listener.onResult(data.code, data.message,data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reuses the failure path so callers handle one error shape; the code argument
                    // is ignored there.
                    this.onFailure(0, null);
                }
            }
        });
    }
    /**
     * index and pagesize go into the orderindex and pagesize query parameters exactly as given.
     */
    public void obtainReporterlist(Context context,long index,int pagesize ,String keyword , final OnHttpRequestListener<ResultListData<PubLishBean>> listener){
        // Returns the same ResultListData shape as obtainScenePublic. The keyword is encoded
        // before it is concatenated into the query.
        ApiRequest.getInstace().getCall(context, Urls.ONSECENE_PUBLICH+"?publishertype=2001&orderindex="+index+"&pagesize="+pagesize+"&keywords="+Uri.encode(keyword), new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int code, String result) {
                try {
                    logOutInfo("obtainReporterlist",result);
                    Type type = new TypeToken<ResultListData<PubLishBean>>() {}.getType();
                    ResultListData<PubLishBean> data= gson.fromJson(result,type);

                    if (listener != null) {
                        listener.onResult(data.code, data.message,data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    this.onFailure(0, null);
                }
            }
        });
    }
    /**
     * index is placed into the path after ONSECENE_PUBLICH_SEARCH without encoding, unlike the
     * keyword in obtainReporterlist, so it must already be URL-safe.
     */
    public void obtainReporterSearchlist(Context context,String index,  final OnHttpRequestListener<ResultListData<PubLishBean>> listener){
        ApiRequest.getInstace().getCall(context, Urls.ONSECENE_PUBLICH_SEARCH+"/"+index+"?publishertype=2001", new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int code, String result) {
                try {
                    logOutInfo("obtainReporterSearchlist",result);
                    Type type = new TypeToken<ResultListData<PubLishBean>>() {}.getType();
                    ResultListData<PubLishBean> data= gson.fromJson(result,type);

                    if (listener != null) {
                        listener.onResult(data.code, data.message,data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    this.onFailure(0, null);
                }
            }
        });
    }
    /**
     * Requests ten items per page starting at orderindex index. The data array is parsed one
     * element at a time instead of through a TypeToken.
     */
    public void obtainPublishList(Context context, long index, final OnHttpRequestListListener<PubLishBean> listener){
        String url = Urls.ONSECENE_LIST;

        ApiRequest.getInstace().getCall(context, url+"?publishertype=2001&orderindex="+index +"&pagesize=10" , new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int code, String result) {
                try {
                    logOutInfo("obtainPublishList",result);
                    JSONObject obj = new JSONObject(result);
                    // optJSONArray returns null instead of throwing when data is missing, so such
                    // a reply is reported as a success with an empty list.
                    JSONArray arry =obj.optJSONArray("data");
                    ArrayList<PubLishBean> list = new ArrayList<>();
                    if(arry!=null) {
                        for (int i = 0; i < arry.length(); i++) {
                            // optJSONObject returns null for an element that is not an object, and
                            // calling toString on that null throws, which sends the whole page to
                            // the failure path.
                            PubLishBean pubLishBean = gson.fromJson(arry.optJSONObject(i).toString(), PubLishBean.class);
                            list.add(pubLishBean);
                        }
                    }
                    if (listener != null) {
                        // Success always reports code 0 and no message; the server's own code is
                        // not read here.
                        listener.onResult(0,null,list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    this.onFailure(0, null);
                }
            }
        });
    }
    /**
     * Fetches one publisher's detail by putting pubId in the path, then copies each field by hand
     * into a ReporterDetailBean.
     */
    public void obtainReporterDetail(Context context, String pubId, final OnHttpRequestListener<ReporterDetailBean> listener){
        String surl = Urls.ONSECENE_PUBLICH_DETAIL+"/"+pubId;
        ApiRequest.getInstace().getCall(context, surl , new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int code, String result) {
                try {
                    logOutInfo("obtainReporterDetail",result);
                    JSONObject jsobj = new JSONObject(result);
                    // getJSONObject throws when data is absent or not an object, and that ends in
                    // the failure callback.
                    JSONObject obj = jsobj.getJSONObject("data");
                    ReporterDetailBean reporterDetailBean = new ReporterDetailBean();

                    reporterDetailBean.publishId = JsonUtils.validStringIsNull(obj,"publishId");
                    reporterDetailBean.backgroundImage = JsonUtils.validStringIsNull(obj,"backgroundImage");
                    reporterDetailBean.count = JsonUtils.validStringIsNull(obj,"count");
                    reporterDetailBean.introduction = JsonUtils.validStringIsNull(obj,"introduction");
                    reporterDetailBean.photo = JsonUtils.validStringIsNull(obj,"photo");
                    reporterDetailBean.href = JsonUtils.validStringIsNull(obj,"href");
                    reporterDetailBean.title = JsonUtils.validStringIsNull(obj,"title");
                    reporterDetailBean.summary = JsonUtils.validStringIsNull(obj,"summary");
                    reporterDetailBean.isSubscribe = JsonUtils.validIntIsNull(obj,"isSubscribe");
                    reporterDetailBean.channelId = JsonUtils.validIntIsNull(obj,"channelId");
                    reporterDetailBean.articleNum = JsonUtils.validIntIsNull(obj,"articleNum");
                    reporterDetailBean.favCount = JsonUtils.validIntIsNull(obj,"favCount");
                    reporterDetailBean.likeCount = JsonUtils.validIntIsNull(obj,"likeCount");
                    // navInfo is read as a string and then parsed by Gson a second time into a
                    // NavInfoBean.
                    reporterDetailBean.navInfo = gson.fromJson(JsonUtils.validStringIsNull(obj,"navInfo"),NavInfoBean.class);
                    if (listener != null) {
                        listener.onResult(0,null,reporterDetailBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    this.onFailure(0, null);
                }
            }
        });
    }
    /**
     * Loads the child channels of the given parent channel id; each array entry becomes one
     * ReportChannelItem.
     */
    public  void obtainReporterTabs(Context context, int channelId, final OnHttpRequestListListener<ReportChannelItem> listener){
        final String surl = Urls.ONSCENE_REPORTER_CHANNEL+"?parentId="+channelId;

        ApiRequest.getInstace().getCall(context, surl , new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int code, String result) {
                try {
                    logOutInfo("obtainReporterTabs",result);
                    JSONObject obj = new JSONObject(result);
                    // getJSONArray throws when data is missing, unlike optJSONArray in
                    // obtainPublishList, so here such a reply is a failure instead of an empty
                    // list.
                    JSONArray jsonArray = obj.getJSONArray("data");
                    ArrayList<ReportChannelItem> list = new ArrayList<>();
                    for(int i=0;i< jsonArray.length();i++) {
                        JSONObject jsobj = jsonArray.getJSONObject(i);
                        ReportChannelItem item = gson.fromJson(jsobj.toString(), ReportChannelItem.class);
                        list.add(item);
                    }
                    if (listener != null) {
                        listener.onResult(0,null,list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    this.onFailure(-1, null);
                }
            }
        });
    }
    /**
     * Loads one page of a channel's news. The menu, square, top banners, child sections and
     * articles all come from the single data object of the reply.
     */
    public  void obtainNavNews(Context context,int channelId, long offSet, int pageSize, final OnHttpRequestListener<NavChildBean>  listener){

        String url = Urls.ONSCENE_REPORTER_CHANNEL_LIST;
            // -1 selects the list without a channel segment. For example, channelId 7, offSet 0
            // and pageSize 20 build ONSCENE_REPORTER_CHANNEL_LIST + "/7" + PAGE_1 +
            // "0&pageSize=20".
            if (channelId == -1) {
                url = Urls.ONSCENE_REPORTER_CHANNEL_LIST + Urls.PAGE_1 + offSet + "&pageSize=" + pageSize;
            } else {
                url = Urls.ONSCENE_REPORTER_CHANNEL_LIST + "/" +channelId + Urls.PAGE_1 + offSet + "&pageSize=" + pageSize;
            }

        ApiRequest.getInstace().getCall(context, url ,false, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int code, String result) {
                try {
                    logOutInfo("obtainNavNews",result);
                    JSONObject root = new JSONObject(result);
                    JSONObject body = root.getJSONObject("data");
                    // Unlike the other hand-written parsers here, this one forwards the server's
                    // code and message to the listener.
                    String message = JsonUtils.validStringIsNull(root, "message");
                    int _code = JsonUtils.validIntIsNull(root, "code");

                    NavChildBean bean = new NavChildBean();
                    // isMenu is false, so the menu list is not cut to five items here.
                    bean.menuList = getNews(JsonUtils.validStringIsNull(body, "menuList"), false);

                    // square is optional; when it is absent, bean.square is not assigned.
                    JSONObject squareJson = body.optJSONObject("square");
                    // paser  square data
                    if (squareJson != null) {
                    SquareBean square = new SquareBean();

                    JSONObject squarStyle = squareJson.optJSONObject("squareStyle");
                    SquareStyleBean squaStyle = new SquareStyleBean();
                    squaStyle.nodePic = JsonUtils.validStringIsNull(squarStyle, "nodePic");
                    square.squareStyle = squaStyle;
                    String squareLines = JsonUtils.validStringIsNull(squareJson, "squareLines");
                    square.squareLines =getNews(squareLines, false);
                    bean.square =square;
                    }

                    // paser banner data
                    JSONObject topBanner = body.optJSONObject("topBanner");
                    // The three banner settings are read once and copied onto every banner item
                    // below, because each NewsListBean carries its own copy.
                    double bannerRatio = JsonUtils.validDoubleIsNull(topBanner, "bannerRatio");
                    int bannerStyle = JsonUtils.validIntIsNull(topBanner, "bannerStyle");
                    int bannerAutoPlay = JsonUtils.validIntIsNull(topBanner, "bannerAutoPlay");

                    String topBanners = JsonUtils.validStringIsNull(topBanner, "topBanners");
                    bean.topBanners =getNews(topBanners, false);

                    String childList = JsonUtils.validStringIsNull(body, "childList");
                    bean.childList = getChildListNews(childList);
                    if (bean.topBanners != null && bean.topBanners.size() != 0) {
                        for (NewsListBean articl : bean.topBanners) {
                            articl.bannerRatio =bannerRatio;
                            articl.bannerStyle =bannerStyle;
                            articl.bannerAutoPlay = bannerAutoPlay;
                        }
                    }
                    String articles = JsonUtils.validStringIsNull(body, "articles");
                    bean.articles =getNews(articles, false);
                    if (listener != null) {
                        listener.onResult(_code, message, bean);
                    }

                } catch (Exception e) {
                    // Writes the trace of the exception and each of its causes into a string
                    // before falling back to onFailure; the listener still receives only -1 and
                    // null.
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    for (Throwable c = e.getCause(); c != null; c = c.getCause()) {
                        c.printStackTrace(pw);
                    }
                    pw.close();
                    String buffer = sw.toString();
                    this.onFailure(0, null);
                }
            }
        });

    }


    /**
     * parse main list data
     *
     */
    public ArrayList<NewsListBean> getNews(String json, boolean isMenu) throws Exception {

        // Returns null when json fails JsonUtils.checkStringIsNull, otherwise a list built from
        // the array. Every caller in this class passes isMenu false.
        if (JsonUtils.checkStringIsNull(json)) {
            JSONArray array = new JSONArray(json);
            int size = array.length();
            boolean enoughCount;
            // A long array is cut only when isMenu is set. For example, 8 entries give 5 parsed
            // items plus the entry appended after the loop, 6 in all; arrays of 5 or fewer are
            // kept whole.
            if (isMenu && size > 5) {
                enoughCount = true;
            } else {
                enoughCount = false;
            }
            if (enoughCount) {
                size = 5;
            }

            ArrayList<NewsListBean> newsList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                String obj = array.getString(i);
                // Entries that fail the string check are skipped, so the result can be shorter
                // than the array.
                if (JsonUtils.checkStringIsNull(obj)) {
                    JSONObject articles = array.getJSONObject(i);
                    int articleType = JsonUtils.validIntIsNull(articles, "articleType");
                    // The class that TypeUtils.getBean returns for articleType decides which Gson
                    // adapter builds the item, which is then cast to NewsListBean.
                    Class clazz = TypeUtils.getBean(articleType);
                    NewsListBean lists = (NewsListBean) gson.getAdapter(clazz).fromJson(articles.toString());
                    String extraJson = JsonUtils.validStringIsNull(articles, "extraJson" );
                    if (JsonUtils.checkStringIsNull(extraJson)) {
                        lists.extraJsonBean = gson.fromJson(extraJson, ExtraJsonBean.class);
                    }
                    // When showType is -1 it is derived from the thumbnails: null or empty gives
                    // 0, one gives 11 if AppSettingConfig.imagePos is 1 and 12 otherwise, and more
                    // than one gives 80.
                    if (lists != null &&lists.showType== -1) {
                        if(lists.thumbnailsJson!=null) {
                            if (lists.thumbnailsJson.size() == 0) {
                                lists.showType =0;
                            } else if (lists.thumbnailsJson.size()==1){
                                if(AppSettingConfig.imagePos == 1){
                                    lists.showType = 11;
                                }else{
                                    lists.showType = 12;
                                }
                            } else if (lists.thumbnailsJson.size()>1) {
                                lists.showType = 80;
                            }
                        }else{
                            lists.showType = 0;
                        }
                    }

                    newsList.add(lists);
                }
            }
            if (isMenu && enoughCount) {
                // "more" entry appended after the truncated menu
                newsList.add(new NewsListBean(90001));
            }
            return newsList;
        } else {

            return null;
        }


    }




    public void favouriteOrCancel() {
    }



    /**
     * Parses each child section's navInfo and articles. Any exception, including one thrown by
     * getNews, discards every section and returns null.
     */
    private ArrayList<ChildListBean> getChildListNews(String childList) {
        if (JsonUtils.checkStringIsNull(childList)) {
            ArrayList<ChildListBean> newsLists = new ArrayList<>();
            try {
                JSONArray jsArry = new JSONArray(childList);
                int length = jsArry.length();
                for (int i = 0; i < length; i++) {
                    ChildListBean childListsBean = new ChildListBean();

                    JSONObject obj = jsArry.optJSONObject(i);

                    NavInfoBean navInfo = gson.fromJson(JsonUtils.validStringIsNull(obj, "navInfo"), NavInfoBean.class);

                    childListsBean.navInfo = navInfo;

                    String articles = JsonUtils.validStringIsNull(obj, "articles");
                    childListsBean.articles = getNews(articles, false);
                    //deal articls ratio
                    if (childListsBean.navInfo != null && childListsBean.navInfo.ratio != 0 && childListsBean.articles != null && childListsBean.articles.size() != 0) {
                        for (int j = 0; j < childListsBean.articles.size(); j++) {
                            childListsBean.articles.get(j).ratio = childListsBean.navInfo.ratio;
                        }
                    }
                    newsLists.add(childListsBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return newsLists;
        } else {
            return null;
        }
    }


    public interface OnNavsListener<T> {
        public void onResult(int code, String command, ArrayList<T> navChilds,
                             List<String> items);
    }

    /***************
     *debug model
     */
    public void logOutInfo(String tag,String msg) {
        // Writes the raw reply to the debug log under the tag with "===" in front, and logs
        // nothing when either argument is null.
        if (msg != null) {
            if(tag!=null){
                Log.d("===" + tag, msg);
            }
        }
    }
}
