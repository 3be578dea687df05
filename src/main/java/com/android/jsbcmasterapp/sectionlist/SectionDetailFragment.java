/*
 * Shows one navigation section's articles in a pull-to-refresh list whose layout depends on the
 * section's nodeType. onViewCreated reads the section from the "bean" argument, builds the layout
 * manager and adapter, loads the first page and wires the listeners, in that order, since later
 * steps use fields set by earlier ones. All adapters are built on the newsListBeans list, which a
 * refresh replaces in place and a load-more extends, before adapterRefresh notifies the one
 * adapter in use. On WiFi, article details for visible items are requested ahead of time after a
 * refresh and whenever scrolling stops.
 */
package com.android.jsbcmasterapp.sectionlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.MainGridAdapter;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.core.adapter.SectionGridAdapter;
import com.android.jsbcmasterapp.core.adapter.TwoColumnAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.ArticleType;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NavInfoBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.ArticleDetailsBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.NetTools;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionDetailFragment extends BaseFragment {
    private TextView tv_reload;
    private XRecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public GridLayoutManager gridLayoutManager;
    private LinearLayout ll_no_data;
    private LinearLayout ll_no_net;
    private NewsAdapter newsAdapter;
    private TwoColumnAdapter twoColumnAdapter;
    private MainGridAdapter mainGridAdapter;
    private SectionGridAdapter sectionGridAdapter;
    /**
     * The cursor sent with each request: 0 for a refresh, or the orderIndex of the last loaded
     * item when loading more.
     */
    private long orderIndex;
    /**
     * The single backing list handed to whichever adapter initView creates; it is cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<NewsListBean> newsListBeans = new ArrayList<>();
    private NavInfoBean navInfoBean;
    private String id = "";
    private String title = "";

    /**
     * Besides returning the layout, installs the centered title bar inflated from title_layout.
     */
    @Override
    protected int getLayoutId() {
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID("fragment_section_detail");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // navInfoBean must be supplied under "bean": initView and every request callback read its
        // nodeType and ratio without a null check.
        if (getArguments() != null) {
            navInfoBean = (NavInfoBean) getArguments().getSerializable("bean");
            id = String.valueOf(navInfoBean.id);
            title = navInfoBean.nodeName;
        }
        initView(view);
        initData(false);
        initListener();
    }

    private void initListener() {
        // Retry and pull-to-refresh both reload from the start; only load-more appends.
        tv_reload.setOnClickListener(v -> initData(false));

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                initData(false);
            }

            @Override
            public void onLoadMore() {
                initData(true);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Work happens only once scrolling settles. The visible range is prefetched only
                // on WiFi, and Fresco's image pipeline is resumed if something paused it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 2: WiFi
                    if (NetTools.getInstance().getNetworkState(getActivity()) == 2) {
                        Log.d("滑动停止", "滑动停止");
                        // initView sets exactly one of the two managers, so this picks the active
                        // one.
                        if (layoutManager != null) {
                            int firstItem = layoutManager.findFirstVisibleItemPosition();
                            int lastItem = layoutManager.findLastVisibleItemPosition();
                            getCacheArticleDetails(firstItem, lastItem);
                        } else if (gridLayoutManager != null) {
                            int firstItem = gridLayoutManager.findFirstVisibleItemPosition();
                            int lastItem = gridLayoutManager.findLastVisibleItemPosition();
                            getCacheArticleDetails(firstItem, lastItem);
                        }
                    }
                    if (Fresco.getImagePipeline().isPaused()) {
                        Fresco.getImagePipeline().resume();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    private void initView(View view) {
        recyclerView = view.findViewById(Res.getWidgetID("recyclerView"));
        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = view.findViewById(Res.getWidgetID("tv_reload"));
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        if (view_line != null) {
            view_line.setVisibility(View.VISIBLE);
        }

        // nodeType picks the column count. A value of 1, or any unknown value, gives a vertical
        // list with NewsAdapter; values 2 to 5 give a grid with that many columns and a matching
        // adapter. Only one manager field and one adapter field end up set, which adapterRefresh
        // and the scroll listener rely on.
        if (navInfoBean.nodeType == 1) {//列表
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            newsAdapter = new NewsAdapter(getActivity());
            newsAdapter.list = newsListBeans;
            recyclerView.setAdapter(newsAdapter);
        } else if (navInfoBean.nodeType == 2) {//两栏
            gridLayoutManager = new GridLayoutManager(getActivity(), 2);//设置两列
            recyclerView.setLayoutManager(gridLayoutManager);
            twoColumnAdapter = new TwoColumnAdapter(getActivity(), newsListBeans);
            recyclerView.setAdapter(twoColumnAdapter);
        } else if (navInfoBean.nodeType == 3) {//三栏
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            mainGridAdapter = new MainGridAdapter(getActivity(), newsListBeans, true);
            recyclerView.setAdapter(mainGridAdapter);
        } else if (navInfoBean.nodeType == 4) {//四栏
            gridLayoutManager = new GridLayoutManager(getActivity(), 4);
            recyclerView.setLayoutManager(gridLayoutManager);
            sectionGridAdapter = new SectionGridAdapter(getActivity(), newsListBeans, 4);
            recyclerView.setAdapter(sectionGridAdapter);
        } else if (navInfoBean.nodeType == 5) {//五栏
            gridLayoutManager = new GridLayoutManager(getActivity(), 5);
            recyclerView.setLayoutManager(gridLayoutManager);
            sectionGridAdapter = new SectionGridAdapter(getActivity(), newsListBeans, 5);
            recyclerView.setAdapter(sectionGridAdapter);
        } else {
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            newsAdapter = new NewsAdapter(getActivity());
            newsAdapter.list = newsListBeans;
            recyclerView.setAdapter(newsAdapter);
        }
    }

    private void initData(boolean isLoadMore) {
        // 0: no network
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0 && newsListBeans.size() == 0) {
            // Stops the indicator even though no request is made, so the pull or load-more spinner
            // does not hang.
            refreshComplete(isLoadMore);
            if (newsListBeans != null && newsListBeans.size() != 0) {
                newsListBeans.clear();
                adapterRefresh();
            }
            ll_no_net.setVisibility(View.VISIBLE);
            return;
        } else {
            ll_no_net.setVisibility(View.GONE);
        }

        // For example, if the last loaded item has orderIndex 120, load-more sends 120; a refresh
        // or an empty list sends 0.
        if (isLoadMore && newsListBeans != null && !newsListBeans.isEmpty()) {
            orderIndex = newsListBeans.get(newsListBeans.size() - 1).orderIndex;
        } else {
            orderIndex = 0;
        }
        // Requests this section's id with the cursor and 60. The callback stops the loading
        // indicator first, whatever the outcome.
        HomBiz.getInstance().obtainNavNews(getActivity(), id, orderIndex, 60, new OnHttpRequestListener<NavChildBean>() {
            @Override
            public void onResult(int resultCode, String errorMsg, NavChildBean result) {
                refreshComplete(isLoadMore);
                if (result != null) {
                    if (result.articles != null && result.articles.size() != 0) {
                        // For list sections, the adapter rewrites the fetched articles against the
                        // current list before they are merged, and its return value replaces
                        // result.articles.
                        if (navInfoBean.nodeType == 1 && newsAdapter != null) {//列表
                            result.articles = newsAdapter.setRefreshData(isLoadMore, newsListBeans, result.articles);
                        }
                        // A refresh clears the list only after a non-empty response arrives, so an
                        // empty or failed refresh leaves the old items on screen.
                        if (!isLoadMore) {
                            newsListBeans.clear();
                        }
                        newsListBeans.addAll(result.articles);
                        // The prefetch after a refresh asks for positions 0 to 10, which
                        // getCacheArticleDetails clamps to the list size.
                        if (2 == NetTools.getInstance().getNetworkState(getActivity())) {
                            if (!isLoadMore) {//刷新时才做预缓存
                                getCacheArticleDetails(0, 10);
                            }
                        }
                        // Every item, old and new, gets the section's ratio again, so all cells
                        // share the section's display style.
                        for (int i = 0; i < newsListBeans.size(); i++) {// 设置页面显示样式
                            newsListBeans.get(i).ratio = navInfoBean.ratio;
                        }
                    }
                    // Runs for any non-null result, even one with no articles, so the empty view
                    // reflects the current list.
                    adapterRefresh();
                    if (newsListBeans.size() > 0) {
                        ll_no_data.setVisibility(View.GONE);
                    } else {
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A failed request shows the empty view only on a refresh with nothing loaded;
                    // a failed load-more keeps the list as it is.
                    if (!isLoadMore && newsListBeans.size() == 0) {
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 预缓存内容
     */
    private void getCacheArticleDetails(int firstItemPosition, int lastItemPosition) {
        Log.d("滑动停止", firstItemPosition + "");
        Log.d("滑动停止", lastItemPosition + "");
        Log.d("滑动停止", newsListBeans.size() + "");
        List<NewsListBean> list = null;
        // The end index is exclusive and clamped to the list size. For a list of 8, positions 3 to
        // 10 give items 3 to 7; if the start is at or past the end, nothing is requested.
        if (lastItemPosition <= newsListBeans.size()) {
            list = newsListBeans.subList(firstItemPosition, lastItemPosition);
        } else if (firstItemPosition <= newsListBeans.size()) {
            list = newsListBeans.subList(firstItemPosition, newsListBeans.size());
        }
        JSONObject json = new JSONObject();
        JSONArray articleIds = new JSONArray();
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            NewsListBean info = list.get(i);
            // Only graphic-text articles are prefetched; other article types are left out of
            // articleIds.
            if (ArticleType.GraphText == info.articleType) {
                articleIds.put(info.globalId);
            }
        }

        try {
            json.put("articleIds", articleIds);
            // No request is made when no graphic-text article is in range, and the response is
            // ignored here.
            if (articleIds.length() > 0) {
                HomBiz.getInstance().getCacheArticleList(getActivity(), json, new OnHttpRequestListListener<ArticleDetailsBean>() {
                    @Override
                    public void onResult(int resultCode, String errorMsg, ArrayList<ArticleDetailsBean> result) {

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one adapter is non-null, chosen by nodeType in initView. NewsAdapter's list field is
     * reset to the shared list before it is notified.
     */
    private void adapterRefresh() {
        if (newsAdapter != null) {
            newsAdapter.list = newsListBeans;
            newsAdapter.notifyDataSetChanged();
        } else if (twoColumnAdapter != null) {
            twoColumnAdapter.notifyDataSetChanged();
        } else if (mainGridAdapter != null) {
            mainGridAdapter.notifyDataSetChanged();
        } else if (sectionGridAdapter != null) {
            sectionGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tells XRecyclerView which indicator to stop, matching the kind of load that was started.
     */
    private void refreshComplete(boolean isLoadMore) {
        if (isLoadMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }
    }
}
