/*
 * Shows a paged list of politics questions for the category passed in through newInstance. On
 * create it binds the views, loads the first page, then wires refresh, load-more, reload, login
 * and a local broadcast receiver. The initData method always checks login (category 2 only), then
 * connectivity, then calls HomBiz with a publish-time cursor. The callback fills the shared list
 * field that the NewsAdapter renders. The receiver is registered in initListener and removed in
 * onDestroy, so both must stay paired.
 */
package com.android.jsbcmasterapp.policy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class FocusFragment extends BaseFragment {

    private LinearLayout ll_no_data,ll_no_question, ll_no_net;
    private TextView tv_reload, tv_login;
    private RelativeLayout rl_unlogin;

    private XRecyclerView recyclerView;
    private NewsAdapter newsAdapter;
    /**
     * Paging cursor sent to the server: 0 asks for the first page, otherwise it is the publishTime
     * of the last item already shown.
     */
    private long orderIndex = 0;
    private int pageSize = 10;
    /**
     * Single backing list that the adapter is pointed at; refreshes clear it and load-more appends
     * to it.
     */
    private ArrayList<NewsListBean> list = new ArrayList<>();
    private int type;//2：我的问政
    public static final int REQUEST_LOGIN = 1;

    /**
     * Reloads the first page when any sender on the shared local action posts action 109,
     * including this fragment's own pull-to-refresh.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData immediately touches rl_unlogin, the
        // adapter and the recycler view.
        View view = inflater.inflate(Res.getLayoutID("fragment_ask"), container, false);
        initView(view);
        initData(false);
        initListener();
        return view;
    }

    /**
     * The only shown way to set the "type" argument that initData reads; a plain constructor
     * leaves getArguments() without it.
     */
    public static FocusFragment newInstance(int type) {
        FocusFragment fragment = new FocusFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void initData(final boolean isMore) {
        // Re-read on every call so that setNoDataPage and the login check always match the
        // argument.
        type = getArguments().getInt("type");
        // Only category 2 requires a login; other categories fetch even when logged out.
        if (!Configs.isLogin(getActivity()) && type == 2) {
            refreshComplete(isMore);
            if (list != null && list.size() != 0) {
                list.clear();
                newsAdapter.list = list;
                newsAdapter.notifyDataSetChanged();

            }
            // Hides the empty page so only the login prompt is visible.
            setNoDataPage(View.GONE);
            rl_unlogin.setVisibility(View.VISIBLE);
            return;
        }
        rl_unlogin.setVisibility(View.GONE);
        int netWorkState = NetTools.getInstance().getNetworkState(getActivity());
        // A network state of 0 is handled as offline: the list is emptied and the no-network view
        // is shown, with no request made.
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
        // Example: 10 items loaded, the last with publishTime 1500, gives a load-more request with
        // orderIndex 1500 and pageSize 10; a refresh, or an empty list, resets the cursor to 0.
        if (isMore && list != null && !list.isEmpty()) {
            orderIndex = list.get(list.size() - 1).publishTime;
        } else {
            orderIndex = 0;
        }

        //问政一级列表接口
        HomBiz.getInstance().allPoliticsQuestion(getActivity(), type, orderIndex, pageSize, new OnHttpRequestListener<List<NewsListBean>>() {
            @Override
            public void onResult(int result, String msg, List<NewsListBean> data) {
                // Stops the refresh or load-more spinner first, whatever the outcome, so the list
                // never stays in a loading state.
                refreshComplete(isMore);
                if (data != null && data.size() > 0) {
                    // A refresh replaces the contents, while load-more appends to what is already
                    // shown.
                    if (!isMore) {
                        list.clear();
                    }
                    list.addAll(data);
                    newsAdapter.list = list;
                    newsAdapter.notifyDataSetChanged();
                    if (list.size() > 0) {
                        setNoDataPage(View.GONE);
                    } else {
                        setNoDataPage(View.VISIBLE);
                    }
                } else if (!isMore) {
                    if (list != null && list.size() != 0) {
                        list.clear();
                        newsAdapter.list = list;
                        newsAdapter.notifyDataSetChanged();
                    }
                    setNoDataPage(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 刷新或加载完成
     */
    private void refreshComplete(boolean isMore) {
        // Has to match the gesture that started the load, or the recycler view keeps showing that
        // gesture's indicator.
        if (isMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }

    }

    private void initListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(false);
                // Tells every receiver on this action to reload its first page, in addition to the
                // reload just started here.
                Intent up_rslt = new Intent("com.android.jsbcmasterapp.localbroadcast_action");
                up_rslt.putExtra("action", 109);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(up_rslt);
            }

            @Override
            public void onLoadMore() {
                initData(true);
            }
        });
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(false);
            }
        });
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launched from the parent fragment's activity with REQUEST_LOGIN, so the result
                // goes to that activity; this needs the fragment to be nested inside another
                // fragment.
                getParentFragment().getActivity().startActivityForResult(new Intent().setClassName(getActivity(), "com.android.jsbcmasterapp.user.activity.LoginActivity"), REQUEST_LOGIN);
            }
        });
        // Registered once per view creation and removed in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        super.onDestroy();
    }

    private void initView(View view) {
        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_question = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_question"));
        ll_no_net = view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = view.findViewById(Res.getWidgetID("tv_reload"));
        rl_unlogin = view.findViewById(Res.getWidgetID("rl_unlogin"));
        tv_login = view.findViewById(Res.getWidgetID("tv_login"));
        recyclerView = view.findViewById(Res.getWidgetID("xRecyclerView"));
        NewsHolderUtil.setFooterFilterColor(tv_login, Res.getDrawableID("red_empty_textview_circle_shape"), Res.getColor("main_red_light"), Res.getDrawableID("gray_empty_textview_circle_shape"), Res.getColor("list_news_source_light"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        newsAdapter = new NewsAdapter(getActivity());
        recyclerView.setAdapter(newsAdapter);
    }

    /**
     * 设置缺省页
     */
    private void setNoDataPage(int visiable) {
        // Category 2 has its own empty view; every other category shares ll_no_data.
        if (type == 2) {
            ll_no_question.setVisibility(visiable);
        }else {
            ll_no_data.setVisibility(visiable);
        }
    }


}
