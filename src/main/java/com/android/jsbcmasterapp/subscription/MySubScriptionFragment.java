/*
 * Shows the publishers the logged-in user follows, in a pull-to-refresh list, or a login prompt
 * when no one is logged in. initData is the single reload path: it checks login, then the network,
 * then fetches through HomBiz.obtainAttention and fills MySubScriptionFragmentAdapter. A reload is
 * triggered by pull-to-refresh, by message 111 on the static handler, or by a local broadcast with
 * action 114. The 111 handler also sends that broadcast, so other listeners reload too. onDestroy
 * removes the receiver and handler that initListener sets up.
 */
package com.android.jsbcmasterapp.subscription;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.subscription.adapter.MySubScriptionFragmentAdapter;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class MySubScriptionFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    private TextView tv_check_all_sub;
    private XRecyclerView my_recyclerView;
    private MySubScriptionFragmentAdapter adapter;
    private RelativeLayout rl_unlogin;
    private TextView tv_login;
    private LinearLayout ll_no_subscription;
    /**
     * Static, so other screens can post to the live instance without holding a reference; it
     * points at ownHandler while this fragment lives and is cleared in onDestroy.
     */
    public static Handler handler;
    /**
     * This instance's own handler, kept separately so onDestroy can tell whether the static field
     * still refers to it.
     */
    private Handler ownHandler;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(Res.getLayoutID("my_sub_scription_fragment"), container, false);
        initView(root);
        initListener();
        initData();
        return root;
    }

    private void initView(View root) {
        tv_check_all_sub = getView(root, Res.getWidgetID("tv_check_all_sub"));
        tv_login = getView(root, Res.getWidgetID("tv_login"));
        rl_unlogin = getView(root, Res.getWidgetID("rl_unlogin"));
        ll_no_subscription = getView(root, Res.getWidgetID("ll_no_subscription"));
        my_recyclerView = getView(root, Res.getWidgetID("my_recyclerView"));
        ViewTool.setListviewStyleVertical(getActivity(),my_recyclerView);
        adapter = new MySubScriptionFragmentAdapter(getActivity());
        my_recyclerView.setAdapter(adapter);
        // Loading more is disabled, so onLoadMore is never used and has no body; only
        // pull-to-refresh calls initData.
        my_recyclerView.setLoadingMoreEnabled(false);
        my_recyclerView.setPullRefreshEnabled(true);
        my_recyclerView.setLoadingListener(this);
    }

    private void initListener() {
        setStyle(tv_check_all_sub);
        tv_check_all_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Message 100 goes to SubscriptionActivity's static handler when one is set; with
                // none set, the tap does nothing.
                Message message = new Message();
                message.what = 100;
                if(SubscriptionActivity.handler!=null){
                    SubscriptionActivity.handler.sendMessage(message);
                }
            }
        });
        setStyle(tv_login);
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the login screen by class name, with request code 0.
                startActivityForResult(
                        new Intent()
                                .setClassName(getActivity(), "com.android.jsbcmasterapp.user.activity.LoginActivity"),
                        0);
            }
        });
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                localReceiver, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
        // The no-argument Handler binds to the Looper of the thread running initListener, which is
        // the main thread during onCreateView, so handleMessage runs there.
        handler = ownHandler = new Handler(){
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // Message 111 reloads here and then broadcasts action 114. This fragment's own
                // receiver also handles 114, so initData runs a second time when the broadcast is
                // delivered.
                if(msg.what == 111){
                    initData();
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                            new Intent("com.android.jsbcmasterapp.localbroadcast_action")
                                    .putExtra("action", 114)
                    );
                }
            }
        };
    }

    private void setStyle(TextView textView){
        textView.setTextColor(AppSettingConfig.getsTabJSONTextColor("#F54343"));
        // The view's background must be a GradientDrawable, or the cast throws ClassCastException;
        // it gets a white fill and a 1 px stroke in the same configured colour as the text.
        GradientDrawable gd_ = (GradientDrawable) textView.getBackground();
        gd_.setColor(Color.WHITE);
        gd_.setStroke(1, AppSettingConfig.getsTabJSONTextColor("#F54343"));
    }

    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only action 114 triggers a reload; any other value, including the default 0, is
            // ignored.
            int action = intent.getIntExtra("action",0);
            switch (action){
                case 114:
                    initData();
                    break;
            }
        }
    };
    @Override
    public void onDestroy() {
        // The receiver and any pending messages are removed here because initListener registered
        // them and they would otherwise outlive the fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        if (ownHandler != null) {
            ownHandler.removeCallbacksAndMessages(null);
            // The static field is cleared only if it still points to this instance's handler, so a
            // newer instance that replaced it keeps working.
            if (handler == ownHandler) {
                handler = null;
            }
        }
        super.onDestroy();
    }

    private void initData() {
        // When not logged in, shows the login prompt, stops the refresh spinner and returns
        // without sending a request.
        if (Configs.isLogin(getActivity())) {
            rl_unlogin.setVisibility(View.GONE);
        } else {
            rl_unlogin.setVisibility(View.VISIBLE);
            my_recyclerView.refreshComplete();
            return;
        }
        // A network state of 0 clears the list and shows the no-subscription view instead of
        // sending a request.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
            my_recyclerView.refreshComplete();
            adapter.setData(null);
            ll_no_subscription.setVisibility(View.VISIBLE);
        } else {
            HomBiz.getInstance().obtainAttention(getActivity(), new OnHttpRequestListListener<PubLishBean>() {
                @Override
                public void onResult(int code, String msg, ArrayList<PubLishBean> list) {
                    my_recyclerView.refreshComplete();
                    // A null or empty response clears the adapter and shows the no-subscription
                    // view; the spinner is stopped in every response.
                    if (list != null && list.size() > 0) {
                        ll_no_subscription.setVisibility(View.GONE);
                        adapter.setData(list);
                    } else {
                        adapter.setData(null);
                        ll_no_subscription.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
    }
}
