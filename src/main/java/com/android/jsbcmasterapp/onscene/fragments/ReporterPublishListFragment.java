/*
 * Shows a pull-to-refresh news list for one reporter channel, taking the channel from the
 * serializable "node" argument and fetching articles through SceneBiz.obtainNavNews in pages of
 * 30. A refresh resets the orderIndex cursor to 0 and replaces scenesList; load-more sends the
 * last article's orderIndex and appends. The adapter is given scenesList itself, so it sees each
 * change once notified.
 */
package com.android.jsbcmasterapp.onscene.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.onscene.beans.ReportChannelItem;
import com.android.jsbcmasterapp.onscene.util.SceneBiz;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.view.baseview.CTextView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * 记者发布列表
 */
public class ReporterPublishListFragment extends BaseFragment {
    private String           name;
    private XRecyclerView    sceneView;
    private CTextView noNetView;
    private LinearLayout noDataView;
    private int              position;//标记此frg 的位置
    private ReportChannelItem reportChannelItem;
    private long orderIndex=0;
    /**
     * Stays -1 until initView reads the channel id from the arguments, and the first request is
     * made only after that.
     */
    private int   nodeId         = -1;
    private ArrayList<NewsListBean> scenesList    = new ArrayList<>();
    private NewsAdapter      scenesAdapter;

    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("fragment_scene_child");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        linear_bar.setVisibility(View.GONE);

        sceneView = (XRecyclerView) getView(view, Res.getWidgetID("xrv_scene"));
        noNetView = (CTextView) getView(view, Res.getWidgetID("tv_no_net"));
        noDataView = (LinearLayout) getView(view, Res.getWidgetID("ll_no_data"));
        scenesAdapter = new NewsAdapter(getActivity());
        scenesAdapter.isGridView = true;
        sceneView.setLayoutManager(new LinearLayoutManager(getActivity()));
        sceneView.setAdapter(scenesAdapter);

        // The "node" argument is required, since its nodeName and id are read directly.
        reportChannelItem = (ReportChannelItem) getArguments().getSerializable("node");
        position = getArguments().getInt("index", 0);
        name = reportChannelItem.nodeName;
        nodeId = reportChannelItem.id;

        initListener();
        getSceneData(false);
    }

    private void initListener() {
        sceneView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getSceneData(false);
            }

            @Override
            public void onLoadMore() {
                getSceneData(true);
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void getSceneData(final boolean loadMore) {
        if (loadMore){
            if (scenesList.isEmpty()){
                orderIndex = 0;
            }else {
                // The cursor comes from the last loaded article: if it has orderIndex 57, the next
                // page is requested from 57.
                orderIndex =  (int) scenesList.get(scenesList.size()-1).orderIndex;
            }
        }else {
            orderIndex = 0;
        }
        SceneBiz.getInstance().obtainNavNews(getContext(), nodeId, orderIndex,30, new OnHttpRequestListener<NavChildBean>() {
            @Override
            public void onResult(int code, String msg, NavChildBean t) {
               // A null response leaves scenesList as it was, and the status views are still
               // recomputed from it.
               initTestSceneList(loadMore,t);
                // noDataView is shown here while the list is empty and hidden otherwise.
                if (!NetTools.getInstance().hasNet(getActivity()) && scenesList.isEmpty()) {
                    noNetView.setVisibility(View.VISIBLE);
                } else {
                    noNetView.setVisibility(View.GONE);
                    noDataView.setVisibility(scenesList.size() == 0 ? View.VISIBLE : View.GONE);
                }
                // Ends the refresh or load-more animation however the request turned out.
                sceneView.refreshOrLoadMoreComplate(loadMore);
            }
        });
    }

    private void initTestSceneList(boolean loadMore,NavChildBean tep) {
        if (tep!=null){
            if (!loadMore) {
                scenesList.clear();
            }
            // The adapter is handed the same list object each time, so notifyDataSetChanged
            // redraws it from scenesList's current contents.
            scenesList.addAll(tep.articles);
            scenesAdapter.list = scenesList;
            scenesAdapter.notifyDataSetChanged();
        }

    }
}
