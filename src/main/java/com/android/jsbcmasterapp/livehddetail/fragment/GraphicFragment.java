/*
 * Shows a paged list of live text-and-picture items and tracks one inline video player opened from
 * a list row. The adapter reports a started player through playview, which records the player and
 * its row. closeVideo undoes that state; it runs when the playing row scrolls off screen in
 * portrait, on onPause, and on messages sent to the static handler. getData fetches one page keyed
 * by orderIndex: a refresh starts from 0 and replaces the list, while a load-more continues from
 * the last item's orderIndex and appends. The static handler is created in onCreateView and
 * cleared in onDestroy only if no newer instance has replaced it.
 */
package com.android.jsbcmasterapp.livehddetail.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.livehddetail.adapter.NewGraphicFragmentAdspter;
import com.android.jsbcmasterapp.livehddetail.view.VideoPlayView;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.livevideo.GraphicBean;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing XRecyclerView.LoadingListener routes pull-to-refresh and load-more into getData,
 * and the two adapter interfaces receive player start and close events.
 */
public class GraphicFragment extends BaseFragment  implements NewGraphicFragmentAdspter.OnPlayViewListener,NewGraphicFragmentAdspter.OnClosePlayerListener,
        XRecyclerView.LoadingListener
{
    public XRecyclerView recyclerView;
    public NewGraphicFragmentAdspter newGraphicFragmentAdspter;
    private List<GraphicBean> mlist;
    public String globalId;
    public String roomId;

    private View newmsg_btn;
    /**
     * Static so other code can post to it without a fragment reference. what=0 clears the adapter
     * selection and closes the video, 1 sets list_fullscreen from a Boolean obj, 2 pauses, and 3
     * closes without clearing the selection. Each new instance overwrites it.
     */
    public static Handler handler;
    /**
     * Remembers the handler this instance created, so onDestroy can tell whether the static field
     * still points at it.
     */
    private Handler ownHandler;
    /**
     * Paging cursor sent with each request; 0 asks for the first page.
     */
    private long orderIndex;

    /**
     * Adapter position of the row whose player is open, or -1 when none is open.
     */
    private int currentPosition=-1;
    public boolean isPlaying;
    private View currentItemView;

    public boolean list_fullscreen = false;
    private VideoPlayView playView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(Res.getLayoutID("interactlive_layout"),container,false);
        initView(view);
        initListener();
        initData();
        updata();
        return view;
    }

    /**
     * Must run after initView, because the handled messages touch newGraphicFragmentAdspter and
     * closeVideo calls notifyDataSetChanged on it.
     */
    private void updata() {
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0://关闭视频并清除选中项
                        newGraphicFragmentAdspter.first_select = -1;
                        newGraphicFragmentAdspter.second_select = -1;
                        closeVideo();
                        break;
                    case 1:
                        // msg.obj must be a Boolean; a null or another type fails on the cast.
                        list_fullscreen = (boolean)msg.obj;
                        break;
                    case 2://暂停
                        if(playView!=null){
                            playView.pause();
                        }
                        break;

                    case 3://关闭视频
                        closeVideo();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        ownHandler = handler;
    }

    /*** 视频窗口切换全屏 ***/
    public void changeScreen(){
        // Does nothing when no player is open.
        if(playView!=null){
            playView.changeScreen(false);
        }
    }

    private void initView(View view) {
        newmsg_btn = (View)getView(view, Res.getWidgetID("newmsg_btn"));
        recyclerView = (XRecyclerView) getView(view, Res.getWidgetID("recyclerView"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Enabling load-more lets reaching the end call onLoadMore, which runs getData(true).
        recyclerView.setLoadingMoreEnabled(true);
        newGraphicFragmentAdspter = new NewGraphicFragmentAdspter(getActivity());
        // Without these two assignments, playview and closePlayer would never be called.
        newGraphicFragmentAdspter.playViewListener = this;
        newGraphicFragmentAdspter.closePlayerListener = this;
        recyclerView.setAdapter(newGraphicFragmentAdspter);
        recyclerView.setLoadingListener(this);
    }

    private void initListener() {
        /***最新***/
        newmsg_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // A delay of 0 still posts the scroll, so it runs after the current frame's work.
                resetListPosition(0,0);
                newmsg_btn.setVisibility(View.GONE);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading is held while the list moves and resumes once scrolling is idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoader.getInstance().resume();
                } else {
                    ImageLoader.getInstance().pause();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (lm != null && lm instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) lm;
                    int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPos = linearLayoutManager.findLastVisibleItemPosition();
                    // Closes when the playing row is outside the visible range. With
                    // currentPosition 3 and firstItem 5, 4 < 5 closes it; with firstItem 4, 4 < 4
                    // keeps it. This only happens in portrait, so scrolling in landscape never
                    // closes the player.
                    if ((currentPosition + 1 < firstItem || currentPosition > lastVisibleItemPos) && isPlaying) {
                        if(getResources().getConfiguration().orientation ==Configuration.ORIENTATION_PORTRAIT){
                            newGraphicFragmentAdspter.first_select = -1;
                            newGraphicFragmentAdspter.second_select = -1;
                            closeVideo();
                        }
                    }
                }
            }
        });
    }

    private void initData() {
        getData(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ownHandler != null) {
            // Dropping pending messages keeps queued work from running against a destroyed
            // fragment.
            ownHandler.removeCallbacksAndMessages(null);
            // Clears the static field only when it still holds this instance's handler, so a newer
            // fragment's handler survives.
            if (handler == ownHandler) {
                handler = null;
            }
            ownHandler = null;
        }
    }

    private void getData(final boolean isMore) {
        // For example, if the last loaded item has orderIndex 120, load-more asks from 120. A
        // refresh, or an empty list, asks from 0.
        if(isMore&&mlist!=null&&!mlist.isEmpty()) orderIndex = mlist.get(mlist.size()-1).orderIndex; else orderIndex = 0;
        HomBiz.getInstance().getGraphicInfo(getActivity(), roomId, globalId, orderIndex, new OnHttpRequestListListener<GraphicBean>() {
            @Override
            public void onResult(int status, String result, ArrayList<GraphicBean> list) {
                // The matching loading indicator is ended whatever the result, including a null
                // list.
                if (isMore)
                    recyclerView.loadMoreComplete();
                else
                    recyclerView.refreshComplete();
                if (isMore) {
                    if (mlist == null) mlist = new ArrayList<>();
                    if (list != null) mlist.addAll(list);
                } else {
                    // A refresh replaces mlist even with a null result; a later load-more then
                    // starts again from an empty list.
                    mlist = list;
                }
                // The adapter only receives data when the page has items, so an empty refresh
                // leaves the old rows on screen.
                if (list != null && list.size() > 0) {
                    newGraphicFragmentAdspter.setData(mlist);
                }
            }
        });

    }

    //设置RecyclerView的位置  , 根據index 和  delay
    private void resetListPosition(final int i, int delay) {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(i);
            }
        },delay);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }
    /**
     * 添加新的消息
     */
    public void addNewMsg(String message) {
        // Calls made before onCreateView has built the adapter are dropped.
        if(newGraphicFragmentAdspter!=null)
            newGraphicFragmentAdspter.addNewMsg(message);
    }

    @Override
    public void playview(VideoPlayView playView,int position) {
        // Records the running player and its row; the scroll listener and closeVideo depend on
        // these three fields.
        isPlaying = true;
        this.playView = playView;
        this.currentPosition = position;
        playView.setMediaPlayerListenr(new VideoPlayView.MediaPlayerImpl() {
            @Override
            public void recalculate() {

            }

            @Override
            public void onError() {

            }

            /**
             * 当放大时调用此方法
             */
            @Override
            public void onExpend() {

            }

            /**
             * 当小窗口时调用此方法
             */
            @Override
            public void onShrik() {

            }

            /**
             * 当关闭时调用该方法
             */
            @Override
            public void stop() {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears both selections before closing, so the rebound rows show no selected item.
        if(playView!=null){
            newGraphicFragmentAdspter.first_select = -1;
            newGraphicFragmentAdspter.second_select = -1;
            closeVideo();
        }
    }

    /**
     * Steps in order: reset the tracking state, leave full screen before stopping, and rebind all
     * rows so the cleared selection shows. The references are dropped last. It needs the adapter
     * to exist, even when playView is null.
     */
    private void closeVideo(){
        currentPosition = -1;
        isPlaying = false;
        if(playView!=null){
            if(playView.isFullScreen){
                playView.changeScreen(false);
            }
            playView.stop();
        }
        newGraphicFragmentAdspter.notifyDataSetChanged();
        playView = null;
        currentItemView = null;
    }

    @Override
    public void onRefresh() {
        getData(false);
    }

    @Override
    public void onLoadMore() {
        getData(true);
    }

    @Override
    public void closePlayer() {
        // Unlike closeVideo, this stops playback but keeps playView, currentPosition and isPlaying
        // set.
        if(playView!=null) {
            playView.stop();
        }
    }

}
