/*
 * Shows a paged vertical news list for one channel, whose id the caller puts in the public id
 * field before the view is created. refreshData handles the first load, pull-to-refresh, load-more
 * and the reload button. It either shows the no-network view or asks HomBiz for a page, using
 * orderIndex as the paging cursor, then merges the result into mlist, which the adapter shares. A
 * scroll listener remembers the last scroll direction and asks the enclosing
 * LocalMatrixDetailFragment to expand its bar when a downward scroll settles near the top.
 */
package com.android.jsbcmasterapp.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.NetTools;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class LocalNewsFragment extends BaseFragment {

    /**
     * Backing list for the adapter; after every update the adapter is pointed at this same
     * instance, so it is changed in place rather than replaced.
     */
    private ArrayList<NewsListBean> mlist = new ArrayList<>();
    public String id;
    private XRecyclerView news_listview;
    private NewsAdapter adapter;
    private LinearLayout ll_no_net;
    private TextView tv_reload;
    private LinearLayout ll_no_data;
    LinearLayoutManager linearLayoutManager;
    /**
     * Set only through the one-argument constructor; the scroll listener calls expandBarlayout on
     * it.
     */
    LocalMatrixDetailFragment localMatrixDetailFragment;
    public LocalNewsFragment(){
    }

    public LocalNewsFragment(LocalMatrixDetailFragment localMatrixDetailFragment){
        this.localMatrixDetailFragment = localMatrixDetailFragment;
    }

    /**
     * Paging cursor sent with each request: 0 for the newest page, otherwise the orderIndex of the
     * last loaded item.
     */
    private long orderIndex;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(Res.getLayoutID("local_news_layout"), container, false);
        news_listview = getView(root,Res.getWidgetID("news_listview"));
        ll_no_data = root.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = root.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = root.findViewById(Res.getWidgetID("tv_reload"));
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        news_listview.setLayoutManager(linearLayoutManager);
        adapter = new NewsAdapter(getActivity());
        adapter.isGridView = true;
        news_listview.setAdapter(adapter);
        news_listview.setLoadingMoreEnabled(true);
        news_listview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }

            @Override
            public void onLoadMore() {
                refreshData(true);
            }
        });

        news_listview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisibleItem, lastVisibleItem;
            // Holds the direction of the most recent non-zero scroll: true when dy was negative,
            // that is, the finger moved down.
            boolean isDown;
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // 向下滑动停止且列表回到顶部附近时展开顶部栏
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    // Example: the user drags down, dy is -12 and isDown becomes true; when
                    // scrolling stops with the first visible position at 1, the bar expands. A
                    // scroll whose last movement went up never expands it.
                    if(isDown){
                        if(linearLayoutManager.findFirstVisibleItemPosition() ==1){
                            localMatrixDetailFragment.expandBarlayout();
                        }
                    }
                }
               super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // A dy of 0 leaves isDown unchanged, so a callback with only horizontal movement
                // keeps the previous direction.
                if (Math.abs(dy) > 0) {
                    if (dy > 0) {
                        //表示手指向上滑动
                        isDown = false;
                    }else{
                        //表示手指向下滑动
                        isDown = true;
                    }
                }

                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The first load runs after the adapter and views are assigned, so its callback finds them
        // ready.
        refreshData(false);
        initListener();
        return root;
    }

    private void initListener() {
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData(false);
            }
        });
    }

    /**
     * Works only after onCreateView has run, because news_listview is assigned there.
     */
    public void setListRefreshEnabled(boolean enable){
        news_listview.setPullRefreshEnabled(enable);
    }

    private void refreshData(boolean isMore) {
        // The no-network view appears only when the network state reads 0 and nothing is loaded
        // yet; with items already on screen, the request is sent anyway and the old list stays.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0 && mlist.size() == 0) {
            // Stops the spinner that XRecyclerView started for this gesture, so it does not keep
            // spinning while no request is made.
            if (isMore) {
                news_listview.loadMoreComplete();
            } else {
                news_listview.refreshComplete();
            }
            if (mlist != null && mlist.size() != 0) {
                mlist.clear();
                adapter.list = mlist;
                adapter.notifyDataSetChanged();
            }
            ll_no_net.setVisibility(View.VISIBLE);
        } else {
            ll_no_net.setVisibility(View.GONE);
            // Example: items with orderIndex 50 down to 41 are loaded; load-more sends 41, and the
            // response continues from there.
            if (isMore && mlist != null && !mlist.isEmpty()) {
                // 加载更多，使用当前列表中最后一条的orderIndex
                orderIndex = mlist.get(mlist.size() - 1).orderIndex;
            } else {
                // 下拉刷新或首次加载，orderIndex为0，获取最新数据
                orderIndex = 0;
            }
            HomBiz.getInstance().obtainLocalMatrixNews(getActivity(), id,orderIndex, new OnHttpRequestListListener<NewsListBean>() {
                @Override
                public void onResult(int code, String msg, ArrayList<NewsListBean> list) {
                    // The indicator for this kind of request is stopped whether or not data came
                    // back.
                    if (isMore) {
                        news_listview.loadMoreComplete();
                    } else {
                        news_listview.refreshComplete();
                    }
                    if (list != null && !list.isEmpty()) {
                        // The new page passes through the adapter's setRefreshData against the
                        // current list before it is added. Old items are cleared only when a
                        // refresh returned something, so an empty or failed refresh keeps what was
                        // shown.
                        list = adapter.setRefreshData(false, mlist, list);
                        if(!isMore){
                            mlist.clear();
                        }
                        mlist.addAll(list);
                    }
                    adapter.list = mlist;
                    adapter.notifyDataSetChanged();
                    // The empty view follows the merged list, not the response.
                    if (mlist.size() > 0) {
                        ll_no_data.setVisibility(View.GONE);
                    } else {
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Always returns false, so the back press is never consumed here.
     */
    public boolean onBackPressed() {
        return false;
    }
}
