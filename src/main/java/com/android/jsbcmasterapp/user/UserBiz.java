/*
 * Builds JSON bodies or query URLs for account requests and sends them through ApiRequest's shared
 * instance. An auth flag is true for every call except register and forgetPassword. Each reply
 * passes through ApiRequest.reply with a small function that turns the root JSON into the
 * callback's data. That data is the whole reply text for plain submits (postForMessage), the data
 * field's text, a parsed news or message list, or the raw data value (objectListener). Passwords
 * go through encodePassword before they are put into a body.
 */
package com.android.jsbcmasterapp.user;

import android.content.Context;
import android.text.TextUtils;

import com.android.jsbcmasterapp.geetest.GeetestBiz;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.ExtraJsonBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.MD5;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 用户中心的网络请求：验证码、注册、找回密码、绑定手机、资料修改、实名认证、意见反馈、收藏/历史、消息、注销账户。
 * 每个请求都通过 listener 回调 (code, message, data)；网络失败时 code 为 -1，message 为 "no_net" 文案。
 * 密码一律以 MD5 大写十六进制发送，与 MeBiz.login 一致。
 */
public class UserBiz {

    /**
     * One Gson shared by all callers, used to turn each message object, and its extraJson text,
     * into beans.
     */
    public static Gson gson = new Gson();

    /**
     * 每页条数（收藏、历史、消息）
     */
    public static final int PAGE_SIZE = 10;

    public UserBiz() {
        super();
    }

    public static final class UserBizInstance {
        public static final UserBiz userBiz = new UserBiz();
    }

    /**
     * Returns the instance held by UserBizInstance, which is created when that nested class is
     * first loaded.
     */
    public static UserBiz getInstance() {
        return UserBizInstance.userBiz;
    }

    /**
     * 获取短信验证码（注册、找回密码、绑定手机号都走这里，url 决定用途）。与 GeetestBiz 的请求体相同：
     * {geetestValidate:{appId,userId(=手机号),challenge,validate,seccode,id,offline},phone,userId}。
     * 不走极验时 api1json 为 null、geetestResult 为空，验证字段不发送，offline 为 true。
     */
    public void obtainGeetestCode(Context context, String userId, String url, int success, int register,
                                  String mobile, JSONObject api1json, String geetestResult,
                                  OnHttpRequestListener<String> listener) {
        GeetestBiz.getInstance().obtainGeetestCode(context, userId, url, success, register, mobile,
                api1json, geetestResult, listener);
    }

    /**
     * 注册：REGISTER POST {phone, password, checkCode, invitationCode}
     */
    public void register(final Context context, String phone, String password, String checkCode,
                         String invitationCode, final OnHttpRequestListener<String> listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("phone", phone);
            // The plain password never goes into the body; encodePassword sends the uppercase MD5
            // hex instead.
            params.put("password", encodePassword(password));
            params.put("checkCode", checkCode);
            // A null invitation code is sent as an empty string, since JSONObject.put with a null
            // value would drop the key.
            params.put("invitationCode", invitationCode == null ? "" : invitationCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent without auth, as in forgetPassword; the callback data is the whole reply text.
        postForMessage(context, Urls.REGISTER, params, false, listener);
    }

    /**
     * 找回密码：FORGETPWD POST {phone, password, checkCode}
     */
    public void forgetPassword(final Context context, String phone, String password, String checkCode,
                               final OnHttpRequestListener<String> listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("phone", phone);
            params.put("password", encodePassword(password));
            params.put("checkCode", checkCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postForMessage(context, Urls.FORGETPWD, params, false, listener);
    }

    /**
     * 第三方登录后绑定手机号：BINDPHONE POST {platform, phone, password, checkCode, userId}。
     * 密码可以为空（不修改密码）。回调的状态 0 表示绑定成功，其他为服务器的 code。
     */
    public void bindPhone(final Context context, int platform, String phone, String password, String checkCode,
                          String userId, final OnHttpRequestListener<BaseBean> listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("platform", platform);
            params.put("phone", phone);
            // An empty password is sent as an empty string, not as the hash of an empty string.
            params.put("password", TextUtils.isEmpty(password) ? "" : encodePassword(password));
            params.put("checkCode", checkCode);
            params.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Wraps the caller's listener so that a server 200 arrives as 0. For example, (200, msg)
        // becomes (0, msg), while (-1, msg) is passed on unchanged. A null listener stays null.
        OnHttpRequestListener<BaseBean> bound = listener == null ? null
                : (code, message, data) -> listener.onResult(code == 200 ? 0 : code, message, data);
        // The data converter returns null, so this callback carries only the status and the
        // message.
        ApiRequest.getInstace().postJsonCall(context, Urls.BINDPHONE, params, true, ApiRequest.reply(context, bound, root -> null));
    }

    /**
     * 修改用户资料：EDITUSERINFO POST {userName, gender, birthday, userPortrait, userThumbnail,
     * provinceId, cityId, districtId, address}，总是发送完整资料。
     */
    public void editUserInfo(final Context context, UserInfoBean info, final OnHttpRequestListener<String> listener) {
        JSONObject params = new JSONObject();
        try {
            // Null strings become empty strings so that every key is sent; the three area ids go
            // as they are.
            params.put("userName", info.userName == null ? "" : info.userName);
            params.put("gender", info.gender == null ? "" : info.gender);
            params.put("birthday", info.birthday == null ? "" : info.birthday);
            params.put("userPortrait", info.userPortrait == null ? "" : info.userPortrait);
            params.put("userThumbnail", info.userThumbnail == null ? "" : info.userThumbnail);
            params.put("provinceId", info.provinceId);
            params.put("cityId", info.cityId);
            params.put("districtId", info.districtId);
            params.put("address", info.address == null ? "" : info.address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postForMessage(context, Urls.EDITUSERINFO, params, true, listener);
    }

    /**
     * 提交实名信息：SUBMITIDENTITY POST {realName, idNumber}
     */
    public void submitIdentity(final Context context, String realName, String idNumber,
                               final OnHttpRequestListener<String> listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("realName", realName);
            params.put("idNumber", idNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postForMessage(context, Urls.SUBMITIDENTITY, params, true, listener);
    }

    /**
     * 查询实名信息：GETIDENTITYINFO GET，回调数据为 data 的 JSON 文本（{realName, idNumber}，未认证时为空）。
     */
    public void getIdentityInfo(final Context context, final OnHttpRequestListener<String> listener) {
        ApiRequest.getInstace().getCall(context, Urls.GETIDENTITYINFO, true,
                ApiRequest.reply(context, listener, root -> JsonUtils.validStringIsNullNoDecode(root, "data")));
    }

    /**
     * 意见反馈：FEED_BACK POST {content, contact}
     */
    public void feedBack(final Context context, String content, String contact,
                         final OnHttpRequestListener<String> listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("content", content);
            params.put("contact", contact == null ? "" : contact);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postForMessage(context, Urls.FEED_BACK, params, true, listener);
    }

    /**
     * 收藏列表（type 3）或阅读历史（type 2）：GET COLLECTION_LIST / HISTORY_LIST ?orderIndex=&pageSize=，
     * data 为文章数组。
     */
    public void obtainCollectList(final Context context, int type, long orderIndex,
                                  final OnHttpRequestListener<ArrayList<NewsListBean>> listener) {
        // Any type other than 2 goes to COLLECTION_LIST. Example: type 2 with orderIndex 0 gives
        // HISTORY_LIST + "?orderIndex=0&pageSize=10".
        String url = (type == 2 ? Urls.HISTORY_LIST : Urls.COLLECTION_LIST)
                + "?orderIndex=" + orderIndex + "&pageSize=" + PAGE_SIZE;
        // The data field's text is parsed by HomBiz.getNews into NewsListBean items.
        ApiRequest.getInstace().getCall(context, url, true, ApiRequest.reply(context, listener,
                root -> HomBiz.getInstance().getNews(JsonUtils.validStringIsNullNoDecode(root, "data"), false)));
    }

    /**
     * 消息列表：GET MESSAGE_GET ?orderIndex=&type=&pageSize=，data 为 MessageBean 数组。
     */
    public void getMessageList(final Context context, long orderIndex, int type,
                               final OnHttpRequestListener<ArrayList<MessageBean>> listener) {
        // Example: orderIndex 0 with type 1 gives MESSAGE_GET +
        // "?orderIndex=0&type=1&pageSize=10".
        String url = Urls.MESSAGE_GET + "?orderIndex=" + orderIndex + "&type=" + type + "&pageSize=" + PAGE_SIZE;
        ApiRequest.getInstace().getCall(context, url, true, ApiRequest.reply(context, listener, root -> {
            ArrayList<MessageBean> list = new ArrayList<>();
            // A missing or non-array data field yields an empty list, not null.
            JSONArray array = root.optJSONArray("data");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    // Entries that are not JSON objects are skipped.
                    if (obj == null) continue;
                    MessageBean messageBean = gson.fromJson(obj.toString(), MessageBean.class);
                    // extraJson is read as a string and parsed by a second Gson pass into
                    // extraJsonBean, only when JsonUtils.checkStringIsNull accepts it.
                    String extraJson = JsonUtils.validStringIsNull(obj, "extraJson");
                    if (JsonUtils.checkStringIsNull(extraJson)) {
                        messageBean.extraJsonBean = gson.fromJson(extraJson, ExtraJsonBean.class);
                    }
                    list.add(messageBean);
                }
            }
            return list;
        }));
    }

    /**
     * 标记消息已读：MESSAGE_READ POST {messageId}
     */
    public void messageRead(final Context context, long messageId, final OnHttpRequestListener<String> listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("messageId", messageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postForMessage(context, Urls.MESSAGE_READ, params, true, listener);
    }

    /**
     * 注销账户前获取短信验证码（发到当前登录账号的手机）：GET_CANCEL_ACCOUNT_SMS_CHECK_CODE POST {}
     */
    public void getCancelAccountSmsCheckCode(final Context context, final OnHttpRequestListener<Object> listener) {
        ApiRequest.getInstace().postJsonCall(context, Urls.GET_CANCEL_ACCOUNT_SMS_CHECK_CODE, new JSONObject(), true,
                objectListener(context, listener));
    }

    /**
     * 注销账户：CANCEL_ACCOUNT POST {checkCode}
     */
    public void cancelAccount(final Context context, String checkCode, final OnHttpRequestListener<Object> listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("checkCode", checkCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.getInstace().postJsonCall(context, Urls.CANCEL_ACCOUNT, params, true,
                objectListener(context, listener));
    }

    private ApiRequest.OnResponeListener objectListener(final Context context, final OnHttpRequestListener<Object> listener) {
        // A missing or JSON-null data field gives null. Any other value is passed on as the raw
        // object opt returns, such as a JSONObject, JSONArray, string or number.
        return ApiRequest.reply(context, listener, root -> root.isNull("data") ? null : root.opt("data"));
    }

    /**
     * POST 一个 JSON 体，回调 (code, message, 原始回复)。
     */
    private void postForMessage(final Context context, String url, JSONObject params, boolean auth,
                                final OnHttpRequestListener<String> listener) {
        // JSONObject::toString makes the callback's data the full reply text, not just its data
        // field.
        ApiRequest.getInstace().postJsonCall(context, url, params, auth, ApiRequest.reply(context, listener, JSONObject::toString));
    }

    private static String encodePassword(String password) {
        // The only step added to MD5.Md5's result is uppercasing.
        return MD5.Md5(password).toUpperCase();
    }
}
