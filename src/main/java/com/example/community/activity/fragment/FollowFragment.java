/*
 * Lists either the fans of a user or the users that user follows, in pages, each row handled by
 * FollowAdapter. onViewCreated reads the title and user id from the host activity's intent and
 * picks the list kind from the title text. It then loads page 1. Refresh, load-more and a return
 * with request code 200 all go through load, which is the only writer of page and of the adapter's
 * rows.
 */
package com.example.community.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.example.community.Urls;
import com.example.community.adapter.FollowAdapter;
import com.example.community.model.UserInfoBean;
import com.example.community.model.biz.CommunityBiz;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 某用户的粉丝或关注的人（FollowActivity 的 extra "userId"，"title" 为"粉丝"时是粉丝，否则是他关注的人），分页列表，
 * 每行可关注/取消关注（FollowAdapter）。登录回来（请求码 200）重新加载，关注状态随当前用户变化。
 */
public class FollowFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    /**
     * Sent as pageSize with every request.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Null when the intent has no "userId"; CommunityBiz.encode turns null into an empty uid
     * parameter.
     */
    private String userId;
    /**
     * True selects the fans endpoint, false the followed-users endpoint.
     */
    private boolean fans;
    private int page = 1;
    private XRecyclerView recyclerView;
    private View llNoData;
    private FollowAdapter adapter;

    @Override
    protected int getLayoutId() {
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID("comm_follow_fragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (TextUtils.isEmpty(Urls.TOPIC_GETTOPIC)) {
            Urls.initUrls();
        }
        Intent intent = getActivity().getIntent();
        String title = intent.getStringExtra("title");
        userId = intent.getStringExtra("userId");
        // Any title other than exactly "粉丝", including null, shows the users this person follows.
        fans = "粉丝".equals(title);
        if (tv_title != null) {
            tv_title.setText(title);
        }
        recyclerView = getView(view, Res.getWidgetID("recyclerview"));
        llNoData = getView(view, Res.getWidgetID("ll_no_data"));
        ViewTool.setListviewStyleVertical(getActivity(), recyclerView);
        adapter = new FollowAdapter(getActivity());
        // The list has to exist before load runs, because load calls clear and addAll on it.
        adapter.list = new ArrayList<>();
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        load(false);
    }

    private void load(final boolean isMore) {
        // Example: with page 3 loaded, load-more requests 4 and refresh requests 1.
        final int next = isMore ? page + 1 : 1;
        CommunityBiz.getInstance().getFollowList(getActivity(), fans, userId, next, PAGE_SIZE, new OnHttpRequestListener<List<UserInfoBean>>() {
            @Override
            public void onResult(int code, String msg, List<UserInfoBean> list) {
                // Ignores replies that arrive after the fragment is detached, when getActivity
                // could be null.
                if (!isAdded()) {
                    return;
                }
                if (isMore) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.refreshComplete();
                }
                // Null means failure: the spinner is already stopped, page is kept and the rows
                // are unchanged.
                if (list == null) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShort(getActivity(), msg);
                    }
                    return;
                }
                // Commits the page only on success, so a failed load-more is retried with the same
                // number.
                page = next;
                if (!isMore) {
                    adapter.list.clear();
                }
                adapter.list.addAll(list);
                adapter.notifyDataSetChanged();
                // The no-data view shows only when no rows are left at all.
                llNoData.setVisibility(adapter.list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onRefresh() {
        load(false);
    }

    @Override
    public void onLoadMore() {
        load(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A literal 200 is the login request code here; a reload follows whatever the resultCode
        // is, so the follow state matches the current user.
        if (requestCode == 200) {
            load(false);
        }
    }
}
