/*
 * Shows a paged news list for one category and type taken from the launching intent, loaded
 * through HomBiz.QuestionDetailType into a NewsAdapter. The first load, pull-to-refresh and the
 * reload text all start from orderIndex 0 and replace the list. Load-more instead sends the
 * publishTime of the last loaded item and appends the results. The list field is the single store:
 * it is assigned to newsAdapter.list after each change, and notifyDataSetChanged redraws the rows.
 * refreshData toggles the no-network and no-data panels from the network state and from whether a
 * response carried items.
 */
package com.android.jsbcmasterapp.policy;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.NetTools;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题详情
 */
public class QuestionDetailActivity extends BaseCompatActivity {

    private XRecyclerView recyclerView;

    private NewsAdapter newsAdapter;

    private String title;

    /**
     * Paging cursor sent with each request: 0 for a first page, otherwise the last item's
     * publishTime.
     */
    private long orderIndex = 0;
    private int pageSize = 10;
    /**
     * Both stay -1 until initData copies the intent extras, which also default to -1.
     */
    private int category = -1;
    private int type = -1;

    private ArrayList<NewsListBean> list = new ArrayList<>();
    private LinearLayout ll_no_data, ll_no_net;
    private TextView tv_reload,tv_title;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_question_detail");
    }

    @Override
    protected void initViews() {
        ll_no_data = findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = findViewById(Res.getWidgetID("ll_no_net"));
        tv_title = findViewById(Res.getWidgetID("tv_title"));
        tv_reload = findViewById(Res.getWidgetID("tv_reload"));
        recyclerView = findViewById(Res.getWidgetID("xRecyclerView"));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        newsAdapter = new NewsAdapter(this);
        recyclerView.setAdapter(newsAdapter);
    }

    @Override
    protected void initListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }

            @Override
            public void onLoadMore() {
                refreshData(true);
            }
        });

        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData(false);
            }
        });
    }

    /**
     * 刷新数据
     *
     * @param isMore 是否是加载更多
     */
    private void refreshData(final boolean isMore) {
        // State 0 is handled as offline: the indicator stops, any shown items are cleared and the
        // no-network panel appears, and no request is sent.
        if (NetTools.getInstance().getNetworkState(this) == 0) {
            refreshComplete(isMore);
            if (list != null && list.size() != 0) {
                list.clear();
                newsAdapter.list = list;
                newsAdapter.notifyDataSetChanged();
            }
            ll_no_net.setVisibility(View.VISIBLE);
            return;
        }
        ll_no_net.setVisibility(View.GONE);
        // Example: after a first page of 10 items, load-more uses list.get(9).publishTime. With
        // nothing loaded it falls back to 0 like a refresh, though the results are still appended
        // to the empty list.
        if (isMore) {
            if (list != null && !list.isEmpty()) {
                orderIndex = list.get(list.size() - 1).publishTime;
            } else {
                orderIndex = 0;
            }
        } else {
            orderIndex = 0;
        }
        HomBiz.getInstance().QuestionDetailType(this, orderIndex, pageSize, category, type, new OnHttpRequestListener<List<NewsListBean>>() {
            @Override
            public void onResult(int code, String msg, List<NewsListBean> result) {
                // Ends the matching refresh or load-more indicator before anything else, whatever
                // the outcome.
                refreshComplete(isMore);
                // When items arrive, a refresh replaces the list and load-more appends to it.
                if (result != null && result.size() > 0) {
                    if (!isMore) {
                        list.clear();
                    }
                    list.addAll(result);
                    newsAdapter.list = list;
                    newsAdapter.notifyDataSetChanged();
                    if (list.size() > 0) {
                        ll_no_data.setVisibility(View.GONE);
                    } else {
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    // When no items arrive, load-more leaves the current rows as they are. A
                    // refresh clears them and shows the no-data panel.
                    if (!isMore) {
                        if (list != null && list.size() != 0) {
                            list.clear();
                            newsAdapter.list = list;
                            newsAdapter.notifyDataSetChanged();
                        }
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Extras are read before the first refreshData call so that request already carries the
        // category and type.
        title = getIntent().getStringExtra("title");
        category = getIntent().getIntExtra("category",-1);
        type = getIntent().getIntExtra("type",-1);
        tv_title.setText(title);
        refreshData(false);
    }

    /**
     * 结束刷新或结束加载更多
     */
    private void refreshComplete(boolean isMore) {
        // Each load must end the indicator it started, so isMore selects loadMoreComplete or
        // refreshComplete.
        if (isMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }
    }
}
