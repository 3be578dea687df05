/*
 * Runs a live-room video screen. Once the view is created, the code binds the widgets, lays a
 * VideoViewController over the IjkVideoView and wires the listeners. It then either shows a
 * no-network panel with a reload button or fetches room info through LiveHddetailBiz. The
 * room-info callback stores the bean, the comment flag and the room status, builds the tabs and
 * enters the chat room. It then plays the first stream line, or shows the cover image when there
 * is nothing to play. Three tabs swap GraphicFragment, LiveChatFragment and LiveDescFragment into
 * the host fragment's content area, and a static Handler plus a local broadcast receiver let other
 * code pause the player or hide the title bar until onDestroy tears them down.
 */
package com.android.jsbcmasterapp.livehddetail.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.livehddetail.LiveHddetailBiz;
import com.android.jsbcmasterapp.livehddetail.adapter.PerspectiveAdapter;
import com.android.jsbcmasterapp.livehddetail.fragment.GraphicFragment;
import com.android.jsbcmasterapp.livehddetail.fragment.LiveChatFragment;
import com.android.jsbcmasterapp.livehddetail.fragment.LiveDescFragment;
import com.android.jsbcmasterapp.model.livevideo.FlowInfoBean;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.KeyboardWatcher;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.OnKeyboardStateChangeListener;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.example.community.view.VideoViewController;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;

/**
 * Overrides the LiveVideoAssist lifecycle hooks (onViewCreated, onResume, onPause, onBackPressed,
 * onDestroy) and the message hooks receiveTextMsg, receiveGraphicMsg and receivePeopleNum.
 */
public class LiveVideoDefaultAssit extends LiveVideoAssist {
    public AppCompatActivity context;
    private ImageView image_back;
    private RelativeLayout rl_sencond_View;
    private LinearLayout ll_no_net;
    private LinearLayout no_net;
    private TextView tv_reload;
    /**
     * Passed to getRoomInfo, enterChatRoom and to each tab fragment when it is set up.
     */
    public String roomId;
    /** 直播状态 */
    public int roomStatus;
    /**
     * Sent with behaviour logging, room info requests, the share dialog and the tab fragments.
     */
    public String globalId;
    /**
     * Created in initView and added on top of the video view; every play, pause and screen change
     * in this class goes through it.
     */
    public VideoViewController controller;
    public IjkVideoView live_videoview;
    private RelativeLayout top;
    private TextView livepeople_tv;
    private TextView livetype_tv;
    /**
     * Stays null until the first non-null getRoomInfo result arrives, so share and the intro
     * summary depend on that request having finished.
     */
    public VideoLiveBean videoLiveBean;
    private ImageView iv_share;
    private TextView tv_send;
    private LinearLayout ll_live_intro;
    private LinearLayout ll_textpic_live;
    private LinearLayout ll_chat_room;
    private TextView tv_live_intro;
    private TextView tv_textpic_live;
    private TextView tv_chat_room;
    private View view_live_intro;
    private View view_textpic_live;
    private View view_chat_room;
    /** 是否可评论：1：可评  0：不可评 */
    public int Commentable;
    private ImageView iv_arrow;
    private LinearLayout ll_more_perspective;
    private RecyclerView rv_perspective;
    private ImageButton title_back;
    private RelativeLayout livetitle_layout;
    private RelativeLayout rl_traffic_tips;
    private TextView tv_keep_play;
    private EditText reply_edittext;
    private LinearLayout bottom_layout;
    private boolean isViewPrepared = true;
    /** 用于判断当前播放是直播（true）还是回放（false） */
    private boolean isLive = true;
    /**
     * Position read from the video view in onPause, for non-live playback only, and handed to
     * controller.restart in onResume.
     */
    private int currentPlayDuation;
    /**
     * Backing list of the perspective adapter. getData refills this same instance in place, so the
     * adapter sees the new lines after notifyDataSetChanged.
     */
    private ArrayList<FlowInfoBean> listEye = new ArrayList<FlowInfoBean>();
    private ImageView iamge_share;
    /**
     * Line waiting to be played. It is set to the room's first line, or to the line picked while
     * the traffic tips are shown, and read when the user taps keep play.
     */
    FlowInfoBean flowInfoBean;
    private ImageView image_bg;
    private KeyboardWatcher keyboardWatcher;
    private LinearLayout ll_empty1,ll_empty2;
    /**
     * The three tab fragments are created lazily and then reused, so switching tabs back and forth
     * keeps the same instances.
     */
    private GraphicFragment textLiveFragment;
    private LiveDescFragment liveDescFragment;
    private LiveChatFragment liveChatFragment;
    /**
     * Built on the first share after room info has loaded and reused for every later share.
     */
    public ShareDialog shareDialog;
    private PerspectiveAdapter perspectiveAdapter;
    private MyFragmentAdapter adapter;
    private ArrayList<BaseFragment> list = new ArrayList<BaseFragment>();

    /**
     * Leaves roomId and globalId null unless they are assigned through the public fields before
     * onViewCreated, which passes them to getRoomInfo via initData.
     */
    public LiveVideoDefaultAssit(AppCompatActivity context) {
        super(context);
        this.context = context;
    }

    public LiveVideoDefaultAssit(AppCompatActivity liveVideoDetailActivity, String globalId, String roomId) {
        super(liveVideoDetailActivity);
        this.context = liveVideoDetailActivity;
        this.globalId = globalId;
        this.roomId = roomId;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onViewCreated(View view) {
        // The receiver is registered first and unregistered only in onDestroy. initView must run
        // before initListener and initData because both dereference the bound widgets.
        LocalBroadcastManager.getInstance(context).registerReceiver(localReceiver, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
        initView(view);
        initListener();
        initData();
        // Creates the Handler last. hideProgress checks for null, so listener calls that arrive
        // earlier simply skip the auto-hide.
        updata();
    }

    /**
     * Builds the shared Handler on the calling thread's looper. Message 0 switches the controller
     * to its play icon and pauses it. Message 1 hides the title bar. Any other what value is
     * passed straight to the base implementation.
     */
    private void updata(){
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        if(controller != null){
                            controller.changePlayImage(true);
                            controller.pause();
                        }
                        break;
                    case 1:
                        if(livetitle_layout != null){
                            livetitle_layout.setVisibility(View.GONE);
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Static, so it is shared by every instance and reassigned by each one's updata. Other classes
     * post to it, and onDestroy clears it and sets it to null.
     */
    public static Handler handler;

    /**
     * Reads the int extra "action", which defaults to 0 when it is absent. Only 116 pauses the
     * player and sets the play icon. Every other value is ignored.
     */
    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int action = intent.getIntExtra("action",0);
            switch (action){
                case 116:
                    if(controller != null){
                        controller.changePlayImage(true);
                        controller.pause();
                    }
                    break;
            }
        }
    };

    @Override
    public int getContentView() {
        // The layout is resolved by name through Res, so all widget ids below must exist in that
        // layout.
        return Res.getLayoutID("activity_live_video");
    }

    private void initView(View view) {
        // Every widget is looked up by its resource name through Res.getWidgetID rather than by a
        // generated R id.
        rl_sencond_View = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_sencond_View"));
        ll_empty1 = (LinearLayout) view.findViewById(Res.getWidgetID("ll_empty1"));
        ll_empty2 = (LinearLayout) view.findViewById(Res.getWidgetID("ll_empty2"));
        image_bg = (ImageView) view.findViewById(Res.getWidgetID("image_bg"));
        no_net = (LinearLayout) view.findViewById(Res.getWidgetID("no_net"));
        image_back = (ImageView) view.findViewById(Res.getWidgetID("image_back"));
        tv_keep_play = (TextView) view.findViewById(Res.getWidgetID("tv_keep_play"));
        rl_traffic_tips = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_traffic_tips"));
        iamge_share = (ImageView) view.findViewById(Res.getWidgetID("iamge_share"));
        livepeople_tv = (TextView) view.findViewById(Res.getWidgetID("livepeople_tv"));
        livetype_tv = (TextView) view.findViewById(Res.getWidgetID("livetype_tv"));
        iv_share = (ImageView) view.findViewById(Res.getWidgetID("iv_share"));
        tv_send = (TextView) view.findViewById(Res.getWidgetID("tv_send"));
        tv_live_intro = (TextView) view.findViewById(Res.getWidgetID("tv_live_intro"));
        tv_textpic_live = (TextView) view.findViewById(Res.getWidgetID("tv_textpic_live"));
        tv_chat_room = (TextView) view.findViewById(Res.getWidgetID("tv_chat_room"));
        reply_edittext = (EditText) view.findViewById(Res.getWidgetID("reply_edittext"));
        bottom_layout = (LinearLayout) view.findViewById(Res.getWidgetID("bottom_layout"));
        ll_live_intro = (LinearLayout) view.findViewById(Res.getWidgetID("ll_live_intro"));
        ll_chat_room = (LinearLayout) view.findViewById(Res.getWidgetID("ll_chat_room"));
        ll_textpic_live = (LinearLayout) view.findViewById(Res.getWidgetID("ll_textpic_live"));
        view_live_intro = view.findViewById(Res.getWidgetID("view_live_intro"));
        view_chat_room = view.findViewById(Res.getWidgetID("view_chat_room"));
        view_textpic_live = view.findViewById(Res.getWidgetID("view_textpic_live"));
        iv_arrow = (ImageView) view.findViewById(Res.getWidgetID("iv_arrow"));
        ll_more_perspective = (LinearLayout) view.findViewById(Res.getWidgetID("ll_more_perspective"));
        rv_perspective = (RecyclerView) view.findViewById(Res.getWidgetID("rv_perspective"));
        live_videoview = (IjkVideoView) view.findViewById(Res.getWidgetID("live_videoview"));
        top = (RelativeLayout) view.findViewById(Res.getWidgetID("top"));
        title_back = (ImageButton) view.findViewById(Res.getWidgetID("title_back"));
        livetitle_layout = (RelativeLayout) view.findViewById(Res.getWidgetID("livetitle_layout"));
        // The controller is marked as live before it is attached. getState later switches it with
        // isLivePlay once the room status is known.
        controller = new VideoViewController(context);
        controller.isLiveVideo = true;

        // The controller fills the top container and is linked to the outer layout and the video
        // surface, so it can resize them when the screen changes.
        top.addView(controller, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        controller.setParentView(rl_sencond_View);
        controller.setSurface_view(top, live_videoview);
        controller.getScreenSize();
        // Lays the perspective RecyclerView out horizontally before initData attaches its adapter.
        ViewTool.setListviewStyleHorizontal(context, rv_perspective);
    }

    /**
     * Debounces the title auto-hide by dropping any pending message 1 and posting a new one 5000
     * ms later. Taps at 0 s and 3 s therefore hide the title at 8 s, not at 5 s.
     */
    private void hideProgress(){
        if(handler != null){
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    private void initListener() {
        controller.onVideoClickListener = new VideoViewController.OnVideoClickListener() {
            @Override
            public void onVideClick(boolean isFullScreen, boolean isLock) { //控制标题的显示
                if (livetitle_layout != null) {
                    if (livetitle_layout.isShown()) {
                        livetitle_layout.setVisibility(View.GONE);
                    } else {
                        livetitle_layout.setVisibility(View.VISIBLE);
                        hideProgress();
                    }
                }
            }
        };

        controller.showHideListnener = new VideoViewController.ShowHideListnener() {
            @Override
            public void showhide() {
                hideProgress();
            }
        };

        controller.onLockClickListener = new VideoViewController.OnLockClickListener() {
            @Override
            public void onLockClick(boolean isLocked) {
                // Locking hides both the title bar and the back button; unlocking shows both
                // again.
                livetitle_layout.setVisibility(isLocked ? View.GONE : View.VISIBLE);
                title_back.setVisibility(isLocked ? View.GONE : View.VISIBLE);
            }
        };

        controller.screenChangeListener = new VideoViewController.OnScreenChangeListener() {
            @Override
            public void onScreenChange(boolean IsFullScreen) {
                // The bottom input bar is hidden in fullscreen and shown again on return. This
                // happens regardless of which tab is active.
                if (IsFullScreen) {
                    bottom_layout.setVisibility(View.GONE);
                } else {
                    bottom_layout.setVisibility(View.VISIBLE);
                }
            }
        };

        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        iv_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rotationBy adds 180 degrees on every tap, so the arrow flips each time the panel
                // toggles and returns to its first angle after two taps.
                iv_arrow.animate().rotationBy(180);
                if (ll_more_perspective.getVisibility() == View.VISIBLE) {
                    ll_more_perspective.setVisibility(View.GONE);
                } else {
                    ll_more_perspective.setVisibility(View.VISIBLE);
                }
            }
        });

        ll_live_intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveIntro();
            }
        });

        ll_chat_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatRoom();
            }
        });

        ll_textpic_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The graphic tab reuses its fragment but copies roomId and globalId again on
                // every click. It hides the input bar and switches content only when the host
                // fragment has a current fragment.
                if(textLiveFragment ==null){
                    textLiveFragment = new GraphicFragment();
                }
                textLiveFragment.roomId = roomId;
                textLiveFragment.globalId = globalId;
                bottom_layout.setVisibility(View.GONE);
                changeTitle(Res.getWidgetID("tv_textpic_live"));
                if(liveVideoDetailFragment != null && liveVideoDetailFragment.fragment != null){
                    liveVideoDetailFragment.switchContent(liveVideoDetailFragment.fragment, textLiveFragment);
                }
            }
        });

        // While the soft keyboard is up, the send button replaces the share icon, and the share
        // icon comes back when the keyboard closes.
        keyboardWatcher = KeyboardWatcher.get().init(context, context.getWindow().getDecorView(), new OnKeyboardStateChangeListener() {
            @Override
            public void onKeyboardStateChange(boolean isShown, int keyboardHeight) {
                if (isShown) {
                    tv_send.setVisibility(View.VISIBLE);
                    iv_share.setVisibility(View.GONE);
                } else {
                    tv_send.setVisibility(View.GONE);
                    iv_share.setVisibility(View.VISIBLE);
                }
            }
        });
        reply_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME "done" action is consumed and sends the text. The current time in
                // milliseconds is passed as a string, and every other action returns false so the
                // default handling runs.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    sendMsg(reply_edittext,System.currentTimeMillis() + "");
                    return true;
                }
                return false;
            }
        });
        iamge_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest is sent to the login screen, named by its class string, and nothing is
                // sent. A logged-in user's keyboard is hidden after either branch.
                if(!Configs.isLogin(context)){
                    context.startActivity(new Intent().setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"));
                    Utils.redirectTransition(context);
                    return;
                }
                // Only a Commentable value of exactly 1 sends; any other value shows the "禁止评论"
                // toast.
                if(Commentable == 1){
                    sendMsg(reply_edittext,System.currentTimeMillis()+"");
                }else{
                    ToastUtils.showShort(context,"禁止评论");
                }
                Utils.hideSoftKeyboard(context);
            }
        });
        tv_keep_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the global auto-play flag, so later traffic checks in getData and the
                // perspective listener play at once instead of showing the tips again.
                MyApplication.automaticallPlay = 1;
                if(flowInfoBean != null){
                    playUrl(getPlayUrl(flowInfoBean));
                }
                controller.setVisibility(View.VISIBLE);
                rl_traffic_tips.setVisibility(View.GONE);
            }
        });

    }

    private void chatRoom() {
        // Sends message 0 to GraphicFragment's handler before the switch, as liveIntro does too.
        closeGraphicVideo();
        // roomId and globalId are copied only when the chat fragment is first created.
        if(liveChatFragment == null){
            liveChatFragment = new LiveChatFragment();
            liveChatFragment.roomId = roomId;
            liveChatFragment.globalId = globalId;
        }
        bottom_layout.setVisibility(View.VISIBLE);
        // The reply field is shown for any non-zero Commentable and made invisible, keeping its
        // space, for 0.
        if(Commentable != 0){
            reply_edittext.setVisibility(View.VISIBLE);
        }else{
            reply_edittext.setVisibility(View.INVISIBLE);
        }
        changeTitle(Res.getWidgetID("tv_chat_room"));
        if(liveVideoDetailFragment != null && liveVideoDetailFragment.fragment != null){
            liveVideoDetailFragment.switchContent(liveVideoDetailFragment.fragment, liveChatFragment);
        }

    }

    private void liveIntro() {
        // The summary is fixed when the fragment is first created. It uses inroduction when
        // JsonUtils.checkStringIsNull accepts it and shareSubTitle otherwise, and it stays unset
        // if room info had not loaded by then.
        closeGraphicVideo();
        if (liveDescFragment == null) {
            liveDescFragment = new LiveDescFragment();
            if (videoLiveBean != null) {
                liveDescFragment.Summary = (JsonUtils.checkStringIsNull(videoLiveBean.inroduction) ? videoLiveBean.inroduction : videoLiveBean.shareSubTitle);
            }
        }
        changeTitle(Res.getWidgetID("tv_live_intro"));
        // The intro tab always hides the input bar and the reply field, whatever Commentable is.
        bottom_layout.setVisibility(View.GONE);
        reply_edittext.setVisibility(View.INVISIBLE);
        if(liveVideoDetailFragment != null && liveVideoDetailFragment.fragment != null){
            liveVideoDetailFragment.switchContent(liveVideoDetailFragment.fragment, liveDescFragment);
        }
    }

    public void closeGraphicVideo() {
        // A fresh Message is built for each call. Nothing is sent while GraphicFragment has no
        // handler.
        Message msg = new Message();
        msg.what = 0;
        if(GraphicFragment.handler != null){
            GraphicFragment.handler.sendMessage(msg);
        }
    }

    private void share() {
        // The first successful call needs the loaded room bean, so taps before room info arrives
        // do nothing. Later calls reuse the dialog even if the bean changes.
        if(shareDialog ==null){
            // 房间信息未加载时无可分享内容
            if (videoLiveBean == null) {
                return;
            }
            shareDialog = new ShareDialog(context,false,videoLiveBean.shareTitle,videoLiveBean.shareSubTitle,videoLiveBean.shareImg,videoLiveBean.shareHref);
        }
        // The platform filter and globalId are assigned again before each show.
        shareDialog.filterPlatform = new int[]{6, 7};
        shareDialog.globalId = globalId;
        shareDialog.show();
    }

    private void changeTitle(int id) {
        // Highlights only the tab whose text id equals the given id and shows only its underline.
        // For example, passing the tv_chat_room id colours the chat text grey_text_choose and
        // shows its underline, and the other two tabs turn black with hidden underlines.
        tv_textpic_live.setTextColor(Res.getWidgetID("tv_textpic_live") == id ? Res.getColor("grey_text_choose") : Res.getColor("black"));
        view_textpic_live.setVisibility(Res.getWidgetID("tv_textpic_live") == id ? View.VISIBLE : View.INVISIBLE);
        // The chat and intro texts also need ColorFilterImageView.isFilter to be false to take the
        // highlight colour. Their underlines depend on the id alone.
        tv_chat_room.setTextColor(Res.getWidgetID("tv_chat_room") == id && !ColorFilterImageView.isFilter ? Res.getColor("grey_text_choose") : Res.getColor("black"));
        view_chat_room.setVisibility(Res.getWidgetID("tv_chat_room") == id ? View.VISIBLE : View.INVISIBLE);
        tv_live_intro.setTextColor(Res.getWidgetID("tv_live_intro") == id && !ColorFilterImageView.isFilter ? Res.getColor("grey_text_choose") : Res.getColor("black"));
        view_live_intro.setVisibility(Res.getWidgetID("tv_live_intro") == id ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void receiveTextMsg(String msg, String key, boolean isSystemMsg) {
        // Chat messages that arrive before the chat tab has ever been opened are dropped.
        if (liveChatFragment != null){
            liveChatFragment.addNewMsg(msg, isSystemMsg);
        }
    }

    @Override
    protected void receiveGraphicMsg(String js, String key) {
        // Graphic messages are forwarded only once initTab or a tab click has created the graphic
        // fragment.
        if(textLiveFragment != null){
            textLiveFragment.addNewMsg(js);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // is_play is inherited. When it is false, resume leaves the player untouched.
        if (!is_play) {
            return;
        }
        if (live_videoview != null) {
            if (isViewPrepared) {
                // Replay resumes at the position saved in onPause, and live playback restarts with
                // start.
                if(!isLive){
                    controller.restart(currentPlayDuation);
                }else{
                    controller.start();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (live_videoview != null) {
            // The position is saved only for non-live playback. Every pause also switches the
            // controller to its play icon.
            if (!isLive) {
                currentPlayDuation = live_videoview.getCurrentPosition();
            }
            controller.changePlayImage(true);
            controller.pause();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back is handled in a fixed order: first leave the graphic fragment's fullscreen player,
        // then the main player's fullscreen, and only then quit the screen.
        if(textLiveFragment != null && textLiveFragment.isPlaying && textLiveFragment.list_fullscreen){
            textLiveFragment.changeScreen();
        }else{
            if (controller != null && controller.isFullScreen) {
                controller.changeScreen();
            } else {
                quit();
            }
        }
    }

    public void quit() {
        // Playback is stopped before the activity finishes.
        if (live_videoview != null)
            live_videoview.stopPlayback();
        context.finish();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(localReceiver);
        if (handler != null) {
            // A null token removes every queued message and callback. Setting the static field to
            // null then makes hideProgress and closeGraphicVideo-style posts skip it.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void initData() {
        // Logs a behaviour event for this globalId on every screen open.
        BehaviourUtil.collectBehaviour(context, globalId, 70, 0, "", 7, 0, 0, 0);
        perspectiveAdapter = new PerspectiveAdapter(context,listEye);
        perspectiveAdapter.chooseListener(new PerspectiveAdapter.ChangePerspectiveListener() {
            @Override
            public void changePerspective(FlowInfoBean bean,int position) {
                // In network state 3 with the global auto-play flag at 0, the chosen line is only
                // stored, and the traffic tips replace the player until keep play is tapped.
                // Otherwise the controller is reset, the line plays at once and the flag becomes
                // 1.
                if (NetTools.getInstance().getNetworkState(context) == 3 && MyApplication.automaticallPlay == 0){
                    flowInfoBean = bean;
                    rl_traffic_tips.setVisibility(View.VISIBLE);
                    controller.setVisibility(View.INVISIBLE);
                }else{
                    controller.resetPlayer();
                    controller.isLivePlay(isLive);
                    playUrl(getPlayUrl(bean));
                    rl_traffic_tips.setVisibility(View.GONE);
                    MyApplication.automaticallPlay = 1;
                    controller.setVisibility(View.VISIBLE);
                }
            }
        });
        rv_perspective.setAdapter(perspectiveAdapter);

        // The code treats network state 0 as offline. It shows a back button and an inflated
        // no-network view instead of requesting room info.
        if (NetTools.getInstance().getNetworkState(context) == 0) {
            image_back.setVisibility(View.VISIBLE);
            image_back.setImageResource(Res.getMipMapID("back"));
            image_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            View view = LayoutInflater.from(context).inflate(Res.getLayoutID("view_no_net"), null);
            ll_no_net = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_net"));
            tv_reload = (TextView) view.findViewById(Res.getWidgetID("tv_reload"));
            no_net.addView(view);
            tv_reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reload checks the network again. While still offline it only shows a toast;
                    // otherwise it hides the offline views and requests room info.
                    if (NetTools.getInstance().getNetworkState(context) == 0){
                        ToastUtils.showToast(context, "无网络");
                        return;
                    }
                    image_back.setVisibility(View.GONE);
                    ll_no_net.setVisibility(View.GONE);
                    no_net.setVisibility(View.GONE);
                    getData();
                }
            });
            ll_no_net.setVisibility(View.VISIBLE);
            no_net.setVisibility(View.VISIBLE);
        } else {
            getData();
        }
    }

    private void getData(){
        // The callback ignores state and msg, and a null object leaves the screen unchanged, with
        // no error view.
        LiveHddetailBiz.getInstance().getRoomInfo(context, roomId, globalId, new OnHttpRequestListener<VideoLiveBean>() {
            @Override
            public void onResult(int state, String msg, VideoLiveBean object) {
                if (object != null){
                    // Commentable and videoLiveBean are set before initTab, which reads both.
                    Commentable = object.isComment;
                    videoLiveBean = object;
                    livepeople_tv.setText(object.viewCount + "人关注");
                    // Rooms with liveType 2 hide the graphic tab.
                    ll_textpic_live.setVisibility(object.liveType == 2?View.GONE:View.VISIBLE);
                    initTab();
                    enterChatRoom(roomId, globalId, isLive);
                    // roomStatus must be stored before getPlayUrl runs just below, because it
                    // decides which URL is preferred.
                    roomStatus = object.roomStatus;
                    getState(object.roomStatus);
                    if (object.lineInfos != null && object.lineInfos.size() > 0 ){
                        // The first line is the default stream, and any others appear only in the
                        // perspective list.
                        flowInfoBean = object.lineInfos.get(0);
                        // 预告且无播放地址时显示封面图
                        if(object.roomStatus == 1 && TextUtils.isEmpty(getPlayUrl(flowInfoBean))){
                            image_bg.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(object.imageUrl,image_bg);
                            controller.setVisibility(View.GONE);
                            ll_more_perspective.setVisibility(View.GONE);
                            iv_arrow.setVisibility(View.GONE);
                        }else{
                            // The same traffic check as the perspective listener. Here
                            // flowInfoBean is already set, so keep play can start it later.
                            if (NetTools.getInstance().getNetworkState(context) == 3 && MyApplication.automaticallPlay == 0){
                                rl_traffic_tips.setVisibility(View.VISIBLE);
                                controller.setVisibility(View.INVISIBLE);
                            }else{
                                playUrl(getPlayUrl(flowInfoBean));
                                rl_traffic_tips.setVisibility(View.GONE);
                            }
                            // The perspective picker and arrow appear only with two or more lines.
                            // With one line both are hidden.
                            if (object.lineInfos.size() > 1){
                                listEye.clear();
                                listEye.addAll(object.lineInfos);
                                perspectiveAdapter.notifyDataSetChanged();
                                ll_more_perspective.setVisibility(View.VISIBLE);
                                iv_arrow.setVisibility(View.VISIBLE);
                            }else{
                                ll_more_perspective.setVisibility(View.GONE);
                                iv_arrow.setVisibility(View.GONE);
                            }
                        }
                    }else{
                        // A room with no lines at all gets the cover image, and the player and
                        // perspective controls are hidden.
                        image_bg.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(object.imageUrl,image_bg);
                        controller.setVisibility(View.GONE);
                        ll_more_perspective.setVisibility(View.GONE);
                        iv_arrow.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void receivePeopleNum(String peopleNum) {
        // Replaces the viewer count text with the pushed value, in the same "人关注" format used when
        // room info loads.
        livepeople_tv.setText(peopleNum + "人关注");
    }

    /**
     * Runs after each room-info result. The graphic fragment is created only on the first run and
     * becomes the host's current fragment, which is then placed into content1.
     */
    private void initTab() {
        if(Commentable != 0){
            reply_edittext.setVisibility(View.VISIBLE);
        }else{
            reply_edittext.setVisibility(View.INVISIBLE);
        }
        // The chat tab is removed from the layout entirely when commenting is off.
        ll_chat_room.setVisibility(Commentable != 0 ?View.VISIBLE:View.GONE);
        bottom_layout.setVisibility(View.GONE);
        if (textLiveFragment == null) {
            textLiveFragment = new GraphicFragment();
            liveVideoDetailFragment.fragment = textLiveFragment;
            textLiveFragment.roomId = roomId;
            textLiveFragment.globalId = globalId;
            changeTitle(Res.getWidgetID("tv_textpic_live"));
        }
        liveVideoDetailFragment.changeContent(liveVideoDetailFragment.fragment, Res.getWidgetID("content1"));
        // Only liveType 2 rooms leave the graphic tab. With Commentable non-zero they open chat
        // with ll_empty1 shown, and with Commentable 0 they open the intro with both empty views
        // shown. Any other liveType stays on the graphic tab.
        if(Commentable != 0 && videoLiveBean.liveType == 2){
            ll_empty1.setVisibility(View.VISIBLE);
            chatRoom();
        }else if(Commentable == 0 && videoLiveBean.liveType == 2){
            ll_empty1.setVisibility(View.VISIBLE);
            ll_empty2.setVisibility(View.VISIBLE);
            liveIntro();
        }
    }

    /**
     * Receives the room status. isLive is true only for 2. The label is "预告" for 1, "直播" for 2 and
     * "回看" for every other value, and the controller is put in live mode only for 2.
     */
    private void getState(int liveType) {
        isLive = liveType == 2;
        if(liveType == 1) {
            livetype_tv.setText("预告");
            controller.isLivePlay(false);
        }else if( liveType == 2) {
            livetype_tv.setText("直播");
            controller.isLivePlay(true);
        }else{
            controller.isLivePlay(false);
            livetype_tv.setText("回看");
        }
    }

    /**
     * For roomStatus 2, liveUrlHls is used when checkStringIsNull accepts it, with replayUrl as
     * the fallback. Every other status reverses that preference, so a replay room with only
     * liveUrlHls still gets that URL.
     */
    private String getPlayUrl(FlowInfoBean info){
        if(roomStatus == 2){
            return JsonUtils.checkStringIsNull(info.liveUrlHls) ? info.liveUrlHls : info.replayUrl;
        }else{
            return JsonUtils.checkStringIsNull(info.replayUrl) ? info.replayUrl : info.liveUrlHls;
        }
    }

    // 开始播放
    private void playUrl(String url) {
        // Screen size is read again and the controller is reset before each play. Perspective
        // switches therefore pass through resetPlayer twice.
        controller.getScreenSize();
        controller.resetPlayer();
        controller.play(url);
    }

    /**
     * Pages over the shared list of BaseFragment. getCount reports 0 when the list is null.
     */
    class MyFragmentAdapter extends FragmentStatePagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on each
            // notifyDataSetChanged, instead of keeping the existing fragments.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page title is empty.
            return "";
        }
    }
}
