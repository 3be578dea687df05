/*
 * Binds one video post in the community feed: it sizes the player box from the video's shape,
 * fills the header and footer through RecommendUtils, and starts playback either on a tap or, for
 * the first row on Wi-Fi, after a delay. Each way of starting goes through autoPlay or the posted
 * runnable into play. play registers the player callbacks that swap the cover image, play button,
 * progress view and sound icon, and that take and drop the screen wake lock. The isVoide flag is
 * shared by the start paths and setVoice, so the sound state after the player is prepared depends
 * on which path began playback.
 */
package com.example.community.adapter.holder;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.FullVideoView;
import com.example.community.R;
import com.example.community.model.CommunityListBean;
import com.example.community.util.RecommendUtils;
import com.example.community.util.ScreenUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 社区:动态列表视频
 */

public class LiveHolder extends BaseViewHolder {

    private ItemColorFilterImageView iv_isvip;
    private TextView tvOpen;
    private ItemColorFilterImageView roundedImageView;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvContent;
    private TextView tvLocation;
    private TextView tvLabel;
    private TextView tvCommentCount;
    private TextView tvLikeCount;
    private RelativeLayout rlLive;
    private FullVideoView videoview;
    private RelativeLayout rlTrafficTips;
    private TextView tvKeepPlay;
    private ColorFilterImageView iv_play;
    private ImageView ivVoice;
    private ImageView ivImage;
    private LinearLayout ll_label;
    private View progress_view;
    private LinearLayout llVoice;
    private ViewGroup video_layout;
    /**
     * When true, the next setVoice call mutes the player and shows the pause icon; each call flips
     * it. The auto-play runnable sets it true and autoPlay sets it false before playing.
     */
    private boolean isVoide = true;
    /**
     * Cleared the first time the delayed auto-play runs, so one holder auto-plays at most once.
     */
    private boolean play_first = true;
    /**
     * Acquired in onPrepared and released on completion, stop or error; null whenever no lock is
     * held.
     */
    public PowerManager.WakeLock mWakeLock;
    private boolean is_auto_paly;
    private boolean isTopic;
    private final Handler autoPlayHandler = new Handler();
    /**
     * Auto-play task posted by the latest refreshUi, kept so a later bind can cancel it.
     */
    private Runnable autoPlayRunnable;

    public LiveHolder(Context context, View itemView, boolean is_topic) {
        super(context, itemView);
        this.isTopic = is_topic;
        iv_isvip = getView(itemView, Res.getWidgetID("iv_isvip"));
        roundedImageView = getView(itemView, Res.getWidgetID("ri_header"));
        tvName = getView(itemView, Res.getWidgetID("tv_name"));
        tvTime = getView(itemView, Res.getWidgetID("tv_time"));
        tvContent = getView(itemView, Res.getWidgetID("tv_content"));
        tvOpen = getView(itemView, Res.getWidgetID("tv_open"));
        tvLocation = getView(itemView, Res.getWidgetID("tv_location"));
        tvLabel = getView(itemView, Res.getWidgetID("tv_label"));
        tvCommentCount = getView(itemView, Res.getWidgetID("tv_comment_count"));
        tvLikeCount = getView(itemView, Res.getWidgetID("tv_like_count"));
        ll_label = getView(itemView, Res.getWidgetID("ll_label"));
        rlLive = getView(itemView, Res.getWidgetID("rl_live"));
        videoview = getView(itemView, Res.getWidgetID("video_view"));
        rlTrafficTips = getView(itemView, Res.getWidgetID("rl_traffic_tips"));
        tvKeepPlay = getView(itemView, Res.getWidgetID("tv_keep_play"));
        iv_play = getView(itemView, Res.getWidgetID("iv_play"));
        ivVoice = getView(itemView, Res.getWidgetID("iv_voice"));
        ivImage = getView(itemView, Res.getWidgetID("iv_image"));
        llVoice = getView(itemView, Res.getWidgetID("ll_video"));
        video_layout = getView(itemView, Res.getWidgetID("video_layout"));
        progress_view = getView(itemView, Res.getWidgetID("progress_view"));
        videoview.setIsShow(false);
        videoview.isCommend = true;
        videoview.setParentViewGroup(video_layout);

        setViewSize(iv_play);
        setViewSize(progress_view);
        videoview.setShowProgeess(false);

        rlLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    /**
     * Makes the view square with side screenWidth * 116 / 750 in integer math; a 1080 px screen
     * gives 125280 / 750 = 167 px. The view must already have layout params.
     */
    private void setViewSize(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = layoutParams.height = ScreenUtils.getScreenWidth(context) * 116 / 750;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void refreshUi(int position, BaseBean t) {
        CommunityListBean bean = (CommunityListBean) t;
        if (bean.isV == 1) {
            iv_isvip.setVisibility(View.VISIBLE);
        } else {
            iv_isvip.setVisibility(View.GONE);
        }

        int videoHeight = bean.videoHeight;
        int videoWidth = bean.videoWidth;
        ViewGroup.LayoutParams layoutParams = rlLive.getLayoutParams();

        // Tall videos get a height of 0.72 screen width and a width scaled from that height. All
        // others, including square ones where height equals width, get the screen width less 20
        // dp. For width 1080, tall gives height 777 and width (int)(777 * 0.5648...) = 438, and
        // wide gives height 607. The same numbers are written into the player's mVideoHeight and
        // mVideoWidth.
        if (videoHeight > videoWidth) {
            //高>宽
            layoutParams.height = videoview.mVideoHeight = (int) (MyApplication.width * 0.72);
            layoutParams.width = videoview.mVideoWidth = (int) (layoutParams.height * 0.5648148148148148);
        } else { //宽>高
            layoutParams.width = videoview.mVideoWidth = MyApplication.width - Utils.dip2px(context, 20);
            layoutParams.height = videoview.mVideoHeight = (int) (MyApplication.width * 0.5623188405797102);
        }
        rlLive.setLayoutParams(layoutParams);

        // The container handed to the player through setParentViewGroup gets the same size as
        // rlLive, so the two stay aligned.
        ViewGroup.LayoutParams fpv_lp = video_layout.getLayoutParams();
        if (videoHeight > videoWidth) {
            //高>宽
            fpv_lp.height = (int) (MyApplication.width * 0.72);
            fpv_lp.width = (int) (fpv_lp.height * 0.5648148148148148);
        } else { //宽>高
            fpv_lp.width = MyApplication.width - Utils.dip2px(context, 20);
            fpv_lp.height = (int) (MyApplication.width * 0.5623188405797102);
        }
        video_layout.setLayoutParams(fpv_lp);

        RecommendUtils.recommendTopView(context, 5, tvOpen, tvName, tvTime, tvContent, roundedImageView, bean);
        RecommendUtils.recommendBottomView(context, isTopic, tvLocation, ll_label, tvLabel, tvCommentCount, tvLikeCount, bean);

        com.example.community.util.Utils.setGlide(context, ivImage, bean.videoImageUrl);
        // Every bind resets the sound icon to the start image, because a recycled row may still
        // show the icon from an earlier video.
        ivVoice.setImageResource(R.mipmap.icon_comm_video_start_two);
        is_auto_paly = false;
        // Cancel any auto-play still pending from an earlier bind. Without this a recycled holder
        // would start the previous post's video, since the runnable captures that bind's bean and
        // position.
        if (autoPlayRunnable != null) {
            autoPlayHandler.removeCallbacks(autoPlayRunnable);
            autoPlayRunnable = null;
        }
        //video
        if (isVisible && NetTools.getInstance().isWifiActive(context) && position == 0 && play_first) {
            // autoPlayHandler posts to the looper of the thread that created this holder.
            autoPlayHandler.postDelayed(autoPlayRunnable = new Runnable() {
                @Override
                public void run() {
                    play_first = false;
                    is_auto_paly = true;
                    isVoide = true;

                    // With a video URL, network state 3 and the app-wide automaticallPlay still 0,
                    // the traffic warning is shown instead of playing. Otherwise the progress view
                    // is shown and playback starts.
                    if (bean.videoUrl != null && NetTools.getInstance().getNetworkState(context) == 3 && MyApplication.automaticallPlay == 0) {
                        iv_play.setVisibility(View.GONE);
                        rlTrafficTips.setVisibility(View.VISIBLE);
                    } else {
                        iv_play.setVisibility(View.GONE);
                        progress_view.setVisibility(View.VISIBLE);
                        play(bean.videoUrl, position);
                        rlTrafficTips.setVisibility(View.GONE);
                    }
                }
            }, 500);
        }
        // The progress view is hidden on every bind; the start paths show it again until
        // onPrepared hides it.
        progress_view.setVisibility(View.GONE);
        // Tapping the cover and tapping the play button both go through autoPlay, so both get the
        // user-start sound state.
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoPlay(bean, position);
            }
        });
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoPlay(bean, position);
            }
        });
        // Continuing past the warning sets the app-wide automaticallPlay to 1, so later checks
        // here and in autoPlay skip the warning.
        tvKeepPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlTrafficTips.setVisibility(View.GONE);
                progress_view.setVisibility(View.VISIBLE);
                MyApplication.automaticallPlay = 1;
                play(bean.videoUrl, position);
            }
        });

        llVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setVoice();
            }
        });
    }


    /**
     * User-started playback. Because isVoide is set false here, the setVoice call in onPrepared
     * sets volume 1,1 and flips the flag to true. The traffic check matches the one in the
     * auto-play runnable.
     */
    public void autoPlay(CommunityListBean bean, int position) {
        is_auto_paly = false;
        isVoide = false;
        if (bean.videoUrl != null && NetTools.getInstance().getNetworkState(context) == 3 && MyApplication.automaticallPlay == 0) {
            iv_play.setVisibility(View.GONE);
            rlTrafficTips.setVisibility(View.VISIBLE);
        } else {
            iv_play.setVisibility(View.GONE);
            progress_view.setVisibility(View.VISIBLE);
            play(bean.videoUrl, position);
            rlTrafficTips.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the sound: true mutes to volume 0 with the pause icon, false restores volume 1 with
     * the start icon, and then the flag flips. Auto-play trace: isVoide is true, onPrepared calls
     * this, the player is muted and isVoide becomes false, so the next tap on llVoice unmutes it.
     */
    private void setVoice() {
        if (isVoide) {
            ivVoice.setImageResource(R.mipmap.icon_comm_video_pause_two);
            videoview.setVolume(0, 0);
        } else {
            ivVoice.setImageResource(R.mipmap.icon_comm_video_start_two);
            videoview.setVolume(1, 1);
        }
        isVoide = !isVoide;
    }

    /**
     * Each call replaces all four listeners through the player's chained setters before starting
     * the URL for this row position.
     */
    private void play(String url, int position) {
        videoview.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // On prepare the cover, play button and progress view give way to the video, the
                // sound toggle appears, and setVoice applies the sound state chosen by the start
                // path.
                initWakeLock();
                iv_play.setVisibility(View.GONE);
                ivImage.setVisibility(View.GONE);
                progress_view.setVisibility(View.GONE);
                ivVoice.setVisibility(View.VISIBLE);
                setVoice();
            }
        }).setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Completion and error both drop the lock, hide the video and bring back the cover
                // and play button, so the row can be started again.
                releaseWakeLock();
                ivVoice.setVisibility(View.GONE);
                videoview.setVisibility(View.GONE);
                iv_play.setVisibility(View.VISIBLE);
                ivImage.setVisibility(View.VISIBLE);
            }
        }).setStopListener(new FullVideoView.OnStopListener() {
            @Override
            public void stop() {
                // Stopping only releases the wake lock and leaves the views as they are.
                releaseWakeLock();
            }
        }).setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                releaseWakeLock();
                ivVoice.setVisibility(View.GONE);
                videoview.setVisibility(View.GONE);
                iv_play.setVisibility(View.VISIBLE);
                ivImage.setVisibility(View.VISIBLE);
                return false;
            }
        }).play(url, position);
    }

    /**
     * A lock is created and acquired only when none is held, so repeated prepare events do not
     * stack acquisitions. The screen-bright level keeps the display on while playing.
     */
    public void initWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TAG");
            mWakeLock.acquire();
        }
    }

    /**
     * Clearing the field after release makes a second call do nothing, which matters because
     * completion, stop and error all call it.
     */
    public void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }
}
