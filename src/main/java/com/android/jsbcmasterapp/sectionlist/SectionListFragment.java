/*
 * Loads a column's children through HomBiz.obtainNavNews and shows those that carry navInfo as
 * blocks. Pull-to-refresh and the reload button rerun the same load. sections is shared with the
 * adapter, so load clears and refills it in place and then notifies. Empty and no-network views
 * are toggled from load and its callback.
 */
package com.android.jsbcmasterapp.sectionlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.ChildListBean;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.sectionlist.adapter.SectionAdapter;
import com.android.jsbcmasterapp.utils.NetTools;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * 栏目列表（articleType 130/131、底部标签 sectionlist）：一个栏目的各子栏目按块显示（SectionAdapter），
 * 每块的"查看更多"进入 SectionDetailActivity。参数 globalId（没有时取 id）为栏目 id，title 为标题。
 */
public class SectionListFragment extends BaseFragment {
    private XRecyclerView recyclerView;
    private LinearLayout ll_no_data;
    private LinearLayout ll_no_net;
    private final ArrayList<ChildListBean> sections = new ArrayList<>();
    private SectionAdapter adapter;
    private String id;

    @Override
    protected int getLayoutId() {
        // Besides returning the layout id, this puts title_layout into the toolbar centre.
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID("fragment_section_detail");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // globalId wins when present and non-empty; otherwise id is used, and it may end up null.
        id = TextUtils.isEmpty(args.getString("globalId")) ? args.getString("id") : args.getString("globalId");
        // Without a title argument the toolbar keeps whatever title_layout shows by default.
        if (tv_title != null && !TextUtils.isEmpty(args.getString("title"))) {
            tv_title.setText(args.getString("title"));
        }
        recyclerView = view.findViewById(Res.getWidgetID("recyclerView"));
        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = view.findViewById(Res.getWidgetID("ll_no_net"));
        TextView tv_reload = view.findViewById(Res.getWidgetID("tv_reload"));
        // 栏目块的布局不带宽高参数，按整行宽度排
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        // Only one request is made, so loading more is off and onLoadMore just ends the footer.
        recyclerView.setLoadingMoreEnabled(false);
        adapter = new SectionAdapter(getActivity(), sections);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                load();
            }

            @Override
            public void onLoadMore() {
                recyclerView.loadMoreComplete();
            }
        });
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        load();
    }

    private void load() {
        // The offline view shows only when nothing is loaded yet; with sections already on screen
        // the request is still made.
        if (NetTools.getInstance().getNetworkState(getActivity()) == NetTools.NETWORK_NONE && sections.isEmpty()) {
            recyclerView.refreshComplete();
            ll_no_net.setVisibility(View.VISIBLE);
            return;
        }
        ll_no_net.setVisibility(View.GONE);
        HomBiz.getInstance().obtainNavNews(getActivity(), id, 0, 10, new OnHttpRequestListener<NavChildBean>() {
            @Override
            public void onResult(int code, String message, NavChildBean result) {
                // Ends the pull-to-refresh state for every result, success or not.
                recyclerView.refreshComplete();
                // A null result keeps the old sections on screen.
                if (result != null && result.childList != null) {
                    // Cleared and refilled in place because the adapter holds this same list
                    // object.
                    sections.clear();
                    for (ChildListBean child : result.childList) {
                        if (child.navInfo != null) {
                            sections.add(child);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                // Rechecked after every result, so a failed first load with no sections shows the
                // no-data view, not the offline one.
                ll_no_data.setVisibility(sections.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
