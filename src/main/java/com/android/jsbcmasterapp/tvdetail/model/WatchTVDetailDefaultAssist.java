/*
 * Runs a TV channel detail screen made of a video player controller, a horizontal strip of dates
 * and a list of programmes for the selected date. onViewCreated registers a local broadcast
 * receiver, binds views and adapters, wires the controller and click listeners, then requests the
 * channel detail. The response fills the date strip and the programme list for today (or the last
 * day), splits play URLs by type and starts playback. Picking a programme, finishing one or
 * dragging the progress bar goes through getCurrentPlay or dragPlay, after a blockingtime check
 * against the selected day's blocked time ranges. Shared fields such as index, isCurrentLive,
 * dragPlayDelay and the content adapter's index fields tie these paths together; onDestroy
 * unregisters the receiver and clears the handlers.
 */
package com.android.jsbcmasterapp.tvdetail.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.tvlive.BlockTimeBean;
import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.model.tvlive.ChannelPlayBean;
import com.android.jsbcmasterapp.model.tvlive.ChannelUrlBean;
import com.android.jsbcmasterapp.model.tvlive.EPGBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.modules.tvlive.adapter.TvLiveContentAdapter;
import com.android.jsbcmasterapp.modules.tvlive.adapter.TvLiveTimeAdapter;
import com.android.jsbcmasterapp.utils.AppointmentUtils;
import com.android.jsbcmasterapp.utils.InstanceOfUtils;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.utils.db.AppointmentDBDao;
import com.example.community.view.VideoViewController;
import com.android.jsbcmasterapp.view.share.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;

public class WatchTVDetailDefaultAssist extends WatchTvDetailAssist {

    /**
     * Days of programme guide data, filled once from the channel detail response. The same list
     * instance is handed to tvLiveTimeAdapter, so adding to it and notifying that adapter
     * refreshes the date strip.
     */
    public  List<EPGBean> list = new ArrayList<>();

    public String currentDate;
    public int nowPlayDateIndex;         //当前播放那天节目的索引
    /**
     * Position in right_list of the programme being played. The content adapter's onPlay callback
     * sets it, and the completion listener advances it by one.
     */
    public int index;
    public  RecyclerView rv_time;
    public  TextView livetype_tv;//直播，回看类型
    private RelativeLayout rl_sencond_View;
    public  RelativeLayout rl_traffic_tips;
    public  ImageView iamge_share;
    public ChannelDetailBean channelDetailData;
    public ShareDialog shareDialog;
    private IjkVideoView live_videoview;
    public EPGDetailBean epgDetailBean;
    //是否对用户可见
    public boolean isVisibleToUser;
    private VideoViewController controller;
    public boolean isFullscreen;
    private ImageButton title_back;
    private RelativeLayout top;
    private RelativeLayout rl_play;
    private TextView tv_play, tv_watch_tv;
    private LinearLayout no_net;
    private ImageView image_back;
    public TextView tv_keep_play;
    private RelativeLayout livetitle_layout;
    /**
     * Starts true. It decides whether a drag requests a new timeshift URL or a seek, and whether
     * onResume restarts at the saved position or just starts.
     */
    private boolean isCurrentLive = true;
    /**
     * Drag target as a "yyyy-MM-dd HH:mm:ss" string. While it is non-empty, blockingtime tests
     * this instant instead of the current programme. getCurrentPlay resets it to null when a new
     * programme is chosen.
     */
    private String dragPlayDelay;

    /**
     * Blocked time ranges of the day being viewed, checked by blockingtime. It is replaced only
     * when the chosen day's EPG entry carries a blockTime list.
     */
    private List<BlockTimeBean> blockTimeList = new ArrayList<>();
    private ListView rv_content;
    /**
     * Copy of the selected day's programmes, used for index lookups by the completion listener,
     * blockingtime and setFirstUrl.
     */
    private List<EPGDetailBean> right_list = new ArrayList<>();
    private  TvLiveContentAdapter tvLiveContentAdapter;
    /**
     * urlList gets the play infos whose type is "hls" from the first liveInfo entry; urlBackList
     * gets every other entry.
     */
    private List<ChannelUrlBean> urlList = new ArrayList<>();
    private List<ChannelUrlBean> urlBackList = new ArrayList<>();
    private int currentPos = 0;
    /**
     * Base URL for timeshift playback when a live stream is dragged. It is taken from a play
     * info's replayUrl, and dragPlay appends starttime, endtime and find parameters to it.
     */
    public String playBackUrl = "";
    /**
     * Static handle to this screen's handler, so other code can post message 0 to pause playback.
     * ownHandle keeps the instance's own reference so onDestroy can tell whether the static field
     * still points here.
     */
    public static Handler mhandle;
    private Handler ownHandle;
    private AppointmentDBDao appointmentDBDao;
    private TextView tv_title;//频道名称
    private LinearLayout ll_no_net;
    private TextView tv_reload;
    public boolean isFirstPlay = true;
    public String channelId;
    public String globalId;

    /**
     * Only stores the ids. Views and data are set up later, in onViewCreated.
     */
    public WatchTVDetailDefaultAssist(AppCompatActivity context, String channelId, String globalId) {
        super(context);
        this.channelId = channelId;
        this.globalId = globalId;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onViewCreated(View view) {
        // Listens on the app's local action; only action 117 is handled, and onDestroy unregisters
        // the receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(localReceiver, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
        // Order matters: initListener needs the controller and tvLiveTimeAdapter created in
        // initViews, and initData may start the request whose callback fills those adapters.
        initViews(view);
        initListener();
        initData();
        update();
    }

    /**
     * Creates the pause handler; message 0 switches the controller to its play icon and pauses.
     * The same instance goes into mhandle and ownHandle.
     */
    private void update() {
        mhandle = ownHandle = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    if (null != controller) {
                        controller.changePlayImage(true);
                        controller.pause();
                    }
                }
            }
        };
    }

    public int getContentView() {
        return Res.getLayoutID("watch_tv_detail_activity");
    }

    /**
     * 初始化页面控件
     */
    private void initViews(View view) {
        appointmentDBDao = new AppointmentDBDao();
        rl_sencond_View = view.findViewById(Res.getWidgetID("rl_sencond_View"));
        rl_play = view.findViewById(Res.getWidgetID("rl_play"));
        tv_play = view.findViewById(Res.getWidgetID("tv_play"));
        tv_watch_tv = view.findViewById(Res.getWidgetID("tv_watch_tv"));
        livetype_tv = view.findViewById(Res.getWidgetID("livetype_tv"));
        no_net = view.findViewById(Res.getWidgetID("no_net"));
        image_back = view.findViewById(Res.getWidgetID("image_back"));
        tv_keep_play = view.findViewById(Res.getWidgetID("tv_keep_play"));
        rl_traffic_tips = view.findViewById(Res.getWidgetID("rl_traffic_tips"));
        iamge_share = view.findViewById(Res.getWidgetID("iamge_share"));
        tv_title = view.findViewById(Res.getWidgetID("tv_title"));
        live_videoview = view.findViewById(Res.getWidgetID("live_videoview"));
        title_back = view.findViewById(Res.getWidgetID("title_back"));
        // The title back button shows only when this screen is not hosted inside a parent
        // fragment.
        title_back.setVisibility(getParentFragment() == null ? View.VISIBLE : View.GONE);
        top = view.findViewById(Res.getWidgetID("top"));
        rv_time = view.findViewById(Res.getWidgetID("rv_time"));
        rv_content = view.findViewById(Res.getWidgetID("rv_content"));
        livetitle_layout = view.findViewById(Res.getWidgetID("livetitle_layout"));
        controller = view.findViewById(Res.getWidgetID("controller"));
        // Gives the controller the container and the surface it resizes, and marks it as a
        // watch-TV, live-mode player before any URL is known.
        controller.setParentView(rl_sencond_View);
        controller.setSurface_view(top, live_videoview);
        controller.watch_tv_flag = true;
        controller.isLivePlay(true);
        //设置时间列表
        ViewTool.setListviewStyleHorizontal(context, rv_time);
        // The date adapter shares the list field, so data added later appears after
        // notifyDataSetChanged.
        tvLiveTimeAdapter = new TvLiveTimeAdapter(context, list);
        rv_time.setAdapter(tvLiveTimeAdapter);
        //设置内容列表
        tvLiveContentAdapter = new TvLiveContentAdapter(context, right_list, new TvLiveContentAdapter.OnPlayListener() {
            @Override
            public void onPlay(int index, EPGDetailBean epgDetailBean, boolean isLivePlay) {
                WatchTVDetailDefaultAssist.this.index = index;
                getCurrentPlay(epgDetailBean, isLivePlay);
            }
        }, new TvLiveContentAdapter.AppointMentListener() {
            @Override
            public void appointment(EPGDetailBean epgDetailBean, int index, int flag) {
                if (flag == 0) {
                    addAppointment(epgDetailBean, index);
                } else {
                    cancalAppointment(epgDetailBean, index);
                }
            }
        });
        // Passes the inherited articletype through to the content adapter.
        tvLiveContentAdapter.articletype = articletype; //文章类型
        rv_content.setAdapter(tvLiveContentAdapter);
    }

    /**
     * Starts a chosen programme as live or replay. It labels the mode ("直播" live, "回看" replay) and
     * marks the selected day as the playing day. If NetTools reports state 3 while
     * automaticallPlay is 0, it shows the traffic tip instead of playing. Otherwise it stops on a
     * blocked time, skips an empty URL, resets the controller's delay and progress fields, and
     * plays.
     */
    private void getCurrentPlay(EPGDetailBean epgDetailBean, boolean isLivePlay) {
        this.epgDetailBean = epgDetailBean;
        dragPlayDelay = null;
        this.isCurrentLive = isLivePlay;
        if (isLivePlay) {
            livetype_tv.setText("直播");
        } else {
            livetype_tv.setText("回看");
        }
        // Chained assignment: the date the user is viewing becomes the playing date in both the
        // adapter and this class.
        nowPlayDateIndex =  tvLiveContentAdapter.currentDateIndex = tvLiveContentAdapter.selectDateIndex;
        tvLiveContentAdapter.notifyDataSetChanged();
        if (NetTools.getInstance().getNetworkState(context) == 3 && MyApplication.automaticallPlay == 0) {
            rl_traffic_tips.setVisibility(View.VISIBLE);
            controller.setVisibility(View.INVISIBLE);
        } else {
            // dragPlayDelay was cleared above, so this check looks at the programme at the
            // adapter's currentPlayIndex, not a dragged instant.
            if (blockingtime() && null != controller) {
                controller.pause();
                controller.setblockTime(true);
                return;
            }
            // With no URL nothing is played, and the tip and controller visibility stay as they
            // were.
            if (TextUtils.isEmpty(epgDetailBean.url)) return;
            if (null != controller) controller.setblockTime(false);
            controller.resetPlayer();
            controller.isLivePlay(isLivePlay);
            controller.delay = null;
            controller.newProgress = 0;
            controller.oldProgress = 0;
            playUrl(epgDetailBean.url);
            rl_traffic_tips.setVisibility(View.GONE);
            rl_play.setVisibility(View.GONE);
            // automaticallPlay is a field on MyApplication read with the same state-3 test
            // elsewhere; setting it to 1 stops later plays from showing the traffic tip.
            MyApplication.automaticallPlay = 1;
            controller.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delegates the cancel to AppointmentUtils, then redraws the list so the row's reminder state
     * updates.
     */
    private void cancalAppointment(EPGDetailBean epgDetailBean, int index) {
        AppointmentUtils.getInstance().cancalAppointment(context, epgDetailBean, index);
        tvLiveContentAdapter.notifyDataSetChanged();
    }

    /**
     * Registers a reminder using currentDate and the channel's EPG. The list is redrawn only when
     * AppointmentUtils reports success.
     */
    private void addAppointment(EPGDetailBean epgDetailBean, int index) {
        boolean b = AppointmentUtils.getInstance().addAppointment(context, currentDate, epgDetailBean, channelDetailData.epg);
        if (b) {
            tvLiveContentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * During a blocked time, it keeps the player paused and marks it not playing. Otherwise
     * playback resumes only when the page is visible and playUrl has run at least once
     * (isViewPrepared). A replay restarts from the position saved in onPause; a live stream just
     * starts.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (blockingtime() && null != controller) {
            controller.setblockTime(true);
            is_play = false;
            controller.pause();
            return;
        }
        if (live_videoview != null) {
            if (isVisibleToUser && isViewPrepared) {
                if (!isCurrentLive) {
                    controller.restart(currentPlayDuation);
                } else {
                    controller.start();
                }
            }
        }
    }

    /**
     * Replay position in milliseconds, captured in onPause and used by onResume; live streams do
     * not record it.
     */
    private int currentPlayDuation;//暂停时候的进度

    /**
     * For a replay, saves the position before pausing so onResume can continue from it. It also
     * switches the controller to the play icon.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (live_videoview != null) {
            if (!isCurrentLive) {
                currentPlayDuation = live_videoview.getCurrentPosition();
            }
            is_play = false;
            controller.changePlayImage(true);
            controller.pause();
        }

    }

    /**
     * Unregisters the receiver and drops pending handler messages first, so nothing reaches a
     * stopped controller. The static handle is cleared only if it still points to this instance's
     * handler, which leaves a newer screen's handler intact.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(localReceiver);
        if (null != ownHandle) ownHandle.removeCallbacksAndMessages(null);
        if (mhandle == ownHandle) mhandle = null;
        ownHandle = null;
        if (null != controller) controller.stop();
        super.onDestroy();
    }

    public void onBack(View view) {
        onBackPressed();
    }

    /**
     * Runs the parent's back handling first. It then leaves fullscreen if the controller is
     * fullscreen, and otherwise quits the screen.
     */
    public void onBackPressed() {
        super.onBackPressed();
        if (controller != null && controller.isFullScreen) {
            controller.changeScreen();
        } else
            quit();
    }

    /**
     * Stops the video view before finishing the hosting activity.
     */
    public void quit() {

        if (null != live_videoview) {
            live_videoview.stopPlayback();
        }
        context.finish();
        super.onBackPressed();
    }

    /**
     * Set true by the first playUrl. Until then dragPlay ignores drags and onResume does not
     * resume.
     */
    private boolean isViewPrepared;

    private void initListener() {

        // When a programme ends, it moves to the next row if there is one. If the current time is
        // inside that programme's start and end stamps, it plays it live; if the programme has
        // started but ended, it plays it as a replay. A future programme is not played, but index
        // has already advanced. Example: with 10 rows and index 9, index + 1 is not below 10, so
        // nothing happens.
        controller.completeListener = new VideoViewController.OnCompleteListener() {
            @Override
            public void onCompletion() {
                if (right_list != null) {
                    if (index + 1 < right_list.size()) {
                        long time = System.currentTimeMillis();
                        index = index + 1;
                        EPGDetailBean epgDetailBean = right_list.get(index);
                        if (epgDetailBean.timeStamp < time && epgDetailBean.endTimeStamp > time) {
                            tvLiveContentAdapter.currentPlayIndex = index;
                            getCurrentPlay(epgDetailBean, true);
                        } else if (epgDetailBean.timeStamp < time) {
                            tvLiveContentAdapter.currentPlayIndex = index;
                            getCurrentPlay(epgDetailBean, false);
                        }
                    }
                }
            }
        };

        // Tapping the video toggles the title bar. When the bar is shown, the back button stays
        // hidden on the main screen outside fullscreen, and hideProgress schedules the bar to hide
        // again after 5 s.
        controller.onVideoClickListener = new VideoViewController.OnVideoClickListener() {
            @Override
            public void onVideClick(boolean isPlaying, boolean isFullScreen) {
                if (livetitle_layout != null) {
                    if (livetitle_layout.isShown()) {
                        livetitle_layout.setVisibility(View.GONE);
                        title_back.setVisibility(View.GONE);
                    } else {
                        livetitle_layout.setVisibility(View.VISIBLE);
                        if (InstanceOfUtils.isInstanceOfMain(context) && !isFullscreen) {
                            title_back.setVisibility(View.GONE);
                        } else {
                            title_back.setVisibility(View.VISIBLE);
                        }
                        hideProgress();
                    }
                }
            }
        };
        // 设置拖动进度
        controller.dragScreenChangeProgressListener = new VideoViewController.OnDragScreenChangeProgressListener() {
            @Override
            public void onDragScreenChangeProgress(String delay) {
                //delay从控制条返回的事时间戳，在这里增加判端，如果拖动的是回看节目，要加上节目的开始时间戳
                if (isCurrentLive) {
                    dragPlayDelay = delay;
                } else {
                    if (epgDetailBean != null) {
                        long startTimeSlot = Utils.calcTimeDiff(epgDetailBean.StartTime); //根据直播的开始时间(yyyy-MM-dd HH::mm::ss)转换成毫秒数
                        long playTimeSlot = Long.parseLong(delay);       //已播放的毫秒数
                        dragPlayDelay = Utils.changeTimestamp2Date(String.valueOf(startTimeSlot + playTimeSlot), "yyyy-MM-dd HH:mm:ss");
                    }
                }
                if (blockingtime() && null != controller) {
                    controller.pause();
                    controller.setblockTime(true);
                    return;
                }
                dragPlay(delay);
            }
        };

        //设置横竖屏切换
        controller.screenChangeListener = new VideoViewController.OnScreenChangeListener() {
            @Override
            public void onScreenChange(boolean isFullScreen) {
                WatchTVDetailDefaultAssist.this.isFullscreen = isFullScreen;
                if (InstanceOfUtils.isInstanceOfMain(context)) {
                    if (isFullScreen) {
                        title_back.setVisibility(View.VISIBLE);
                    } else {
                        title_back.setVisibility(View.GONE);
                    }
                }
                if (isFullScreen) {
                    iamge_share.setVisibility(View.GONE);
                } else {
                    iamge_share.setVisibility(View.VISIBLE);
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 1003).putExtra("isFullScreen", isFullScreen));
            }
        };

        // Locking fullscreen hides the title bar and back button; unlocking shows both.
        controller.onLockClickListener = new VideoViewController.OnLockClickListener() {
            @Override
            public void onLockClick(boolean isFullScreenLock) {
                livetitle_layout.setVisibility(isFullScreenLock ? View.GONE : View.VISIBLE);
                title_back.setVisibility(isFullScreenLock ? View.GONE : View.VISIBLE);
            }
        };

        // Each show or hide of the controls restarts the 5 s auto-hide timer for the title bar.
        controller.showHideListnener = new VideoViewController.ShowHideListnener() {
            @Override
            public void showhide() {
                hideProgress();
            }
        };

        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        //时间日期切换播放内容
        tvLiveTimeAdapter.setOnUpdateRightItemListener(new TvLiveTimeAdapter.UpdateRightItemListener() {
            @Override
            public void UpdateRightItem(int index) {
                right_list.clear();
                right_list.addAll(list.get(index).Data);
                if (channelDetailData.epg.EPG != null && channelDetailData.epg.EPG.size() > 0 && channelDetailData.epg.EPG.get(index).blockTime != null) {
                    blockTimeList = channelDetailData.epg.EPG.get(index).blockTime;
                }
                changeEpg(index);
            }
        });

        iamge_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        // Continues playback after the traffic tip. It sets automaticallPlay to 1 so the tip is
        // not shown again, and plays the first "hls" URL if there is one.
        tv_keep_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.automaticallPlay = 1;
                if (urlList != null && urlList.size() > 0) {
                    playUrl(urlList.get(0).url);
                }
                controller.setVisibility(View.VISIBLE);
                rl_traffic_tips.setVisibility(View.GONE);
                rl_play.setVisibility(View.GONE);
            }


        });

        // Play button shown when the screen sits inside a parent fragment; it starts the first
        // "hls" URL.
        tv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (urlList != null && urlList.size() > 0) {
                    playUrl(urlList.get(0).url);
                }
                controller.setVisibility(View.VISIBLE);
                rl_play.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns unless JsonUtils.checkStringIsNull accepts the delay and a URL has already been
     * played. For live, it builds a timeshift URL from playBackUrl, joining with "&" if a query
     * exists and "?" otherwise. starttime is the dragged time in seconds, endtime is the day end
     * in seconds, and find=2 is added. Example: starttime 1700000000000 ms becomes
     * starttime=1700000000. For a replay, the controller seeks within the current stream.
     */
    private void dragPlay(String delay) {//delay是播放流的时间戳
        if (!JsonUtils.checkStringIsNull(delay) || !isViewPrepared) return;
        if (isCurrentLive) {
            String  play_url = playBackUrl + (playBackUrl.contains("?") ? "&" : "?") + "starttime=" + Utils.calcTimeDiff(delay) / 1000 + "&endtime=" + Utils.calcTimeDiff(controller.getDayEndtime(null)) / 1000 + "&find=2";
            controller.resetLivePlayer();
            controller.delay = delay;
            controller.play(play_url);
        } else {
            controller.setSeekTo();
        }
    }

    /**
     * Removes any pending message 1 and posts a new one 5000 ms out, so repeated calls keep
     * pushing the hide back.
     */
    private void hideProgress() {
        if (handler != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    public TvLiveTimeAdapter tvLiveTimeAdapter;
    /**
     * Message 1 hides the title bar and back button; message 0 does nothing here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    if(livetitle_layout != null) {
                        livetitle_layout.setVisibility(View.GONE);
                        title_back.setVisibility(View.GONE);
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * The dialog is built once and reused. Its image is shareImg, or channelImg when shareImg is
     * empty. When both are empty, a snapshot of the current video frame is attached on every
     * share. The platform filter ids and globalId are set before each show.
     */
    public void share() {
        if (null == shareDialog) {
            shareDialog = new ShareDialog(
                    context, false, channelDetailData.channelName, channelDetailData.channelName,
                    TextUtils.isEmpty(channelDetailData.shareImg) ? channelDetailData.channelImg : channelDetailData.shareImg,
                    channelDetailData.shareUrl);
        }
        if (TextUtils.isEmpty(channelDetailData.shareImg) && TextUtils.isEmpty(channelDetailData.channelImg)) {
            shareDialog.bitmap = live_videoview.getShortcut();
        }
        shareDialog.filterPlatform = new int[]{4, 6, 7};
        shareDialog.globalId = globalId;
        shareDialog.show();
    }

    /**
     * Points the content adapter at the chosen day's programme list and keeps the playing day in
     * currentDateIndex. If the chosen day is the playing day, it scrolls to the now-playing row
     * after layout via post; otherwise it scrolls back to the top. Every path returns 0.
     */
    private int changeEpg(int index) {
        if(list == null || list.size() == 0) return  0;
        EPGBean epgBean = list.get(index);
        List<EPGDetailBean> mItems = epgBean.Data;
        tvLiveContentAdapter.selectDateIndex = index;
        tvLiveContentAdapter.currentDateIndex = nowPlayDateIndex;
        tvLiveContentAdapter.right_list = mItems;
        tvLiveContentAdapter.notifyDataSetChanged();
        if (tvLiveContentAdapter.selectDateIndex == tvLiveContentAdapter.currentDateIndex) {
            rv_content.post(new Runnable() {
                @Override
                public void run() {
                    rv_content.setSelection(epgBean.nowPlayEpgIndex);
                }
            });
        } else {
            rv_content.smoothScrollToPosition(0);
        }
        return 0;
    }

    /**
     * With network state 0, it inflates the no-network view and a back image, and the reload
     * button refetches only once the state is no longer 0. Otherwise it fetches the channel detail
     * at once.
     */
    private void initData() {
        if (NetTools.getInstance().getNetworkState(context) == 0) {
            image_back.setVisibility(View.VISIBLE);
            image_back.setImageResource(Res.getMipMapID("back"));
            image_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            View view = LayoutInflater.from(context).inflate(Res.getLayoutID("view_no_net"), null);
            ll_no_net = view.findViewById(Res.getWidgetID("ll_no_net"));
            tv_reload = view.findViewById(Res.getWidgetID("tv_reload"));
            no_net.addView(view);
            tv_reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetTools.getInstance().getNetworkState(context) == 0) {
                        ToastUtils.showToast(context, "无网络");
                        return;
                    }
                    image_back.setVisibility(View.GONE);
                    ll_no_net.setVisibility(View.GONE);
                    no_net.setVisibility(View.GONE);
                    getChannelPlay(); //重新加载数据
                }
            });
            ll_no_net.setVisibility(View.VISIBLE);
            no_net.setVisibility(View.VISIBLE);
        } else {
            getChannelPlay();
        }
    }

    private void getChannelPlay() {
        getChannelDetail();
    }

    /**
     * Fetches the channel detail, passing 7 to HomBiz. All list, URL and playback setup happens in
     * this callback; a null result only hides the share icon.
     */
    private void getChannelDetail() {
        HomBiz.getInstance().getChannelDetail(context, channelId, globalId, 7, new OnHttpRequestListener<ChannelDetailBean>() {
            @Override
            public void onResult(int code, String des, ChannelDetailBean showData) {
                if (showData != null) {

                    channelDetailData = showData;
                    //频道名称
                    tv_title.setText(channelDetailData.channelName);
                    if (showData.liveInfo != null && showData.liveInfo.data != null && showData.liveInfo.data.size() > 0) {
                        ChannelPlayBean data = showData.liveInfo;
                        // Splits the first liveInfo entry's play infos by type, while the content
                        // adapter receives the full unsplit list.
                        for (int i = 0; i < data.data.get(0).playInfos.size(); i++) {
                            ChannelUrlBean playinfo = data.data.get(0).playInfos.get(i);
                            if ("hls".equals(data.data.get(0).playInfos.get(i).type)) {
                                urlList.add(playinfo);
                            } else {
                                urlBackList.add(playinfo);
                            }
                        }
                        tvLiveContentAdapter.urlList = data.data.get(0).playInfos;
                        // On network state 3 with automaticallPlay 0, it shows the traffic tip and
                        // hides the controller. Otherwise it plays the first "hls" URL directly,
                        // or, inside a parent fragment, shows the play button instead.
                        if (NetTools.getInstance().getNetworkState(context) == 3 && MyApplication.automaticallPlay == 0) {
                            rl_traffic_tips.setVisibility(View.VISIBLE);
                            controller.setVisibility(View.INVISIBLE);
                        } else {
                            rl_play.setVisibility(View.GONE);
                            if (urlList != null && urlList.size() > 0) {
                                if (urlBackList.size() > 0) {
                                    playBackUrl = urlBackList.get(0).replayUrl;
                                }
                                if (getParentFragment() == null) {//fragment为空
                                    playUrl(urlList.get(0).url);
                                } else { //fragment不为空是在整个框框内
                                    rl_play.setVisibility(View.VISIBLE);
                                    controller.setVisibility(View.GONE);
                                }
                            }
                            rl_traffic_tips.setVisibility(View.GONE);
                        }

                    }
                    // From here on the code expects epg.EPG to be present; an empty guide ends
                    // setup after the URLs are handled.
                    if (channelDetailData.epg.EPG.size() == 0) {
                        return;
                    }
                    nowPlayDateIndex = channelDetailData.epg.nowPlayDateIndex;
                    long time = System.currentTimeMillis();
                    Utils.changeTimestamp2Date(String.valueOf(time), "yyyy-MM-dd");
                    list.addAll(channelDetailData.epg.EPG);
                    tvLiveTimeAdapter.notifyDataSetChanged();
                    // Scrolls the date strip so today sits two positions in, else one, else at
                    // today itself. Example: today_index 5 scrolls to 3; 1 scrolls to 0; 0 fails
                    // the first two tests and scrolls to 0.
                    if (channelDetailData.today_index != -1 && (channelDetailData.today_index - 2) < list.size() && (channelDetailData.today_index - 2) >= 0) {
                        rv_time.scrollToPosition(channelDetailData.today_index - 2);
                    } else if (channelDetailData.today_index != -1 && (channelDetailData.today_index - 1) < list.size() && (channelDetailData.today_index - 1) >= 0) {
                        rv_time.scrollToPosition(channelDetailData.today_index - 1);
                    } else if (channelDetailData.today_index != -1 && channelDetailData.today_index < list.size()) {
                        rv_time.scrollToPosition(channelDetailData.today_index);
                    }
                    if (list == null || list.size() == 0) return;
                    // A today_index of -1 means the response has no day for today, so the last
                    // day's programmes and its now-playing index are used.
                    if (channelDetailData.today_index == -1) {
                        //如果这次请求没有今天的数据，就默认给最后一天的列表数据
                        right_list.addAll(list.get(list.size() - 1).Data);
                        tvLiveContentAdapter.livePlayingIndex = list.get(list.size() - 1).nowPlayEpgIndex;
                        tvLiveContentAdapter.currentPlayIndex = tvLiveContentAdapter.livePlayingIndex;
                    } else {
                        right_list.addAll(list.get(channelDetailData.today_index).Data);
                        tvLiveContentAdapter.livePlayingIndex = list.get(channelDetailData.today_index).nowPlayEpgIndex;
                        tvLiveContentAdapter.currentPlayIndex = tvLiveContentAdapter.livePlayingIndex;
                    }
                    // currentDate and currentPos always refer to the last day, and the adapter's
                    // selected, current and epgLength indexes are all set to it.
                    currentDate = list.get(list.size() - 1).Date;
                    currentPos = list.size() - 1;
                    tvLiveContentAdapter.selectDateIndex = tvLiveContentAdapter.currentDateIndex = tvLiveContentAdapter.epgLength = currentPos;
                    //查询今天的屏蔽时间
                    if (channelDetailData.epg.EPG != null && channelDetailData.epg.EPG.size() >= channelDetailData.today_index
                            && channelDetailData.today_index != -1 && channelDetailData.epg.EPG.get(channelDetailData.today_index).blockTime != null) {
                        blockTimeList = channelDetailData.epg.EPG.get(channelDetailData.today_index).blockTime;
                    }
                    // After 1000 ms, re-checks the blocked ranges and pauses the player if the
                    // current programme falls in one; otherwise it clears the controller's block
                    // flag.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (blockingtime() && controller != null) {
                                controller.setblockTime(true);
                                is_play = false;
                                controller.pause();
                            } else {
                                if (null != controller)
                                    controller.setblockTime(false);
                            }
                        }
                    }, 1000);
                    // Finds the programme airing now and starts its live stream.
                    setFirstUrl();
                    if (list != null && list.size() > 0) {
                        // When the current time is past the last day's DateStamp, the last day
                        // becomes the playing day. The list scrolls so the live row sits two rows
                        // below the top when its index is above 2.
                        if (time > list.get(list.size() - 1).DateStamp) {
                            nowPlayDateIndex = list.size() - 1;
                            rv_content.post(new Runnable() {
                                @Override
                                public void run() {
                                    if ((tvLiveContentAdapter.livePlayingIndex) > 2) {
                                        rv_content.setSelection(tvLiveContentAdapter.livePlayingIndex - 2);
                                    } else {
                                        rv_content.setSelection(tvLiveContentAdapter.livePlayingIndex);
                                    }
                                }
                            });
                        }
                    }
                    tvLiveContentAdapter.notifyDataSetChanged();
                } else {
                    iamge_share.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * With a drag target, it returns true when that instant falls in any [startTime, endTime)
     * range. Otherwise it checks the programme at currentPlayIndex. If that programme is not the
     * last row, the result is true when its start is inside a range or the next programme's start
     * is strictly inside one. The last row is checked from its start to 23:59:59 of its day; index
     * -1 is skipped. Example: range 20:00–21:00, programme 19:30 and next one 20:30 gives true.
     */
    public boolean blockingtime() {
        if (blockTimeList == null || blockTimeList.size() == 0) return false;
        for (int i = 0; i < blockTimeList.size(); i++) {
            if (!TextUtils.isEmpty(dragPlayDelay)) {
                BlockTimeBean blockTimeBean = blockTimeList.get(i);
                long stamp = Utils.calcTimeDiff(dragPlayDelay);
                Utils.changeDate2Stamp(blockTimeBean.startTime, "yyyy-MM-dd HH:mm:ss");
                Utils.changeDate2Stamp(blockTimeBean.endTime, "yyyy-MM-dd HH:mm:ss");
                if (stamp >= Utils.changeDate2Stamp(blockTimeBean.startTime, "yyyy-MM-dd HH:mm:ss") && stamp < Utils.changeDate2Stamp(blockTimeBean.endTime, "yyyy-MM-dd HH:mm:ss")) {
                    return true;
                }
            } else {
                if (tvLiveContentAdapter != null && tvLiveContentAdapter.currentPlayIndex != right_list.size() - 1 && tvLiveContentAdapter.currentPlayIndex != -1) {
                    BlockTimeBean blockTimeBean = blockTimeList.get(i);
                    if (right_list.size() <= tvLiveContentAdapter.currentPlayIndex) continue;
                    EPGDetailBean data = right_list.get(tvLiveContentAdapter.currentPlayIndex);
                    long currentStamp = data.timeStamp;
                    long currentStamp1 = right_list.get(tvLiveContentAdapter.currentPlayIndex + 1).timeStamp;
                    if ((currentStamp >= Utils.changeDate2Stamp(blockTimeBean.startTime, "yyyy-MM-dd HH:mm:ss") && currentStamp < Utils.changeDate2Stamp(blockTimeBean.endTime, "yyyy-MM-dd HH:mm:ss")) ||
                            currentStamp1 > Utils.changeDate2Stamp(blockTimeBean.startTime, "yyyy-MM-dd HH:mm:ss") && currentStamp1 < Utils.changeDate2Stamp(blockTimeBean.endTime, "yyyy-MM-dd HH:mm:ss")) {
                        return true;
                    }
                } else {
                    BlockTimeBean blockTimeBean = blockTimeList.get(i);
                    if (right_list.size() <= tvLiveContentAdapter.currentPlayIndex) continue;
                    if (tvLiveContentAdapter.currentPlayIndex == -1) continue;
                    EPGDetailBean data = right_list.get(tvLiveContentAdapter.currentPlayIndex);
                    long currentStamp = data.timeStamp;
                    long lastStamp = Utils.changeDate2Stamp(Utils.changeTimestamp2Date(String.valueOf(currentStamp), "yyyy-MM-dd") + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
                    if ((currentStamp >= Utils.changeDate2Stamp(blockTimeBean.startTime, "yyyy-MM-dd HH:mm:ss") && currentStamp < Utils.changeDate2Stamp(blockTimeBean.endTime, "yyyy-MM-dd HH:mm:ss")) ||
                            (lastStamp > Utils.changeDate2Stamp(blockTimeBean.startTime, "yyyy-MM-dd HH:mm:ss") && lastStamp < Utils.changeDate2Stamp(blockTimeBean.endTime, "yyyy-MM-dd HH:mm:ss"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Action 117 pauses the player and shows the play icon; any other action is ignored.
     */
    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getIntExtra("action", 0)) {
                case 117:
                    if (null != controller) {
                        controller.changePlayImage(true);
                        controller.pause();
                    }
                    break;
            }
        }
    };

    /**
     * Marks the view as prepared for dragPlay and onResume, refreshes the controller's screen
     * size, then starts the URL.
     */
    private void playUrl(String url) {
        isViewPrepared = true;
        controller.getScreenSize();
        controller.play(url);
    }

    /**
     * 找到当前时间正在播出的节目，定位列表并开始播放
     */
    private void setFirstUrl() {
        if (right_list == null || right_list.size() == 0) return;
        for (int i = 0; i < right_list.size(); i++) {
            EPGDetailBean data = right_list.get(i);
            long mCurrentTime = System.currentTimeMillis();
            String today = Utils.changeTimestamp2Date(String.valueOf(data.timeStamp), "yyyy-MM-dd");

            long startStamp = data.timeStamp;
            long endStamp = Utils.changeDate2Stamp(today + " " + "23:59:59", "yyyy-MM-dd HH:mm:ss");
            //判断当前播放是不是回看的最后一个
            if (i == right_list.size() - 1) {
                if (mCurrentTime < startStamp || mCurrentTime >= endStamp) {
                    continue;
                }
                rv_content.setSelectionFromTop(i + 1, Utils.getSize(rv_content, 1));
                getUrl(data, true, startStamp, endStamp);
            } else {
                if (mCurrentTime < startStamp || mCurrentTime >= right_list.get(i + 1).timeStamp) {
                    continue;
                } else {
                    rv_content.post(new Runnable() {
                        @Override
                        public void run() {
                            if ((tvLiveContentAdapter.currentPlayIndex) > 2) {
                                rv_content.setSelection(tvLiveContentAdapter.currentPlayIndex - 2);
                            } else {
                                rv_content.setSelection(tvLiveContentAdapter.currentPlayIndex);
                            }
                        }
                    });
                }
                getUrl(data, true, startStamp, right_list.get(i + 1).timeStamp);
            }
        }
    }

    /**
     * Returns true when the adapter is missing or empty. Otherwise it returns true only when the
     * last visible position reaches the second-to-last item or beyond and that child's bottom is
     * within the list's bottom.
     */
    protected boolean isLastItemVisible(ListView listView) {
        final Adapter adapter = listView.getAdapter();

        if (null == adapter || adapter.isEmpty()) {
            return true;
        } else {
            int lastItemPosition = adapter.getCount() - 1;
            final int lastVisiblePosition = listView.getLastVisiblePosition();

            if (lastVisiblePosition >= lastItemPosition - 1) {
                final int childIndex = lastVisiblePosition - listView.getFirstVisiblePosition();
                final View lastVisibleChild = listView.getChildAt(Math.min(childIndex, listView.getChildCount() - 1));
                if (lastVisibleChild != null) {
                    return lastVisibleChild.getBottom() <= listView.getBottom();
                }
            }
        }

        return false;
    }

    /**
     * Live mode picks "hls" entries: "高清" on network state 2, else "标清". On the "标清" path, playing
     * is skipped when state 3 coincides with automaticallPlay 0. Replay mode picks "hlsreview"
     * entries and appends starttime and endtime in seconds plus find=2. The loops do not break, so
     * each match calls playUrl and the last match's URL is the one left playing.
     */
    private void getUrl(EPGDetailBean data, boolean isLivePlay, long spetime, long epetime) {
        // 判断是否直播或者回看
        if (isLivePlay) {
            controller.isLivePlay(true);
            for (int j = 0; j < urlList.size(); j++) {
                if (NetTools.getInstance().getNetworkState(context) == 2) {
                    if (urlList.get(j).type.equals("hls") && urlList.get(j).description.equals("高清")) {
                        playBackUrl = urlList.get(j).replayUrl;
                        if (getParentFragment() == null) {//fragment为空
                            playUrl(urlList.get(j).url);
                        } else {//fragment不为空
                            rl_play.setVisibility(View.VISIBLE);
                            controller.setVisibility(View.GONE);
                        }
                        if (NetTools.getInstance().getNetworkState(context) == 3 && MyApplication.automaticallPlay == 0) {
                        }

                    }
                } else {
                    if (urlList.get(j).type.equals("hls") && urlList.get(j).description.equals("标清")) {
                        if (NetTools.getInstance().getNetworkState(context) == 3 && MyApplication.automaticallPlay == 0) {
                        } else {
                            playBackUrl = urlList.get(j).replayUrl;
                            playUrl(urlList.get(j).url);
                        }
                    }
                }
            }

        } else {
            controller.isLivePlay(false);
            for (int i = 0; i < urlList.size(); i++) {
                if (NetTools.getInstance().getNetworkState(context) == 2) {
                    if (urlList.get(i).type.equals("hlsreview") && urlList.get(i).description.equals("高清")) {
                        playBackUrl = urlList.get(i).replayUrl;
                        playUrl(urlList.get(i).url + (urlList.get(i).url.contains("?") ? "&" : "?") + "starttime=" + spetime / 1000 + "&endtime=" + epetime / 1000 + "&find=2");
                    }
                } else {
                    if (urlList.get(i).type.equals("hlsreview") && urlList.get(i).description.equals("标清")) {
                        playBackUrl = urlList.get(i).replayUrl;
                        playUrl(urlList.get(i).url + (urlList.get(i).url.contains("?") ? "&" : "?") + "starttime=" + spetime / 1000 + "&endtime=" + epetime / 1000 + "&find=2");
                    }
                }
            }
        }
    }

    /**
     * Stores the visibility for onResume. On the main screen it pauses a playing video on every
     * visibility change, before passing the hint to the parent.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        if (InstanceOfUtils.isInstanceOfMain(context) && controller != null && controller.isPlaying()) {
            controller.changePlayImage(true);
            controller.pause();

        }
        super.setUserVisibleHint(isVisibleToUser);
    }

}
