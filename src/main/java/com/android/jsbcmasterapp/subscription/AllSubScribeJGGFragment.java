/*
 * Builds its view in onCreateView, then runs initView, initListener and initData in that order,
 * since listeners need the views and loading needs the adapter. initData is the single load path,
 * reached from first creation, pull-to-refresh, the reload button and the local broadcast. Each
 * run fetches the full list from LocalMatrixBiz and replaces the adapter data. openSearch is
 * static and takes the activity and field as arguments rather than using fragment state.
 */
package com.android.jsbcmasterapp.subscription;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.subscription.adapter.AllSubScribeJGGAdapter;
import com.android.jsbcmasterapp.subscription.model.PublishChannelBean;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * "全部"订阅页的分区样式（subscription 模块 style 为 section）：每个分类一个标题，下面是 4 列的号宫格。
 * 顶部搜索框按键盘搜索键打开号搜索页。订阅状态变化（本地广播 action 114）时重新加载。
 */
public class AllSubScribeJGGFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    private EditText et_search;
    private XRecyclerView recyclerView;
    private AllSubScribeJGGAdapter adapter;
    private LinearLayout ll_no_data;
    private LinearLayout ll_no_net;
    private TextView tv_reload;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(Res.getLayoutID("all_sub_scribe_jgg_fragment"), container, false);
        initView(root);
        initListener();
        initData();
        return root;
    }

    private void initView(View root) {
        et_search = getView(root, Res.getWidgetID("et_search"));
        recyclerView = getView(root, Res.getWidgetID("recyclerView"));
        ll_no_data = getView(root, Res.getWidgetID("ll_no_data"));
        ll_no_net = getView(root, Res.getWidgetID("ll_no_net"));
        tv_reload = getView(root, Res.getWidgetID("tv_reload"));
        ViewTool.setListviewStyleVertical(getActivity(), recyclerView);
        adapter = new AllSubScribeJGGAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(true);
        // The whole list arrives in one request, so only pull-to-refresh is on and onLoadMore
        // stays empty.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(this);
    }

    private void initListener() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Returning false on a blank query leaves the action to default handling; true
                    // consumes it once the search page opens.
                    return openSearch(getActivity(), et_search);
                }
                return false;
            }
        });
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        // Registered as the view is built and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                localReceiver, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
    }

    /**
     * 关键字为空白时提示并不打开搜索页；否则带着关键字（extra "value"）打开 PublishSearchActivity。
     */
    static boolean openSearch(android.app.Activity activity, EditText editText) {
        String value = editText.getText().toString();
        // Blank means empty after trim, so "  " is refused; the text sent on is trimmed as well.
        if (value.trim().isEmpty()) {
            ToastUtils.showShort(activity, "搜索内容不能为空");
            return false;
        }
        // The keyboard is closed before the search page starts; a missing service is skipped.
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        activity.startActivity(new Intent(activity, PublishSearchActivity.class).putExtra("value", value.trim()));
        return true;
    }

    private void initData() {
        // The offline view replaces the list only when the network check gives 0 and nothing is
        // loaded yet; otherwise the request still goes out.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0 && adapter.getItemCount() == 0) {
            recyclerView.refreshComplete();
            ll_no_net.setVisibility(View.VISIBLE);
            ll_no_data.setVisibility(View.GONE);
            return;
        }
        ll_no_net.setVisibility(View.GONE);
        LocalMatrixBiz.getInstance().obtainAllPublish(getActivity(), new OnHttpRequestListListener<PublishChannelBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<PublishChannelBean> list) {
                // The reply can arrive after the fragment is detached; returning here keeps it
                // from touching views or getActivity then.
                if (!isAdded()) {
                    return;
                }
                recyclerView.refreshComplete();
                // A null list leaves earlier data as it is; the offline view shows only when there
                // is nothing to fall back on.
                if (list != null) {
                    adapter.setData(list);
                } else if (adapter.getItemCount() == 0) {
                    ll_no_net.setVisibility(View.VISIBLE);
                }
                // No-data shows only for a successful empty list: [] shows it, null hides it.
                ll_no_data.setVisibility(list != null && list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only action 114 triggers a reload; other values are ignored, including a missing
            // extra, which reads as 0.
            if (intent.getIntExtra("action", 0) == 114) {
                initData();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration in initListener, so the receiver stops reloading once the
        // fragment is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onLoadMore() {
    }
}
