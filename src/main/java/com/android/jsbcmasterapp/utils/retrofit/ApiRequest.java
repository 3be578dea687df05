/*
 * Runs every HTTP call on one shared OkHttp client and hands results back on the main thread. The
 * public entry points (getCall, postJsonCall, upload) parse the URL, build a request and pass it
 * to execute. Execute attaches signature headers and, when asked, the stored bearer token. On a
 * 401 with a token, the callback thread refreshes the token synchronously under refreshLock and
 * retries once. Deliver then routes the result to onSuccess or onFailure. The static reply helpers
 * adapt a {code, message, data} JSON envelope to OnHttpRequestListener callbacks.
 */
package com.android.jsbcmasterapp.utils.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 接口请求：在后台线程执行 HTTP 请求，在主线程回调。
 * <ul>
 * <li>需要凭证的请求带 {@code Authorization: Bearer <token>}（本地保存的登录 token，未登录时不带）；</li>
 * <li>每个请求带 AntiTheftUtils 的签名头；</li>
 * <li>HTTP 401 且本地有 refresh_token 时，先调用 JwtAuth/RefreshToken 刷新凭证再重试一次；</li>
 * <li>2xx 的返回体交给 onSuccess(HTTP 状态码, 返回体)；其他状态码带 JSON 返回体时同样交给 onSuccess，
 * 由调用方读取其中的 code / message；网络错误等交给 onFailure。</li>
 * </ul>
 */
public class ApiRequest {

    private static final String TAG = "ApiRequest";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    /**
     * Eagerly built singleton, so every caller shares the client, its connection pool and
     * refreshLock.
     */
    private static final ApiRequest instance = new ApiRequest();

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Serialises token refreshes when several 401 responses arrive at once on OkHttp callback
     * threads.
     */
    private final Object refreshLock = new Object();

    /**
     * The 60 s write timeout bounds how long sending a request body, such as an uploaded file, may
     * take.
     */
    private ApiRequest() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static ApiRequest getInstace() {
        return instance;
    }

    /**
     * 请求结果回调（主线程）
     */
    public interface OnResponeListener {
        /**
         * @param errorCode HTTP 状态码，网络错误时为 -1
         */
        void onFailure(int errorCode, String errorMsg);

        /**
         * @param resultCode HTTP 状态码
         * @param body       返回体原文
         */
        void onSuccess(int resultCode, String body);
    }

    /**
     * 读取回复体中 code、message 之外调用方需要的内容（通常是 data）
     */
    public interface BodyReader<T> {
        /**
         * Any exception thrown here is caught in reply and reported to the listener as code -1.
         */
        T read(JSONObject body) throws Exception;
    }

    /**
     * {code, message, data} 信封的回调：把 code、message 和 reader 读出的内容交给 listener；
     * 网络错误或回复体无法解析时回调 (-1, "无网络"提示, null)。
     */
    public static <T> OnResponeListener reply(final Context context, final OnHttpRequestListener<T> listener, final BodyReader<T> reader) {
        return new OnResponeListener() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Network errors, invalid URLs and non-JSON error bodies all end up as code -1
                // with the no-network text; the original code and message are not passed on.
                if (listener != null) {
                    listener.onResult(-1, noNet(context), null);
                }
            }

            @Override
            public void onSuccess(int resultCode, String body) {
                try {
                    // This runs on the main thread, so reader parsing happens there too. A
                    // non-JSON body or an exception from reader goes to the catch block.
                    JSONObject root = new JSONObject(body);
                    int code = JsonUtils.validIntIsNull(root, "code");
                    String message = JsonUtils.validStringIsNull(root, "message");
                    T result = reader.read(root);
                    if (listener != null) {
                        // The code passed here is the envelope's own code, not the HTTP status.
                        // Because resultCode is ignored, a 4xx with a JSON body reaches the
                        // listener just like a 200.
                        listener.onResult(code, message, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reuses the failure path above, so the listener gets -1 and the no-network
                    // text.
                    onFailure(0, null);
                }
            }
        };
    }

    /**
     * 同上，回调列表
     */
    public static <T> OnResponeListener reply(Context context, final OnHttpRequestListListener<T> listener, BodyReader<ArrayList<T>> reader) {
        // Adapts the list listener with a method reference so both overloads share one parsing
        // path; a null listener stays null and reply then skips the callback.
        OnHttpRequestListener<ArrayList<T>> onList = listener == null ? null : listener::onResult;
        return reply(context, onList, reader);
    }

    /**
     * "无网络"提示
     */
    public static String noNet(Context context) {
        // Returns null when the string resource cannot be resolved, so listeners may receive a
        // null message.
        try {
            return context.getString(Res.getStringID("no_net"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * GET，带登录凭证
     */
    public void getCall(Context context, String url, OnResponeListener listener) {
        getCall(context, url, true, listener);
    }

    /**
     * GET
     *
     * @param isNeedToken 是否带登录凭证
     */
    public void getCall(Context context, String url, boolean isNeedToken, OnResponeListener listener) {
        // An empty or unparsable URL fails at once through onFailure(-1, …) on the main thread,
        // without any network access.
        HttpUrl httpUrl = parseUrl(url, listener);
        if (httpUrl == null) {
            return;
        }
        Request.Builder builder = new Request.Builder().url(httpUrl).get();
        execute(getContext(context), builder, isNeedToken, listener);
    }

    /**
     * POST JSON
     *
     * @param isNeedToken 是否带登录凭证
     */
    public void postJsonCall(Context context, String url, JSONObject json, boolean isNeedToken, OnResponeListener listener) {
        HttpUrl httpUrl = parseUrl(url, listener);
        if (httpUrl == null) {
            return;
        }
        // A null json is sent as the empty object {} rather than as an empty body.
        String content = json == null ? "{}" : json.toString();
        Request.Builder builder = new Request.Builder().url(httpUrl).post(RequestBody.create(JSON, content));
        execute(getContext(context), builder, isNeedToken, listener);
    }

    /**
     * 上传文件（multipart，字段名 file），带登录凭证
     */
    public void upload(String url, String filePath, OnResponeListener listener) {
        HttpUrl httpUrl = parseUrl(url, listener);
        if (httpUrl == null) {
            return;
        }
        // A missing path, a file that does not exist and a directory all fail with -1 before any
        // request is built.
        File file = TextUtils.isEmpty(filePath) ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            deliverFailure(listener, -1, "file not found: " + filePath);
            return;
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(STREAM, file))
                .build();
        Request.Builder builder = new Request.Builder().url(httpUrl).post(body);
        // There is no caller context here, so the token is read through the application instance.
        execute(getContext(null), builder, true, listener);
    }

    // ------------------------------------------------------------------ 内部

    private static Context getContext(Context context) {
        // Uses the application context when one is available, so the pending request holds no
        // reference to an Activity; with a null context it uses MyApplication.instance.
        if (context != null) {
            return context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return MyApplication.instance;
    }

    private HttpUrl parseUrl(String url, OnResponeListener listener) {
        // Surrounding whitespace is trimmed first; HttpUrl.parse returns null for anything that is
        // not a well-formed http or https URL.
        HttpUrl httpUrl = TextUtils.isEmpty(url) ? null : HttpUrl.parse(url.trim());
        if (httpUrl == null) {
            Log.e(TAG, "invalid url: " + url);
            deliverFailure(listener, -1, "invalid url: " + url);
        }
        return httpUrl;
    }

    private String obtainToken(Context context) {
        // The token is read fresh from local storage on each call, so later requests pick up a
        // refreshed token.
        return context == null ? null : Utils.obtainData(context, TokenUtils.KEY_TOKEN, null);
    }

    private Request buildRequest(Request.Builder builder, String token) {
        // Works on a copy made from the built request, leaving the caller's builder untouched so
        // the same builder can be reused for the 401 retry with a different token.
        Request.Builder b = builder.build().newBuilder();
        // New signature headers are generated for every request, so the retry gets a new timestamp
        // and nonce.
        for (Map.Entry<String, String> header : AntiTheftUtils.getSignHeaders().entrySet()) {
            b.header(header.getKey(), header.getValue());
        }
        if (!TextUtils.isEmpty(token)) {
            b.header("Authorization", "Bearer " + token);
        } else {
            // Ensures the request carries no Authorization header when there is no token.
            b.removeHeader("Authorization");
        }
        return b.build();
    }

    private void execute(final Context context, final Request.Builder builder, final boolean isNeedToken,
                         final OnResponeListener listener) {
        // The token is captured once here; refreshToken compares the stored token with this exact
        // value to tell whether another thread already refreshed it.
        final String token = isNeedToken ? obtainToken(context) : null;
        client.newCall(buildRequest(builder, token)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread; deliverFailure re-posts the result to the main thread.
                Log.e(TAG, call.request().url() + " failed: " + e);
                deliverFailure(listener, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                // The body is read, and the response closed, before the retry decision, so the
                // first response is released either way.
                String body = readBody(response);
                // Retries only when a token was actually sent. A 401 on an anonymous request, or
                // when no token was stored, is delivered as it is.
                if (code == 401 && isNeedToken && !TextUtils.isEmpty(token)) {
                    // Blocks this callback thread while refreshing; other 401 handlers wait on
                    // refreshLock.
                    String newToken = refreshToken(context, token);
                    // If the refresh fails, the original 401 code and body are delivered
                    // unchanged.
                    if (!TextUtils.isEmpty(newToken)) {
                        try {
                            // A single synchronous retry; a second 401 is not refreshed again and
                            // goes straight to deliver.
                            Response retry = client.newCall(buildRequest(builder, newToken)).execute();
                            code = retry.code();
                            body = readBody(retry);
                        } catch (IOException e) {
                            // A network error on the retry is reported as -1, the same as a
                            // failure of the first call.
                            deliverFailure(listener, -1, e.getMessage());
                            return;
                        }
                    }
                }
                deliver(listener, code, body);
            }
        });
    }

    /**
     * Returns an empty string when there is no body or reading fails, and always closes the
     * response, so each response can be read here only once.
     */
    private static String readBody(Response response) {
        ResponseBody responseBody = response.body();
        try {
            return responseBody == null ? "" : responseBody.string();
        } catch (IOException e) {
            return "";
        } finally {
            response.close();
        }
    }

    /**
     * 刷新凭证（后台线程）：返回可用的新 token，失败时为 null。
     * 并发的多个 401 只刷新一次：其他请求等待后直接使用已刷新的 token。
     */
    private String refreshToken(Context context, String oldToken) {
        // Without a context, no stored token can be read or written, so no refresh happens.
        if (context == null) {
            return null;
        }
        synchronized (refreshLock) {
            // Checks again under the lock: if another thread refreshed while this one waited, the
            // stored token differs from oldToken and is returned with no second refresh call.
            // Example: requests A and B both sent T1 and got 401. A refreshes to T2. B then sees
            // T2 ≠ T1 and retries with T2.
            String current = obtainToken(context);
            if (!TextUtils.isEmpty(current) && !current.equals(oldToken)) {
                return current;
            }
            // With no refresh token or no configured refresh URL, the caller delivers the 401 as
            // it is.
            String refreshToken = Utils.obtainData(context, TokenUtils.KEY_REFRESH_TOKEN, null);
            HttpUrl url = TextUtils.isEmpty(Urls.REFRESH_TOKEN) ? null : HttpUrl.parse(Urls.REFRESH_TOKEN);
            if (TextUtils.isEmpty(refreshToken) || url == null) {
                return null;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("refreshToken", refreshToken);
                Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, json.toString()));
                // Sent synchronously on this thread while the lock is held, with the expired token
                // and fresh signature headers.
                Response response = client.newCall(buildRequest(builder, oldToken)).execute();
                int code = response.code();
                String body = readBody(response);
                if (code >= 200 && code < 300) {
                    // Passes the stored platform (default 1) so parseToken saves the same value
                    // again.
                    int platform = Utils.obtainIntData(context, TokenUtils.KEY_PLATFORM, 1);
                    // On success parseToken has already saved the new token, so it is read back
                    // from storage.
                    if (TokenUtils.getInstance().parseToken(context, body, platform) == 0) {
                        return obtainToken(context);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "refresh token failed: " + e);
            }
            // A non-2xx status, an envelope error or an exception all return null.
            return null;
        }
    }

    private void deliver(final OnResponeListener listener, final int code, final String body) {
        // Example: a 500 with body {"code":500,...} goes to onSuccess; a 502 with an HTML page
        // goes to onFailure(502, page text); a 404 with an empty body goes to onFailure(404, "HTTP
        // 404").
        boolean success = code >= 200 && code < 300;
        if (!success && body != null && body.trim().startsWith("{")) {
            // 带 JSON 的错误返回交给调用方解析其中的 code / message
            success = true;
        }
        if (success) {
            deliverSuccess(listener, code, body);
        } else {
            deliverFailure(listener, code, TextUtils.isEmpty(body) ? "HTTP " + code : body);
        }
    }

    /**
     * A null listener drops the result; otherwise posting to mainHandler puts the callback on the
     * main thread, whatever the calling thread.
     */
    private void deliverSuccess(final OnResponeListener listener, final int code, final String body) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(code, body);
            }
        });
    }

    /**
     * Same main-thread posting as deliverSuccess, used both for network errors (-1) and for HTTP
     * error statuses.
     */
    private void deliverFailure(final OnResponeListener listener, final int code, final String message) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(code, message);
            }
        });
    }
}
