/*
 * Binds a video post into a waterfall-grid cell: a cover picture over a FullVideoView, a play
 * button, a volume toggle, a traffic-tips overlay with a keep-playing button, and a location row.
 * refreshUi stops earlier playback, sizes the player area from the post's video dimensions and may
 * queue a one-time delayed auto-play for position 0; taps on the cover or play button go through
 * autoPlay. Both paths end in play(), whose listeners swap the cover, play button, volume icon and
 * location row as playback prepares, completes or fails, and hold a screen wake lock while it
 * runs. The isVoide value each path sets decides, through setVoice in onPrepared, whether playback
 * starts muted or with sound.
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
import com.example.community.util.SizeUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.qiniu.android.utils.StringUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/*
 * @Desc 直播
 */
public class LiveFallsHolder extends BaseViewHolder {

    /**
     * Read by setVoice: true means the next call mutes. Auto-play sets it true so playback starts
     * muted; a tap sets it false so playback starts with sound.
     */
    private boolean isVoide = true;
    private boolean isTopic = false;
    public PowerManager.WakeLock mWakeLock;
    /**
     * Set true only by the delayed auto-play task, and false on each bind and each tapped play.
     */
    private boolean is_auto_paly;

    /**
     * Cleared when the delayed task runs, so this holder auto-plays at most once in its lifetime.
     */
    private boolean play_first = true;
    private final Handler autoPlayHandler = new Handler();
    /**
     * The queued auto-play task, kept so a rebind can cancel it before it runs for a post the cell
     * no longer shows.
     */
    private Runnable autoPlayRunnable;
    private ItemColorFilterImageView iv_isvip;
    private RoundedImageView riHeader;

    private TextView tvName;
    private TextView tvContent;
    private TextView tvLikeCount;
    private LinearLayout llLocation;

    private TextView tvLocation;
    private TextView tvLabel;
    private TextView tvOpen;

    private RelativeLayout rlLive;
    private FullVideoView videoview;
    private RelativeLayout rlTrafficTips;
    private TextView tvKeepPlay;
    private ColorFilterImageView iv_play;
    private ImageView ivVoice;
    private ImageView ivImage;
    private LinearLayout llVoice;
    private ViewGroup video_layout;

    private View progress_view;

    public LiveFallsHolder(Context context, View view, boolean isTopic) {
        super(context, view);
        this.isTopic = isTopic;
        iv_isvip = (ItemColorFilterImageView) getView(view, Res.getWidgetID("iv_isvip"));
        riHeader = (RoundedImageView) getView(view, Res.getWidgetID("ri_header"));
        tvName = (TextView) getView(view, Res.getWidgetID("tv_name"));
        tvContent = (TextView) getView(view, Res.getWidgetID("tv_content"));
        tvLikeCount = (TextView) getView(view, Res.getWidgetID("tv_like_count"));
        llLocation = (LinearLayout) getView(view, Res.getWidgetID("ll_location"));
        tvLocation = (TextView) getView(view, Res.getWidgetID("tv_location"));
        tvLabel = (TextView) getView(view, Res.getWidgetID("tv_label"));
        tvOpen = (TextView) getView(view, Res.getWidgetID("tv_open"));
        rlLive = (RelativeLayout) getView(view, Res.getWidgetID("rl_live"));
        videoview = (FullVideoView) getView(view, Res.getWidgetID("video_view"));
        rlTrafficTips = (RelativeLayout) getView(view, Res.getWidgetID("rl_traffic_tips"));
        tvKeepPlay = (TextView) getView(view, Res.getWidgetID("tv_keep_play"));
        iv_play = (ColorFilterImageView) getView(view, Res.getWidgetID("iv_play"));
        ivVoice = (ImageView) getView(view, Res.getWidgetID("iv_voice"));
        ivImage = (ImageView) getView(view, Res.getWidgetID("iv_image"));

        // The volume toggle container is the view named ll_video.
        llVoice = (LinearLayout) getView(view, Res.getWidgetID("ll_video"));

        video_layout = (ViewGroup) getView(view, Res.getWidgetID("video_layout"));
        progress_view = getView(view, Res.getWidgetID("progress_view"));


        //不监听填充播放完成事件
        videoview.setIsShow(false);
        videoview.isCommend = true;
        videoview.setParentViewGroup(video_layout);

        // Play button and loading indicator become squares of 71/750 of the screen width, e.g.
        // 1080 * 71 / 750 = 102 px.
        setViewSize(iv_play);
        setViewSize(progress_view);
        videoview.setShowProgeess(false);


        // 拦截点击，不向外传递
        rlLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

    }

    /**
     * 设置播放界面的大小尺寸
     */
    public void setLayoutSize(View view, int videoWidth, int videoHeight, FullVideoView videoView) {
        // Sets view's height from the video size and writes the cell width and that height into
        // the player's mVideoWidth and mVideoHeight; with null layout params nothing changes, the
        // player's size included.
        ViewGroup.LayoutParams linearParams = view.getLayoutParams();
        if (linearParams != null) {
            // 宽度
            int screenWidth = ScreenUtils.getScreenWidth(context);
            if (videoWidth == 0 || videoHeight == 0) {
                // Unknown dimensions give a 335:241 box on half the screen less 40 dp; at 1080 px
                // and density 3 that is (1080 - 120) / 2 * 241 / 335 = 345 px.
                linearParams.height = (screenWidth - SizeUtils.dip2px(context, 40)) / 2 * 241 / 335;
            } else {
                // Otherwise height follows the video's shape over half of MyApplication.width less
                // 30 dp: a 720 x 1280 video at width 1080 and density 3 gives 1280 / 720 * 495 =
                // 880 px.
                linearParams.height = (int) ((Double.parseDouble(String.valueOf(videoHeight)) / Double.parseDouble(String.valueOf(videoWidth))) * (((MyApplication.width - Utils.dip2px(context, 30)) / 2)));

            }
            // The player gets this 30 dp-based width (495 px in the example) whichever branch ran,
            // while the fallback height above is based on 40 dp.
            videoView.mVideoWidth = ((MyApplication.width - Utils.dip2px(context, 30)) / 2);
            videoView.mVideoHeight = linearParams.height;
            view.setLayoutParams(linearParams);
        }
    }


    /**
     * Makes view a square of 71/750 of the screen width; the view must already have layout params.
     */
    private void setViewSize(View view) {
        // 宽度
        int screenWidth = ScreenUtils.getScreenWidth(context);
        ViewGroup.LayoutParams linearParams = view.getLayoutParams();
        linearParams.width = linearParams.height = screenWidth * 71 / 750;
        view.setLayoutParams(linearParams);
    }

    /**
     * Resets the cell for the new post: stops playback from an earlier bind and restores the
     * cover, the play button and a hidden volume icon.
     */
    public void refreshUi(final int position, BaseBean t) {

        if (videoview != null) {
            // 停止播放
            videoview.stop();
        }
        ivImage.setVisibility(View.VISIBLE);
        iv_play.setVisibility(View.VISIBLE);
        ivVoice.setVisibility(View.GONE);

        final CommunityListBean bean = (CommunityListBean) t;

        int videoWidth = bean.videoWidth;
        int videoHeight = bean.videoHeight;
        // Both calls compute the same height from the same numbers and write the same values into
        // the player, so the overlay matches the player area.
        setLayoutSize(rlLive, videoWidth, videoHeight, videoview);
        setLayoutSize(rlTrafficTips, videoWidth, videoHeight, videoview);

        if (bean.isV == 1) {
            iv_isvip.setVisibility(View.VISIBLE);
        } else {
            iv_isvip.setVisibility(View.GONE);
        }

        RecommendUtils.recommendFallsBottomView(context, 5, tvOpen, tvLabel, tvLikeCount, tvContent, tvName, riHeader, isTopic, bean);

        com.example.community.util.Utils.setGlide(context, ivImage, bean.videoImageUrl);
        // Resets the volume icon; it stays hidden until onPrepared shows it.
        ivVoice.setImageResource(R.mipmap.icon_comm_video_start_two);

        // Cancels any auto-play still queued from an earlier bind so it cannot start the wrong
        // post.
        is_auto_paly = false;
        if (autoPlayRunnable != null) {
            autoPlayHandler.removeCallbacks(autoPlayRunnable);
            autoPlayRunnable = null;
        }

        // Auto-play only for the first item, only when visible and on Wi-Fi, and only once. It
        // runs 500 ms later on the looper of the thread that created this holder.
        if (isVisible && position == 0 && NetTools.getInstance().isWifiActive(context) && play_first) {
            // The field is assigned in the same expression so the next bind can cancel this task.
            autoPlayHandler.postDelayed(autoPlayRunnable = new Runnable() {
                @Override
                public void run() {
                    // Cleared first so no later bind schedules another auto-play from this holder.
                    play_first = false;
                    // 自动播放
                    is_auto_paly = true;
                    isVoide = true;

                    // With a non-null URL, a network state of 3 and the app-wide automaticallPlay
                    // still 0, the tips overlay shows instead of playback; otherwise play starts
                    // at once, also when videoUrl is null.
                    if (bean.videoUrl != null && NetTools.getInstance().getNetworkState(context) == 3 && MyApplication.automaticallPlay == 0) {
                        iv_play.setVisibility(View.GONE);
                        rlTrafficTips.setVisibility(View.VISIBLE);
                    } else {
                        iv_play.setVisibility(View.GONE);
                        // isVoide was set true above, so onPrepared's setVoice call mutes this
                        // auto-played video.
                        play(bean.videoUrl, position, bean.position);
                        rlTrafficTips.setVisibility(View.GONE);
                    }

                }
            }, 500);

        }

        // The row shows only for a non-blank position; onPrepared hides it again while the video
        // plays.
        if (StringUtils.isBlank(bean.position)) {
            llLocation.setVisibility(View.GONE);

        } else {
            tvLocation.setText(bean.position);
            llLocation.setVisibility(View.VISIBLE);

        }

        // Cover and play button share autoPlay, so either tap starts the same post with sound.
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                autoPlay(bean, position);

            }
        });

        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                autoPlay(bean, position);
            }
        });

        // Continuing from the tips overlay plays directly without the network check, keeping
        // whatever isVoide the path that showed the overlay set.
        tvKeepPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress_view.setVisibility(View.VISIBLE);
                play(bean.videoUrl, position, bean.position);
                rlTrafficTips.setVisibility(View.GONE);

                // automaticallPlay is app-wide: once it is 1, neither the auto-play task nor
                // autoPlay shows the tips overlay again in any holder.
                MyApplication.automaticallPlay = 1;
            }
        });

        // Each tap flips between muted and sound through setVoice.
        llVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVoice();
            }
        });

    }

    /**
     * 点击播放的视频
     */
    public void autoPlay(final CommunityListBean bean, int position) {
        // isVoide false makes onPrepared turn sound on; unlike the auto-play task, this path also
        // shows the loading indicator before playing.
        is_auto_paly = false;
        isVoide = false;

        if (bean.videoUrl != null && NetTools.getInstance().getNetworkState(context) == 3 && MyApplication.automaticallPlay == 0) {
            iv_play.setVisibility(View.GONE);
            rlTrafficTips.setVisibility(View.VISIBLE);
        } else {
            iv_play.setVisibility(View.GONE);
            progress_view.setVisibility(View.VISIBLE);
            play(bean.videoUrl, position, bean.position);
            rlTrafficTips.setVisibility(View.GONE);
        }
    }

    /**
     * Applies isVoide and then flips it: true sets volume 0 and the pause_two icon, false sets
     * volume 1 and the start_two icon. onPrepared calls it once to apply the starting volume, and
     * each toggle tap calls it again.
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
     * Installs this post's four listeners and starts playback; location is the post's position
     * text, kept so onError restores the location row only when there is one.
     */
    private void play(String videoUrl, int position, final String location) {
        videoview.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Once prepared, the player replaces the cover, play button, loading indicator and
                // location row, and the volume icon appears.
                initWakeLock();
                iv_play.setVisibility(View.GONE);
                ivImage.setVisibility(View.GONE);
                progress_view.setVisibility(View.GONE);
                llLocation.setVisibility(View.GONE);

                ivVoice.setVisibility(View.VISIBLE);
                setVoice();
            }
        }).setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                releaseWakeLock();
                ivVoice.setVisibility(View.GONE);
                // After completion the player view is hidden and the cover and play button return;
                // the location row stays hidden until the next bind even if the post has one.
                videoview.setVisibility(View.GONE);
                llLocation.setVisibility(View.GONE);

                iv_play.setVisibility(View.VISIBLE);
                ivImage.setVisibility(View.VISIBLE);
            }
        }).setStopListener(new FullVideoView.OnStopListener() {
            @Override
            public void stop() {
                // A stop only releases the lock and leaves the views as they are; refreshUi, which
                // calls stop(), resets them itself.
                releaseWakeLock();
            }
        }).setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                releaseWakeLock();

                ivVoice.setVisibility(View.GONE);
                videoview.setVisibility(View.GONE);

                // Unlike completion, an error brings the location row back when the post has a
                // non-blank position.
                if (!StringUtils.isBlank(location)) {
                    llLocation.setVisibility(View.VISIBLE);
                }

                iv_play.setVisibility(View.VISIBLE);
                ivImage.setVisibility(View.VISIBLE);

                // Returning false reports the error as not handled by this listener.
                return false;
            }
        }).play(videoUrl, position);


    }

    /**
     * 保持屏幕常亮
     */
    public void initWakeLock() {
        // The null check keeps one lock held however often playback prepares.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TAG");
            mWakeLock.acquire();
        }
    }

    /**
     * 释放屏幕常亮
     */
    public void releaseWakeLock() {
        // Nulling the field after release lets the next prepare take a new lock, and later calls
        // from stop, completion or error do nothing.
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

}
