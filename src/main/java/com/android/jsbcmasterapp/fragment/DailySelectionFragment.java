/*
 * Shows the daily picks for one column id with pull-to-refresh and load-more. Paging uses a
 * cursor, not page numbers. Refresh asks from cursor 0, and load-more asks from the orderIndex of
 * the last article loaded, 10 articles at a time. Each response closes its indicator and passes
 * the whole list to the adapter.
 */
package com.android.jsbcmasterapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.DailySelectionAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * 每日精选：按栏目 id 分页显示精选文章
 */
public class DailySelectionFragment extends BaseFragment {
    private XRecyclerView recyclerView;
    private View ll_no_data;
    private DailySelectionAdapter adapter;
    private final ArrayList<NewsListBean> list = new ArrayList<>();
    private String id;
    /**
     * Cursor taken from the last loaded article; it only changes when a response brings articles.
     */
    private long orderIndex;

    @Override
    protected int getLayoutId() {
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID("fragment_daily_selection");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getString("id");
        }
        if (tv_title != null) {
            tv_title.setText(Res.getString("daily_selection"));
        }
        recyclerView = view.findViewById(Res.getWidgetID("recyclerView"));
        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DailySelectionAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                load(false);
            }

            @Override
            public void onLoadMore() {
                load(true);
            }
        });
        load(false);
    }

    private void load(final boolean isLoadMore) {
        // The 10 is the page size; refresh ignores the cursor and starts from 0.
        HomBiz.getInstance().obtainNavNews(getActivity(), id, isLoadMore ? orderIndex : 0, 10, new OnHttpRequestListener<NavChildBean>() {
            @Override
            public void onResult(int status, String message, NavChildBean result) {
                if (isLoadMore) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.refreshComplete();
                    // Cleared only on refresh and after the response arrives, so the old items
                    // stay visible while the request is in flight.
                    list.clear();
                }
                if (result != null && result.articles != null && !result.articles.isEmpty()) {
                    list.addAll(result.articles);
                    // If the last article received has orderIndex 111, the next load-more requests
                    // from 111; an empty response keeps the old cursor.
                    orderIndex = list.get(list.size() - 1).orderIndex;
                }
                // The adapter was built with this same list, and initData is called again so it
                // redraws after each change.
                adapter.initData(list);
                ll_no_data.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
