/*
 * Wraps the dispute-help HTTP endpoints under ConstData.SOLVEPROBLEM_HOST: lawyer list and detail,
 * category list, the user's own questions, paged search, question detail, rating, and new-dispute
 * submission. Each method builds a URL, and for posts a JSON body, then hands it to the ApiRequest
 * singleton. On success it parses the response with the shared Gson instance and calls the
 * caller's listener with code 0. Every failure path reports code -1, the localized no_net string
 * and a null result, including a parse exception inside onSuccess. The only field is the static
 * Gson, so requests share no per-call state and need no particular order.
 */
package com.android.jsbcmasterapp.solveproblem.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisputeBiz {

    /**
     * Shared by every response callback. Gson instances are thread-safe, so concurrent responses
     * can reuse this one.
     */
    public static Gson gson = new Gson();

    /**
     * Returns the single instance held by DisputeBizInstance. The JVM initializes that holder
     * class on first access and only once, so creation is lazy and needs no locking.
     */
    public static DisputeBiz getInstance() {
        return DisputeBizInstance.meBiz;
    }

    public static final class DisputeBizInstance {
        public static final DisputeBiz meBiz = new DisputeBiz();
    }


    /**
     * 请求律师列表
     */
    public void getLawyers(Context context, final OnHttpRequestListListener<Lawyers> listener) {
        // Plain GET with no parameters; the response is expected to carry the lawyer array under
        // "data".
        String url = ConstData.SOLVEPROBLEM_HOST + "help/lawyerList";
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The null check lets callers fire the request without caring about the result.
                // Because of it, a network failure with no listener is silently dropped.
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int resultCode, String resultString) {
                // The list stays null when "data" is missing or is not an array. The listener
                // still gets code 0 in that case, so callers must treat a null list as empty.
                ArrayList<Lawyers> list = null;
                try {
                    JSONObject result = new JSONObject(resultString);
                    JSONArray jsonArray = result.optJSONArray("data");
                    if (jsonArray != null) {
                        // The anonymous TypeToken subclass keeps the generic element type at
                        // runtime. Without it, type erasure would leave Gson building untyped maps
                        // instead of Lawyers objects.
                        list = gson.fromJson(jsonArray.toString(), new TypeToken<List<Lawyers>>() {
                        }.getType());

                    }
                    listener.onResult(0, null, list);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Routes malformed responses through onFailure, so the caller sees the same
                    // -1/no_net result as a network error. The 0 and null arguments are ignored
                    // there.
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * 获取律师信息
     */
    public void obtainLawyersDetail(Context context, String id, final OnHttpRequestListener<Lawyers> listener) {
        // The id is appended as a raw path segment without encoding, so the caller must pass a
        // value that is already valid in a URL path.
        String url = ConstData.SOLVEPROBLEM_HOST + "help/lawyer/" + id;
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int resultCode, String resultString) {

                try {
                    JSONObject json = new JSONObject(resultString);
                    // The "data" value is taken as a string and mapped field by field onto Lawyers
                    // by Gson. Any exception from JSON parsing or Gson falls into the catch and
                    // becomes a -1 failure.
                    String data = JsonUtils.validStringIsNull(json, "data");
                    Lawyers bean = gson.fromJson(data, Lawyers.class);
                    listener.onResult(0, null, bean);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);

                }
            }
        });
    }

    /**
     * 维权咨询 - 分类列表
     */
    public void getCategoryList(Context context, final OnHttpRequestListListener<CategoriesBean> listener) {
        // Fetches the consultation categories; the parsing below mirrors getLawyers.
        String url = ConstData.SOLVEPROBLEM_HOST + "help/categoryList";
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int resultCode, String resultString) {
                // Null when "data" is absent or not an array, and then still delivered with code
                // 0.
                ArrayList<CategoriesBean> list = null;
                try {
                    JSONObject result = new JSONObject(resultString);
                    JSONArray jsonArray = result.optJSONArray("data");
                    if (jsonArray != null) {
                        list = gson.fromJson(jsonArray.toString(), new TypeToken<List<CategoriesBean>>() {
                        }.getType());

                    }
                    listener.onResult(0, null, list);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * 用户撰写的问题
     */
    public void obtainUserHelper(Context context, final OnHttpRequestListListener<UserHelpeBean> listener) {
        // Fetches the questions the current user has written. Any user identification is left to
        // ApiRequest, since the URL carries none.
        String url = ConstData.SOLVEPROBLEM_HOST + "help/userHelp";
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int resultCode, String resultString) {
                // Null when "data" is missing or not an array; callers receive it with code 0.
                ArrayList<UserHelpeBean> list = null;
                try {
                    JSONObject result = new JSONObject(resultString);
                    JSONArray jsonArray = result.optJSONArray("data");
                    if (jsonArray != null) {
                        list = gson.fromJson(jsonArray.toString(), new TypeToken<List<UserHelpeBean>>() {
                        }.getType());

                    }
                    listener.onResult(0, null, list);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * 查询问题
     * o	Category 分类
     * o	Key 要查询的关键字
     * o	PageIndex 当前页码
     * o	PageSize 个数
     */
    public void obtainQuery(Context context, int category, String key, int pageIndex, int pageSize, final OnHttpRequestListListener<UserHelpeBean> listener) {
        // Builds the search query string. For example, category 2, pageIndex 1, pageSize 10 and
        // key "a b" give "help/query?category=2&pageIndex=1&pageSize=10&key=a%20b".
        String url = ConstData.SOLVEPROBLEM_HOST + "help/query" + "?category=" + category;
        url = url + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        // The key parameter is left out entirely when key is null or empty. Otherwise it is
        // escaped with Uri.encode so spaces and reserved characters do not break the query.
        if (!TextUtils.isEmpty(key))
            url = url + "&key=" + Uri.encode(key);
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int resultCode, String resultString) {
                // Null when "data" is missing or not an array, which a paging caller would see as
                // an empty page.
                ArrayList<UserHelpeBean> list = null;
                try {
                    JSONObject result = new JSONObject(resultString);
                    JSONArray jsonArray = result.optJSONArray("data");
                    if (jsonArray != null) {
                        list = gson.fromJson(jsonArray.toString(), new TypeToken<List<UserHelpeBean>>() {
                        }.getType());
                    }
                    listener.onResult(0, null, list);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }


    /**
     * 问题详情
     */
    public void obtainHelpDetail(Context context, String id, final OnHttpRequestListener<HelpDetailsBean> listener) {
        // Fetches one question's full detail; the id goes unencoded into the path, as in
        // obtainLawyersDetail.
        String url = ConstData.SOLVEPROBLEM_HOST + "help/detail/" + id;
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int resultCode, String resultString) {

                try {
                    JSONObject json = new JSONObject(resultString);
                    // The "data" object is handed to Gson as a string and mapped onto
                    // HelpDetailsBean by field name.
                    String data = JsonUtils.validStringIsNull(json, "data");
                    HelpDetailsBean bean = gson.fromJson(data, HelpDetailsBean.class);
                    listener.onResult(0, null, bean);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);

                }
            }
        });
    }


    /**
     * 提交用户评价
     */
    public void submitRate(Context context, String id, int rate, String userReply, final OnHttpRequestListener<BaseBean> listener) {
        // The body fields are id, rate and message, where message carries userReply. With
        // org.json, putting a null value removes the key, so a null id or reply is simply absent
        // from the body.
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("rate", rate);
            json.put("message", userReply);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ConstData.SOLVEPROBLEM_HOST + "help/rate";
        ApiRequest.getInstace().postJsonCall(context, url, json, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int resultCode, String resultString) {
                try {
                    JSONObject json = new JSONObject(resultString);
                    // On success, the server's "message" text goes back as the second argument
                    // with code 0 and no bean, so the screen can show the server's wording.
                    String message = JsonUtils.validStringIsNull(json, "message");
                    listener.onResult(0, message, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * 提交纠纷信息
     */
    public void submitDispute(Context context, String title, String content, ArrayList<String> photos, int category, String target,
                              String tarPhone, String lawyerId, String name, int sex, String phone, final OnHttpRequestListener<BaseBean> listener) {
        // The body always carries title, content, category, target, tarPhone, name, sex and phone.
        // Any that are null are dropped by org.json's put.
        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
            json.put("content", content);
            json.put("category", category);
            json.put("target", target);
            json.put("tarPhone", tarPhone);
            // lawyerId is sent only when non-empty, so the server receives no lawyer key when none
            // was chosen.
            if (!TextUtils.isEmpty(lawyerId)) {
                json.put("lawyerId", lawyerId);
            }
            json.put("name", name);
            // The sex code is inverted on the way out: an input of 0 is sent as 1, and any other
            // value, such as 1 or 2, is sent as 0.
            json.put("sex", sex == 0 ? 1 : 0);
            json.put("phone", phone);
            // The photos array is attached only when there is at least one entry. Photo strings
            // are copied in list order.
            if (photos != null && !photos.isEmpty()) {
                JSONArray array = new JSONArray();
                for (String photo : photos) {
                    array.put(photo);
                }
                json.put("photos", array);
            }
        } catch (JSONException e) {
            // A JSONException is only logged; the dispute is still posted with the fields put so
            // far.
            e.printStackTrace();
        }
        String url = ConstData.SOLVEPROBLEM_HOST + "help/addHelp";
        ApiRequest.getInstace().postJsonCall(context, url, json, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int resultCode, String resultString) {
                try {
                    JSONObject json = new JSONObject(resultString);
                    // As in submitRate, the server's "message" is passed to the listener with code
                    // 0 on success.
                    String message = JsonUtils.validStringIsNull(json, "message");
                    listener.onResult(0, message, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }

}
