/*
 * Sends the user-related network calls and hands each result to a listener: image upload, deleting
 * favourites or history, address lists, login, the user profile and Qiniu file upload. Each
 * request goes through ApiRequest, and the response JSON is read for code, message and data. Any
 * parse exception is sent down the same onFailure path, so the listener sees -1 and the no_net
 * text. Login chains into getUserInfo, which caches the profile in MyApplication.userInfoBean and
 * broadcasts the change. Qiniu upload either uses a supplied token or fetches one first, then
 * calls upLoad.
 */
package com.android.jsbcmasterapp.model.me;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.listener.OnHttpUpLoadQiNiuListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.me.model.AreaBean;
import com.android.jsbcmasterapp.model.me.model.CityBean;
import com.android.jsbcmasterapp.model.me.model.ProvinceBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.MD5;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeBiz {

    public MeBiz() {
        super();
    }

    /**
     * Holder class whose static field is created when the class is first used, which getInstance
     * triggers. This gives one shared MeBiz without locking, though the public constructor can
     * still make other instances.
     */
    public static final class MeBizInstance {
        public static final MeBiz meBiz = new MeBiz();
    }

    public static MeBiz getInstance() {
        return MeBizInstance.meBiz;
    }

    /**
     * Shared Gson that maps the profile and area JSON onto beans.
     */
    public static Gson gson=new Gson();

    /**
     * Uploads the file at path paht to UPlOAD_IMAGE and passes the server's code, message and data
     * string to the listener. On network failure the listener gets -1 and the no_net text.
     */
    public void upLoadImage(Context context,String paht, final OnHttpRequestListener<String> listener){

        ApiRequest.getInstace().upload(Urls.UPlOAD_IMAGE, paht, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int error, String errorMsg) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int result, String bean) {
                try {
                    JSONObject jo = new JSONObject(bean);
                    String data = JsonUtils.validStringIsNull(jo, "data");
                    int code = JsonUtils.validIntIsNull(jo, "code");
                    String messageTips = JsonUtils.validStringIsNull(jo, "message");
                    if (listener != null) {
                        listener.onResult(code, messageTips, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A response body that is not valid JSON is handled exactly like a network
                    // failure.
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * Type 2 deletes browsing history entries, and any other type removes favourites. Both post
     * {"globalIds": [...]} with the ids in list order.
     */
    public void deleteRecord(Context context, int type, ArrayList<String> ids, final OnHttpRequestListener<BaseBean> listener){
        String url= Urls.CANCALCOLLECTION;
        if(type==2){
            url= Urls.DELETE_HISTORY;
        }
        JSONArray jsonArray=new JSONArray();
        // A null or empty id list still sends an empty globalIds array.
        if(ids!=null&&ids.size()>0){
            for(int i=0;i<ids.size();i++){
                jsonArray.put(ids.get(i));
            }
        }
        JSONObject object=new JSONObject();
        try {
            object.put("globalIds", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.getInstace().postJsonCall(context, url, object, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int error, String errorMsg) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int result, String bean) {
                try {
                    JSONObject jo = new JSONObject(bean);
                    int code = JsonUtils.validIntIsNull(jo, "code");
                    String messageTips = JsonUtils.validStringIsNull(jo, "message");
                    if (listener != null) {
                        // Only code and message are read here; the data part is ignored and the
                        // listener gets null.
                        listener.onResult(code, messageTips, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * fileType values sent to the upload token endpoint.
     */
    public static final int UPLOAD_FILE_TYPE_IMAGE = 1;
    public static final int UPLOAD_FILE_TYPE_VIDEO = 2;
    public static final int UPLOAD_FILE_TYPE_AUDIO = 3;

    /**
     * Fetches a Qiniu upload token for fileType and the object key, then starts the upload itself.
     * The listener hears back only after the upload ends or on a failure.
     */
    public void getUploadToken(final Context context, final int fileType, final String url, final String key, final OnHttpUpLoadQiNiuListener<String> listener){
        ApiRequest.getInstace().getCall(context, Urls.UPLOAD_TOKEN + "?fileType=" + fileType + "&fileName=" + key, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int error, String errorMsg) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null,null,null,null);
                }
            }

            @Override
            public void onSuccess(int result, String bean) {
                try {
                    JSONObject jo = new JSONObject(bean);
                    // data holds token, url (the download domain) and imageUrl. imageUrl is passed
                    // on as the videosImg value that the listener later receives.
                    JSONObject jsData = jo.optJSONObject("data");
                    String token = JsonUtils.validStringIsNull(jsData, "token");
                    String domainName = JsonUtils.validStringIsNull(jsData, "url");
                    String imageUrl = JsonUtils.validStringIsNull(jsData, "imageUrl");

                    // A token that JsonUtils.checkStringIsNull rejects is reported as a failure
                    // with -1, and no upload is attempted.
                    if (JsonUtils.checkStringIsNull(token)) {
                        upLoad(url, key, token, domainName, imageUrl, listener);
                    } else {
                        onFailure(-1, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }
        });
    }

    /**
     * Entry point for Qiniu upload. It derives the object key from the local path and file type,
     * then uploads directly when a token is given, or fetches one first. The direct path passes
     * videosImg through, while the fetch path uses the server's imageUrl.
     */
    public void upLoadImageQiNiu(Context context, int fileType, String url, String token, String domainName, String videosImg, OnHttpUpLoadQiNiuListener<String> listener){
        final String key = NewsHolderUtil.getQiNiuKey(url, fileType);
        if (JsonUtils.checkStringIsNull(token)) {
            upLoad(url, key, token, domainName, videosImg, listener);
        } else {
            getUploadToken(context, fileType, url, key, listener);
        }
    }

    public void upLoad(String url,final String key,final String token,final String domainName, String videosImg,final OnHttpUpLoadQiNiuListener<String> listener) {
        // Only the progress handler is set; params, mime type, CRC check and cancellation signal
        // are left at null or false.
        UploadOptions uploadOptions = new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        Log.i("QINIU", "a 七牛上传progress:" + percent + "\n" + key);
                        // Forwards each progress report unchanged to the listener.
                        listener.onProgress(percent);
                    }
                }, null);
        // url is the local file path. The SDK calls complete once per upload, reporting either
        // success or failure.
        MyApplication.uploadManager.put(new File(url), key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            if (listener != null) {
                                // The final file address is domainName directly followed by key,
                                // with no separator added: domain D/ and key k.jpg give D/k.jpg.
                                listener.onResult(200, "上传成功", token, domainName, videosImg, domainName + key);
                            }
                        } else {
                            Log.i("qiniu", "Upload Fail");
                            if (listener != null) {
                                // On failure, empty strings rather than null are passed for token,
                                // domain, cover and address.
                                listener.onResult(-1, "上传失败", "", "", "", "");
                            }
                        }
                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);

                    }
                }, uploadOptions);
    }

    /**
     * Loads the province, city and area tree. A missing or empty data array reaches the listener
     * as null along with the server code.
     */
    public void getAddress(Context context,final OnHttpRequestListener<List<ProvinceBean>> listener){
        ApiRequest.getInstace().getCall(context, Urls.ADDRESS, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int error, String errorMsg) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int result, String bean) {
                try {
                    JSONObject jo = new JSONObject(bean);
                    int code = JsonUtils.validIntIsNull(jo, "code");
                    String messageTips = JsonUtils.validStringIsNull(jo, "message");
                    List<ProvinceBean> provinceBeans = analysisAddressData(JsonUtils.validStringIsNull(jo, "data"));
                    if (listener != null) {
                        listener.onResult(code, messageTips, provinceBeans);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * Each array element holds an address object (id, geo_Level, name, parentID) and a
     * subAddressList string. Provinces parse their lists into cities, and cities parse theirs into
     * areas. Returns null, not an empty list, for an empty string or an empty array. JSON errors
     * are thrown to getAddress, which reports them as a failure.
     */
    private List<ProvinceBean> analysisAddressData(String json) throws JSONException {
        if (JsonUtils.checkStringIsNull(json)) {
            JSONArray ja = new JSONArray(json);
            int length = ja.length();
            List<ProvinceBean> provinceBeans = new ArrayList<>();
            ProvinceBean provinceBean;
            if (length > 0) {
                JSONObject jo;
                List<CityBean> cityBeans;
                for (int i = 0; i < length; i++) {
                    provinceBean = new ProvinceBean();
                    jo = ja.optJSONObject(i).optJSONObject("address");
                    provinceBean.id = JsonUtils.validIntIsNull(jo, "id");
                    provinceBean.geo_Level = JsonUtils.validIntIsNull(jo, "geo_Level");
                    provinceBean.name = JsonUtils.validStringIsNull(jo, "name");
                    provinceBean.parentID = JsonUtils.validIntIsNull(jo, "parentID");
                    // subAddressList is read as a string, and the next level parses it again as an
                    // array.
                    cityBeans = analysisSubListAddress(JsonUtils.validStringIsNull(ja.optJSONObject(i), "subAddressList"));
                    provinceBean.cityList = cityBeans;
                    provinceBeans.add(provinceBean);
                }
                return provinceBeans;
            }
        }
        return null;
    }

    private List<CityBean> analysisSubListAddress(String json) throws JSONException {
        if (JsonUtils.checkStringIsNull(json)) {
            JSONArray ja = new JSONArray(json);
            int length = ja.length();
            List<CityBean> cityBeans = new ArrayList<>();
            CityBean cityBean;
            if (length > 0) {
                JSONObject jo;
                List<AreaBean> areaBeans;
                for (int i = 0; i < length; i++) {
                    cityBean = new CityBean();
                    jo = ja.optJSONObject(i).optJSONObject("address");
                    cityBean.id = JsonUtils.validIntIsNull(jo, "id");
                    cityBean.geo_Level = JsonUtils.validIntIsNull(jo, "geo_Level");
                    cityBean.name = JsonUtils.validStringIsNull(jo, "name");
                    cityBean.parentID = JsonUtils.validIntIsNull(jo, "parentID");
                    areaBeans = analysisSubAddress(JsonUtils.validStringIsNull(ja.optJSONObject(i), "subAddressList"));
                    cityBean.areaList = areaBeans;
                    cityBeans.add(cityBean);
                }
                return cityBeans;
            }
        }
        return null;
    }
    /**
     * The bottom level maps each element whole onto AreaBean through Gson, rather than reading its
     * address object.
     */
    private List<AreaBean> analysisSubAddress(String json) throws JSONException {
        if (JsonUtils.checkStringIsNull(json)) {
            JSONArray ja = new JSONArray(json);
            int length = ja.length();
            List<AreaBean> areaBeans = new ArrayList<>();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    areaBeans.add(gson.fromJson(ja.optJSONObject(i).toString(),AreaBean.class));
                }
                return areaBeans;
            }
        }
        return null;
    }

    /**
     * Posts the login JSON and reports the code from TokenUtils.parseToken, not the response code,
     * together with the message and userId.
     */
    public void login(final Context context,final int platform,String credentialId,String password,String uuid,String imei,String userName,
                      String photo, String thumbnail,final OnHttpRequestListener<String> listener){
        JSONObject jb=new JSONObject();
        JSONObject jbUser=new JSONObject();
        try {
            jb.put("platform", platform);
            jb.put("credentials", credentialId);
            // The password is sent as the upper-cased output of MD5.Md5 rather than as given.
            jb.put("password", MD5.Md5(password).toUpperCase());
            jb.put("uuid", uuid);
            jb.put("userName", userName);
            jb.put("userPhoto", photo);
            jb.put("userThumbnail", thumbnail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.getInstace().postJsonCall(context, Urls.LOGIN, jb, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int error, String errorMsg) {
                if (listener != null) {
                    listener.onResult(error, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int result, String bean) {
                try {
                    // parseToken reads the token from the response; a result of 0 sets the push
                    // alias from the stored uid.
                    int currentCode= TokenUtils.getInstance().parseToken(context,bean,platform);
                    if(currentCode==0){
                        MyApplication.setUserAlias(Utils.obtainData(context, "uid", null));
                    }
                    JSONObject jo = new JSONObject(bean);
                    String userId = JsonUtils.validStringIsNull(jo.optJSONObject("data"), "userId");
                    String messageTips = JsonUtils.validStringIsNull(jo, "message");
                    // Refreshes the cached profile with no listener, whatever the login result
                    // was.
                    getUserInfo(context, null);
                    if (listener != null) {
                        listener.onResult(currentCode, messageTips, userId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }
        });
    }

    /**
     * Fetches the profile for a logged-in user. When Configs.isLogin is false, it reports -1 at
     * once and sends no request.
     */
    public void getUserInfo(final Context context,final OnHttpRequestListener<UserInfoBean> listener){
        if (!Configs.isLogin(context)) {
            if (listener != null) {
                listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
            }
            return;
        }

        ApiRequest.getInstace().getCall(context, Urls.USERINFO, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int error, String errorMsg) {
                if (listener != null) {
                    listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int result, String bean) {
                try {
                    JSONObject jo = new JSONObject(bean);
                    int code = JsonUtils.validIntIsNull(jo, "code");
                    String messageTips = JsonUtils.validStringIsNull(jo, "message");
                    // A missing data part gives a null bean. For a non-null bean, the stored token
                    // and refresh token are copied into it.
                    UserInfoBean userInfoBean = gson.fromJson(JsonUtils.validStringIsNullNoDecode(jo, "data"), UserInfoBean.class);
                    if (userInfoBean != null) {
                        userInfoBean.token = Utils.obtainData(context, "token", null);
                        userInfoBean.refreshToken = Utils.obtainData(context, "refresh_token", null);
                    }
                    // The cache, the broadcast and the saved username and user_photo entries are
                    // updated before the code is checked. So with a failing code the server's data
                    // is cached briefly, and the failure branch then clears it.
                    MyApplication.userInfoBean = userInfoBean;

                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_getuserdata_action"));
                    Utils.saveData(context, "username", userInfoBean == null ? "" : userInfoBean.userName);
                    Utils.saveData(context, "user_photo", userInfoBean == null ? "" : userInfoBean.phone);

                    // Only code 200 reaches the listener. Any other code is treated as an expired
                    // login, and the listener is not called.
                    if (code == 200) {
                        if (listener != null) {
                            listener.onResult(code, messageTips, userInfoBean);
                        }
                    } else {
                            // 通知其他部分登录已失效
                            TokenUtils.getInstance().clearToken(context); //token失效->清除token
                            // Sends the userlogin action right after the token is cleared, so
                            // other parts can react to the lost login.
                            LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent("com.android.jsbcmasterapp.userlogin.action"));
                            // 清空推送别名
                            MyApplication.setUserAlias(null);
                            MyApplication.userInfoBean = null;
                            // Sends local actions 112 and then 109, after the alias and the cached
                            // profile have been cleared.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 112));
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 109));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0,null);
                }
            }
        });
    }

}
