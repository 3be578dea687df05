/*
 * Shows a paged news list for one topic channel, using the topic id, channel id and title from the
 * launching intent. initData binds a NewsAdapter and loads the first page. Pull-to-refresh and
 * load-more on the XRecyclerView both go through refreshData. refreshData works out a paging
 * cursor from the last loaded item, asks HomBiz for a page, and merges the answer into mlist,
 * which the adapter reads directly. Lifecycle and back-key handling pause, resume or shrink the
 * video player through PlayerUtils.
 */
package com.android.jsbcmasterapp.activity.topic;

import android.text.TextUtils;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class TopicAllNewsActivity extends BaseCompatActivity {

    private String id;
    private String channelId;
    private TextView tv_topbar_title;
    private XRecyclerView listview;
    private NewsAdapter adapter;
    private ArrayList<NewsListBean> mlist = new ArrayList<>();
    /**
     * Paging cursor sent to the server as a string; 0 asks for the first page.
     */
    private long orderIndex = 0;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("topic_allnews_layout");
    }

    @Override
    protected void initViews() {
        tv_topbar_title = (TextView) getView(Res.getWidgetID("tv_topbar_title"));
        listview = (XRecyclerView) getView(Res.getWidgetID("listview"));
        ViewTool.setListviewStyleVertical(this, listview);
    }

    @Override
    protected void initListener() {
        listview.setLoadingMoreEnabled(true);
        listview.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                refreshData(false);
            }

            @Override
            public void onLoadMore() {
                refreshData(true);
            }
        });
    }

    @Override
    protected void initData() {
        // These extra keys must match the ones the launching screen puts in the intent.
        id = getIntent().getStringExtra("globalId_string");
        channelId = getIntent().getStringExtra("channelid");
        tv_topbar_title.setText(getIntent().getStringExtra("title"));
        adapter = new NewsAdapter(this);
        listview.setAdapter(adapter);
        // The adapter has to be set before this first load, because the callback writes to it.
        refreshData(false);
    }

    /**
     * 刷新数据
     */
    private void refreshData(final boolean isMore) {
        // For load-more, the cursor comes from the last item: orderIndex1 when it is non-empty,
        // parsed with Long.valueOf (which throws on non-numeric text), otherwise orderIndex. For
        // example, a last item with orderIndex1 "1520" gives a cursor of 1520. A refresh or an
        // empty list resets the cursor to 0.
        if (mlist != null && !mlist.isEmpty() && isMore) {
            orderIndex = TextUtils.isEmpty(
                    mlist.get(mlist.size() - 1).orderIndex1) ? mlist
                    .get(mlist.size() - 1).orderIndex : Long.valueOf(mlist
                    .get(mlist.size() - 1).orderIndex1);
        } else {
            orderIndex = 0;
        }
        HomBiz.getInstance().obtainTopicMoreNews(this, id, channelId, orderIndex + "", new OnHttpRequestListListener<NewsListBean>() {

            @Override
            public void onResult(int code, String message, ArrayList<NewsListBean> result) {
                // The refresh or load spinner is stopped before merging, whatever the result.
                listview.refreshOrLoadMoreComplate(isMore);
                // The rows to add come from NewsHolderUtil.setRefreshData, not from the raw
                // result. A null or empty answer leaves mlist as it was, so a failed refresh keeps
                // the old items on screen.
                ArrayList<NewsListBean> refreshData = NewsHolderUtil
                        .setRefreshData(isMore, mlist, result);
                if (refreshData != null && !refreshData.isEmpty()) {
                    if (!isMore) {
                        // A refresh replaces the list only when new rows actually arrived.
                        mlist.clear();
                    }
                    mlist.addAll(refreshData);
                }
                // The adapter holds the same list object as mlist, so later changes to mlist show
                // up after a notify.
                adapter.list = mlist;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        PlayerUtils.getInstance().resumePlay(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        PlayerUtils.getInstance().pausePlay(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back shrinks the player out of fullscreen instead of closing the screen.
        if (!ViewTool.isPortraitScreen(this)) {
            PlayerUtils.getInstance().changeSmallScreen(this);
        } else {
            super.onBackPressed();
        }
    }

}
