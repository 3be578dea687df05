/*
 * Shows publishers in two columns: categories on the left and the selected category's publishers
 * on the right. initData fetches every category through LocalMatrixBiz.obtainAllPublish and
 * replaces channels on success. It then keeps selectIndex if it is still in range, redraws the
 * left list and calls showChannel to fill the right adapter. LeftAdapter, LeftHolder and
 * showChannel all read the shared channels and selectIndex fields. A reload runs on
 * pull-to-refresh, on the reload button and on a local broadcast carrying action 114. The receiver
 * is registered in initListener and unregistered in onDestroy.
 */
package com.android.jsbcmasterapp.subscription;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.subscription.adapter.AllSubScriptionFragmentRightAdapter;
import com.android.jsbcmasterapp.subscription.model.PublishChannelBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * "全部"订阅页（默认样式）：左边是号的分类，右边是所选分类下的号（可订阅/取消订阅）。
 * 顶部搜索框按键盘搜索键打开号搜索页。订阅状态变化（本地广播 action 114）时重新加载，并保留所选分类。
 */
public class AllSubScriptionFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    private EditText et_search;
    private RecyclerView rv_left;
    private XRecyclerView rv_right;
    private LeftAdapter leftAdapter;
    private AllSubScriptionFragmentRightAdapter rightAdapter;
    private LinearLayout ll_no_data;
    private LinearLayout ll_no_net;
    private TextView tv_reload;

    /**
     * Replaced as a whole by each successful load, never edited in place. LeftAdapter reads it
     * directly, so a change here must be followed by notifyDataSetChanged.
     */
    private List<PublishChannelBean> channels = new ArrayList<>();
    /**
     * Index into channels for the highlighted category. It survives reloads, so the same category
     * stays selected after a subscription change, and it is reset only when the new list is too
     * short.
     */
    private int selectIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(Res.getLayoutID("all_sub_scription_fragment"), container, false);
        initView(root);
        initListener();
        // initView and initListener must run first: initData touches rv_right and the status
        // panels, and initListener needs et_search and tv_reload to be bound.
        initData();
        return root;
    }

    private void initView(View root) {
        et_search = getView(root, Res.getWidgetID("et_search"));
        rv_left = getView(root, Res.getWidgetID("rv_left"));
        rv_right = getView(root, Res.getWidgetID("rv_right"));
        ll_no_data = getView(root, Res.getWidgetID("ll_no_data"));
        ll_no_net = getView(root, Res.getWidgetID("ll_no_net"));
        tv_reload = getView(root, Res.getWidgetID("tv_reload"));

        ViewTool.setListviewStyleVertical(getActivity(), rv_left);
        leftAdapter = new LeftAdapter(getActivity());
        rv_left.setAdapter(leftAdapter);

        ViewTool.setListviewStyleVertical(getActivity(), rv_right);
        rightAdapter = new AllSubScriptionFragmentRightAdapter(getActivity());
        rv_right.setAdapter(rightAdapter);
        rv_right.setPullRefreshEnabled(true);
        // Only pull-to-refresh is used: one request returns every category, so onLoadMore has
        // nothing to fetch.
        rv_right.setLoadingMoreEnabled(false);
        rv_right.setLoadingListener(this);
    }

    private void initListener() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Returning openSearch's result tells the IME whether the search key was
                    // consumed; other editor actions return false so default handling still runs.
                    return AllSubScribeJGGFragment.openSearch(getActivity(), et_search);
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
        // Registered against the activity's context; the matching unregisterReceiver in onDestroy
        // must use the same receiver instance.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                localReceiver, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
    }

    private void initData() {
        // The offline panel is shown without a request only when nothing has been loaded yet. With
        // content on screen the request is still made, and a failure keeps the old lists visible.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0 && channels.isEmpty()) {
            rv_right.refreshComplete();
            ll_no_net.setVisibility(View.VISIBLE);
            ll_no_data.setVisibility(View.GONE);
            return;
        }
        ll_no_net.setVisibility(View.GONE);
        LocalMatrixBiz.getInstance().obtainAllPublish(getActivity(), new OnHttpRequestListListener<PublishChannelBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<PublishChannelBean> list) {
                // The reply can arrive after the fragment is detached, when getActivity and the
                // views can no longer be used safely.
                if (!isAdded()) {
                    return;
                }
                // Stops the pull-to-refresh spinner on success and on failure alike.
                rv_right.refreshComplete();
                if (list == null) {
                    // 请求失败：保留已有内容；什么都没有时显示无网络
                    if (channels.isEmpty()) {
                        ll_no_net.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                // A successful but empty list is accepted, and showChannel then shows the no-data
                // panel.
                channels = list;
                // Example: with category 4 of 5 selected, a reload that returns 3 categories moves
                // the selection back to 0, avoiding an out-of-range get in showChannel.
                if (selectIndex >= channels.size()) {
                    selectIndex = 0;
                }
                // The left list is redrawn before the right side is filled, so the highlighted row
                // and the shown publishers come from the same channels list.
                leftAdapter.notifyDataSetChanged();
                showChannel();
            }
        });
    }

    /**
     * 右侧显示所选分类的号；没有分类时显示无数据。
     */
    private void showChannel() {
        if (channels.isEmpty()) {
            rightAdapter.setData(null);
            ll_no_data.setVisibility(View.VISIBLE);
            return;
        }
        // selectIndex is in range here because initData clamps it and row clicks only pass
        // positions of the current list.
        List<PubLishBean> items = channels.get(selectIndex).itemLists;
        // The adapter gets its own ArrayList copy, so it never holds the channel's itemLists
        // object; a null itemLists becomes an empty list rather than clearing the adapter.
        rightAdapter.setData(items == null ? new ArrayList<PubLishBean>() : new ArrayList<>(items));
        // The no-data panel also covers a category whose publisher list is empty.
        ll_no_data.setVisibility(rightAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions sent on the same broadcast action string are ignored; 114 is the value
            // sent after a subscribe or unsubscribe succeeds.
            if (intent.getIntExtra("action", 0) == 114) {
                initData();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregistering here stops later broadcasts from calling initData on a destroyed fragment
        // and keeps the manager from holding a reference to it.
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

    /**
     * 左侧分类列表，所选分类用主题色文字和白底标出。
     */
    private class LeftAdapter extends BaseViewHolderAdapter {

        public LeftAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LeftHolder(context, LayoutInflater.from(context)
                    .inflate(Res.getLayoutID("all_sub_scription_left_item"), parent, false));
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // Positions map one to one onto channels, which getItemCount sizes.
            holder.refreshUi(position, channels.get(position));
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }
    }

    private class LeftHolder extends BaseViewHolder {
        private TextView tvChannel;
        private View vSelected;

        public LeftHolder(Context context, View view) {
            super(context, view);
            tvChannel = (TextView) view.findViewById(Res.getWidgetID("tv_channel"));
            vSelected = view.findViewById(Res.getWidgetID("v_selected"));
        }

        @Override
        public void refreshUi(final int position, BaseBean baseBean) {
            PublishChannelBean bean = (PublishChannelBean) baseBean;
            tvChannel.setText(bean.title);
            // Highlighting is computed from the fragment's selectIndex on every bind, so one
            // notifyDataSetChanged updates both the old and the new selected rows.
            boolean selected = position == selectIndex;
            int color = AppSettingConfig.getSelectedTextColorNoTheme();
            tvChannel.setTextColor(selected ? color : Color.parseColor("#666666"));
            itemView.setBackgroundColor(selected ? Color.WHITE : Color.parseColor("#F5F5F5"));
            // The indicator is always tinted with the theme color; only its visibility changes,
            // and INVISIBLE keeps its space so row text does not shift.
            vSelected.setBackgroundColor(color);
            vSelected.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already selected does nothing, which avoids
                    // redrawing both lists.
                    if (selectIndex != position) {
                        selectIndex = position;
                        leftAdapter.notifyDataSetChanged();
                        showChannel();
                    }
                }
            });
        }
    }
}
