/*
 * Shows every comment on one piece of content in a pull-to-refresh list with paging. The content
 * id travels in the fragment arguments. Refresh reloads page 1 and clears the list, while
 * load-more asks for the page after the last one that returned data. Each response closes the
 * matching loading indicator and gives the whole accumulated list to the adapter.
 */
package com.android.jsbcmasterapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.CommentListAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * 某篇内容的全部评论，分页加载
 */
public class CommentListFragment extends BaseFragment {
    /**
     * Read from the arguments in onViewCreated; each request uses it to choose the content whose
     * comments are loaded.
     */
    private String globalId;
    private XRecyclerView recyclerView;
    private View ll_no_data;
    private CommentListAdapter adapter;
    private final ArrayList<CommentBean> list = new ArrayList<>();
    /**
     * Last page that returned comments; load-more asks for page + 1.
     */
    private int page = 1;

    /** The fragment manager recreates the fragment with this constructor; globalId comes back from the arguments. */
    public CommentListFragment() {
    }

    /**
     * Kept in the arguments and not in a field, so the no-argument constructor used on recreation
     * can still find it.
     */
    public CommentListFragment(String globalId) {
        Bundle args = new Bundle();
        args.putString("globalId", globalId);
        setArguments(args);
    }

    @Override
    protected int getLayoutId() {
        // Adds the title view to the bar as a side effect, before the layout id is returned.
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID("fragment_comment_list");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        globalId = getArguments().getString("globalId");
        if (tv_title != null) {
            tv_title.setText(Res.getString("all_comment"));
        }
        recyclerView = view.findViewById(Res.getWidgetID("recyclerView"));
        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CommentListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                load(1);
            }

            @Override
            public void onLoadMore() {
                load(page + 1);
            }
        });
        // Initial load, handled exactly like a pull-to-refresh.
        load(1);
    }

    private void load(final int pageIndex) {
        // The 0 after pageIndex is passed unchanged on every request.
        HomBiz.getInstance().commentList(getActivity(), globalId, pageIndex, 0, new OnHttpRequestListListener<CommentBean>() {
            @Override
            public void onResult(int status, String message, ArrayList<CommentBean> result) {
                // Page 1 replaces the list and every other page appends; the indicator for the
                // matching action is closed even when the request fails.
                if (pageIndex == 1) {
                    recyclerView.refreshComplete();
                    list.clear();
                } else {
                    recyclerView.loadMoreComplete();
                }
                if (result != null && !result.isEmpty()) {
                    list.addAll(result);
                    // The page advances only on a non-empty result. For example, after page 3 an
                    // empty load-more leaves page at 3, so the next load-more asks for page 4
                    // again.
                    page = pageIndex;
                }
                // The same list instance is passed each time.
                adapter.setData(list);
                // The empty view tracks the whole list, so a failed refresh that cleared the list
                // shows it.
                ll_no_data.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
