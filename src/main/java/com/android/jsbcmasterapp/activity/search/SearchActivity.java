/*
 * Runs a keyword search over news and shows paged results, with hot keywords and search history as
 * a starting panel. The query can come from the launching intent, the keyboard search action, or a
 * tap on a hot or history tag. Each of these sets key and calls refreshData. refreshData pages by
 * the orderIndex of the last loaded item, merges pages into mlist and feeds it to the adapter.
 * showListView switches between the result list and the hot/history panel. The activity also
 * pauses and resumes the shared player with its own lifecycle.
 */
package com.android.jsbcmasterapp.activity.search;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.view.EmptyView;
import com.android.jsbcmasterapp.view.MultipleTextView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseCompatActivity {

    private EditText et_search;
    /**
     * The current query. Every entry point sets it before calling refreshData(false), and later
     * load-more calls reuse it.
     */
    private String key;
    private View search_recommand_title;
    private XRecyclerView listview;
    private EmptyView empty_view;
    private MultipleTextView search_recommand;
    private NewsAdapter adapter;
    /**
     * 定义一个排序
     */
    private long orderIndex = 0;
    /**
     * Holds all pages loaded for the current query. The adapter shows this same list, and it stays
     * null until a first page arrives.
     */
    private ArrayList<NewsListBean> mlist;
    private MultipleTextView search_history;
    private View line;
    private View search_history_title;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("search_layout");
    }

    @Override
    protected void initViews() {
        et_search = (EditText) getView(Res.getWidgetID("et_search"));
        search_history_title = getView(Res.getWidgetID("search_history_title"));
        line = getView(Res.getWidgetID("line"));
        search_recommand_title = getView(Res.getWidgetID("search_recommand_title"));
        search_history = (MultipleTextView) getView(Res.getWidgetID("search_history"));
        search_recommand = (MultipleTextView) getView(Res.getWidgetID("search_recommand"));
        listview = (XRecyclerView) getView(Res.getWidgetID("listview"));
        ViewTool.setListviewStyleVertical(this, listview);
        empty_view = (EmptyView) getView(Res.getWidgetID("empty_view"));
        empty_view.setEmptyViewImg(Res.getMipMapID("icon_no_search"));
        // Launching with a "key" extra fills the box with that text and searches at once. The
        // cursor is placed after the last character.
        key = getIntent().getStringExtra("key");
        if (!TextUtils.isEmpty(key)) {
            et_search.setText(key);
            et_search.setSelection(key.length());
            refreshData(false);
        }
    }

    @Override
    protected void initListener() {
        // Pull-to-refresh restarts from the first page, while load-more continues after the last
        // loaded item.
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
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Returning false leaves the event
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideSoftKeyboard(SearchActivity.this);
                    String search = et_search.getText().toString();//得到查询的信息
                    // Input that is only spaces shows a toast and leaves key unchanged. Otherwise
                    // the untrimmed text becomes the query.
                    if (!"".equals(search.trim())) {//判断查询的信息是否为空
                        key = search;
                        refreshData(false);//刷新数据重新请求网络
                    } else {
                        ToastUtils.showShort(getApplicationContext(),
                                Res.getString("search_keyword_empty"), Gravity.CENTER);
                    }
                }
                return false;
            }
        });
        // Reloading from the empty view always fetches the first page again.
        empty_view.reloadListener = new EmptyView.OnReloadListener() {
            @Override
            public void onReload() {
                refreshData(false);
            }
        };
    }

    @Override
    protected void initData() {
        adapter = new NewsAdapter(this);
        listview.setAdapter(adapter);
//设置热点搜索
        String hots = Utils.obtainData(this, "hotsearch", null);
        if (JsonUtils.checkStringIsNull(hots)) {
            final String[] hotsearch = hots.split(",");
            // At most ten tags are shown. For example, 14 stored words show the first 10, while 3
            // words show 3.
            search_recommand.setTextViews(hotsearch.length <= 10 ? hotsearch.length : 10, new MultipleTextView.OnSetTextValueListener() {
                @Override
                public void onSetTextValue(int position, TextView tv) {
                    tv.setText(hotsearch[position]);
                }
            });
            search_recommand.setOnMultipleTVItemClickListener(new MultipleTextView.OnMultipleTVItemClickListener() {
                @Override
                public void onMultipleTVItemClick(View view, int position) {
                    key = hotsearch[position];
                    et_search.setText(key);
                    et_search.setSelection(et_search.getText().length());
                    Utils.hideSoftKeyboard(SearchActivity.this);
                    refreshData(false);
                }
            });
        }

//添加历史搜索内容
        refreshHistory();
    }

    private void refreshHistory() {
        // Re-read each time the panel returns, so searches made since then appear. The listeners
        // below capture this exact list.
        final List<String> list = MyApplication.helper.querySearchHistory();
        if (list !=null && !list.isEmpty()){
            showHistory(true);
            // History uses the same cap of ten tags as the hot keywords.
            search_history.setTextViews(list.size() <= 10 ? list.size() : 10, new MultipleTextView.OnSetTextValueListener() {
                @Override
                public void onSetTextValue(int position, TextView tv) {
                    tv.setText(list.get(position));
                }
            });
            search_history.setOnMultipleTVItemClickListener(new MultipleTextView.OnMultipleTVItemClickListener() {
                @Override
                public void onMultipleTVItemClick(View view, int position) {
                    key = list.get(position);
                    et_search.setText(key);
                    et_search.setSelection(et_search.getText().length());
                    Utils.hideSoftKeyboard(SearchActivity.this);
                    refreshData(false);
                }
            });
        } else {
            showHistory(false);
        }
    }

    private void showHistory(boolean show) {
        search_history_title.setVisibility(show? View.VISIBLE: View.GONE);
        search_history.setVisibility(show? View.VISIBLE: View.GONE);
        line.setVisibility(show? View.VISIBLE: View.GONE);

    }

    /**
     * While results are visible, the first press clears the box and goes back to the panel. When
     * the list is hidden (INVISIBLE, so isShown is false), the press leaves through onBackPressed.
     */
    public void onCancel(View view) {
        Utils.hideSoftKeyboard(this);
        if (listview.isShown()) {
            et_search.setText(null);
            showListView(false);
        } else {
            onBackPressed();
        }
    }

    public void onClearHistory(View view) {
        // Clears the stored history and hides the history section without waiting for a reload.
        MyApplication.helper.clearSearchHistory(null);
        showHistory(false);
    }

    private void refreshData(final boolean isMore) {
        // The result area is shown first, so the offline message below appears in place of the
        // panel.
        showListView(true);
        // Without a network connection the empty view shows the network warning. The refresh or
        // load-more indicator is stopped before returning, so no request is made.
        if (!NetTools.getInstance().hasNet(this)) {
            empty_view.showEmptyView(0, Res.getString("net_warning"));
            listview.refreshOrLoadMoreComplate(isMore);
            return;
        }
        //得到列表最后一个的orderIndex
        if (isMore && mlist != null && !mlist.isEmpty()) {
            // The text field orderIndex1 wins when it is non-empty; otherwise the numeric
            // orderIndex is used. For example, a last item with orderIndex1 "1500" gives 1500. A
            // first-page request always sends 0.
            orderIndex = TextUtils.isEmpty(mlist.get(mlist.size() - 1).orderIndex1) ? mlist.get(mlist.size() - 1).orderIndex : Long.valueOf(mlist.get(mlist.size() - 1).orderIndex1);
        }else {
            //当isMore是false时，将orderIndex置为0.为了防止以前是滚动状态下的数据会影响当前的数据的orderIndex
            orderIndex = 0;
        }
        HomBiz.getInstance().search(this, key, orderIndex, new OnHttpRequestListListener<NewsListBean>() {
            @Override
            public void onResult(int status, String message, ArrayList<NewsListBean> args) {
                if (args !=null && !args.isEmpty()) {
                    // Non-empty results pass through the adapter together with isMore and the
                    // current mlist. Its return value is used from here on in place of the raw
                    // page.
                    args = adapter.setRefreshData(isMore, mlist, args);
                }

                // Load-more appends, and an empty page leaves mlist as it was. A first page
                // replaces mlist outright, so null or empty results clear the list.
                if(isMore){
                    if (args !=null && !args.isEmpty()) {
                        if (mlist == null)
                            mlist = new ArrayList<>();
                        mlist.addAll(args);
                    }
                }else{
                    // Status 400 shows the server's message as a toast; the list is still replaced
                    // below.
                    if (status == 400) {
                        ToastUtils.showShort(SearchActivity.this, message);
                    }
                    mlist = args;
                    // Only a query whose first page has results is written to history.
                    if (mlist !=null && !mlist.isEmpty())
                        MyApplication.helper.addSearchHistory(key);
                }
                showListView(true);
                // The adapter is given the mlist reference itself. Later appends through load-more
                // reach it before notifyDataSetChanged runs.
                adapter.list = mlist;
                adapter.notifyDataSetChanged();
                listview.refreshOrLoadMoreComplate(isMore);
                // state is 1 when nothing is loaded and -1 otherwise. Both values are passed with
                // the no-results text.
                int state = (mlist == null || mlist.isEmpty()) ? 1 : -1;
                empty_view.showEmptyView(state, Res.getString("no_search_result"));
            }
        });
    }

    private void showListView(boolean show) {
        if (show){
            listview.setVisibility(View.VISIBLE);
            showHistory(false);
            search_recommand_title.setVisibility(View.GONE);
            search_recommand.setVisibility(View.GONE);
        }else{
            // Leaving results hides the empty view and makes the list INVISIBLE rather than GONE.
            // It also rebuilds history so new searches show up.
            empty_view.setVisibility(View.GONE);
            listview.setVisibility(View.INVISIBLE);
            search_recommand_title.setVisibility(View.VISIBLE);
            search_recommand.setVisibility(View.VISIBLE);
            refreshHistory();
        }
    }

    @Override
    protected void onResume() {
        // The keyboard is hidden whenever the screen returns. The player resumes here and pauses
        // in onPause, following the activity's lifecycle.
        Utils.hideSoftKeyboard(this);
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
        // In landscape, back shrinks the player to its small screen instead of leaving the
        // activity.
        if(!ViewTool.isPortraitScreen(this)){
            PlayerUtils.getInstance().changeSmallScreen(this);
            return;
        }
        super.onBackPressed();
    }
}
