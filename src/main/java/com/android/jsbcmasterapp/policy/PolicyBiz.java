/*
 * Wraps the policy GET requests made through ApiRequest and turns each JSON response into beans
 * for a caller's listener. Each method reports a transport failure as code -1 with the localized
 * no_net string and a null result. politicsDetail fills a PoliticsDetailBean field by field,
 * including nested photo and progress arrays. The two list methods hand the data array to the
 * shared Gson instance instead. Callers reach the methods through the single instance returned by
 * getInstance.
 */
package com.android.jsbcmasterapp.policy;

import android.content.Context;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.policy.bean.DepartmentBean;
import com.android.jsbcmasterapp.policy.bean.PhotoBean;
import com.android.jsbcmasterapp.policy.bean.PoliticsDetailBean;
import com.android.jsbcmasterapp.policy.bean.ProgressBean;
import com.android.jsbcmasterapp.policy.bean.RankingBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PolicyBiz {
    /**
     * Shared by both list parsers; a Gson instance keeps no per-call state, so one object serves
     * every request.
     */
    public static Gson gson = new Gson();

    /**
     * Returns the one instance held by PolicyBizInstance. The JVM creates it when that nested
     * class is first initialized, which happens on the first call here at the latest.
     */
    public static PolicyBiz getInstance() {

        return PolicyBiz.PolicyBizInstance.policyBiz;
    }

    public static final class PolicyBizInstance {
        public static final PolicyBiz policyBiz = new PolicyBiz();
    }

    /**
     * 问政详情
     */
    public void politicsDetail(final Context context, String globalId, final OnHttpRequestListener<PoliticsDetailBean> listener) {
        // The global id is appended as a path segment, so the detail for id 42 is fetched from
        // POLITICS_DETAIL + "/42".
        ApiRequest.getInstace().getCall(context, Urls.POLITICS_DETAIL + "/" + globalId, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorCode, String error) {
                // Every callback checks listener for null, so passing null still sends the request
                // but drops the outcome.
                if (listener != null) {
                    // errorCode and error are dropped. Listeners only see -1 and the no_net text,
                    // the same result they get for a parse failure in onSuccess.
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String data) {
                // Any exception thrown while parsing is printed and reported to the listener as a
                // failure with code -1.
                try {
                    JSONObject json = new JSONObject(data);
                    // optJSONObject returns null rather than throwing when data is missing or is
                    // not an object.
                    JSONObject infoObj = json.optJSONObject("data");
                    String message = JsonUtils.validStringIsNull(json, "message");
                    int code = JsonUtils.validIntIsNull(json, "code");
                    PoliticsDetailBean bean = new PoliticsDetailBean();
                    bean.title = JsonUtils.validStringIsNull(infoObj, "title");
                    bean.content = JsonUtils.validStringIsNull(infoObj, "content");
                    bean.nickName = JsonUtils.validStringIsNull(infoObj, "nickName");
                    bean.createTime = JsonUtils.validStringIsNull(infoObj, "createTime");
                    bean.status = JsonUtils.validIntIsNull(infoObj, "status");
                    bean.score = JsonUtils.validIntIsNull(infoObj, "score");
                    bean.isShow = JsonUtils.validIntIsNull(infoObj, "isShow");
                    bean.isOwn = JsonUtils.validIntIsNull(infoObj, "isOwn");
                    bean.categoryName = JsonUtils.validStringIsNull(infoObj, "categoryName");
                    bean.category = JsonUtils.validIntIsNull(infoObj, "category");
                    bean.typeName = JsonUtils.validStringIsNull(infoObj, "typeName");
                    bean.type = JsonUtils.validIntIsNull(infoObj, "type");
                    bean.allowLike = JsonUtils.validIntIsNull(infoObj, "allowLike");
                    bean.allowComment = JsonUtils.validIntIsNull(infoObj, "allowComment");
                    bean.isLiked = JsonUtils.validIntIsNull(infoObj, "isLiked");
                    bean.likeCount = JsonUtils.validIntIsNull(infoObj, "likeCount");
                    bean.commentCount = JsonUtils.validIntIsNull(infoObj, "commentCount");
                    bean.globalId = JsonUtils.validStringIsNull(infoObj, "globalId");
                    // photos arrives as a string and is parsed as a second JSON array. The bean
                    // gets photos only when checkStringIsNull accepts the text and the array has
                    // at least one element; otherwise bean.photos keeps the value the new bean
                    // started with.
                    String photos = JsonUtils.validStringIsNull(infoObj, "photos");
                    if (JsonUtils.checkStringIsNull(photos)) {
                        ArrayList<PhotoBean> photoBeans = new ArrayList<>();
                        JSONArray array = new JSONArray(photos);
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                // getJSONObject throws when an element is not an object, and that
                                // ends the whole parse in the catch.
                                JSONObject obj = array.getJSONObject(i);
                                PhotoBean photoBean = new PhotoBean();
                                photoBean.height = JsonUtils.validIntIsNull(obj, "height");
                                photoBean.width = JsonUtils.validIntIsNull(obj, "width");
                                photoBean.url = JsonUtils.validStringIsNull(obj, "url");
                                photoBeans.add(photoBean);
                            }
                            bean.photos = photoBeans;
                        }
                    }
                    // A missing or empty value is read as an empty array. Other text that is not
                    // a JSON array throws, and the catch then reports a failure.
                    String progressList = JsonUtils.validStringIsNull(infoObj, "progressList");
                    ArrayList<ProgressBean> progressBeans = new ArrayList<>();
                    JSONArray pArray = new JSONArray(JsonUtils.checkStringIsNull(progressList) ? progressList : "[]");
                    // As with photos, an empty progress array leaves bean.progressList unassigned
                    // rather than set to an empty list.
                    if (pArray.length() > 0){
                        for (int i = 0;i < pArray.length();i++){
                            JSONObject obj = pArray.getJSONObject(i);
                            ProgressBean progressBean = new ProgressBean();
                            progressBean.content = JsonUtils.validStringIsNull(obj,"content");
                            progressBean.createTime = JsonUtils.validStringIsNull(obj,"createTime");
                            progressBeans.add(progressBean);
                        }
                        bean.progressList = progressBeans;
                    }
                    if (listener != null) {
                        // Reports the code the body carried; a failed request gives no detail.
                        listener.onResult(code, message, code == 200 ? bean : null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                    }
                }
            }
        });
    }

    /**
     * 部门列表
     */
    public void getDepartmentList(final Context context, final OnHttpRequestListListener<DepartmentBean> listener) {
        // Same request shape as getRankingList: no parameters, and the data array is deserialized
        // by Gson rather than field by field.
        ApiRequest.getInstace().getCall(context, Urls.POLITICS_DEPARTMENT_LIST, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorCode, String error) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    JSONArray infoArr = json.optJSONArray("data");
                    String message = JsonUtils.validStringIsNull(json, "message");
                    int code = JsonUtils.validIntIsNull(json, "code");
                    // The anonymous TypeToken subclass keeps the List<DepartmentBean> element type
                    // at runtime, so Gson builds DepartmentBean objects rather than maps. Gson's
                    // default List implementation is an ArrayList, which the assignment below
                    // relies on.
                    Type type = new TypeToken<List<DepartmentBean>>() {
                    }.getType();
                    ArrayList<DepartmentBean> list = null;
                    // A missing, non-array or empty data value leaves list null. Listeners then
                    // get null instead of an empty list, together with the body's code and
                    // message.
                    if (infoArr != null && infoArr.length() != 0) {
                        list = gson.fromJson(infoArr.toString(), type);
                    }
                    if (listener != null) {
                        listener.onResult(code, message, list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getRankingList(final Context context,final OnHttpRequestListListener<RankingBean> listener){
        // Mirrors getDepartmentList for RankingBean. RankingListFragment treats the null result
        // for an empty data array as having no data.
        ApiRequest.getInstace().getCall(context, Urls.POLITICS_RANKING_LIST, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorCode, String error) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    JSONArray infoArr = json.optJSONArray("data");
                    String message = JsonUtils.validStringIsNull(json, "message");
                    int code = JsonUtils.validIntIsNull(json, "code");
                    Type type = new TypeToken<List<RankingBean>>() {
                    }.getType();
                    ArrayList<RankingBean> list = null;
                    if (infoArr != null && infoArr.length() != 0) {
                        list = gson.fromJson(infoArr.toString(), type);
                    }
                    if (listener != null) {
                        listener.onResult(code, message, list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
