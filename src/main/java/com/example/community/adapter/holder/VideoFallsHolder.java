/*
 * Binds a community entry to a waterfall-style row and plays the entry's audioUrl in an embedded
 * FullVideoView. refreshUi first resets playback left over from the recycled row, then fills the
 * badge, text and duration, and installs a click listener on llVideo that toggles between play and
 * stop. isPlay, the play icon and mWakeLock are the state shared between the click handler and the
 * player callbacks: play() registers listeners that acquire the wake lock once prepared and
 * release it and reset the icon on completion, stop or error.
 */
package com.example.community.adapter.holder;

import android.content.Context;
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
import com.makeramen.roundedimageview.RoundedImageView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoFallsHolder extends BaseViewHolder {

    /**
     * Decides whether the next click starts or stops playback; cleared by refreshUi, the stop
     * branch, and the completion and error callbacks.
     */
    private boolean isPlay = false;
    private boolean isTopic = false;
    /**
     * Null whenever initWakeLock has not acquired a lock or releaseWakeLock has already released
     * it.
     */
    public PowerManager.WakeLock mWakeLock;
    public ItemColorFilterImageView iv_isvip;
    private RoundedImageView riHeader;
    private TextView tvName, tvContent, tvLikeCount, tvLabel, tvOpen, tvAudioDuration;
    private FullVideoView videoview;
    private LinearLayout llVideo;
    private ImageView iv_play;

    public VideoFallsHolder(Context context, View itemView, boolean isTopic) {
        super(context, itemView);
        this.isTopic = isTopic;
        iv_isvip = (ItemColorFilterImageView) getView(itemView, Res.getWidgetID("iv_isvip"));
        riHeader = (RoundedImageView) getView(itemView, Res.getWidgetID("ri_header"));
        tvName = (TextView) getView(itemView, Res.getWidgetID("tv_name"));
        tvContent = (TextView) getView(itemView, Res.getWidgetID("tv_content"));
        tvLikeCount = (TextView) getView(itemView, Res.getWidgetID("tv_like_count"));
        tvLabel = (TextView) getView(itemView, Res.getWidgetID("tv_label"));
        tvOpen = (TextView) getView(itemView, Res.getWidgetID("tv_open"));
        videoview = (FullVideoView) getView(itemView, Res.getWidgetID("video_view"));
        llVideo = (LinearLayout) getView(itemView, Res.getWidgetID("ll_video"));
        iv_play = (ImageView) getView(itemView, Res.getWidgetID("iv_play"));
        tvAudioDuration = (TextView) getView(itemView, Res.getWidgetID("tv_audio_duration"));
        videoview.setIsShow(false);
    }

    @Override
    public void refreshUi(int position, BaseBean bean) {
        // A recycled holder may still be playing the previous bean's clip, so it is stopped and
        // the icon and isPlay are reset before the new bean is bound.
        if (videoview != null) {
            videoview.stop();
            isPlay = false;
            iv_play.setImageResource(R.mipmap.icon_comm_video_start);
        }
        CommunityListBean communityBean = (CommunityListBean) bean;
        if (communityBean.isV == 1) {
            iv_isvip.setVisibility(View.VISIBLE);
        } else {
            iv_isvip.setVisibility(View.GONE);
        }
        RecommendUtils.recommendFallsBottomView(context, 5, tvOpen, tvLabel, tvLikeCount, tvContent, tvName, riHeader, isTopic, communityBean);
        // The duration is shown in seconds, e.g. an audioDuration of 15 displays "15s".
        tvAudioDuration.setText(communityBean.audioDuration + "s");
        // A new listener replaces the old one on every bind, so each click uses this bind's bean
        // and position.
        llVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the network state is 0 the click only shows a toast and returns, leaving
                // isPlay and the icon unchanged.
                if (NetTools.getInstance().getNetworkState(context) == 0) {
                    ToastUtils.showShort(context, "当前无网络");
                    return;
                }
                // isPlay is set after either branch, because stop() and play() report completion
                // at once, which clears it.
                if (!isPlay) {
                    play(communityBean.audioUrl, position);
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
     * The listeners are attached before play(url, position) is called, so callbacks from this
     * playback reach this holder's icon, flag and wake lock.
     */
    private void play(String url, int position) {
        videoview.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // The lock is taken only once the player is prepared, and the pause icon is set
                // again here.
                initWakeLock();
                iv_play.setImageResource(R.mipmap.icon_comm_video_pause);
            }
        }).setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // Clearing the flag makes the next click start playback again instead of calling
                // stop().
                isPlay = false;
                releaseWakeLock();
                iv_play.setImageResource(R.mipmap.icon_comm_video_start);
            }
        }).setStopListener(new FullVideoView.OnStopListener() {
            @Override
            public void stop() {
                // isPlay is not touched here; the click handler and refreshUi set it themselves
                // right after calling stop().
                releaseWakeLock();
                iv_play.setImageResource(R.mipmap.icon_comm_video_start);
            }
        }).setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                isPlay = false;
                releaseWakeLock();
                iv_play.setImageResource(R.mipmap.icon_comm_video_start);
                return false;
            }
        }).play(url, position);
    }

    /**
     * 得到电源锁防止视屏播放时休眠/黑屏
     */
    public void initWakeLock() {
        // The null check keeps repeated prepared callbacks from acquiring a second lock; acquire()
        // has no timeout, so the lock is held until releaseWakeLock runs.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TAG");
            mWakeLock.acquire();
        }
    }


    /**
     * 释放锁
     */
    public void releaseWakeLock() {
        // Completion, stop and error callbacks can all call this; the null check lets only the
        // first one release the lock.
        if (mWakeLock != null) {
            mWakeLock.release();
            // Clearing the field lets initWakeLock create and acquire a fresh lock on the next
            // playback.
            mWakeLock = null;
        }
    }
}
