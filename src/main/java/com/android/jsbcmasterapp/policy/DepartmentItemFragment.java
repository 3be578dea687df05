/*
 * Lists the questions of one department, with a list header showing the department's rating and
 * three counts. newInstance stores the department id in the arguments; initView reads it, sets up
 * the list and adds the header, then initData loads pages of 10 using the last item's publishTime
 * as cursor. Pull-to-refresh and the reload button load the first page again; load-more appends
 * the next page.
 */
package com.android.jsbcmasterapp.policy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.DepartmentDetailBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.NetTools;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;

/**
 * 部门子列表
 */
public class DepartmentItemFragment extends BaseFragment {
    private ArrayList<NewsListBean> list = new ArrayList<>();
    private long orderIndex = 0l;
    private int pageSize = 10;

    private LinearLayout ll_no_data, ll_no_net;
    private TextView tv_reload, tv_received, tv_handled, tv_solved;
    private XRecyclerView recyclerView;
    private NewsAdapter newsAdapter;

    private ScaleRatingBar ratingBar;

    /**
     * Empty until initView copies the id argument; every request sends it.
     */
    private String id = "";

    /**
     * Inflates its layout directly without attaching it to container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Res.getLayoutID("fragment_department_item"), container, false);
    }

    /**
     * Puts the id in the arguments bundle, which initView reads back.
     */
    public static DepartmentItemFragment newInstance(String id) {
        DepartmentItemFragment fragmentTwo = new DepartmentItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragmentTwo.setArguments(bundle);
        return fragmentTwo;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        initData(false);
        initListener();
    }

    private void initView(View view) {
        // Requires arguments set through newInstance; without them getArguments() is null.
        id = getArguments().getString("id");
        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = view.findViewById(Res.getWidgetID("tv_reload"));

        recyclerView = view.findViewById(Res.getWidgetID("xRecyclerView"));
        // 适配器配置
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        newsAdapter = new NewsAdapter(getActivity());
        recyclerView.setAdapter(newsAdapter);


        // Inflated without a parent and added as an XRecyclerView header, so it scrolls above the
        // question items.
        View view1 = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("header_department_item"), null);
        ratingBar = view1.findViewById(Res.getWidgetID("ratingBar"));
        tv_received = view1.findViewById(Res.getWidgetID("tv_received"));
        tv_handled = view1.findViewById(Res.getWidgetID("tv_handled"));
        tv_solved = view1.findViewById(Res.getWidgetID("tv_solved"));
        recyclerView.addHeaderView(view1);
    }

    private void initData(boolean isMore) {
        // Network state 0: the running indicator is stopped, shown items are removed and the
        // no-network view appears, with no request.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {// 无网络
            refreshComplete(isMore);
            if (null != list && list.size() != 0) {
                list.clear();
                newsAdapter.list = list;
                newsAdapter.notifyDataSetChanged();
            }

            ll_no_net.setVisibility(View.VISIBLE);
            return;
        }
        ll_no_net.setVisibility(View.GONE);

        // Example: if the last question has publishTime T, load-more asks for items from T;
        // refresh or an empty list uses 0.
        if (isMore && list != null && !list.isEmpty()) {
            orderIndex = list.get(list.size() - 1).publishTime;
        } else {
            orderIndex = 0l;
        }

        HomBiz.getInstance().getDepartmentDetail(getActivity(), id, orderIndex, pageSize, new OnHttpRequestListener<DepartmentDetailBean>() {
            @Override
            public void onResult(int code, String msg, DepartmentDetailBean data) {

                refreshComplete(isMore);

                // Header values are only written when the response carries questions; a department
                // with none keeps whatever the header showed before. The code and msg values are
                // not read.
                if (data != null && data.questionList != null && data.questionList.size() > 0) {

                    if (!isMore) {
                        list.clear();
                    }
                    // Header counts and rating are rewritten from every non-empty page, load-more
                    // pages included.
                    tv_received.setText(String.valueOf(data.received));
                    tv_handled.setText(String.valueOf(data.handling));
                    tv_solved.setText(String.valueOf(data.handled));
                    ratingBar.setRating(data.score);
                    list.addAll(data.questionList);
                    newsAdapter.list = list;
                    newsAdapter.notifyDataSetChanged();

                    if (list.size() > 0) {
                        ll_no_data.setVisibility(View.GONE);
                    } else {
                        ll_no_data.setVisibility(View.VISIBLE);
                    }

                } else {
                    // An empty page during load-more changes nothing; during refresh it clears the
                    // list and shows the no-data view.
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

    /**
     * Stops whichever XRecyclerView indicator matches the load that just finished.
     */
    private void refreshComplete(boolean isMore) {
        if (isMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }
    }

    /**
     * Refresh and reload both restart from cursor 0; load-more continues from the last loaded
     * publishTime.
     */
    private void initListener() {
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

        tv_reload.setOnClickListener(view -> {
            initData(false);
        });
    }

}
