/*
 * Binds a community post whose media is an audio clip into a list cell and plays that clip through
 * a FullVideoView when the cell's player bar is tapped. refreshUi stops playback left from the
 * cell's previous post, fills header and footer through RecommendUtils, and installs a click
 * listener that toggles between play() and stop(). play() registers prepare, completion, stop and
 * error listeners before starting, and those listeners hold a screen wake lock from prepare until
 * playback ends, stops or fails. isPlay is written by the click handler and by the completion and
 * error listeners.
 */
package com.example.community.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.view.FullVideoView;
import com.example.community.R;
import com.example.community.model.CommunityListBean;
import com.example.community.util.RecommendUtils;

import demo.android.com.devlib.utils.DevConfig;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频类型
 */
public class CommVideoHolder extends BaseViewHolder {
    /**
     * Avatar image, bound from the view named ri_header.
     */
    private ItemColorFilterImageView roundedImageView;
    private boolean isTopic;

    public ItemColorFilterImageView iv_isvip;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvContent;
    private TextView tvLocation;
    private TextView tvLabel;

    private TextView tvOpen;
    private TextView tvCommentCount;
    private TextView tvLikeCount;

    private LinearLayout ll_label;

    private FullVideoView videoview;
    private LinearLayout llVideo;
    private ImageView iv_play;

    private TextView tv_play_audio;
    private TextView tvAudioDuration;
    /**
     * Non-null only while a lock taken in initWakeLock is held; releaseWakeLock sets it back to
     * null.
     */
    public PowerManager.WakeLock mWakeLock;
    /**
     * True from a tap that starts playback until a tap stops it or the completion or error
     * listener runs; it decides which way the next tap goes.
     */
    private boolean isPlay = false;

    public CommVideoHolder(Context context, View view, boolean isTopic) {
        super(context, view);
        this.isTopic = isTopic;
        iv_isvip = (ItemColorFilterImageView) getView(view, Res.getWidgetID("iv_isvip"));
        roundedImageView = (ItemColorFilterImageView) getView(view, Res.getWidgetID("ri_header"));
        tvName = (TextView) getView(view, Res.getWidgetID("tv_name"));
        tvTime = (TextView) getView(view, Res.getWidgetID("tv_time"));
        tvContent = (TextView) getView(view, Res.getWidgetID("tv_content"));
        tvLocation = (TextView) getView(view, Res.getWidgetID("tv_location"));
        tvLabel = (TextView) getView(view, Res.getWidgetID("tv_label"));

        tvOpen = (TextView) getView(view, Res.getWidgetID("tv_open"));
        tvCommentCount = (TextView) getView(view, Res.getWidgetID("tv_comment_count"));
        tvLikeCount = (TextView) getView(view, Res.getWidgetID("tv_like_count"));
        ll_label = (LinearLayout) getView(view, Res.getWidgetID("ll_label"));

        videoview = (FullVideoView) getView(view, Res.getWidgetID("video_view"));
        llVideo = (LinearLayout) getView(view, Res.getWidgetID("ll_video"));
        iv_play = (ImageView) getView(view, Res.getWidgetID("iv_play"));
        tv_play_audio = (TextView) getView(view, Res.getWidgetID("tv_play_audio"));
        tvAudioDuration = (TextView) getView(view, Res.getWidgetID("tv_audio_duration"));

        //不监听填充播放完成事件
        videoview.setIsShow(false);

        // 主题设置修改颜色
        if (DevConfig.isFilter) {
            // In filter mode the player bar's background is recoloured in place, which needs the
            // background to be a GradientDrawable for the cast below.
            Drawable background = llVideo.getBackground();
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.setColor(Color.GRAY);

            // Darkens the play label to match the grey bar.
            tv_play_audio.setTextColor(Color.DKGRAY);
        }
    }


    /**
     * Resets playback before binding, because a recycled cell may still be playing the previous
     * post's clip.
     */
    public void refreshUi(final int position, BaseBean t) {
        isPlay = false;
        if (videoview != null) {
            videoview.stop();
            iv_play.setImageResource(R.mipmap.icon_comm_video_start);
        }

        final CommunityListBean bean = (CommunityListBean) t;


        if (bean.isV == 1) {
            iv_isvip.setVisibility(View.VISIBLE);
        } else {
            iv_isvip.setVisibility(View.GONE);
        }

        //音频时长
        tvAudioDuration.setText(bean.audioDuration + "s");

        // Avatar, name, time, text and tvOpen go to recommendTopView; location, label and counts
        // go to recommendBottomView below.
        RecommendUtils.recommendTopView(context, 5, tvOpen, tvName, tvTime, tvContent, roundedImageView, bean);
        RecommendUtils.recommendBottomView(context, isTopic, tvLocation, ll_label, tvLabel, tvCommentCount, tvLikeCount, bean);

        // A new listener replaces the old one on each bind, capturing this bind's bean and
        // position, so a tap plays the clip currently shown.
        llVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A network state of 0 ends the tap with a toast and leaves isPlay and the icon
                // unchanged.
                if (NetTools.getInstance().getNetworkState(context) == 0) {
                    ToastUtils.showShort(context, "当前无网络");
                    return;
                }

                // isPlay is set after either branch, because stop() and play() report completion
                // at once, which clears it.
                if (!isPlay) {
                    play(bean.audioUrl, position);
                    // The icon switches at once, before preparation ends; onPrepared sets the same
                    // icon again.
                    iv_play.setImageResource(R.mipmap.icon_comm_video_pause);
                    isPlay = true;
                } else {
                    videoview.stop();
                    iv_play.setImageResource(R.mipmap.icon_comm_video_start);
                    isPlay = false;
                }
            }
        });


    }

    /**
     * Chains the four listener setters on videoview and then starts playback, so each call
     * replaces the previous bind's listeners before the new clip starts.
     */
    private void play(String audioUrl, int position) {
        videoview.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // The lock is taken only once the player is prepared, so a clip that never
                // prepares never keeps the screen on.
                initWakeLock();
                iv_play.setImageResource(R.mipmap.icon_comm_video_pause);

            }
        }).setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                releaseWakeLock();
                // Clearing isPlay makes the next tap start the clip again rather than call stop().
                isPlay = false;

                iv_play.setImageResource(R.mipmap.icon_comm_video_start);

            }
        }).setStopListener(new FullVideoView.OnStopListener() {
            @Override
            public void stop() {
                // Releases the lock when the view reports a stop; isPlay is left to the code that
                // called stop().
                releaseWakeLock();
                iv_play.setImageResource(R.mipmap.icon_comm_video_start);

            }
        }).setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                releaseWakeLock();
                isPlay = false;
                iv_play.setImageResource(R.mipmap.icon_comm_video_start);

                // Returning false reports the error as not handled by this listener.
                return false;
            }
        }).play(audioUrl, position);


    }

    /**
     * 保持屏幕常亮
     */
    public void initWakeLock() {
        // The null check makes a second prepare reuse the held lock instead of acquiring another.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held; acquire()
            // is called without a timeout.
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TAG");
            mWakeLock.acquire();
        }
    }

    /**
     * 释放屏幕常亮
     */
    public void releaseWakeLock() {
        // After the first call, repeated calls such as a stop followed by completion do nothing;
        // nulling the field lets initWakeLock acquire a fresh lock next time.
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

}
