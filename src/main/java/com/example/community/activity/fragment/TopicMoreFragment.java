/*
 * Lists all topics in a paged XRecyclerView below a fixed header row of two images. onViewCreated
 * binds the list and adapter, then loads page 1. Pull-to-refresh and load-more both call initData,
 * which asks CommunityBiz for a page and then either replaces or extends mlist. The adapter's
 * topicsList is set to the mlist reference after each response, and pageIndex records the last
 * page that returned topics.
 */
package com.example.community.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.example.community.adapter.TopicMoreAdapter;
import com.example.community.model.TopicsBean;
import com.example.community.model.biz.CommunityBiz;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部话题列表
 */
public class TopicMoreFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    public int pageIndex = 1;
    public TopicMoreAdapter topicMoreAdapter;
    public XRecyclerView recyclerview;
    private List<TopicsBean> topicsList;
    private List<TopicsBean> mlist;

    @Override
    protected int getLayoutId() {
        // Sets up the centred toolbar title area before returning the layout id, so tv_title can
        // be set in initView.
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID("comm_topic_more_fragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getIntent();
        initView(view);
        initData(false);
    }

    public void getIntent() {
        // Reads the host activity's intent rather than the fragment arguments.
        topicsList = (List<TopicsBean>) getActivity().getIntent().getSerializableExtra("topics");
    }

    private void initView(View view) {
        if (tv_title != null) {
            tv_title.setText("话题");
        }
        View headerView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("comm_topic_more_top"), null);
        ImageView ivTopLeft = (ImageView) getView(headerView, Res.getWidgetID("iv_top_left"));
        ImageView ivTopRight = (ImageView) getView(headerView, Res.getWidgetID("iv_top_right"));
        ivTopLeft.setImageResource(Res.getMipMapID("icon_comm_topic_more_left"));
        ivTopRight.setImageResource(Res.getMipMapID("icon_comm_topic_more_right"));
        recyclerview = (XRecyclerView) getView(view, Res.getWidgetID("recyclerview"));
        recyclerview.addHeaderView(headerView);
        ViewTool.setListviewStyleVertical(getActivity(), recyclerview);
        topicMoreAdapter = new TopicMoreAdapter(getActivity());
        recyclerview.setAdapter(topicMoreAdapter);
        recyclerview.setLoadingListener(this);
    }

    private void initData(boolean isLoadMore) {
        // Load-more after a non-empty list asks for the next page, which becomes the current page
        // once it returns topics. For example, after page 1 has loaded, load-more asks for page 2.
        // Refresh, or load-more on an empty list, starts again from page 1.
        final int page;
        if (isLoadMore && mlist != null && !mlist.isEmpty()) {
            page = pageIndex + 1;
        } else {
            page = 1;
            pageIndex = 1;
        }
        CommunityBiz.getInstance().getTopicList(getActivity(), 1, page, new OnHttpRequestListListener<TopicsBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<TopicsBean> list) {
                // pageIndex only moves forward when the page has topics, so after an empty
                // load-more the next one asks for the same page again.
                if (list != null && !list.isEmpty()) {
                    pageIndex = page;
                }
                // Stops whichever indicator matches this request, whatever the result.
                if (isLoadMore) {
                    recyclerview.loadMoreComplete();
                } else {
                    recyclerview.refreshComplete();
                }

                // Load-more appends the page to mlist, while refresh replaces mlist with the
                // returned list.
                if (isLoadMore) {
                    if (mlist == null) {
                        mlist = new ArrayList<>();
                    }
                    mlist.addAll(list);
                } else {
                    mlist = list;
                }
                // The adapter holds the same list object as mlist, so later appends change its
                // data before the next notify.
                topicMoreAdapter.topicsList = mlist;
                topicMoreAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefresh() {
        initData(false);
    }

    @Override
    public void onLoadMore() {
        initData(true);

    }
}
