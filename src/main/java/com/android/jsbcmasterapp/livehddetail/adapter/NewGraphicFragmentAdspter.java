/*
 * Binds a list of GraphicBean rows, each showing a time, avatar and name plus a series of content
 * entries split by type into joined text, a column of images and a column of video players.
 * Tapping an image opens a full-screen viewer at that image's index. Tapping a video's play button
 * closes any other player through a listener, resets the row's videos, shows the chosen player and
 * registers a stop callback that resets the row again. first_select and second_select are shared
 * by all rows and record which row and entry a keep-play tap chose, so the next bind skips the
 * idle reset for that entry. addNewMsg parses a pushed JSON message into a new row at the top.
 */
package com.android.jsbcmasterapp.livehddetail.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.FullImagesActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.livehddetail.view.VideoPlayView;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.livevideo.GraphicBean;
import com.android.jsbcmasterapp.model.livevideo.GraphicDetailBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewGraphicFragmentAdspter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Null until setData or addNewMsg supplies one; getItemCount reports 0 while it is null.
     */
    public List<GraphicBean> list;
    public Context context;
    /**
     * Row position of the video entry whose idle reset is skipped on the next bind, -1 meaning
     * none; set with second_select by the keep-play tap and cleared by the bind that matches it.
     */
    public int first_select = -1;
    /**
     * Index within that row's contentJson of the chosen video entry, always read together with
     * first_select.
     */
    public int second_select = -1;
    /**
     * Player of the last tapped play button; setPlayView reads its screen location, so the play
     * click sets it before calling setPlayView.
     */
    private View currentItemView;
    /**
     * Given the player view and row position each time a video starts.
     */
    public OnPlayViewListener playViewListener;
    /**
     * Asked to close any running player before a new one is started.
     */
    public OnClosePlayerListener closePlayerListener;


    public NewGraphicFragmentAdspter(Context context) {
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever viewType is.
        return new NewGraphicFragmentAdspterHolder(context, View.inflate(context, Res.getLayoutID("graphic_fragment_adapter_type1"), null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onUpdateUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Fixes the width to MyApplication.width minus Utils.dip2px(context, 106) and scales the
     * height by the given ratio; e.g. a width of 1080 and a margin of 318 give 762, and 16:9 gives
     * (int)(762 * 9 / 16) = 428. With image_width 0 the cast gives Integer.MAX_VALUE, or 0 when
     * the height is also 0.
     */
    private void setSize(View view, double image_width, double image_height) {
        ViewGroup.LayoutParams lps = view.getLayoutParams();
        lps.width = MyApplication.width - Utils.dip2px(context, 106);
        lps.height = (int) (lps.width * (image_height / image_width));
        view.setLayoutParams(lps);
    }


    /**
     * Keeps the caller's list object itself, so later addNewMsg inserts go into that same list.
     */
    public void setData(List<GraphicBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * item_Holder
     */
    public class NewGraphicFragmentAdspterHolder extends BaseViewHolder {
        private TextView tv_time;
        public List<GraphicBean> list;
        private LinearLayout ll_images;
        private LinearLayout ll_play;
        private ImageView userimage;
        private TextView tv_name;
        private TextView tv_content;
        /**
         * Reassigned for each video entry bound, so after a bind it holds the last video's
         * container.
         */
        private RelativeLayout rl_play;
        public View itemView;

        public NewGraphicFragmentAdspterHolder(Context context, View itemView) {
            super(context, itemView);
            this.itemView = itemView;
            tv_time = (TextView) getView(itemView, Res.getWidgetID("tv_time"));
            ll_images = (LinearLayout) getView(itemView, Res.getWidgetID("ll_images"));
            ll_play = (LinearLayout) getView(itemView, Res.getWidgetID("ll_play"));
            userimage = (ImageView) getView(itemView, Res.getWidgetID("userimage"));
            tv_name = (TextView) getView(itemView, Res.getWidgetID("tv_name"));
            tv_content = (TextView) getView(itemView, Res.getWidgetID("tv_content"));
        }

        @Override
        public void refreshUi(final int first_position, BaseBean info) {
            GraphicBean graphicBean = (GraphicBean) info;
            // orderIndex holds the message time (addNewMsg fills it from "time") and is shown
            // formatted as a date.
            tv_time.setText(Utils.changeTimestamp2Date(graphicBean.orderIndex+"", "yyyy-MM-dd HH:mm:ss"));
            Glide.with(context)
                    .load(graphicBean.headUrl)
                    .error(Res.getMipMapID("headpic_default"))
                    .placeholder(Res.getMipMapID("headpic_default"))
                    .into(userimage);
            tv_name.setText(graphicBean.nickName);
            // Filled in entry order, so each image's position in ll_images matches its index here,
            // which the viewer gets as select_index.
            final List<String> list_images = new ArrayList<>();
            // A recycled holder still has the previous row's children, so both containers are
            // emptied before rebuilding.
            ll_images.removeAllViews();
            ll_play.removeAllViews();
            // A row with no content entries only gets its time, avatar and name set here, with
            // its content cleared.
            if (graphicBean.contentJson == null || graphicBean.contentJson.size() <= 0) {
                tv_content.setText("");
                tv_content.setVisibility(View.GONE);
                return;
            }
            // Text entries are joined with a newline after each; e.g. "a" and "b" give "a\nb\n",
            // and empty text entries add nothing.
            String contentStr = "";
            for (int i = 0; i < graphicBean.contentJson.size(); i++) {
                final GraphicDetailBean graphicListBean = graphicBean.contentJson.get(i);
                int type = graphicListBean.type;
                if (type == 0 && graphicListBean != null) {//图文
                    if (!TextUtils.isEmpty(graphicListBean.content)) {
                        contentStr += graphicListBean.content + "\n";
                    }
                }
                // Each image is sized to its own width-to-height ratio from the entry.
                if (type == 1) {//图片
                    View view = LayoutInflater.from(context).inflate(Res.getLayoutID("image_view"), ll_images, false);
                    ImageView image_add = (ImageView) view.findViewById(Res.getWidgetID("image_add"));
                    ImageLoader.getInstance().displayImage(graphicListBean.imgUrl, image_add, MyApplication.initDisplayImageOptions(context));
                    setSize(image_add, graphicListBean.width, graphicListBean.height);
                    list_images.add(graphicListBean.imgUrl);
                    ll_images.addView(view);
                }
                // Each image inflated so far gets a listener capturing its own child index; the
                // listeners share list_images, so a tap after binding sees every image of the row.
                for (int j = 0; j < ll_images.getChildCount(); j++) {
                    final int finalJ = j;
                    ll_images.getChildAt(j).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(context, FullImagesActivity.class)
                                    .putExtra("images", (Serializable) list_images)
                                    .putExtra("select_index", finalJ));
                        }
                    });
                }

                // Each video entry inflates its own player layout into ll_play.
                if (type == 2) {//视频
                    View view = LayoutInflater.from(context).inflate(Res.getLayoutID("video_play_view"), ll_play, false);
                    final VideoPlayView plaView = (VideoPlayView) view.findViewById(Res.getWidgetID("plaView"));
                    final RelativeLayout video_play_layout = (RelativeLayout) view.findViewById(Res.getWidgetID("video_play_layout"));
                    final RelativeLayout rl_traffic_tips = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_traffic_tips"));
                    TextView tv_keep_play = (TextView) view.findViewById(Res.getWidgetID("tv_keep_play"));
                    final ImageView video_play_btn = (ImageView) view.findViewById(Res.getWidgetID("video_play_btn"));
                    rl_play = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_play"));
                    final ImageView image_bg = (ImageView) view.findViewById(Res.getWidgetID("image_bg"));
                    // Container, cover and player all get the same 16:9 box, so the cover lines up
                    // with the player.
                    setSize(rl_play, 16, 9);
                    setSize(image_bg, 16, 9);
                    setSize(plaView, 16, 9);

                    Glide.with(context)
                            .load(graphicListBean.playCover)
                            .error(Res.getMipMapID("img_default"))
                            .placeholder(Res.getMipMapID("img_default"))
                            .into(image_bg);


                    // When this row and entry match the keep-play choice, the choice is consumed
                    // so only one bind honours it and the reset below is skipped; every other
                    // video is put back to idle with cover and play button shown and its player
                    // stopped.
                    if (first_select == first_position && second_select == i) {//选中项,清除选中状态
                        first_select = -1;
                        second_select = -1;
                    } else {
                        video_play_btn.setVisibility(View.VISIBLE);
                        image_bg.setVisibility(View.VISIBLE);
                        rl_traffic_tips.setVisibility(View.GONE);
                        video_play_layout.setVisibility(View.GONE);
                        plaView.setVisibility(View.GONE);
                        plaView.stop();
                    }
                    final int finalI1 = i;
                    video_play_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Order matters: other players close and this row's videos reset
                            // before this one is shown, and currentItemView is set before
                            // setPlayView reads it.
                            if (NewGraphicFragmentAdspter.this.closePlayerListener != null) {
                                NewGraphicFragmentAdspter.this.closePlayerListener.closePlayer();
                            }
                            resetPlayerPosition(ll_play, first_position);
                            video_play_btn.setVisibility(View.GONE);
                            image_bg.setVisibility(View.GONE);
                            currentItemView = plaView;
                            video_play_layout.setVisibility(View.VISIBLE);
                            plaView.setUrl(graphicListBean.playUrl);
                            setPlayView(plaView, first_position, finalI1, ll_play);
                            plaView.setVisibility(View.VISIBLE);
                            plaView.openVideo();
                            plaView.setParentViewGroup(video_play_layout);
                            // Sends action code 116 to local broadcast receivers once playback has
                            // been started.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action")
                                    .putExtra("action", 116));
                        }
                    });
                    final int finalI2 = i;
                    tv_keep_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records this row and entry and sets the global autoplay flag, then
                            // rebinds every row so the matching bind skips the reset.
                            MyApplication.automaticallPlay = 1;
                            second_select = finalI2;
                            first_select = first_position;
                            notifyDataSetChanged();
                        }
                    });
                    ll_play.addView(view);
                }
            }
            if (!TextUtils.isEmpty(contentStr)) {
                tv_content.setText(contentStr);
                tv_content.setVisibility(View.VISIBLE);
            } else {
                tv_content.setText("");
                tv_content.setVisibility(View.GONE);
            }
        }
    }


    public void resetPlayerPosition(LinearLayout ll_play, int position) {
        // Resets every video child of ll_play to idle: play button and cover shown, traffic tips,
        // player layout and player hidden. Unlike the bind-time reset it does not stop the player.
        if (ll_play == null || ll_play.getChildCount() <= 0) {
            return;
        }
        for (int i = 0; i < ll_play.getChildCount(); i++) {
            View picItemView = ll_play.getChildAt(i);
            final VideoPlayView plaView = (VideoPlayView) picItemView.findViewById(Res.getWidgetID("plaView"));
            final RelativeLayout video_play_layout = (RelativeLayout) picItemView.findViewById(Res.getWidgetID("video_play_layout"));
            final RelativeLayout rl_traffic_tips = (RelativeLayout) picItemView.findViewById(Res.getWidgetID("rl_traffic_tips"));
            TextView tv_keep_play = (TextView) picItemView.findViewById(Res.getWidgetID("tv_keep_play"));
            final ImageView video_play_btn = (ImageView) picItemView.findViewById(Res.getWidgetID("video_play_btn"));
            final RelativeLayout rl_play = (RelativeLayout) picItemView.findViewById(Res.getWidgetID("rl_play"));
            final ImageView image_bg = (ImageView) picItemView.findViewById(Res.getWidgetID("image_bg"));
            video_play_btn.setVisibility(View.VISIBLE);
            image_bg.setVisibility(View.VISIBLE);
            rl_traffic_tips.setVisibility(View.GONE);
            video_play_layout.setVisibility(View.GONE);
            plaView.setVisibility(View.GONE);
        }
    }


    /**
     * 调整视频播放器窗口
     *
     * @param plaView
     * @param position
     * @param index
     */
    public void setPlayView(final VideoPlayView plaView, int position, final int index, final LinearLayout ll_play) {
        // Reports the player to playViewListener, then registers a callback so that when the
        // player reports stop, every video in the row is reset to idle.
        if (playViewListener != null) {
            playViewListener.playview(plaView, position);
        }
        plaView.setMediaPlayerListenr(new VideoPlayView.MediaPlayerImpl() {
            @Override
            public void stop() {
                Log.d("播放器被销毁", "播放器被销毁");
                resetPlayerPosition(ll_play, index);
            }

            @Override
            public void onExpend() {

            }

            @Override
            public void onShrik() {

            }

            @Override
            public void recalculate() {

            }

            @Override
            public void onError() {

            }
        });

        // currentItemView must be non-null here; the play click sets it just before this call.
        int[] mLocation = new int[2];
        currentItemView.getLocationOnScreen(mLocation);
    }


    /**
     * 在列表顶部插入一条新消息
     *
     * @param message
     */
    public void addNewMsg(String message) {
        // Any parse failure is caught and printed before the list is touched, so a malformed
        // message adds no row.
        try {
            GraphicBean bean = new GraphicBean();
            JSONObject obj = new JSONObject(message);
            JSONArray array = obj.optJSONArray("message");
            bean.headUrl = JsonUtils.validStringIsNull(obj, "userPortrait");
            bean.nickName = JsonUtils.validStringIsNull(obj, "userName");
            bean.orderIndex = JsonUtils.validLongIsNull(obj, "time");
            if (array != null) {
                bean.contentJson = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    GraphicDetailBean graphicListBean = new GraphicDetailBean();
                    // optJSONObject returns null for an element that is not an object, and that
                    // null is passed to JsonUtils.
                    JSONObject object = array.optJSONObject(i);
                    graphicListBean.type = JsonUtils.validIntIsNull(object, "type");
                    graphicListBean.imgUrl = JsonUtils.validStringIsNull(object, "imgUrl");
                    graphicListBean.playUrl = JsonUtils.validStringIsNull(object, "playUrl");
                    graphicListBean.playCover = JsonUtils.validStringIsNull(object, "playCover");
                    graphicListBean.height = JsonUtils.validDoubleIsNull(object, "height");
                    graphicListBean.width = JsonUtils.validDoubleIsNull(object, "width");
                    graphicListBean.content = JsonUtils.validStringIsNull(object, "content");
                    bean.contentJson.add(graphicListBean);
                }
            }
            if (list == null) {
                list = new ArrayList<>();
            }
            // Newest first: the row goes in at index 0 of the list that setData received, then
            // every row is redrawn.
            list.add(0, bean);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the player view and its row position each time playback starts.
     */
    public interface OnPlayViewListener {
        void playview(VideoPlayView plaView, int position);

    }

    public interface OnClosePlayerListener {
        void closePlayer();
    }


}
