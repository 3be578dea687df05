/*
 * Fetches radio and audio data over HTTP through the shared ApiRequest and hands the parsed beans
 * to callbacks. Each request method fills a Urls template with its arguments, reads the "data"
 * field of the JSON reply with HomBiz.gson, and reports code 0 with the bean, or -1 with null when
 * the request or parsing fails. Parsing exceptions go through the same onFailure path as network
 * failures, so callers see one error shape. obtainAudioInfo does no work of its own and forwards
 * to HomBiz. One shared instance is created lazily by a nested holder class.
 */
package com.android.jsbcmasterapp.audio.model;

import android.content.Context;

import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.ChannelInfoBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.model.type.AudioAlbumBean;
import com.android.jsbcmasterapp.model.type.AudioBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioBiz {

    /**
     * Holder idiom: RadioBizInstance is loaded, and the instance built, only on the first call,
     * and class initialization makes that creation thread-safe.
     */
    public static RadioBiz getInstance() {
        return RadioBizInstance.instance;
    }

    private static final class RadioBizInstance {
        private static final RadioBiz instance = new RadioBiz();
    }

    public void obtainChannelInfo(final Context context, String channelId,int pageSize,
                                  final OnHttpRequestListener<ChannelInfoBean> listener) {
        // The arguments fill the template's placeholders in order: channelId first, then pageSize.
        String url = String.format(Urls.CHANNELINFO, channelId, pageSize);
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {

            @Override
            public void onSuccess(int tag, String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    // The "data" value is taken through JsonUtils.validStringIsNull and
                    // deserialized into a ChannelInfoBean; a null listener means the result is
                    // simply dropped.
                    ChannelInfoBean resultBean = HomBiz.gson.fromJson(
                            JsonUtils.validStringIsNull(json, "data"), ChannelInfoBean.class);

                    if(listener != null)
                        listener.onResult(0,null,resultBean);

                } catch (Exception e) {
                    // The listener call sits inside this try, so an exception thrown from onResult
                    // also lands here and leads to a second onResult call, this time with -1.
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int tag, String content) {
                // Every failure, whether from the network or from parsing, reaches the caller as
                // code -1 with a null bean, and the server content is not passed on.
                if (listener != null)
                    listener.onResult(-1, null, null);

            }
        });
    }

    //获取专辑列表
    public void obtainAduoCategoryDetail(final Context context, String contentId,
                                     final OnHttpRequestListener<AudioAlbumBean> listener) {
        // Only contentId fills the template; the album detail has no paging.
        String url = String.format(Urls.AUDIO_CATEGORY_DETAIL, contentId);
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {

            @Override
            public void onSuccess(int tag, String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    AudioAlbumBean model = HomBiz.gson.fromJson(
                            JsonUtils.validStringIsNull(json, "data"), AudioAlbumBean.class);
                    if (listener != null)
                        listener.onResult(0, null, model);

                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int tag, String content) {
                if (listener != null)
                    listener.onResult(-1, null, null);

            }
        });
    }

    /**
     * 获取分类点播列表
     * @param title   列表标题用于播放界面的分类
     * @param contentId  列表id
     * @param imgUrl  列表需要话题的图片，详情页填充
     * @param shareUrl 列表需要的分享网址，详情页填充
     * @param pageIndex 按照加载次数显示
     */
    public void obtainAudioCategory(final Context context,final String title, String contentId,
                                    final String imgUrl,final String shareUrl,String pageIndex,
                                    final OnHttpRequestListListener<AudioBean> listener) {
        // contentId fills the first placeholder and pageIndex the second, so the page is chosen by
        // the caller's load count.
        String url = String.format(Urls.AUDIO_CATEGORY, contentId,pageIndex);
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {

            @Override
            public void onSuccess(int tag, String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    // The return value is not used; getJSONArray on the next line throws if "data"
                    // is missing or is not an array, and that exception falls through to
                    // onFailure.
                    JsonUtils.validStringIsNull(json, "data");
                    JSONArray newsBeans = json.getJSONArray("data");
                    ArrayList<AudioBean> list = new ArrayList<AudioBean>();
                    // Each element is deserialized on its own and stamped with the list title as
                    // channelName, so the player can show which category it came from.
                    for (int i = 0; i < newsBeans.length(); i++) {
                        AudioBean model = HomBiz.gson.fromJson(newsBeans.getString(i), AudioBean.class);
                        model.channelName = title;//专辑内部列表设置专辑标题
                        // The list-level imgUrl and shareUrl replace the item's own imageUrl and
                        // href whenever JsonUtils.checkStringIsNull returns false for them.
                        if (!JsonUtils.checkStringIsNull(model.imageUrl))
                            model.imageUrl = imgUrl;
                        if (!JsonUtils.checkStringIsNull(model.href))
                            model.href = shareUrl;
                        list.add(model);
                    }
                    // An empty "data" array still reports code 0, with an empty list rather than
                    // null.
                    if (listener != null)
                        listener.onResult(0, null, list);

                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int tag, String content) {
                if (listener != null)
                    listener.onResult(-1, null, null);

            }
        });
    }

    /**
     * 获取直播音频详情
     */
    public void obtainAudioInfo(Context context,String channelId,
                                String date, String extraId,
                                OnHttpRequestListener<ChannelDetailBean> listener) {

        // The same context, ids, date and listener are passed straight to
        // HomBiz.getAudioLiveDetail, which does the request and the callback.
        HomBiz.getInstance().getAudioLiveDetail(
                context,channelId,date,extraId,listener);
    }


    public void obtainAudioDetail(final Context context, String contentId, final OnHttpRequestListener<AudioBean> listener) {
        // contentId is appended to the end of AUDIO_DETAIL rather than formatted into it.
        String url = Urls.AUDIO_DETAIL + contentId;
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {

            @Override
            public void onSuccess(int tag, String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    AudioBean model = HomBiz.gson.fromJson(JsonUtils.validStringIsNull(json, "data"),
                            AudioBean.class);
                    if (listener != null)
                        listener.onResult(0, null, model);

                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int tag, String content) {
                if (listener != null)
                    listener.onResult(-1, null, null);

            }
        });
    }

}
