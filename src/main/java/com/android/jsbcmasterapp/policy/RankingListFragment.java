/*
 * Shows the ranking list from PolicyBiz.getRankingList in an XRecyclerView, with the toolbar built
 * while the layout id is requested. initData checks the network, fetches the whole list, refills
 * rankingList in place and then notifies the adapter. rankingList is the same list that was handed
 * to RankingListAdapter. Pull-to-refresh and the reload text both rerun initData, and each load
 * replaces the whole list.
 */
package com.android.jsbcmasterapp.policy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.policy.adapter.RankingListAdapter;
import com.android.jsbcmasterapp.policy.bean.RankingBean;
import com.android.jsbcmasterapp.utils.NetTools;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class RankingListFragment extends BaseFragment {


    private int layout_id;
    /**
     * Created once and passed to the adapter in initView, so loads change its contents with clear
     * and addAll instead of replacing the field.
     */
    private ArrayList<RankingBean> rankingList = new ArrayList<>();
    private RankingListAdapter adapter;
    private XRecyclerView xRecyclerView;
    private LinearLayout ll_no_data, ll_no_net;
    private TextView tv_reload;

    @Override
    protected int getLayoutId() {
        // Besides returning the layout id, this builds the toolbar, with the title layout in the
        // center and the back layout on the right.
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));
        layout_id = Res.getLayoutID("fragment_ranking_list");
        return layout_id;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because initData uses the panels, the adapter and the recycler
        // view it sets up; listeners are attached last.
        initView(view);
        initData();
        initListener();
    }

    private void initData() {
        // State 0 is treated as offline: stale rows are cleared and the no-network panel is shown
        // instead of sending a request.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
            refreshComplete(false);
            if (rankingList != null && rankingList.size() != 0) {
                rankingList.clear();
                adapter.notifyDataSetChanged();
            }
            ll_no_net.setVisibility(View.VISIBLE);
            return;
        }
        ll_no_net.setVisibility(View.GONE);
        PolicyBiz.getInstance().getRankingList(getActivity(), new OnHttpRequestListListener<RankingBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<RankingBean> result) {
                refreshComplete(false);
                // PolicyBiz passes null both for a failed request and for an empty data array, so
                // both cases show the no-data panel and keep the earlier rows. A non-null list is
                // shown whatever code the body carried.
                if (result != null) {
                    ll_no_data.setVisibility(View.GONE);
                    rankingList.clear();
                    rankingList.addAll(result);
                    adapter.notifyDataSetChanged();
                } else {
                    ll_no_data.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initListener() {
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData();//刷新
            }

            @Override
            public void onLoadMore() {
                //加载更多
            }
        });
        tv_reload.setOnClickListener(view -> initData());
    }

    private void initView(View view) {
        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = view.findViewById(Res.getWidgetID("tv_reload"));
        xRecyclerView = view.findViewById(Res.getWidgetID("xRecyclerView"));
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(manager);
        adapter = new RankingListAdapter(getActivity(), rankingList);
        xRecyclerView.setAdapter(adapter);
        // tv_title and view_line are not declared here, so they are inherited from BaseFragment.
        tv_title.setText(getResources().getString(Res.getStringID("ranking")));
        view_line.setVisibility(View.VISIBLE);
    }

    private void refreshComplete(boolean isMore) {
        // Every call in this class passes false, so only the refresh indicator is ended here.
        if (isMore) {
            xRecyclerView.loadMoreComplete();
        } else {
            xRecyclerView.refreshComplete();
        }
    }
}
