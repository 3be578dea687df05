/*
 * List adapter for live image-and-text posts. Each GraphicBean row shows time, avatar and
 * nickname, then walks its contentJson segments. Text segments are joined into one text view,
 * image segments become thumbnails that open a full-screen gallery, and video segments show a
 * cover until chosen. Only the video matching first_select (row) and second_select (segment index)
 * is opened, and tapping play sets that pair and rebinds every row. addNewMsg parses a pushed JSON
 * message, inserts it at the top and shifts first_select so the chosen video stays with its row.
 */
package com.android.jsbcmasterapp.livehddetail.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.FullImagesActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.MyBaseAdapter;
import com.android.jsbcmasterapp.livehddetail.view.VideoPlayView;
import com.android.jsbcmasterapp.model.livevideo.GraphicBean;
import com.android.jsbcmasterapp.model.livevideo.GraphicDetailBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassNameGraphicFragmentAdapter
 * @Description 图文项
 */
public class GraphicFragmentAdapter extends MyBaseAdapter {
    /**
     * These hold the views of whichever row was bound last; getView reassigns them on every call,
     * so they are not per-row state.
     */
    private LinearLayout ll_images, ll_play;
    private TextView tv_time, tv_content, tv_name;
    private ImageView image_bg, video_play_btn, userimage;
    private RelativeLayout rl_play;
    public List<GraphicBean> list;
    public List<String> list_image = new ArrayList<>();       //图片
    /**
     * -1 means no video is selected. first_select is a row position; second_select indexes that
     * row's contentJson and counts every segment, not only videos. Example: row 2 with segments
     * [text, image, video] and its video chosen gives 2 and 2.
     */
    public int first_select = -1;
    public int second_select = -1;
    public OnPlayListener playListener;

    public GraphicFragmentAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A recycled row view is reused, so its dynamic content is cleared below before rebinding.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(Res.getLayoutID("graphic_fragment_adapter_type1"), null);
        }

        // A new list is made for each call and shadows the field, so an image tap opens only that
        // row's images; the listeners capture this list.
        final List<String> list_image = new ArrayList<>();

        tv_time = getView(view, Res.getWidgetID("tv_time"));
        ll_images = getView(view, Res.getWidgetID("ll_images"));
        ll_play = getView(view, Res.getWidgetID("ll_play"));
        userimage = get(view, Res.getWidgetID("userimage"));
        tv_name = getView(view, Res.getWidgetID("tv_name"));
        tv_content = getView(view, Res.getWidgetID("tv_content"));
        final GraphicBean graphicBean = list.get(position);

        tv_time.setText(Utils.changeTimestamp2Date(graphicBean.orderIndex + "", "yyyy-MM-dd HH:mm:ss"));
        Glide.with(context).load(graphicBean.headUrl).error(Res.getMipMapID("headpic_default")).placeholder(Res.getMipMapID("headpic_default")).into(userimage);
        tv_name.setText(graphicBean.nickName);
        // Players left from this view's previous binding are stopped before the containers are
        // emptied.
        for (int j = 0; j < ll_play.getChildCount(); j++) {
            VideoPlayView oldPlayer = ll_play.getChildAt(j).findViewById(Res.getWidgetID("plaView"));
            if (oldPlayer != null) {
                oldPlayer.stop();
            }
        }
        ll_images.removeAllViews();
        ll_play.removeAllViews();
        tv_content.setText("");
        // Type 0 adds its non-empty text plus a newline, 1 adds an image and 2 adds a video; other
        // types add nothing. When contentJson is null or empty, the row keeps the cleared text and
        // the empty containers.
        if (graphicBean.contentJson != null && graphicBean.contentJson.size() > 0) {
            String str = "";  //将图文可能的多段文字集合一起
            // 分类显示图片和视频，普通显示文字
            for (int i = 0; i < graphicBean.contentJson.size(); i++) {
                final GraphicDetailBean graphicListBean = graphicBean.contentJson.get(i);
                final int type = graphicListBean.type;
                if (type == 0) {
                    if (!TextUtils.isEmpty(graphicListBean.content)) {
                        str += graphicListBean.content + "\n";
                    }
                }
                if (1 == type) {
                    View view1 = LayoutInflater.from(context).inflate(Res.getLayoutID("image_view"), ll_images, false);
                    ImageView imageView = view1.findViewById(Res.getWidgetID("image_add"));
                    Glide.with(context).load(graphicListBean.imgUrl).error(Res.getMipMapID("img_default")).placeholder(Res.getMipMapID("img_default")).into(imageView);
                    setSize(imageView, graphicListBean.width, graphicListBean.height);
                    // Example: segments [image, text, image] bring list_image to size 1 and then
                    // 2, so the second image opens the gallery at index 1.
                    list_image.add(graphicListBean.imgUrl);
                    // 当前图片在 list_image 中的位置
                    final int current = list_image.size() - 1;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The context must be an Activity, because it is cast for the
                            // transition after the gallery starts.
                            context.startActivity(
                                    new Intent(context, FullImagesActivity.class).putExtra("images", (Serializable) list_image).putExtra("select_index", current));
                            Utils.redirectTransition((Activity) context);
                        }
                    });
                    ll_images.addView(view1);
                }
                if (2 == type) {
                    View view2 = LayoutInflater.from(context).inflate(Res.getLayoutID("video_play_view"), ll_play, false);
                    final VideoPlayView plaView = view2.findViewById(Res.getWidgetID("plaView"));
                    video_play_btn = view2.findViewById(Res.getWidgetID("video_play_btn"));
                    rl_play = view2.findViewById(Res.getWidgetID("rl_play"));
                    image_bg = view2.findViewById(Res.getWidgetID("image_bg"));
                    // Video boxes use a 16:9 ratio at the same fixed width as the images.
                    setSize(rl_play, 16, 9);
                    Glide.with(context).load(graphicListBean.playCover).error(Res.getMipMapID("img_default")).placeholder(Res.getMipMapID("img_default")).into(image_bg);
                    // Captured because the click listener needs this loop pass's segment index.
                    final int index = i;
                    // Only the segment matching both the selected row and the segment index hides
                    // its cover and opens playback; every other video segment shows its cover and
                    // button and is stopped.
                    if (first_select == position && second_select == i) {
                        video_play_btn.setVisibility(View.GONE);
                        image_bg.setVisibility(View.GONE);
                        plaView.setVisibility(View.VISIBLE);
                        plaView.setUrl(graphicListBean.playUrl);
                        plaView.openVideo();
                    } else {
                        video_play_btn.setVisibility(View.VISIBLE);
                        image_bg.setVisibility(View.VISIBLE);
                        plaView.setVisibility(View.GONE);
                        plaView.stop();
                    }
                    video_play_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Recording the pair and calling notifyDataSetChanged rebinds every
                            // row, so the earlier selection is stopped through the else branch and
                            // this one is opened; a local broadcast with action 116 follows.
                            second_select = index;
                            first_select = position;
                            notifyDataSetChanged();
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 116));
                        }
                    });
                    ll_play.addView(view2);
                }
            }
            if (!TextUtils.isEmpty(str)) {
                tv_content.setText(str);
            } else {
                tv_content.setText("");
            }
        }
        return view;
    }

    /**
     * 设置尺寸
     *
     * @param view
     */
    private void setSize(View view, double w, double h) {
        // Width is MyApplication.width minus 106dp, and height keeps the w:h ratio. Example: a
        // width of 762px with w=800 and h=600 gives 762 * 600 / 800 = 571.5, cast down to 571.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = MyApplication.width - Utils.dip2px(context, 106);
        layoutParams.height = (int) (layoutParams.width * h / w);
        view.setLayoutParams(layoutParams);
    }

    private void showDialog(final List<String> list, final int select_index) {

    }

    public void setData(List<GraphicBean> list) {
        // The caller's list object is kept, not copied, so addNewMsg later inserts into that same
        // list.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 新数据
     */
    public void addNewMsg(String msg) {
        try {
            GraphicBean bean = new GraphicBean();
            JSONObject json = new JSONObject(msg);
            // When "message" is missing or not an array, no segments are built.
            JSONArray array = json.optJSONArray("message");
            bean.headUrl = JsonUtils.validStringIsNull(json,"userPortrait");
            bean.nickName = JsonUtils.validStringIsNull(json,"nickName");
            if(array != null){
                bean.contentJson = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    GraphicDetailBean bean1 =new GraphicDetailBean();
                    JSONObject jsonObject = array.optJSONObject(i);
                    bean1.type = JsonUtils.validIntIsNull(jsonObject,"type");
                    bean1.imgUrl = JsonUtils.validStringIsNull(jsonObject,"imgUrl");
                    bean1.content = JsonUtils.validStringIsNull(jsonObject,"content");
                    bean1.width = JsonUtils.validDoubleIsNull(jsonObject,"width");
                    bean1.height = JsonUtils.validDoubleIsNull(jsonObject,"height");
                    bean1.playUrl = JsonUtils.validStringIsNull(jsonObject,"playUrl");
                    bean1.playCover = JsonUtils.validStringIsNull(jsonObject,"playCover");
                    bean.contentJson.add(bean1);
                }
            }
            if(list == null){
                list=new ArrayList<>();
            }
            // New messages go to the top, so every row moves down by one and a selected row index
            // moves with it. Example: a video selected in row 3 is in row 4 after the insert; -1
            // stays -1.
            list.add(0,bean);
            if (first_select >= 0) {
                first_select++;
            }
            notifyDataSetChanged();

        } catch (Exception e) {
            // Bad JSON is logged and the message dropped; nothing is inserted, because the insert
            // comes after parsing.
            e.printStackTrace();
        }

    }

    public interface OnPlayListener {
        void onPlay(View view, int position, String url);

    }
}
