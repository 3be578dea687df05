/*
 * Shows the paged list of questions in the ask-politics section, under a header of entry buttons
 * that slides away when the list is dragged upward. onViewCreated reads the isShow and title
 * arguments, binds views, loads the first page, fetches the update count and then wires the
 * listeners. Each page is requested with the last item's publishTime as cursor and merged into one
 * list that the NewsAdapter shows. A local broadcast carrying action 109 reloads both list and
 * count; pull-to-refresh here also sends that broadcast, so every receiver of that action reloads
 * too, this fragment's own receiver included.
 */
package com.android.jsbcmasterapp.policy;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

/**
 * 问政
 */
public class AskPoliticsFragment extends BaseFragment {

    private LinearLayout ll_ask_question, ll_department_type, ll_ranking, ll_no_data, ll_no_net,ll_header;
    private RelativeLayout ll_my_question;
    private TextView tv_update_num, tv_reload;
    private XRecyclerView recyclerView;
    private String title;

    /**
     * layout_id keeps the resource returned by getLayoutId; type is passed unchanged to
     * allPoliticsQuestion with every request and is never changed from 1.
     */
    private int layout_id, type = 1;
    private NewsAdapter newsAdapter;

    /**
     * Backing list shared with newsAdapter by reference; every load mutates it and assigns it to
     * newsAdapter.list again before notifying.
     */
    private ArrayList<NewsListBean> list = new ArrayList<>();

    /**
     * Paging cursor: 0 asks for the first page, any other value is the publishTime of the last
     * item already loaded.
     */
    private long orderIndex = 0l;
    private int pageSize = 10;

    /**
     * Copied from the isShow argument in onViewCreated; decides whether linear_bar is shown.
     */
    public boolean isShow = true;

    /**
     * startY holds the raw Y where the current drag began, with 0 meaning no start recorded;
     * isVisible tracks the header state so the same animation is not started again on every move
     * event.
     */
    private float startY;//按下的初始值
    private boolean isVisible = true;//是否可见，默认可见

    /**
     * Besides returning the layout resource, also fills the toolbar with a centered title view and
     * a back view on the right, and stores the id in layout_id.
     */
    @Override
    protected int getLayoutId() {
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));

        return layout_id = Res.getLayoutID("fragment_new_ask_politics");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() must not be null here; a missing isShow key reads as false and hides the
        // toolbar row.
        isShow = bundle.getBoolean("isShow");
        title = bundle.getString("title");

        initViews(view);
        // Views must be bound before initData touches ll_no_net and the adapter, and before
        // listeners are attached to them.
        initData(false);
        getStatusChange();
        initListener();

    }

    //控件与适配器
    private void initViews(View view) {

        ll_header = view.findViewById(Res.getWidgetID("ll_header"));
        ll_ask_question = view.findViewById(Res.getWidgetID("ll_ask_question"));
        ll_department_type = view.findViewById(Res.getWidgetID("ll_department_type"));
        ll_ranking = view.findViewById(Res.getWidgetID("ll_ranking"));
        ll_my_question = view.findViewById(Res.getWidgetID("ll_my_question"));
        tv_update_num = view.findViewById(Res.getWidgetID("tv_update_num"));
        NewsHolderUtil.setBackgroundFilterColor(tv_update_num, Res.getDrawableID("circle_shape"), Res.getDrawableID("circle_gray_shape"));
        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = view.findViewById(Res.getWidgetID("tv_reload"));
        recyclerView = view.findViewById(Res.getWidgetID("xRecyclerView"));
        // 适配器配置
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        newsAdapter = new NewsAdapter(getActivity());
        recyclerView.setAdapter(newsAdapter);
        // 上面配置
        if (!TextUtils.isEmpty(title))
            tv_title.setText(title);
        // When isShow is false only linear_bar is hidden; view_line keeps its current visibility.
        if (linear_bar != null) {
            if (isShow) {
                linear_bar.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.VISIBLE);
            } else
                linear_bar.setVisibility(View.GONE);
        }

    }

    //填充数据
    private void initData(boolean isMore) {
        // Network state 0 means no connection: the running refresh or load-more indicator is
        // stopped, shown items are removed and the no-network view appears, and no request is
        // sent.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {// 无网络
            refreshComplete(isMore);

            if (null != list && list.size() != 0) {
                list.clear();
                newsAdapter.list = list;
                newsAdapter.notifyDataSetChanged();
            }

            ll_no_net.setVisibility(View.VISIBLE);
            return;
        }
        ll_no_net.setVisibility(View.GONE);

        // Example: if the last loaded item has publishTime T, load-more requests from cursor T; a
        // refresh, or load-more on an empty list, requests from 0.
        if (isMore && list != null && !list.isEmpty()) {
            orderIndex = list.get(list.size() - 1).publishTime;
        } else {
            orderIndex = 0l;
        }

        HomBiz.getInstance().allPoliticsQuestion(getActivity(), type, orderIndex, pageSize, new OnHttpRequestListener<List<NewsListBean>>() {
            @Override
            public void onResult(int code, String msg, List<NewsListBean> data) {
                // Any result stops the indicator first; a non-empty page replaces the list on
                // refresh and is appended on load-more. The code and msg values are not read.
                refreshComplete(isMore);
                if (data != null && data.size() > 0) {
                    if (!isMore) {
                        list.clear();
                    }
                    list.addAll(data);
                    newsAdapter.list = list;
                    newsAdapter.notifyDataSetChanged();
                    if (list.size() > 0) {
                        ll_no_data.setVisibility(View.GONE);
                    } else {
                        ll_no_data.setVisibility(View.VISIBLE);
                    }

                } else {
                    // A null or empty page during load-more leaves list and views unchanged;
                    // during refresh it empties the list and shows the no-data view.
                    if (!isMore) {
                        if (list != null && list.size() != 0) {
                            list.clear();
                            newsAdapter.list = list;
                            newsAdapter.notifyDataSetChanged();
                        }
                        ll_no_data.setVisibility(View.VISIBLE);
                    }

                }

            }
        });
    }

    /**
     * XRecyclerView has separate indicators for pull-to-refresh and load-more, so the one that
     * started this load is the one stopped.
     */
    private void refreshComplete(boolean isMore) {
        if (isMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }
    }

    private void initListener() {
        // Reload repeats the first-page load and the update-count request.
        tv_reload.setOnClickListener(view -> {
            initData(false);
            getStatusChange();
        });

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(false);
                // Action 109 is the same value localReceiver reacts to.
                LocalBroadcastManager.getInstance(getActivity())
                        .sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action")
                                .putExtra("action", 109));
            }

            @Override
            public void onLoadMore() {
                initData(true);
            }
        });

        // Registered here and released in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
        ll_ask_question.setOnClickListener(view -> {//我要问问
            // Without a login the button opens the login screen, named by class string, instead of
            // the question form.
            if (Configs.isLogin(getActivity())) {
                getActivity().startActivity(new Intent(getActivity(), SubmitQuestionActivity.class));
            } else {
                getActivity().startActivity(new Intent().setClassName(getActivity().getPackageName(), "com.android.jsbcmasterapp.user.activity.LoginActivity"));
            }

        });
        ll_department_type.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), DepartmentActivity.class));
        });
        ll_ranking.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), RankingListActivity.class));
        });
        ll_my_question.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), MyQuestionActivity.class));
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //getMeasuredHeight()获取控件高度
                float height = ll_header.getMeasuredHeight();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        startY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        startY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // If no start point was recorded for this drag, the first move event
                        // becomes the start.
                        if (startY == 0) {
                            startY = event.getRawY();
                        }
                        //获取移动的高度
                        float moveLength = event.getRawY() - startY;
                        // A drag of more than 5 px up hides the header, more than 5 px down shows
                        // it. Example: start 800, now 790 gives -10 and hides it once; further
                        // upward moves are ignored because isVisible is already false.
                        if (moveLength < -5f && isVisible) {
                            //分别设置修改器的属性值
                            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                            setValueAnimator(valueAnimator, height);
                            isVisible = false;
                        } else if (moveLength > 5f && !isVisible) {
                            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
                            setValueAnimator(valueAnimator, height);
                            isVisible = true;
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the RecyclerView, so scrolling and refresh
                // gestures still work.
                return false;
            }
        });
    }
    /**
     * Over 500 ms each frame sets the header's topMargin to -fraction*height and alpha to
     * 1-fraction; with a 200 px header at fraction 0.5 the margin is -100 and alpha 0.5. Animating
     * 0 to 1 slides it fully out, 1 to 0 brings it back. ll_header's layout params are cast to
     * LinearLayout.LayoutParams, so its parent must be a LinearLayout.
     */
    private void setValueAnimator(ValueAnimator valueAnimator, float height) {
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                //布局参数用LinearLayout
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_header.getLayoutParams();
                //修改上边距
                layoutParams.topMargin = (int) (-fraction * height);
                ll_header.setLayoutParams(layoutParams);
                ll_header.setAlpha(1 - fraction);
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    //刷新
    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only action 109 triggers a reload; other values, and a missing extra read as 0, are
            // ignored.
            int action = intent.getIntExtra("action", 0);
            if (action == 109) {//状态更新
                initData(false);
                getStatusChange();
            }
        }
    };

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        super.onDestroy();
    }


    /**
     * Shows the count returned by getStatusChange in the tv_update_num badge; a null or zero count
     * hides the badge.
     */
    private void getStatusChange() {
        HomBiz.getInstance().getStatusChange(getActivity(), new OnHttpRequestListener<Integer>() {//更新未回复
            @Override
            public void onResult(int code, String msg, Integer data) {
                if (data != null && data != 0) {
                    tv_update_num.setVisibility(View.VISIBLE);
                    tv_update_num.setText(data + "");
                } else {
                    tv_update_num.setVisibility(View.GONE);
                }
            }
        });
    }
}
