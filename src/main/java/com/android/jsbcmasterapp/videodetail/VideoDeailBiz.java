/*
 * Fetches a video's detail by global id, sending the stored token, and turns the data object into
 * a VideoDetailBean. Its recommendArticles come from the news-list parser instead of Gson. Results
 * reach the listener on the main thread through ApiRequest.reply.
 */
package com.android.jsbcmasterapp.videodetail;

import android.content.Context;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;

import org.json.JSONObject;

/**
 * 视频详情请求
 */
public class VideoDeailBiz {

    /**
     * Holder class: the instance is created when getInstance first touches it.
     */
    public static final class VideoDeailBizInstance {
        public static final VideoDeailBiz instance = new VideoDeailBiz();
    }

    public static VideoDeailBiz getInstance() {
        return VideoDeailBizInstance.instance;
    }

    /**
     * 缺少 data 时回调 null；网络或解析失败回调 -1
     */
    public void obtainVideoDetail(final Context context, String globalId, final OnHttpRequestListener<VideoDetailBean> listener) {
        ApiRequest.getInstace().getCall(context, Urls.VIDEO_DETAIL + globalId, true, ApiRequest.reply(context, listener, root -> {
            JSONObject data = root.optJSONObject("data");
            VideoDetailBean bean = null;
            if (data != null) {
                // The raw recommendArticles string is taken first. Gson then sees only a copy
                // without that key, so Gson does not bind the field and data itself is left
                // unchanged.
                String recommend = JsonUtils.validStringIsNull(data, "recommendArticles");
                JSONObject copy = new JSONObject(data.toString());
                copy.remove("recommendArticles");
                bean = HomBiz.gson.fromJson(copy.toString(), VideoDetailBean.class);
                // 推荐视频按文章列表的规则解析（bean 类型、extraJson、showType）
                bean.recommendArticles = HomBiz.getInstance().getNews(recommend, false);
            }
            return bean;
        }));
    }
}
