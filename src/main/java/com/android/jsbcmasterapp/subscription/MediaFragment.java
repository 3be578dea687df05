/*
 * Shows a subscription feed: a vertical XRecyclerView of news for the channel id given in the
 * fragment arguments, under a header that holds a horizontal strip of publishers and an entry to
 * SubscriptionActivity. getLayoutId sets up the toolbar and picks the layout; onViewCreated reads
 * the arguments, builds the views and starts both requests. initData pages the news through
 * HomBiz.obtainNavNews, with orderIndex as the cursor, and merges the results into newsListBeans.
 * getAllPublisher fills the header's MediaAdapter. Pull-to-refresh and the reload button rerun
 * both requests; load-more reruns only the news.
 */
package com.android.jsbcmasterapp.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.subscription.adapter.MediaAdapter;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.NetTools;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class MediaFragment extends BaseFragment {
    private int layout_id;
    private XRecyclerView recyclerView;
    private NewsAdapter newsAdapter;
    private LinearLayout ll_media;
    private RelativeLayout rl_media_order;
    private View topline, topbar;
    private String moduleName;
    private LinearLayout ll_no_data;
    private LinearLayout ll_no_net;
    private TextView tv_reload;
    private MediaAdapter mediaAdapter;
    private RecyclerView rv_media;

    @Override
    protected int getLayoutId() {
        // Reads the style of the "subscription" module, so the map must hold that key or getStyle
        // is called on null. The switch has only a default branch, so every style gets the same
        // toolbar: a title view in the centre and a back view on the right.
        moduleName = ModuleConfig.modulesMap.get("subscription").getStyle();
        switch (moduleName) {
            default:
                standToolBarCenter();
                View titleView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null);
                addBarCenter(titleView);
                View backView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null);
                addBarRight(backView);
                break;
        }

        layout_id = Res.getLayoutID("fragment_media");
        return layout_id;
    }

    private String id;
    private String title;
    private boolean isShowTop;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be created with arguments; a missing bundle fails at the first
        // getString. id selects the news channel, isShowTop controls the top line and bar, and
        // title replaces the toolbar title when it is not empty.
        Bundle bundle = getArguments();
        id = bundle.getString("id");
        isShowTop = bundle.getBoolean("isShowTop");
        title = bundle.getString("title");
        // initView must run first, because initData and getAllPublisher use recyclerView,
        // ll_no_net and ll_media, which it assigns.
        initView(view);
        initData(false);
        getAllPublisher();
        initListener();
    }

    private void initListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the first news page and the publisher strip together; load-more
                // below fetches only the next news page.
                initData(false);
                getAllPublisher();
            }

            @Override
            public void onLoadMore() {
                initData(true);
            }
        });
        rl_media_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SubscriptionActivity.class));
                redirectTransition();
            }
        });
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData(false);
                getAllPublisher();
            }
        });
    }

    private void initView(View root) {
        recyclerView = root.findViewById(Res.getWidgetID("recyclerView"));
        // tv_title and linear_bar are not declared here and come from BaseFragment; linear_bar is
        // checked for null before use.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        topline = root.findViewById(Res.getWidgetID("topline"));
        if (isShowTop) {
            topline.setVisibility(View.VISIBLE);
        } else {
            topline.setVisibility(View.GONE);
        }
        topbar = getView(root, Res.getWidgetID("topbar"));
        if (linear_bar != null) {
            if (isShowTop) {
                linear_bar.setVisibility(View.VISIBLE);
            } else {
                linear_bar.setVisibility(View.GONE);
            }
        }
        ll_no_data = root.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = root.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = root.findViewById(Res.getWidgetID("tv_reload"));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        newsAdapter = new NewsAdapter(getActivity());
        recyclerView.setAdapter(newsAdapter);
        //添加头部
        final View headerView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("media_header"), null);
        ll_media = headerView.findViewById(Res.getWidgetID("ll_media"));
        rl_media_order = headerView.findViewById(Res.getWidgetID("rl_media_order"));
        rv_media = headerView.findViewById(Res.getWidgetID("rv_media"));
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity());
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_media.setLayoutManager(linearLayoutManager1);
        // The inner strip scrolls horizontally, does not take focus and shows no scroll bars.
        rv_media.setFocusable(false);
        rv_media.setVerticalScrollBarEnabled(false);
        rv_media.setHorizontalScrollBarEnabled(false);
        mediaAdapter = new MediaAdapter(getActivity());
        rv_media.setAdapter(mediaAdapter);
        recyclerView.addHeaderView(headerView);
    }

    /**
     * Backing list shared with newsAdapter by reference; orderIndex below is the cursor sent with
     * each request.
     */
    private ArrayList<NewsListBean> newsListBeans = new ArrayList<>();
    private long orderIndex;

    private void initData(boolean isMore) {
        // The no-network view appears only when the network state reads 0 and nothing is loaded;
        // once items exist, the request goes out anyway.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0 && newsListBeans.size() == 0) {
            refreshComplete(isMore);
            if (newsListBeans != null && newsListBeans.size() != 0) {
                newsListBeans.clear();
                newsAdapter.list = newsListBeans;
                newsAdapter.notifyDataSetChanged();
            }
            ll_no_net.setVisibility(View.VISIBLE);
        } else {
            ll_no_net.setVisibility(View.GONE);
            if (isMore && newsListBeans != null && !newsListBeans.isEmpty()) {
                // 加载更多，使用当前列表中最后一条的orderIndex
                orderIndex = TextUtils.isEmpty(newsListBeans.get(newsListBeans.size() - 1).orderIndex1)?newsListBeans.get(newsListBeans.size() - 1).orderIndex:Long.valueOf(newsListBeans.get(newsListBeans.size() - 1).orderIndex1);
            } else {
                // 下拉刷新或首次加载，orderIndex为0，获取最新数据
                orderIndex = 0;
            }
            // Asks for 10 items per page, starting from the cursor.
            HomBiz.getInstance().obtainNavNews(getActivity(), id, orderIndex, 10, new OnHttpRequestListener<NavChildBean>() {
                @Override
                public void onResult(int code, String msg, NavChildBean model) {
                    refreshComplete(isMore);
                    if (model != null) {
                        if (model.articles != null && model.articles.size() != 0) {
                            // isMore is passed to setRefreshData so the adapter can tell an
                            // appended page from a first page. Old items are cleared only for a
                            // refresh that returned articles; an empty article list leaves the
                            // current items in place.
                            model.articles = newsAdapter.setRefreshData(isMore, newsListBeans, model.articles);
                            if(!isMore){
                                newsListBeans.clear();
                            }
                            newsListBeans.addAll(model.articles);
                        }
                        newsAdapter.list = newsListBeans;
                        newsAdapter.notifyDataSetChanged();
                        if (newsListBeans.size() > 0) {
                            ll_no_data.setVisibility(View.GONE);
                        } else {
                            ll_no_data.setVisibility(View.VISIBLE);
                        }
                    }else{
                        // With a null model, only a first-page request with nothing loaded shows
                        // the empty view; a failed load-more leaves the screen unchanged.
                        if(!isMore){
                            if(newsListBeans.size() == 0){
                                ll_no_data.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
        }
    }

    private void getAllPublisher() {
        // The strip is shown before the response arrives; a null list leaves the adapter's
        // previous data in place.
        ll_media.setVisibility(View.VISIBLE);
        HomBiz.getInstance().obtainPublishList(getActivity(), new OnHttpRequestListListener<PubLishBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<PubLishBean> list) {
                if (list != null) {
                    mediaAdapter.setData(list);
                }
            }
        });
    }


    /**
     * Stops the XRecyclerView indicator that belongs to the request kind; it is called on the
     * no-network path and in every news response.
     */
    private void refreshComplete(boolean isMore) {
        if (isMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }
    }
}
