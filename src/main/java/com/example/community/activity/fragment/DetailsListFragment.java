/*
 * Shows one post's comments as a paged list and sends new top-level comments from the box at the
 * bottom. onViewCreated reads the post id from the host activity's intent, hooks up
 * DetailsFragment's comment adapter and loads the first page. Pull-to-refresh, load-more, a
 * successful send and the return from login all go through load. Only load writes page and the
 * adapter's rows, and it advances the page only when a result arrives.
 */
package com.example.community.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.example.community.Urls;
import com.example.community.model.CommentBean;
import com.example.community.model.biz.CommunityBiz;
import com.example.community.util.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * 一条帖子的全部评论（列表里点评论数打开，DetailsListActivity 的 extra "postId"）：分页列表，底部写评论。
 * 空评论不发送；未登录先去登录，登录回来（请求码 Utils.LOGIN_RETURN）重新加载。
 */
public class DetailsListFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    /**
     * Sent as pageSize with every request; load-more asks for the next page number with this same
     * size.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Stays 0 when the intent has no "postId" extra; the request is still made with 0.
     */
    private int postId;
    /**
     * Last page number that loaded successfully, starting at 1; a refresh goes back to 1 only once
     * its result arrives.
     */
    private int page = 1;
    private XRecyclerView recyclerView;
    private TextView tvNoComment;
    private EditText etComment;
    /**
     * The adapter's public list field is cleared and filled directly by load.
     */
    private DetailsFragment.CommentAdapter adapter;

    @Override
    protected int getLayoutId() {
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID("comm_details_list_fragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty TOPIC_GETTOPIC is the sign that the Urls addresses are not set yet, so initUrls
        // runs before any request URL is built.
        if (TextUtils.isEmpty(Urls.TOPIC_GETTOPIC)) {
            Urls.initUrls();
        }
        if (tv_title != null) {
            tv_title.setText(Res.getStringID("comm_comments"));
        }
        postId = getActivity().getIntent().getIntExtra("postId", 0);
        recyclerView = getView(view, Res.getWidgetID("recyclerview"));
        tvNoComment = getView(view, Res.getWidgetID("tv_no_comment"));
        etComment = getView(view, Res.getWidgetID("et_comment"));
        // Registers this fragment as the send button's click listener; onClick checks the view id.
        getView(view, Res.getWidgetID("tv_send"), this);
        ViewTool.setListviewStyleVertical(getActivity(), recyclerView);
        adapter = new DetailsFragment.CommentAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        load(false);
    }

    private void load(final boolean isMore) {
        // Example: after pages 1 and 2 have loaded, page is 2, so load-more asks for 3, while a
        // refresh asks for 1 whatever page holds.
        final int next = isMore ? page + 1 : 1;
        CommunityBiz.getInstance().getComments(getActivity(), postId, next, PAGE_SIZE, new OnHttpRequestListener<List<CommentBean>>() {
            @Override
            public void onResult(int code, String msg, List<CommentBean> list) {
                // Drops replies that arrive after the fragment is detached, when getActivity could
                // be null and the views are gone.
                if (!isAdded()) {
                    return;
                }
                // Stops the matching spinner before the result is checked, so a failed request
                // still ends the loading state.
                if (isMore) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.refreshComplete();
                }
                // A null list means the request failed: page and rows are left as they were, so
                // the next load-more asks for the same page number again.
                if (list == null) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShort(getActivity(), msg);
                    }
                    return;
                }
                // Commits the page only on success, which keeps page in step with what the list
                // shows.
                page = next;
                // A refresh replaces the rows and load-more appends to them.
                if (!isMore) {
                    adapter.list.clear();
                }
                adapter.list.addAll(list);
                adapter.notifyDataSetChanged();
                // The empty hint depends on the whole list, so an empty later page does not bring
                // it back once earlier rows exist.
                tvNoComment.setVisibility(adapter.list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Handles only the send button. When Configs.isLogin returns false the send stops here and
        // the text stays in the box; onActivityResult reloads when the LOGIN_RETURN code comes
        // back.
        if (v.getId() != Res.getWidgetID("tv_send") || !Configs.isLogin(getActivity(), Utils.LOGIN_RETURN)) {
            return;
        }
        // Trimmed, so text made only of spaces counts as empty and is not sent.
        String content = etComment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(getActivity(), "请输入评论内容");
            return;
        }
        // A quoteCommentId of -1 makes this a direct comment on the post rather than a reply to
        // another comment.
        CommunityBiz.getInstance().postComment(getActivity(), postId, content, -1, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String msg, BaseBean result) {
                if (!isAdded()) {
                    return;
                }
                // The server's message is shown for success and failure alike.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showShort(getActivity(), msg);
                }
                // On 200 the box is cleared and the first page is reloaded so the new comment
                // appears in the order the server returns.
                if (code == 200) {
                    etComment.setText("");
                    load(false);
                }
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
        // Reloads whatever the resultCode is, so the list is refreshed even if the login screen
        // was cancelled.
        if (requestCode == Utils.LOGIN_RETURN) {
            load(false);
        }
    }
}
