/*
 * Fetches live room information over HTTP and passes a parsed VideoLiveBean to a listener.
 * getInstance returns one shared instance, a holder-class constant created when the holder class
 * is first loaded. getRoomInfo reports code 0 with the bean on success, and code -1 with nulls on
 * any failure, including a response that cannot be parsed.
 */
package com.android.jsbcmasterapp.livehddetail;

import android.content.Context;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.livehddetail.model.VideoLiveBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LiveHddetailBiz {


    public static final String LOCAL_NAVS_FILE = "navs";
    public static Gson gson = new Gson();

    public static LiveHddetailBiz getInstance() {
        return HomBizIntence.homBiz;
    }

    public static final class HomBizIntence {
        public static final LiveHddetailBiz homBiz = new LiveHddetailBiz();
    }

    /**
     * 获取直播间信息
     *
     * @param listener
     */
    public void getRoomInfo(Context context,String id,String globalId,
                            final OnHttpRequestListener<VideoLiveBean> listener) {
        // id and globalId are appended to the query as given, without encoding.
        String url = Urls.ROOM_INFO+"?id="+id+"&globalId="+globalId;
        ApiRequest.getInstace().getCall(context,url, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String error) {
                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int code, String result) {
                try {
                    JSONObject json = new JSONObject(result);

                    String data = JsonUtils.validStringIsNull(json, "data");
                    // Only the "data" field of the response is deserialized into the bean.
                    VideoLiveBean bean = new com.google.gson.Gson().fromJson(data, VideoLiveBean.class);

                    if (listener != null) {
                        listener.onResult(0, null, bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure goes through onFailure, so the listener gets code -1 instead
                    // of an exception.
                    this.onFailure(0,null);
                }
            }

        });
    }


    public interface OnNavsListener<T> {
        void onResult(int code, String error, ArrayList<T> navs, List<String> link);
    }
}
