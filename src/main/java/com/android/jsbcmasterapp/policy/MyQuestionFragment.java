/*
 * Shows the signed-in user's own questions, with a title bar, plus an entry for asking a new one.
 * Its paging, login check, offline handling and refresh broadcast follow the same flow as the
 * category list: initData checks login, then connectivity, then requests a page from HomBiz by
 * publish-time cursor. The list is refilled in the callback. onViewCreated binds the views, loads
 * the first page and then wires the listeners. The local receiver registered there is removed in
 * onDestroy.
 */
package com.android.jsbcmasterapp.policy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionFragment extends BaseFragment {

    private LinearLayout ll_no_question, ll_no_net;
    private TextView tv_reload, tv_login;
    private RelativeLayout rl_unlogin, rl_question;
    private XRecyclerView recyclerView;
    private NewsAdapter newsAdapter;
    /**
     * Publish-time cursor: 0 requests the first page, and load-more uses the last shown item's
     * publishTime.
     */
    private long orderIndex = 0;
    private int pageSize = 10;
    /**
     * Fixed at 2 and never reassigned, so the login check in initData always applies in this
     * class.
     */
    private int type = 2;
    private ArrayList<NewsListBean> list = new ArrayList<>();
    public static final int REQUEST_LOGIN = 1;
    private int layout_id;

    /**
     * Reloads the first page on action 109 from the shared local action, which this fragment's own
     * refresh also sends.
     */
    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int action = intent.getIntExtra("action", 0);
            if (action == 109) {
                initData(false);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        // Sets up the toolbar while the layout id is being requested: a centered title bar and a
        // right-side back layout are added before the content layout id is returned.
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));
        layout_id = Res.getLayoutID("fragment_my_question");
        return layout_id;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base class runs first; then views are bound before initData uses them, and listeners
        // are attached last.
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData(false);
        initListener();


    }


    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        ll_no_question = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_question"));
        ll_no_net = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = (TextView) view.findViewById(Res.getWidgetID("tv_reload"));
        rl_unlogin = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_unlogin"));
        tv_login = (TextView) view.findViewById(Res.getWidgetID("tv_login"));
        rl_question = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_question"));
        recyclerView = (XRecyclerView) view.findViewById(Res.getWidgetID("xRecyclerView"));
        NewsHolderUtil.setFooterFilterColor(tv_login, Res.getDrawableID("red_empty_textview_circle_shape"), Res.getColor("main_red_light"), Res.getDrawableID("gray_empty_textview_circle_shape"), Res.getColor("list_news_source_light"));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        newsAdapter = new NewsAdapter(getActivity());
        recyclerView.setAdapter(newsAdapter);

        // tv_title and view_line come from the title bar set up in getLayoutId, so that setup must
        // already have run.
        tv_title.setText(getResources().getString(Res.getStringID("my_question")));
        view_line.setVisibility(View.VISIBLE);
    }


    /**
     * 请求网络数据，加载列表
     *
     * @param isMore 是否加载更多
     */
    private void initData(final boolean isMore) {
        // When logged out, the list is cleared and the ask-question entry is hidden, leaving only
        // the login prompt.
        if (!Configs.isLogin(getActivity()) && type == 2) {
            refreshComplete(isMore);
            if (list != null && list.size() != 0) {
                list.clear();
                newsAdapter.list = list;
                newsAdapter.notifyDataSetChanged();

            }
            ll_no_question.setVisibility(View.GONE);
            rl_unlogin.setVisibility(View.VISIBLE);
            rl_question.setVisibility(View.GONE);
            return;
        }
        rl_unlogin.setVisibility(View.GONE);
        // The ask-question entry is shown again once the user is logged in.
        rl_question.setVisibility(View.VISIBLE);
        int netWorkState = NetTools.getInstance().getNetworkState(getActivity());
        // State 0 is handled as offline: the list is cleared, the no-network view is shown, and no
        // request is sent.
        if (netWorkState == 0) {
            refreshComplete(isMore);
            if (list != null && list.size() != 0) {
                list.clear();
                newsAdapter.list = list;
                newsAdapter.notifyDataSetChanged();
            }
            ll_no_net.setVisibility(View.VISIBLE);
            return;
        }

        ll_no_net.setVisibility(View.GONE);
        // Example: the last shown item has publishTime 1500, so load-more asks for 10 entries with
        // orderIndex 1500; a refresh sends 0.
        if (isMore && list != null && !list.isEmpty()) {
            orderIndex = list.get(list.size() - 1).publishTime;
        } else {
            orderIndex = 0;
        }

        //问政一级列表接口
        HomBiz.getInstance().allPoliticsQuestion(getActivity(), type, orderIndex, pageSize, new OnHttpRequestListener<List<NewsListBean>>() {
            @Override
            public void onResult(int result, String msg, List<NewsListBean> data) {
                // Ends the matching spinner before the data is inspected, so a failed or empty
                // response still stops loading.
                refreshComplete(isMore);
                if (data != null && data.size() > 0) {
                    // Clears the list only on a refresh; load-more appends the new page.
                    if (!isMore) {
                        list.clear();
                    }
                    list.addAll(data);
                    newsAdapter.list = list;
                    newsAdapter.notifyDataSetChanged();
                    if (list.size() > 0) {
                        ll_no_question.setVisibility(View.GONE);
                    } else {
                        ll_no_question.setVisibility(View.VISIBLE);
                    }
                } else if (!isMore) {
                    if (list != null && list.size() != 0) {
                        list.clear();
                        newsAdapter.list = list;
                        newsAdapter.notifyDataSetChanged();
                    }
                    ll_no_question.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 刷新或加载完成
     */
    private void refreshComplete(boolean isMore) {
        // Must match the gesture in progress, or that gesture's loading indicator stays visible.
        if (isMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }

    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(false);
                // Asks every receiver on this action, this fragment's included, to reload its
                // first page.
                Intent up_rslt = new Intent("com.android.jsbcmasterapp.localbroadcast_action");
                up_rslt.putExtra("action", 109);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(up_rslt);
            }

            @Override
            public void onLoadMore() {
                initData(true);
            }
        });
        tv_reload.setOnClickListener(view -> {
            initData(false);
        });
        tv_login.setOnClickListener(view -> {
            // Started on the host activity with REQUEST_LOGIN, so the login result is delivered to
            // that activity.
            getActivity().startActivityForResult(new Intent().setClassName(getActivity(), "com.android.jsbcmasterapp.user.activity.LoginActivity"), REQUEST_LOGIN);
        });

        rl_question.setOnClickListener(view -> {
            // Logged-in users go straight to the submit screen; others are sent to login, with no
            // request code.
            if (Configs.isLogin(getActivity())) {
                getActivity().startActivity(new Intent(getActivity(), SubmitQuestionActivity.class));
            } else {
                getActivity().startActivity(new Intent().setClassName(getActivity().getPackageName(), "com.android.jsbcmasterapp.user.activity.LoginActivity"));
            }
        });
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        super.onDestroy();
    }
}
