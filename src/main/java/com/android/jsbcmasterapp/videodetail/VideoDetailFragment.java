/*
 * Shows one video item, identified by the "id" argument. It fetches the item's details, plays the
 * video in a VideoViewController-driven IjkVideoView, and fills in the title, summary, like and
 * comment counts, a comment preview and recommended videos. onViewCreated binds the views and
 * rebuilds the player view, initListener wires the controller callbacks and buttons, and
 * checkVersion leads to getData, which calls getComment and either playUrl or the mobile-data
 * prompt. globalId, newsDetailBean, playUrl, isViewPrepared and currentPlayDuation are shared
 * across these steps and the pause/resume cycle. Tapping a recommendation swaps globalId, rebuilds
 * the player and runs the same load chain again in place.
 */
package com.android.jsbcmasterapp.videodetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.CommentListActivity;
import com.android.jsbcmasterapp.adapter.CommentAdpater;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseLiveFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.KeyboardWatcher;
import com.android.jsbcmasterapp.utils.MyGridView;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.OnKeyboardStateChangeListener;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.videodetail.adapter.VideoRecommentAdapter;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.example.community.view.VideoViewController;
import com.example.community.view.VideoViewController.OnPlayListener;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.bumptech.glide.Glide;

import demo.android.com.devlib.NoScrollListView;

import java.util.ArrayList;

import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;

/**
 * Relies on the BaseLiveFragment superclass for registerNetChangeReceiver, checkPageCanFinish and
 * the onBackPress and netChangeResult hooks that this class overrides.
 */
public class VideoDetailFragment extends BaseLiveFragment {
    public static final String TAG = "videodetail";
    /**
     * Replaced on every non-empty comment load. The keyboard watcher calls disMissDialog on it, so
     * it stays null until the first comment list with entries arrives.
     */
    private CommentAdpater commentAdpater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by name through Res. attachToRoot is false because the fragment
        // machinery attaches the returned view itself.
        return inflater.inflate(Res.getLayoutID("video_detail_activity"), container, false);
    }

    private VideoViewController controller;
    private VideoRecommentAdapter videoRecommentAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before initListener, which calls pausePlay on it straight away.
        playService = ((MyApplication) (getActivity().getApplication())).playService;
        // Registration makes the superclass deliver network changes to netChangeResult, which
        // pauses playback when the state becomes 3.
        registerNetChangeReceiver();
        // getArguments must not be null here. This id keys the detail, comment, like, favourite
        // and statistics requests until a recommendation replaces it.
        globalId = getArguments().getString("id");
        view_bg = view.findViewById(Res.getWidgetID("view_bg"));
        no_net = (LinearLayout) view.findViewById(Res.getWidgetID("no_net"));
        tv_reload = (TextView) view.findViewById(Res.getWidgetID("tv_reload"));
        image_back = (ImageView) view.findViewById(Res.getWidgetID("image_back"));
        ll_no_net = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_net"));
        video_play_btn = (ImageView) view.findViewById(Res.getWidgetID("video_play_btn"));
        rl_traffic_tips = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_traffic_tips"));
        tv_keep_play = (TextView) view.findViewById(Res.getWidgetID("tv_keep_play"));
        image_bg = (ImageView) view.findViewById(Res.getWidgetID("image_bg"));
        icon_share = (ImageView) view.findViewById(Res.getWidgetID("icon_share"));
        image_share = (ImageView) view.findViewById(Res.getWidgetID("image_share"));
        prisedbtn = (ImageView) view.findViewById(Res.getWidgetID("prisedbtn"));
        prisednum_tv = (TextView) view.findViewById(Res.getWidgetID("prisednum_tv"));
        replynum_tv = (TextView) view.findViewById(Res.getWidgetID("replynum_tv"));
        allreply_btn = (ImageView) view.findViewById(Res.getWidgetID("allreply_btn"));
        reply_edittext = (TextView) view.findViewById(Res.getWidgetID("reply_edittext"));
        morereply_tv = (TextView) view.findViewById(Res.getWidgetID("morereply_tv"));
        list_comment = (NoScrollListView) view.findViewById(Res.getWidgetID("list_comment"));
        ll_comment_title = (LinearLayout) view.findViewById(Res.getWidgetID("ll_comment_title"));
        comment_topline = view.findViewById(Res.getWidgetID("comment_topline"));
        view_video_recomment = view.findViewById(Res.getWidgetID("view_video_recomment"));
        ll_recomment_title = (LinearLayout) view.findViewById(Res.getWidgetID("ll_recomment_title"));
        gridview = (MyGridView) view.findViewById(Res.getWidgetID("gridview"));
        tv_summary = (TextView) view.findViewById(Res.getWidgetID("tv_summary"));
        rl_summary = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_summary"));
        arrow_down = (ImageView) view.findViewById(Res.getWidgetID("arrow_down"));
        tv_title = (TextView) view.findViewById(Res.getWidgetID("tv_title"));
        bottom = (RelativeLayout) view.findViewById(Res.getWidgetID("bottom"));
        top = (RelativeLayout) view.findViewById(Res.getWidgetID("top"));
        iamge_share = (ImageView) view.findViewById(Res.getWidgetID("iamge_share"));
        livetitle_layout = (RelativeLayout) view.findViewById(Res.getWidgetID("livetitle_layout"));
        // This inflated instance is replaced a few lines below by a new IjkVideoView, so only the
        // new one is ever played.
        videoview = (IjkVideoView) view.findViewById(Res.getWidgetID("videoview"));
        controller = (VideoViewController) view.findViewById(Res.getWidgetID("controller"));
        title_back = (ImageButton) view.findViewById(Res.getWidgetID("title_back"));
        // When nested inside a parent fragment, the back button is hidden and later listeners keep
        // it hidden, so only a top-level page navigates back by itself.
        if (title_back != null && getParentFragment() != null) {
            title_back.setVisibility(View.GONE);
        }
        ll_videoview = (RelativeLayout) view.findViewById(Res.getWidgetID("ll_videoview"));
        // Clearing the container removes the inflated player, so the newly built IjkVideoView is
        // its only child. cLickListener repeats the same sequence when switching videos.
        ll_videoview.removeAllViews();
        videoview = new IjkVideoView(getActivity());
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoview.setLayoutParams(rl);
        // The rule is added after setLayoutParams but still takes effect, because the same params
        // object is passed to addView.
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        ll_videoview.addView(videoview, rl);
        // The controller must be bound to the container and the new video view before any play
        // call, since playUrl drives playback only through the controller.
        controller.setParentView(ll_videoview);
        controller.setSurface_view(top, videoview);
        // Listeners go in first so that controller callbacks such as playListener, which records
        // start_time, exist before checkVersion can start playback.
        initListener();
        checkVersion();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public RelativeLayout bottom;
    /**
     * Set on each play callback. A value of 0 means playback never started, and statistical then
     * reports a stay time of 0.
     */
    public long start_time;
    public long end_time;
    /**
     * Null until the detail request returns a bean, so every action that reads it first checks for
     * null and shows a toast.
     */
    public VideoDetailBean newsDetailBean;
    private RelativeLayout top;
    public ImageView image_bg;
    public View view_bg;
    private LinearLayout no_net;
    private TextView tv_reload;
    private TextView tv_keep_play;
    public RelativeLayout rl_traffic_tips;
    private ImageView arrow_down;
    private ImageView iamge_share;
    private ImageView icon_share;
    private ImageView image_back;
    private ImageView allreply_btn;
    private TextView reply_edittext;
    private ImageButton title_back;
    private ImageView prisedbtn;
    private ImageView image_share;
    private TextView prisednum_tv;
    private TextView morereply_tv;
    private TextView replynum_tv;
    private NoScrollListView list_comment;
    private LinearLayout ll_comment_title;
    private View comment_topline;
    private TextView tv_summary;
    public RelativeLayout rl_summary;
    private boolean isLive = true;
    public TextView tv_title;
    private RelativeLayout livetitle_layout;
    private ReplyDialog replyDialog;
    RadioPlayService playService;
    private LinearLayout ll_no_net;
    private ImageView video_play_btn;
    private IjkVideoView videoview;
    private View view_video_recomment;
    private MyGridView gridview;
    private LinearLayout ll_recomment_title;
    public RelativeLayout ll_videoview;
    /**
     * Holds the full summary so the expand/collapse arrow can set the same text again after
     * changing the line limit.
     */
    private String summaryText;
    public boolean is_play = true;

    /**
     * Pauses the radio service so audio does not overlap the video, then registers the local radio
     * broadcast and installs every controller callback and click handler. It reads the bound
     * views, so it must run after onViewCreated has found them.
     */
    protected void initListener() {
        playService.pausePlay();
        LocalBroadcastManager lm = LocalBroadcastManager.getInstance(getActivity());
        // Stays registered until onDestroy. radioReceiver pauses the video when the broadcast's
        // action extra is "start".
        lm.registerReceiver(radioReceiver, new IntentFilter("com.android.jsbcmasterapp.myplay"));
        // A tap toggles the title bar. Hiding also hides the back button. Showing skips the title
        // in full screen, shows back only when top-level, and schedules an automatic hide 5
        // seconds later through hideProgress.
        controller.onVideoClickListener = new VideoViewController.OnVideoClickListener() {
            @Override
            public void onVideClick(boolean isPlaying, boolean isTouch) {
                if (livetitle_layout != null) {
                    if (livetitle_layout.isShown()) {
                        livetitle_layout.setVisibility(View.GONE);
                        title_back.setVisibility(View.GONE);
                    } else {
                        if (!controller.isFullScreen) {
                            livetitle_layout.setVisibility(View.VISIBLE);
                        }
                        if (getParentFragment() == null) {
                            title_back.setVisibility(View.VISIBLE);
                        }
                        hideProgress();
                    }
                }
            }
        };
        // Each show/hide reported by the controller restarts the 5-second auto-hide timer.
        controller.showHideListnener = new VideoViewController.ShowHideListnener() {
            @Override
            public void showhide() {
                hideProgress();
            }
        };
        // Locking hides the title and back button. Unlocking shows the title even in full screen,
        // and shows back only when there is no parent fragment.
        controller.onLockClickListener = new VideoViewController.OnLockClickListener() {
            @Override
            public void onLockClick(boolean lock) {
                livetitle_layout.setVisibility(!lock ? View.VISIBLE : View.GONE);
                title_back.setVisibility(!lock && getParentFragment() == null ? View.VISIBLE : View.GONE);
            }
        };
        // Full screen hides the bottom panel and the share icon. The title layout is hidden in
        // both directions and comes back on the next tap.
        controller.screenChangeListener = new VideoViewController.OnScreenChangeListener() {
            @Override
            public void onScreenChange(boolean isFull) {
                bottom.setVisibility(isFull ? View.GONE : View.VISIBLE);
                livetitle_layout.setVisibility(View.GONE);
                icon_share.setVisibility(isFull ? View.GONE : View.VISIBLE);
            }
        };
        // After playback ends, the cover, the dimmed background and the play button reappear so
        // the user can replay with the button below.
        controller.completeListener = new VideoViewController.OnCompleteListener() {
            @Override
            public void onCompletion() {
                image_bg.setVisibility(View.VISIBLE);
                video_play_btn.setVisibility(View.VISIBLE);
                view_bg.setVisibility(View.VISIBLE);
            }
        };
        // Runs on every play, so a replay or a switched recommendation moves start_time forward,
        // and statistical measures only from the latest play.
        controller.playListener = new OnPlayListener() {
            @Override
            public void onPlay(View view, int position, String url, boolean isErroPlay) {
                start_time = System.currentTimeMillis();
            }
        };
        // Back acts only on a top-level page. When nested, the button is hidden and back handling
        // goes through the parent.
        title_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParentFragment() == null)
                    onBackPress();
            }
        });
        video_play_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                video_play_btn.setVisibility(View.GONE);
                image_bg.setVisibility(View.GONE);
                view_bg.setVisibility(View.GONE);
                // The playUrl field holds the last URL given to the playUrl method, so this
                // replays the current video after completion.
                playUrl(playUrl);
            }
        });

        // dwonFlag true means collapsed. The first tap rotates the arrow up and removes the line
        // limit, the next rotates it down and limits the summary to 2 lines. setFillAfter keeps
        // the arrow in its rotated end state between taps.
        arrow_down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dwonFlag) {
                    Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), Res.getAnimID("video_rotate_up"));
                    operatingAnim.setFillAfter(true);
                    arrow_down.setAnimation(operatingAnim);
                    arrow_down.startAnimation(operatingAnim);
                    dwonFlag = false;
                    tv_summary.setMaxLines(Integer.MAX_VALUE);
                    tv_summary.setText(summaryText);
                } else {
                    Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), Res.getAnimID("video_rotate_down"));
                    operatingAnim.setFillAfter(true);
                    arrow_down.setAnimation(operatingAnim);
                    arrow_down.startAnimation(operatingAnim);
                    dwonFlag = true;
                    tv_summary.setMaxLines(2);
                    tv_summary.setText(summaryText);
                }

            }
        });
        // Opening the reply box needs loaded details, allowComment other than 0 and a logged-in
        // user. Otherwise it shows a toast or opens the login screen by class name.
        reply_edittext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsDetailBean == null) {
                    ToastUtils.showToast(getActivity(), "获取数据为空");
                    return;
                }
                if (newsDetailBean.allowComment == 0) {
                    ToastUtils.showToast(getActivity(), "当前内容不支持评论");
                    return;
                }
                if (Configs.isLogin(getActivity()))
                    showReplyDialog();
                else {
                    getActivity().startActivity(
                            new Intent().setClassName(getActivity(), "com.android.jsbcmasterapp.user" + ".activity" + ".LoginActivity"));
                    Utils.redirectTransition(getActivity());
                }
            }
        });
        // Listens on the window's decor view. When the keyboard hides, both the page's reply
        // dialog and the comment adapter's dialog are dismissed, so neither stays open without a
        // keyboard.
        keyboardWatcher = KeyboardWatcher.get().init(getActivity(), getActivity().getWindow().getDecorView(), new OnKeyboardStateChangeListener() {
            @Override
            public void onKeyboardStateChange(boolean keyboardIsVisible, int keyboardHeight) {
                if (!keyboardIsVisible) {
                    if (null != replyDialog) {
                        replyDialog.dismiss();
                    }
                    if (null != commentAdpater) {
                        commentAdpater.disMissDialog();
                    }
                }
            }

        });
        // Uses the same null and allowComment checks as the reply box before opening the full
        // comment list for this globalId. morereply_tv below opens the same screen without those
        // checks.
        allreply_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsDetailBean == null) {
                    ToastUtils.showToast(getActivity(), "获取数据为空");
                    return;
                }
                if (newsDetailBean.allowComment == 0) {
                    ToastUtils.showToast(getActivity(), "当前内容不支持评论");
                    return;
                }
                startActivity(new Intent(getActivity(), CommentListActivity.class).putExtra("globalId", globalId));
            }
        });

        // A like is sent only when details are loaded, allowLike is not 0 and isLiked is not 1, so
        // a second tap after a successful like just shows the "already liked" toast.
        prisedbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsDetailBean == null) {
                    ToastUtils.showToast(getActivity(), "获取数据为空");
                    return;
                }
                if (newsDetailBean.allowLike == 0) {
                    ToastUtils.showToast(getActivity(), Res.getString("notopen1"));
                    return;
                }
                if (newsDetailBean.isLiked == 1) {
                    ToastUtils.showToast(getActivity(), Res.getString("hase_prised"));
                    return;
                }
                prise();
            }
        });
        morereply_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CommentListActivity.class).putExtra("globalId", globalId));
            }
        });
        image_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        icon_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        tv_keep_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 记住选择，之后在移动网络下也直接播放
                MyApplication.automaticallPlay = 1;
                if (newsDetailBean == null) {
                    ToastUtils.showToast(getActivity(), "获取数据为空");
                    return;
                }
                playUrl(newsDetailBean.url);
                rl_traffic_tips.setVisibility(View.GONE);
            }
        });
    }

    private boolean isViewPrepared;
    /**
     * The no-argument Handler is bound to the looper of the thread that builds the fragment.
     * Message 1 hides the title bar and back button, and message 0 does nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    if (livetitle_layout != null) {
                        livetitle_layout.setVisibility(View.GONE);
                        title_back.setVisibility(View.GONE);
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Removing any pending message 1 before posting a new one keeps only the latest timer. For
     * taps at 0 s and 3 s, the bar hides at 8 s, not at 5 s.
     */
    private void hideProgress() {
        if (handler != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    /**
     * Share-dialog items need a logged-in user, otherwise the login screen opens and the dialog
     * stays. Position 5 toggles the favourite based on the current isFavourite value.
     */
    private ShareDialog.OnItemSelectListener onItemClickListener = new ShareDialog.OnItemSelectListener() {

        @Override
        public void onItemSelect(int position) {
            if (!Configs.isLogin(getActivity())) {
                startActivity(new Intent().setClassName(getContext(), "com.android.jsbcmasterapp.user.activity" + ".LoginActivity"));
                Utils.redirectTransition(getActivity());
                return;
            }
            if (null != shareDialog) {
                shareDialog.dismiss();
            }
            if (position == 5) {
                if (newsDetailBean.isFavourite == 0) {
                    collect();
                } else {
                    cancalCollect();
                }
            }
        }
    };
    public ShareDialog shareDialog;
    /**
     * Reused for each favourite removal. It is cleared and refilled with a single id just before
     * each request.
     */
    ArrayList<String> globalIds = new ArrayList<>();

    /**
     * A new dialog is built on each call from the loaded bean. When
     * checkStringIsNull(shareThumbnail) returns true the share thumbnail is used, otherwise
     * articleCover.
     */
    public void share() {
        if (newsDetailBean == null) {
            ToastUtils.showToast(getActivity(), "获取数据为空");
            return;
        }
        shareDialog = new ShareDialog(getActivity(), false, newsDetailBean.title, newsDetailBean.summary, JsonUtils.checkStringIsNull(newsDetailBean.shareThumbnail) ? newsDetailBean.shareThumbnail : newsDetailBean.articleCover, newsDetailBean.href);
        shareDialog.onItemClickListener = onItemClickListener;
        shareDialog.docFrom = newsDetailBean.articleFrom;
        shareDialog.globalId = newsDetailBean.getGlobalId();
        shareDialog.filterPlatform = new int[]{7};
        // Passes the current favourite state so the dialog can show it. The callbacks below update
        // the bean after a toggle.
        shareDialog.IsFavourited = newsDetailBean.isFavourite;
        shareDialog.show();
    }

    /**
     * The server message is toasted whatever the result. Only code 200 marks the bean as a
     * favourite, so the next position-5 tap removes it.
     */
    private void collect() {
        HomBiz.getInstance().collection(getActivity(), globalId, 0, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String message, BaseBean t) {
                ToastUtils.toast(getActivity(), message);
                if (code == 200) {
                    newsDetailBean.isFavourite = 1;
                }
            }
        });
    }

    /**
     * Removes the favourite through the record-deletion call with a one-element id list. On code
     * 200 the bean flips back, so the next toggle adds it again.
     */
    private void cancalCollect() {
        globalIds.clear();
        globalIds.add(globalId);
        MeBiz.getInstance().deleteRecord(getActivity(), 3, globalIds, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String message, BaseBean t) {
                ToastUtils.toast(getActivity(), message);
                if (code == 200) {
                    newsDetailBean.isFavourite = 0;
                }
            }
        });
    }

    /**
     * On code 200 the shown count becomes likeCount + 1 (12 shows "13"), while likeCount in the
     * bean stays unchanged. isLiked is set to 1, which blocks further likes.
     */
    private void prise() {
        HomBiz.getInstance().prise(getActivity(), globalId, "", 0, false, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String message, BaseBean t) {
                ToastUtils.showToast(getActivity(), message);
                if (code == 200) {
                    prisednum_tv.setText((newsDetailBean.likeCount + 1) + "");
                    prisednum_tv.setVisibility(View.VISIBLE);
                    if (newsDetailBean != null && newsDetailBean.isLiked == 0) {
                        prisedbtn.setImageResource(Res.getMipMapID("icon_like_on"));
                        newsDetailBean.isLiked = 1;
                    }
                }
            }
        });
    }

    private KeyboardWatcher keyboardWatcher;

    /**
     * A new dialog is built on each open. When it finishes, the comment preview reloads so a new
     * reply can appear.
     */
    private void showReplyDialog() {
        replyDialog = new ReplyDialog(getActivity(), new ReplyDialog.OnFinshListener() {

            @Override
            public void finish() {
                getComment();
            }
        });
        replyDialog.globalId = globalId;
        replyDialog.show();
    }

    /**
     * The first back press in full screen only leaves full screen, and a second one quits.
     */
    @Override
    public void onBackPress() {
        if (controller != null && controller.isFullScreen)
            controller.changeScreen();
        else
            quit();
    }

    /**
     * stopPlayback is skipped only when the radio service reports both isPlaying and isPause. In
     * every other case the video is stopped before checkPageCanFinish runs.
     */
    public void quit() {
        if (videoview != null) {
            if (null != playService && playService.isPlaying && playService.isPause) {
            } else {
                videoview.stopPlayback();
            }
        }
        checkPageCanFinish();
    }

    /**
     * Position read from getCurrentPosition in onPause and handed to controller.restart in
     * onResume.
     */
    private int currentPlayDuation;
    private String globalId;

    @Override
    public void onResume() {
        super.onResume();
        // isViewPrepared is set only by playUrl, so a resume before any play, such as while the
        // mobile-data prompt is showing, does not start the video.
        if (videoview != null && isViewPrepared) {
            controller.restart(currentPlayDuation);
        }
    }

    /**
     * Saves the position, switches the controller to its paused image and pauses. netChangeResult
     * also calls this directly, so a switch to mobile data takes the same path.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (videoview != null) {
            currentPlayDuation = videoview.getCurrentPosition();
            is_play = false;
            controller.changePlayImage(true);
            controller.pause();
        }
    }

    private boolean dwonFlag = true;

    /**
     * When Urls.serverMap is already filled, the detail load starts at once. Otherwise the
     * app-version request runs first, and getData follows whatever its result code.
     */
    public void checkVersion() {
        if (Urls.serverMap != null && Urls.serverMap.size() != 0) {
            getData();
        } else {
            HomBiz.getInstance().appServion(getActivity(), new OnHttpRequestListener<AppVersionBean>() {
                @Override
                public void onResult(int code, String message, AppVersionBean t) {
                    getData();
                }
            });
        }
    }

    private void getData() {
        int networkState = NetTools.getInstance().getNetworkState(getActivity());
        // State 0 is handled as offline: the load stops and the no-network panels show with back
        // and reload handlers. Reload hides the panels and reruns checkVersion only if the state
        // is no longer 0.
        if (0 == networkState) {
            image_back.setVisibility(View.VISIBLE);
            image_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPress();
                }
            });
            tv_reload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetTools.getInstance().getNetworkState(getActivity()) != 0) {
                        image_back.setVisibility(View.GONE);
                        ll_no_net.setVisibility(View.GONE);
                        no_net.setVisibility(View.GONE);
                        checkVersion();
                    } else {
                        ToastUtils.showToast(getActivity(), "无网络");
                    }
                }
            });
            ll_no_net.setVisibility(View.VISIBLE);
            no_net.setVisibility(View.VISIBLE);
            return;
        }
        // A null bean leaves the page as it is. A non-null bean fills every section and decides
        // whether to play or show the data prompt.
        VideoDeailBiz.getInstance().obtainVideoDetail(getActivity(), globalId, new OnHttpRequestListener<VideoDetailBean>() {

            @Override
            public void onResult(int code, String message, final VideoDetailBean t) {
                if (t != null) {
                    // getComment reads only globalId, so it can start before newsDetailBean is
                    // assigned.
                    getComment();
                    newsDetailBean = t;
                    if (!TextUtils.isEmpty(t.imageUrl)) {
                        Glide.with(getActivity()).load(t.imageUrl).error(Res.getMipMapID("img_default")).placeholder(Res.getMipMapID("img_default")).into(image_bg);
                    }
                    int networkState = NetTools.getInstance().getNetworkState(getActivity());
                    // 移动网络下未允许自动播放时先提示流量
                    if (networkState == 3 && MyApplication.automaticallPlay == 0) {
                        rl_traffic_tips.setVisibility(View.VISIBLE);
                    } else {
                        playUrl(t.url);
                        rl_traffic_tips.setVisibility(View.GONE);
                    }
                    // The like icon is set from isLiked on each load, so a switched recommendation
                    // does not keep the previous video's liked state.
                    if (t.isLiked == 1) {
                        prisedbtn.setImageResource(Res.getMipMapID("icon_like_on"));
                    } else {
                        prisedbtn.setImageResource(Res.getMipMapID("icon_praise"));
                    }
                    summaryText = t.summary;
                    tv_title.setText(t.title);
                    tv_summary.setText(t.summary);
                    // Zero counts hide the reply and like number views.
                    if (t.commentCount != 0) {
                        replynum_tv.setText(t.commentCount + "");
                        replynum_tv.setVisibility(View.VISIBLE);
                    } else {
                        replynum_tv.setVisibility(View.GONE);
                    }
                    if (t.likeCount != 0) {
                        prisednum_tv.setVisibility(View.VISIBLE);
                        prisednum_tv.setText(t.likeCount + "");
                    } else {
                        prisednum_tv.setVisibility(View.GONE);
                    }
                    // An empty summary hides the whole summary row. Otherwise the arrow shows only
                    // when the TextView's text equals the stored summaryText.
                    if (!TextUtils.isEmpty(t.summary)) {
                        if (summaryText.equals(tv_summary.getText().toString())) {
                            arrow_down.setVisibility(View.VISIBLE);
                        } else {
                            arrow_down.setVisibility(View.GONE);
                        }
                    } else {
                        rl_summary.setVisibility(View.GONE);
                    }
                    // Recommendations are shown only for a non-empty list, with a new adapter each
                    // load. An empty list leaves the section's visibility as it was.
                    if (t.recommendArticles != null && t.recommendArticles.size() > 0) {
                        view_video_recomment.setVisibility(View.VISIBLE);
                        ll_recomment_title.setVisibility(View.VISIBLE);
                        gridview.setVisibility(View.VISIBLE);
                        videoRecommentAdapter = new VideoRecommentAdapter(getActivity());
                        videoRecommentAdapter.list = t.recommendArticles;
                        videoRecommentAdapter.onCLickListener = cLickListener;
                        gridview.setAdapter(videoRecommentAdapter);
                    }
                }

            }
        });

    }

    /**
     * Switches to a recommended video in place. It clears the text, hides the comment and
     * recommendation sections, replaces globalId, rebuilds the player view as onViewCreated does,
     * and reruns checkVersion. newsDetailBean keeps the old item until the new details arrive.
     */
    VideoRecommentAdapter.onCLickListener cLickListener = new VideoRecommentAdapter.onCLickListener() {
        @Override
        public void click(NewsListBean newsListBean) {
            tv_title.setText("");
            tv_summary.setText("");
            view_bg.setVisibility(View.GONE);
            video_play_btn.setVisibility(View.GONE);
            ll_recomment_title.setVisibility(View.GONE);
            view_video_recomment.setVisibility(View.GONE);
            list_comment.setVisibility(View.GONE);
            comment_topline.setVisibility(View.GONE);
            morereply_tv.setVisibility(View.GONE);
            gridview.setVisibility(View.GONE);
            // Appending "" turns the bean's globalId into the String every request here expects.
            globalId = newsListBean.globalId + "";
            image_bg.setVisibility(View.GONE);
            ll_videoview.removeAllViews();
            videoview = new IjkVideoView(getActivity());
            RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoview.setLayoutParams(rl2);
            rl2.addRule(RelativeLayout.CENTER_IN_PARENT);
            ll_videoview.addView(videoview, rl2);
            // The controller is reset before it is bound to the new container and view, so the
            // previous player state is cleared first.
            controller.resetPlayer();
            controller.setParentView(ll_videoview);
            controller.setSurface_view(top, videoview);
            checkVersion();
        }
    };

    /**
     * Loads the first comment page. A null or empty list leaves the comment views as they are,
     * which after a recommendation switch means they stay hidden.
     */
    private void getComment() {
        HomBiz.getInstance().commentList(getActivity(), globalId, 1, 0, new OnHttpRequestListListener<CommentBean>() {
            @Override
            public void onResult(int code, String message, ArrayList<CommentBean> t) {
                if (t != null && t.size() > 0) {
                    list_comment.setVisibility(View.VISIBLE);
                    ll_comment_title.setVisibility(View.VISIBLE);
                    comment_topline.setVisibility(View.VISIBLE);
                    commentAdpater = new CommentAdpater(getActivity());
                    commentAdpater.globalId = globalId;
                    commentAdpater.list = t;
                    list_comment.setAdapter(commentAdpater);
                    // The "more" link shows only for more than 3 comments, so 5 comments show it
                    // and 3 do not.
                    if (t.size() > 3) {
                        morereply_tv.setVisibility(View.VISIBLE);
                    } else {
                        morereply_tv.setVisibility(View.GONE);
                    }
                    comment_topline.setVisibility(View.VISIBLE);
                    ll_comment_title.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public boolean isDestory = false;

    @Override
    public void onDestroy() {
        // isDestory makes the behaviour report run only once per fragment.
        if (!isDestory) {
            statistical();
            isDestory = true;
        }
        // Matches the registration in initListener, so the radio broadcast no longer reaches this
        // fragment after destruction.
        LocalBroadcastManager lm = LocalBroadcastManager.getInstance(getActivity());
        lm.unregisterReceiver(radioReceiver);
        if (controller != null)
            controller.stop();
        super.onDestroy();
    }

    private void statistical() {
        if (controller != null) {
            end_time = System.currentTimeMillis();
            // Stay time is in whole seconds. With start_time 1,000,000 ms and end_time 1,095,500
            // ms, integer division gives 95, and a start_time of 0 gives 0.
            long stay_time = start_time == 0 ? 0 : (end_time - start_time) / 1000;
            BehaviourUtil.collectBehaviour(getActivity(), globalId, 40, stay_time, "", 3, 0, 0, controller.getMaxTime());
        }
    }

    /**
     * Stores the URL for replay, resets the controller and reads the screen size before playing.
     * It then sets isViewPrepared so later resumes restart from the saved position.
     */
    private void playUrl(String url) {
        playUrl = url;
        controller.resetPlayer();
        controller.getScreenSize();
        controller.play(url);
        isViewPrepared = true;
    }

    BroadcastReceiver radioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action "start" pauses the video and switches the play image. Any exception
            // from the controller is swallowed so the broadcast cannot crash the page.
            String action = intent.getStringExtra("action");
            try {
                if ("start".equals(action)) {
                    controller.pauseAndChangePlayImage();
                }
            } catch (Exception e) {
            }
        }
    };
    public String playUrl;

    @Override
    public void netChangeResult() {
        // 切换到移动网络时暂停播放
        if (3 == NetTools.getInstance().getNetworkState(getActivity())) {
            // Pausing through onPause also saves the position, so a later onResume restarts from
            // that position.
            onPause();
        }
        super.netChangeResult();
    }

}
