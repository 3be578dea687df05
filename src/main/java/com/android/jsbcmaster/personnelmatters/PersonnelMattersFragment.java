/*
 * Shows a two-pane screen: a left list of category nodes fetched through HomBiz.obtainNavs, and a
 * right pull-to-refresh list of articles for the selected node, loaded page by page through
 * obtainNavNews. The node list, the last chosen node id and each node's article list are kept in
 * static fields, so a new instance in the same process can reuse them instead of calling the
 * network again. onViewCreated reads the arguments, then runs initViews before initNodesData,
 * because the node callback writes into the adapters and views that initViews creates. Choosing a
 * node, pulling to refresh and loading more all end in initData.
 */
package com.android.jsbcmaster.personnelmatters;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmaster.personnelmatters.adapters.DoubleListLeftAdapter;
import com.android.jsbcmaster.personnelmatters.adapters.DoubleListRightAdapter;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.NetTools;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 人事职务业务代码
 */
public class PersonnelMattersFragment extends BaseFragment {
    private XRecyclerView recyclerView;
    private RecyclerView cityNodes;
    private List<NewsListBean> newsListBeans = new ArrayList<>();
    private List<ChannelItem> channelItems = new ArrayList<>();
    private DoubleListLeftAdapter leftAdapter;
    private DoubleListRightAdapter rightAdapter;
    private LinearLayout linearNewsNull,ll_no_data,ll_no_net;
    private TextView  tv_reload;
    /**
     * Paging cursor sent with each article request: 0 for a first page, otherwise the orderIndex
     * of the last loaded article.
     */
    private long orderIndex;
    private String id;
    private String title;
    private boolean isShowTop;
    /**
     * Id of the node whose articles the right list shows; initData compares it in the callback to
     * drop replies for a node that is no longer selected.
     */
    private String rightMatterId;
    /**
     * Last node the user picked, shared by all instances; an empty value means none, and
     * upLoadLeftCityNodes uses it to select that node again.
     */
    private static String choseItemNodes = "";
    /**
     * Once filled, initNodesData reuses these nodes and skips the network for every later
     * instance.
     */
    private static List<ChannelItem> channelCacheItems = new ArrayList<>();
    /**
     * Per-node article lists keyed by the node id as a string; each value is a copy made after a
     * reply arrives.
     */
    private static Map<String, List<NewsListBean>> cityNoteCacheData = new HashMap<>();

    @Override
    protected int getLayoutId() {
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));
        if (view_line != null) {
            view_line.setVisibility(View.VISIBLE);
        }
        return Res.getLayoutID("fragment_personnel_matters");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null here; a missing "isShowTop" reads as false, which hides
        // the top bar.
        id = getArguments().getString("globalId");
        isShowTop = getArguments().getBoolean("isShowTop");
        title = getArguments().getString("title");
        initViews(view);
        initNodesData();
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        if (!TextUtils.isEmpty(title))
            tv_title.setText(title);
        if (linear_bar != null) {
            if (isShowTop) {
                linear_bar.setVisibility(View.VISIBLE);
            } else {
                linear_bar.setVisibility(View.GONE);
            }
        }

        ll_no_data = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = (TextView) view.findViewById(Res.getWidgetID("tv_reload"));

        linearNewsNull = (LinearLayout) view.findViewById(Res.getWidgetID("linear_no_news"));
        recyclerView = (XRecyclerView) view.findViewById(Res.getWidgetID("xrlv_matters"));
        cityNodes = (RecyclerView) view.findViewById(Res.getWidgetID("rlv_city_nodes"));
        leftAdapter = new DoubleListLeftAdapter(getContext()) {
            @Override
            public void setOnItemClickListener(int position, int matterId) {
                linearNewsNull.setVisibility(View.GONE);
                rightMatterId = matterId + "";
                choseItemNodes = rightMatterId;
                // The right list is emptied before the cache lookup, so the old node's articles
                // vanish even while the new ones are still loading.
                newsListBeans.clear();
                rightAdapter.mlist = newsListBeans;
                rightAdapter.notifyDataSetChanged();
                // A missing or empty cache entry means a first-page request; otherwise the cached
                // list is shown at once.
                if (cityNoteCacheData.get(rightMatterId) == null || cityNoteCacheData.get(rightMatterId).isEmpty()) {
                    initData(false);
                } else {
                    newsListBeans = cityNoteCacheData.get(rightMatterId);
                    rightAdapter.mlist = newsListBeans;
                    rightAdapter.notifyDataSetChanged();
                    // Posting defers the scroll to a later pass of the view's message loop, after
                    // the data change has been handed to the list.
                    recyclerView.post(scrollerToTop);
                }
            }
        };
        cityNodes.setLayoutManager(new LinearLayoutManager(getContext()));
        cityNodes.setAdapter(leftAdapter);
        rightAdapter = new DoubleListRightAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(rightAdapter);
        // Pull-down reloads the first page and replaces the list; pull-up sends the cursor and
        // appends.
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

        // The reload button on the offline panel retries the whole node fetch, not just the
        // articles.
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initNodesData();
            }
        });
    }

    /**
     * 获取分类节点数据
     */
    private void initNodesData() {
        if (!channelCacheItems.isEmpty()) {
            // A copy is passed because upLoadLeftCityNodes clears channelCacheItems before calling
            // addAll(data); handing over the same list would empty it.
            upLoadLeftCityNodes(new ArrayList<ChannelItem>(channelCacheItems));
            return;
        }
        // 0 = no network
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0 && channelItems.size() == 0) {
            // The offline panel appears only when no nodes have been loaded; otherwise the request
            // still goes out.
            ll_no_net.setVisibility(View.VISIBLE);
            return;
        } else {
          ll_no_net.setVisibility(View.GONE);
        }
        HomBiz.getInstance().obtainNavs(getContext(), id, new HomBiz.OnNavsListener<ChannelItem>() {
            @Override
            public void onResult(int code, String msg, ArrayList<ChannelItem> data, List<String> toast) {
                // The result code and message are ignored; null or empty data leads to the no-data
                // panel.
                upLoadLeftCityNodes(data);
            }
        });
    }

    private void upLoadLeftCityNodes(List<ChannelItem> data) {
        // Falls back to the first node when no id is remembered or it is not in the new list.
        // Example: remembered "12" and node ids 5, 12, 30 give pos 1.
        int pos = 0;
        channelItems.clear();
        //1.获取分类节点数据
        if (data != null && !data.isEmpty()) {
            // The shared cache is replaced only on a non-empty reply, so an empty reply keeps the
            // nodes cached earlier.
            channelCacheItems.clear();
            channelCacheItems.addAll(data);
            channelItems.addAll(data);
            ll_no_data.setVisibility(View.GONE);
            //筛选选中节点
            if (!TextUtils.isEmpty(choseItemNodes)) {
                for (int i = 0; i < channelItems.size(); i++) {
                    if (choseItemNodes.equals(channelItems.get(i).id + ""))
                        pos = i;
                }
            }
            rightMatterId = channelItems.get(pos).id + "";
            //2.初始化新闻列表
            initData(false);
        } else {
            ll_no_data.setVisibility(View.VISIBLE);
        }
        // setSelection skips its redraw when pos equals the current index, so this explicit notify
        // still shows the new list.
        leftAdapter.mlist = channelItems;
        leftAdapter.setSelection(pos);
        leftAdapter.notifyDataSetChanged();
    }

    /**
     * 获取对应节点列表数据
     */
    private void initData(final boolean isMore) {
        // 0 = no network
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0 && newsListBeans.size() == 0) {
            // Offline with nothing shown: the spinner is stopped and no request is made, and the
            // offline panel is left as it is.
            refreshComplete(isMore);
            return;
        } else {
           ll_no_net.setVisibility(View.GONE);
        }
        if (isMore) {
            if (newsListBeans.isEmpty()) {
                orderIndex = 0;
            } else {
                // Example: if the last loaded article has orderIndex 40, the next request sends 40
                // with a page size of 20.
                orderIndex = newsListBeans.get(newsListBeans.size() - 1).orderIndex;
            }

        } else {
            orderIndex = 0;
        }
        // Captured so that a reply arriving after the user has switched to another node can be
        // recognised and discarded.
        final String requestMatterId = rightMatterId;
        HomBiz.getInstance().obtainNavNews(getActivity(), requestMatterId, orderIndex, 20, new OnHttpRequestListener<NavChildBean>() {
            @Override
            public void onResult(int code, String msg, NavChildBean data) {
                // The spinner is stopped first, so even a discarded reply ends the refresh or
                // load-more animation.
                refreshComplete(isMore);
                if (!TextUtils.equals(requestMatterId, rightMatterId)) {
                    return;
                }
                if (data != null) {
                    if (!isMore) {
                        // A refresh replaces the list and a load-more appends to it.
                        newsListBeans.clear();
                    }
                    newsListBeans.addAll(data.articles);
                    rightAdapter.mlist = newsListBeans;
                    rightAdapter.notifyDataSetChanged();

                    if (newsListBeans.size() > 0) {
                        linearNewsNull.setVisibility(View.GONE);
                    } else {
                        linearNewsNull.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A null reply during load-more leaves both the list and the empty panel
                    // unchanged.
                    if (!isMore) {
                        if (newsListBeans.size() == 0) {
                            linearNewsNull.setVisibility(View.VISIBLE);
                        }
                    }
                }
                List<NewsListBean> list = new ArrayList<>(newsListBeans);
                // A copy is stored so that later clear or addAll calls on newsListBeans do not
                // change this cache entry.
                cityNoteCacheData.put(rightMatterId, list);
            }
        });
    }

    /**
     * 刷新完成处理
     */
    private void refreshComplete(boolean isMore) {
        // The spinner that is ended must match the kind of request, refresh or load-more, that
        // started it.
        if (isMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }
    }

    /**
     * 回滚到顶部
     */
    private Runnable scrollerToTop = new Runnable() {
        @Override
        public void run() {
            recyclerView.scrollToPosition(0);
        }
    };
}
