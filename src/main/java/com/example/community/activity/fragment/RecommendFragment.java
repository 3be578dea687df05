/*
 * Shows a paged list of community posts, in either a single-column list or a two-column staggered
 * grid, filled into RecommendAdapter from CommunityBiz requests, with a favourites edit mode
 * offering select-all and delete. The arguments read in getIntent set the page type, which picks
 * the request, the paging cursor and the layout. refreshData starts a request, and loadData
 * replaces or appends the results and toggles the empty and no-network views. When scrolling
 * settles on Wi‑Fi, the scroll listener stops a playing video that has left the visible band and
 * auto-starts the first item whose live area lies inside it, muted, tracking it in playPosition
 * and view_index. A screen wake lock is held from prepare until completion, stop or error, and the
 * player is released on pause.
 */
package com.example.community.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.view.FullVideoView;
import com.example.community.R;
import com.example.community.Urls;
import com.example.community.adapter.RecommendAdapter;
import com.example.community.model.CommunityListBean;
import com.example.community.model.biz.CommunityBiz;
import com.example.community.util.ScreenUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.qiniu.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class RecommendFragment extends BaseFragment {
    private LinearLayout llNoData;
    private LinearLayout llNoCollection;
    private LinearLayout llNoNet;
    private View deleteControl;
    private TextView deleteNumber;
    private CheckBox selectAll;
    private XRecyclerView recyclerview;
    private RecommendAdapter recommendAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Numeric id read from the "id" argument and passed unchanged to getRecommendPosting.
     */
    private int id_2;
    /**
     * Page type from the arguments: 6 marks the favourites list, 4 pages by page number, 5 keeps
     * the linear layout, and 1 to 5 also pick the covered top band used by auto-play.
     */
    private int type;
    private String topicGlobalId;
    private boolean isTopic;
    private boolean isCircle;
    private String uid;
    /**
     * Paging cursor sent with each request; for type 4 it is a page number starting at 1,
     * otherwise the orderIndex of the last loaded post, with 0 for the first page.
     */
    private long pageIndex = 0;
    /**
     * True when posts are shown in the two-column staggered grid; it also decides which branch of
     * the scroll listener runs.
     */
    private boolean isFalls = false;
    private boolean isCollection = false;
    /**
     * Mirrors the user-visible hint; play() starts a video only while it is true, and it is copied
     * into the adapter.
     */
    protected boolean isVisible;

    /**
     * Index into recommendAdapter.mList of the video last started by the scroll listener, compared
     * with the player's current index to decide whether to stop it.
     */
    int playPosition = 0;

    public boolean slide_flag = true;//上下滑动标志位   true上移  false下移
    /**
     * Held only between a video's prepare and its completion, stop or error; null when not held.
     */
    public PowerManager.WakeLock mWakeLock;//锁屏唤醒


    /**
     * The layout is looked up by name through Res rather than through the generated R class.
     */
    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("comm_recommend_fragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // linear_bar comes from BaseFragment and is hidden when present.
        if (linear_bar != null) {
            linear_bar.setVisibility(View.GONE);
        }
        // Arguments must be read first because initView relies on type, isCollection and isTopic;
        // initView assigns recyclerview before the scroll listener is attached, and initData needs
        // the adapter it creates.
        getIntent();
        initView();
        initListener();//监听滑动
        initData();
    }
    String TAG = "JSBCUniPluginModule";
    public int index;

    public int firstVisibleItem;
    public int lastVisibleItem;

    public int eddVisibleItem;
    public int visibleCount;

    public View view_item = null;
    /**
     * Item view whose live area holds the tracked video; seeded with the first visible item and
     * cleared when playback is stopped for leaving the visible band.
     */
    public View view_index = null;
    public View firstView;
    public View secondView;
    public View thirdView;
    public View lastView;

    /**
     * 滑动监听
     */
    private void initListener() {
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Never assigned, so it stays 0 and any non-zero dy counts as a direction change in
            // onScrolled.
            int mScrollThreshold;
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                //判断滑动的距离   静止状态赋值判断
                super.onScrollStateChanged(view, newState);
                // Play decisions run only once scrolling settles, so mid-fling positions never
                // start or stop videos.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 滑动停止 拿到第一个可见item的下标进行判断

                    /**
                     * 按页面类型确定顶部遮挡的高度
                     */
                    int scrollHeight = 328;
                    // scrollHeight is the top band, in pixels, treated as covered: 120dp for types
                    // 1 and 2 and for types 3 and 4 outside a circle, 58dp for circle pages and
                    // type 5; other types keep 328 pixels.
                    if (type == 1 || type == 2) {
                        scrollHeight = ScreenUtils.dp2px(120, getActivity());
                    } else if (type == 3 || type == 4) {
                        if(isCircle){
                            scrollHeight = ScreenUtils.dp2px(58, getActivity());
                        }else{
                            scrollHeight = ScreenUtils.dp2px(120, getActivity());
                        }

                    } else if (type == 5) {
                        scrollHeight = ScreenUtils.dp2px(58, getActivity());
                    }

                    // The linear branch reads positions from the layoutManager field, which
                    // initView sets only when the linear layout is chosen.
                    if (view.getLayoutManager() instanceof LinearLayoutManager) {

                        //拿到屏幕中第一个可见Item的下标
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                        //第一个可见Item的View
                        firstView = layoutManager.findViewByPosition(firstVisibleItem);

                        // Before anything has played, the first visible item is used as the
                        // tracked view.
                        if (view_index == null) {
                            view_index = firstView;
                        }

                        /**
                         * 滑动结束后判断，如果播放中，并且播放
                         * 1  不在可视范围
                         * 2  在可视范围  直播间全部看不到
                         */
                        if (PlayerUtils.getInstance().getCurrentPlayIndex() == playPosition && PlayerUtils.getInstance().isPlaying() && NetTools.getInstance().isWifiActive(getActivity()) && view_index != null && view_index.findViewById(R.id.rl_live) != null) {

                            // Only a video that the player still reports at playPosition, and that
                            // is playing on Wi‑Fi, is checked for leaving the screen.
                            View rl_live = view_index.findViewById(R.id.rl_live);
                            // The stop test is the exact negation of the start test below: the
                            // video stops when its top is no more than a tenth of its height below
                            // the covered band, or when no more than eight tenths of its height
                            // fits above the screen bottom. With rl_live 400px tall and
                            // scrollHeight 360, it stops when locationY ≤ 320 or height −
                            // locationY ≤ 320.
                            int locationY_index = ScreenUtils.getViewScreenLocation(rl_live)[1];
                            //第一个播放的视图已滑出视图可见范围
                            if (locationY_index <= scrollHeight - rl_live.getHeight() / 10 || MyApplication.height - locationY_index <= (rl_live.getHeight() / 10) * 8) {
                                Log.e(TAG, "结束位置播放");

                                PlayerUtils.getInstance().release();

                                // Clearing view_index lets the next idle check reseed it from the
                                // first visible item.
                                view_index = null;
                            }
                        }


                        // Layout positions are scanned top to bottom, so the highest qualifying
                        // item wins.
                        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {//不能从0位置判断，应该是第一个可视的位置开始判断

                            //当前的视图
                            view_item = layoutManager.findViewByPosition(i);

                            //从第一个可见位置开始判断
                            if (!PlayerUtils.getInstance().isPlaying() && NetTools.getInstance().isWifiActive(getActivity()) && view_item != null && view_item.findViewById(R.id.rl_live) != null) {

                                RelativeLayout rl_live = view_item.findViewById(Res.getWidgetID("rl_live"));
                                // The start test uses integer tenths: rl_live 405px tall gives
                                // 405/10 = 40, so with scrollHeight 360 and MyApplication.height
                                // 1920, playback starts only for 320 < locationY < 1600.
                                int locationY = ScreenUtils.getViewScreenLocation(rl_live)[1];

                                //滑动结束判断是否自动播放
                                if (locationY > scrollHeight - rl_live.getHeight() / 10 && MyApplication.height - locationY > (rl_live.getHeight() / 10) * 8) {
                                    // The layout position is reduced by one before it indexes
                                    // recommendAdapter.mList and goes to the player; layout
                                    // position 3 plays list entry 2.
                                    int position = i - 1;

                                    playPosition = position;
                                    play(rl_live,position);

                                    view_index = view_item;

                                    // Returning ends the scan, so at most one video is started per
                                    // settle.
                                    return;
                                }
                            }
                        }
                    } else {

                        // The grid branch assumes a StaggeredGridLayoutManager, the only other
                        // manager initView sets.
                        StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) view.getLayoutManager();
                        // Arrays of size 2 match the two spans set in initView; each find call
                        // fills one entry per span.
                        int[] firstVisibleItems = new int[2];


                        //拿到可见条目的position
                        firstVisibleItems = manager.findFirstVisibleItemPositions(firstVisibleItems);

                        int[] lastVisibleItems = new int[2];
                        lastVisibleItems = manager.findLastVisibleItemPositions(lastVisibleItems);


                        //拿到屏幕中第一个可见Item的下标
                        //第一个可见Item的View
                        firstView = manager.findViewByPosition(firstVisibleItems[0]);
                        secondView = manager.findViewByPosition(firstVisibleItems[1]);
                        thirdView = manager.findViewByPosition(firstVisibleItems[0]+2);
                        manager.findViewByPosition(firstVisibleItems[0]+3);
                        manager.findViewByPosition(firstVisibleItems[0]+4);

                        Log.e(TAG, "瀑布流位置A" + firstVisibleItems[0]);
                        Log.e(TAG, "瀑布流位置B" + lastVisibleItems[1]);

                        if (view_index == null) {
                            view_index = firstView;
                        }

                        /**
                         * 滑动结束后判断，如果播放中，并且播放
                         * 1  不在可视范围
                         * 2  在可视范围  直播间全部看不到
                         */
                        if (PlayerUtils.getInstance().getCurrentPlayIndex() == playPosition && PlayerUtils.getInstance().isPlaying() && NetTools.getInstance().isWifiActive(getActivity()) && view_index != null && view_index.findViewById(R.id.rl_live) != null) {

                            // Same stop test as in the linear branch, applied to the tracked grid
                            // item.
                            View rl_live = view_index.findViewById(R.id.rl_live);
                            int locationY_index = ScreenUtils.getViewScreenLocation(rl_live)[1];
                            //第一个播放的视图已滑出视图可见范围
                            if (locationY_index <= scrollHeight - rl_live.getHeight() / 10 || MyApplication.height - locationY_index <= (rl_live.getHeight() / 10) * 8) {
                                Log.e(TAG, "结束位置播放");

                                PlayerUtils.getInstance().release();

                                view_index = null;
                            }
                        }


                        // The loop runs from the first item of the left column to the highest last
                        // visible item of either column, covering both columns.
                        for (int i = firstVisibleItems[0]; i <= Math.max(lastVisibleItems[0], lastVisibleItems[1]); i++) {//不能从0位置判断，应该是第一个可视的位置开始判断

                            //当前的视图
                            view_item = manager.findViewByPosition(i);

                            //从第一个可见位置开始判断
                            if (!PlayerUtils.getInstance().isPlaying() && NetTools.getInstance().isWifiActive(getActivity()) && view_item != null && view_item.findViewById(R.id.rl_live) != null) {

                                RelativeLayout rl_live = view_item.findViewById(Res.getWidgetID("rl_live"));
                                // Same start threshold as the linear branch; grid positions are
                                // also shifted down by one before indexing the list.
                                int locationY = ScreenUtils.getViewScreenLocation(rl_live)[1];

                                //滑动结束判断是否自动播放
                                if (locationY > scrollHeight - rl_live.getHeight() / 10 && MyApplication.height - locationY > (rl_live.getHeight() / 10) * 8) {
                                    int position = i - 1;

                                    playPosition = position;
                                    play(rl_live,position);

                                    view_index = view_item;

                                    return;
                                }
                            }
                        }
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //判断是上移还是下移  true 上移 false 下移
                super.onScrolled(recyclerView, dx, dy);
                // Direction is recorded only when the step exceeds mScrollThreshold; a zero step
                // leaves slide_flag unchanged.
                boolean mShowTop = Math.abs(dy) > mScrollThreshold;

                if (mShowTop) {
                    if (dy > 0) {
                        slide_flag = true;
                    } else {
                        slide_flag = false;
                    }


                }

            }
        });
    }

    /**
     * Binds playback to the item's live area: the child views are looked up inside rl_live, the
     * spinner is shown at once, and the player is configured and started only while the fragment
     * is visible.
     */
    private void play(View rl_live, int position) {

        ImageView iv_play = rl_live.findViewById(Res.getWidgetID("iv_play"));//播放按钮
        FullVideoView videoview = rl_live.findViewById(Res.getWidgetID("video_view"));//播放控件
        ImageView ivVoice = rl_live.findViewById(Res.getWidgetID("iv_voice"));//声音按钮
        ImageView ivImage = rl_live.findViewById(Res.getWidgetID("iv_image"));//封面图

        // position must be a valid index into mList, so the caller's shifted layout position has
        // to land inside the loaded list.
        CommunityListBean listBean = recommendAdapter.mList.get(position);
        View progress_view = rl_live.findViewById(Res.getWidgetID("progress_view"));

        //显示转菊花
        progress_view.setVisibility(View.VISIBLE);

        if(isVisible){
            // The setters chain, each returning the video view, so all four listeners are attached
            // before play() is called with the post's videoUrl and list index.
            videoview.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

                // On prepare the cover, play button and spinner give way to the video, and the
                // volume is set to zero on both channels, so autoplay starts muted.
                @Override
                public void onPrepared(IMediaPlayer mediaPlayer) {

                    // 保持屏幕常亮
                    initWakeLock();

                    //隐藏播放控件按钮
                    iv_play.setVisibility(View.GONE);
                    ivImage.setVisibility(View.GONE);
                    //隐藏转菊花
                    progress_view.setVisibility(View.GONE);
                    //显示静音按钮
                    ivVoice.setVisibility(View.VISIBLE);
                    //设置暂停标识
                    ivVoice.setImageResource(R.mipmap.icon_comm_video_pause_two);

                    //设置音量
                    videoview.setVolume(0, 0);

                }
            }).setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {

                    // Completion and error restore the same resting state: wake lock released,
                    // voice button and player hidden, cover and play button shown.
                    releaseWakeLock();

                    //隐藏声音按钮
                    ivVoice.setVisibility(View.GONE);
                    //隐藏播放器
                    videoview.setVisibility(View.GONE);

                    //显示控制开关
                    iv_play.setVisibility(View.VISIBLE);
                    ivImage.setVisibility(View.VISIBLE);
                }
            }).setStopListener(new FullVideoView.OnStopListener() {
                @Override
                public void stop() {
                    // A stop only releases the wake lock and leaves the item's views as they are.
                    releaseWakeLock();

                }
            }).setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                    releaseWakeLock();

                    //隐藏声音按钮
                    ivVoice.setVisibility(View.GONE);
                    //隐藏播放器
                    videoview.setVisibility(View.GONE);

                    //显示控制开关
                    iv_play.setVisibility(View.VISIBLE);
                    ivImage.setVisibility(View.VISIBLE);
                    return false;
                }
            }).play(listBean.videoUrl, position);
        }
    }

    /**
     * Scans the first visibleCount child views, not adapter positions, and finds the first whose
     * video_view is fully on screen, meaning its local visible rect runs from 0 to the view's
     * height. It only logs that item and returns; nothing is played here.
     */
    void autoPlayVideo(RecyclerView recyclerView) {
        for (int i = 0; i < visibleCount; i++) {
            if(recyclerView!=null&&recyclerView.getChildAt(i)!=null && recyclerView.getChildAt(i).findViewById(R.id.video_view) != null) {
                FullVideoView videoView = recyclerView.getChildAt(i).findViewById(R.id.video_view);

                Rect rect = new Rect();

                videoView.getLocalVisibleRect(rect);

                int videoheight = videoView.getHeight();

                if (rect.top == 0 && rect.bottom == videoheight) {
                    Log.e(TAG, "播放视频位置" + visibleCount);

                    return;
                }

            }


        }

    }

    /**
     * Requires an arguments bundle; missing int keys read as 0, missing booleans as false and
     * missing strings as null.
     */
    public void getIntent() {
        Bundle bundle = getArguments();
        id_2 = bundle.getInt("id");
        type = bundle.getInt("type");
        uid = bundle.getString("uid");
        topicGlobalId = bundle.getString("topicGlobalId");
        isTopic = bundle.getBoolean("isTopic");
        isCircle = bundle.getBoolean("isCircle");

        // A blank topic id is normalised to an empty string, so it is never sent as null.
        if (StringUtils.isBlank(topicGlobalId)) {
            topicGlobalId = "";
        }
        // Type 6 is the favourites list, and it forces isTopic, which is later passed to the
        // adapter.
        isCollection = type == 6;
        if (isCollection) {
            isTopic = true;
        }
    }

    private void initView() {

        // The URL table is initialised on demand when the topic URL is still empty.
        if (TextUtils.isEmpty(Urls.TOPIC_GETTOPIC)) {
            Urls.initUrls();
        }
        llNoData = (LinearLayout) getView(view, Res.getWidgetID("ll_no_data"));
        llNoCollection = (LinearLayout) getView(view, Res.getWidgetID("ll_no_collection"));
        llNoNet = (LinearLayout) getView(view, Res.getWidgetID("ll_no_net"));
        getView(view, Res.getWidgetID("tv_reload")).setOnClickListener(this);
        deleteControl = getView(view, Res.getWidgetID("delete_control"));
        deleteNumber = (TextView) getView(view, Res.getWidgetID("delete_number"));
        selectAll = (CheckBox) getView(view, Res.getWidgetID("select_all"));
        recyclerview = (XRecyclerView) getView(view, Res.getWidgetID("recyclerview"));

        // Only non-favourite lists other than type 5 consult the server's display setting, where
        // any communityShowType other than 1 selects the grid; these lists also lose
        // pull-to-refresh. Favourites and type 5 stay linear and keep the recycler view's refresh
        // setting.
        if (!isCollection && type != 5) {
            if (MyApplication.appVersionBean != null) {
                isFalls = MyApplication.appVersionBean.communityShowType != 1;
            } else {
                isFalls = false;
            }
            if (isFalls) {
                recyclerview.setBackgroundColor(Color.parseColor("#F1F1F1"));
            }
            recyclerview.setPullRefreshEnabled(false);
        }
        if (isFalls) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerview.setLayoutManager(staggeredGridLayoutManager);
            recyclerview.setItemAnimator(null);
        } else {
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerview.setLayoutManager(layoutManager);
        }

        // The anonymous adapter reports selection changes back through sendMsg and asks for a
        // reload through refreshData.
        recommendAdapter = new RecommendAdapter(getActivity(), isFalls, isTopic) {

            @Override
            public void sendMsg(String msg) {
                // The delete label carries the number of selected ids, so three selected gives
                // "删除(3)"; the select-all box is checked only when the adapter reports "全选".
                if (recommendAdapter.idMap.size() > 0) {
                    deleteNumber.setText("删除(" + recommendAdapter.idMap.size() + ")");
                } else {
                    deleteNumber.setText("删除");
                }
                if (msg.equals("全选")) {
                    selectAll.setChecked(true);
                } else {
                    selectAll.setChecked(false);
                }
            }

            @Override
            public void refreshData() {
                // Reloading restarts from the first page and broadcasts a local intent whose
                // action extra is refreshEditStatus.
                deleteNumber.setText("全选");
                RecommendFragment.this.initData();
                LocalBroadcastManager.getInstance(RecommendFragment.this.getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", "refreshEditStatus"));
            }
        };
        recyclerview.setAdapter(recommendAdapter);
        // These flags are set after construction; isVisible is kept in sync later by
        // setUserVisibleHint.
        recommendAdapter.isCollection = isCollection;//是否是收藏
        recommendAdapter.isVisible = isVisible;//是否可见
        // Pull-to-refresh reloads from the first page; reaching the end appends the next page.
        recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }

            @Override
            public void onLoadMore() {
                refreshData(true);
            }
        });

        deleteControl.setOnClickListener(this);
        selectAll.setOnClickListener(this);
        deleteNumber.setOnClickListener(this);
    }

    private void initData() {
        refreshData(false);
    }

    /**
     * Entering edit mode shows the delete bar with an empty selection, and leaving hides it; the
     * adapter is switched either way.
     */
    public void showBottomView(boolean show) {
        if (show) {
            deleteControl.setVisibility(View.VISIBLE);
            selectAll.setChecked(false);
            deleteNumber.setText("删除");
        } else {
            deleteControl.setVisibility(View.GONE);
        }
        recommendAdapter.editor(show);
    }

    /**
     * Each request asks for 10 posts. Favourites and most types continue from the orderIndex of
     * the last loaded post: if it is 57 the next request sends 57, while a refresh or an empty
     * list sends 0. Type 4 counts pages instead: a refresh sends 1 and each load-more adds one, so
     * the third page sends 3.
     */
    private void refreshData(final boolean isMore) {
        // The no-network view is hidden before every request and shown again only by loadData.
        llNoNet.setVisibility(View.GONE);
        if (isCollection) {
            llNoCollection.setVisibility(View.GONE);
            if (isMore && recommendAdapter.mList != null && recommendAdapter.mList.size() > 0) {
                pageIndex = recommendAdapter.mList.get(recommendAdapter.mList.size() - 1).orderIndex;
            } else {
                pageIndex = 0;
            }
            CommunityBiz.getInstance().getFavouritePostingList(getActivity(), pageIndex, 10, new OnHttpRequestListener<List<CommunityListBean>>() {
                @Override
                public void onResult(int status, String msg, List<CommunityListBean> list) {
                    loadData(status, list, isMore);
                }
            });
        } else {
            if (isMore && recommendAdapter.mList != null && recommendAdapter.mList.size() > 0) {
                if (type == 4) {
                    pageIndex = pageIndex + 1;
                } else {
                    pageIndex = recommendAdapter.mList.get(recommendAdapter.mList.size() - 1).orderIndex;
                }
            } else {
                if (type == 4) {
                    pageIndex = 1;
                } else {
                    pageIndex = 0;
                }
            }
            CommunityBiz.getInstance().getRecommendPosting(getActivity(), topicGlobalId, id_2, pageIndex, 10, type, uid, new OnHttpRequestListener<List<CommunityListBean>>() {
                @Override
                public void onResult(int status, String msg, List<CommunityListBean> list) {
                    loadData(status, list, isMore);
                }
            });
        }
    }

    private void loadData(int status, List<CommunityListBean> list, boolean isMore) {
        // A refresh clears the list before looking at the result, so after a failed refresh
        // nothing from the old list remains.
        if (!isMore) {
            recommendAdapter.mList = null;
            recommendAdapter.notifyDataSetChanged();
        }
        if (status == 200) {
            // A non-empty page replaces the list on refresh or is appended on load-more; mList is
            // created first if a load-more arrives with nothing loaded.
            if (list != null && list.size() > 0) {
                llNoNet.setVisibility(View.GONE);
                llNoData.setVisibility(View.GONE);
                if (!isMore) {
                    recommendAdapter.mList = list;
                } else {
                    if (recommendAdapter.mList == null) {
                        recommendAdapter.mList = new ArrayList<>();
                    }
                    recommendAdapter.mList.addAll(list);
                }
                recommendAdapter.notifyDataSetChanged();
            } else if ((recommendAdapter.mList == null || recommendAdapter.mList.size() == 0) && type == 6) {
                // An empty result with nothing loaded shows the favourites placeholder for type 6.
                recommendAdapter.notifyDataSetChanged();
                llNoCollection.setVisibility(View.VISIBLE);
            } else if (!isCollection) {
                // For other lists the no-data view appears only when nothing at all is loaded; an
                // empty load-more page leaves the list and views unchanged.
                if (recommendAdapter.mList == null) {
                    llNoData.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The no-network view is shown only when nothing is loaded and the cursor is at the first page.
            if (recommendAdapter.mList == null && (pageIndex == 0 || (type == 4 && pageIndex == 1))) {
                llNoNet.setVisibility(View.VISIBLE);
            }
        }
        // The indicator that matches the request kind is closed whatever the outcome.
        if (isMore) {
            recyclerview.loadMoreComplete();
        } else {
            recyclerview.refreshComplete();
        }
    }


    /**
     * Leaving the page releases the shared player, so no video keeps playing in the background.
     */
    @Override
    public void onPause() {
        //停止播放
        PlayerUtils.getInstance().release();

        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the branches then dispatch on the view id.
        super.onClick(v);
        if (v.getId() == R.id.delete_number) {
            recommendAdapter.delete();
        } else if (v.getId() == R.id.select_all) {
            // changeBox toggles the selection and returns a message; the label and checkbox update
            // just as in sendMsg, and then the list redraws.
            String msg = recommendAdapter.changeBox();
            if (recommendAdapter.idMap.size() > 0) {
                deleteNumber.setText("删除(" + recommendAdapter.idMap.size() + ")");
            } else {
                deleteNumber.setText("删除");
            }
            if (msg.equals("全选")) {
                selectAll.setChecked(true);
            } else {
                selectAll.setChecked(false);
            }
            recommendAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.tv_reload) {
            refreshData(false);
        }
    }


    /**
     * May be called before the view exists, hence the adapter null check; redrawing makes items
     * pick up the new visibility.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 不可见变为可见
        if (isVisibleToUser) {
            this.isVisible = true;

        }
        // 可见变为不可见
        else {
            this.isVisible = false;

        }
        if (recommendAdapter != null) {
            recommendAdapter.isVisible = isVisible;
            recommendAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 初始化唤醒锁，获取电源的使用权<点亮屏幕>
     * 获取电源管理器对象
     * 唤醒锁的级别
     * 唤醒锁的标记
     */
    public void initWakeLock() {
        // At most one lock is held: a second prepare while one is held does nothing, and the lock
        // is acquired without a timeout, so it lasts until releaseWakeLock.
        if (mWakeLock == null) {
            mWakeLock = ((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TAG");
            mWakeLock.acquire();
        }
    }

    /**
     * 释放电源的使用权<关闭屏幕>
     */
    public void releaseWakeLock() {
        // Nulling the field lets the next prepared video acquire a fresh lock.
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

}
