/*
 * Shows one publisher's page. onViewCreated reads the arguments, binds the views and starts the
 * child LocalNewsFragment before requesting the header detail. detailBean is null until that
 * request succeeds. The subscribe button and the collapsed title both depend on it. Subscribing
 * goes through HomBiz.collection and unsubscribing through MeBiz.deleteRecord. Each success
 * updates detailBean, redraws the button and broadcasts action 114 so subscription lists reload.
 */
package com.android.jsbcmasterapp.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.onscene.util.Utils;
import com.android.jsbcmasterapp.subscription.model.LocalMatrixBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 地方站号主页：可折叠的头部（背景图、头像、名称、简介、订阅按钮）和号的文章列表（LocalNewsFragment）。
 * 参数 "extraId" = publisherId（必需），"list_cover" = 列表封面（背景图为空时用它）。
 */
public class LocalMatrixDetailFragment extends BaseFragment {

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private ImageView ivBackground;
    private ImageView ivHeader;
    private TextView tvName;
    private TextView tvIntroduction;
    private TextView tvCount;
    private TextView btnSubscribe;
    private TextView tvBarTitle;
    private LinearLayout ll_no_net;
    private TextView tv_reload;

    /**
     * The publisherId from the arguments, used for the detail request and the article list, and as
     * the subscribe id when the detail omits publishId.
     */
    private String extraId;
    private String listCover;
    /**
     * Null until detail() succeeds; the subscribe click and the collapsed bar title both check it.
     */
    private LocalMatrixBean detailBean;
    private LocalNewsFragment newsFragment;

    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("fragment_local_matrix_detail");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 本页用自己的可折叠标题栏
        if (linear_bar != null) {
            linear_bar.setVisibility(View.GONE);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            extraId = bundle.getString("extraId");
            listCover = bundle.getString("list_cover");
        }
        initViews(view);
        initListener();
        // The article list is started before the detail request, so articles load even when the
        // header request fails.
        initNews();
        detail();
    }

    private void initViews(View view) {
        toolbar = getView(view, Res.getWidgetID("toolbar"));
        appBarLayout = getView(view, Res.getWidgetID("barlayout"));
        ivBackground = getView(view, Res.getWidgetID("iv_background"));
        ivHeader = getView(view, Res.getWidgetID("iv_header"));
        tvName = getView(view, Res.getWidgetID("tv_matrix_name"));
        tvIntroduction = getView(view, Res.getWidgetID("tv_matrix_introduction"));
        tvCount = getView(view, Res.getWidgetID("tv_matrix_count"));
        btnSubscribe = getView(view, Res.getWidgetID("btn_subscribe"));
        tvBarTitle = getView(view, Res.getWidgetID("tv_bar_title"));
        ll_no_net = getView(view, Res.getWidgetID("ll_no_net"));
        tv_reload = getView(view, Res.getWidgetID("tv_reload"));
        toolbar.setNavigationIcon(Res.getMipMapID("icon_detail_back"));
        if (!TextUtils.isEmpty(listCover)) {
            ImageLoader.getInstance().displayImage(listCover, ivBackground, MyApplication.initDisplayImageOptions(getActivity()));
        }
        // The button starts in the unsubscribed style until the detail says otherwise.
        initSubscribe(false);
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // 完全展开时才允许列表下拉刷新；完全折叠时标题栏显示号名称
                if (newsFragment != null && newsFragment.getView() != null) {
                    // Pull-to-refresh would compete with the app bar for downward drags, so it is
                    // on only at offset 0, when fully expanded. The view check is needed because
                    // this listener can fire before the child fragment has a view.
                    newsFragment.setListRefreshEnabled(verticalOffset == 0);
                }
                // verticalOffset is 0 when expanded and goes negative as the bar collapses.
                // Example: with a scroll range of 300, an offset of -300 counts as collapsed and
                // shows the publisher name; -150 clears it.
                boolean collapsed = Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange();
                tvBarTitle.setText(collapsed && detailBean != null ? detailBean.title : "");
            }
        });
        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 详情未加载完时忽略
                if (detailBean == null) {
                    return;
                }
                if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
                    ToastUtils.showToast(getActivity(), Res.getString("no_net"));
                    return;
                }
                // Configs.isLogin gates the request; when it returns false, this click does
                // nothing more here.
                if (Configs.isLogin(getActivity(), 0)) {
                    // Only 1 counts as subscribed; any other value leads to a subscribe request.
                    if (detailBean.isSubscribe == 1) {
                        unSubscribe();
                    } else {
                        subscribe();
                    }
                }
            }
        });
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detail();
            }
        });
    }

    /**
     * 号的文章列表（PUBLISHNAVNEWS + publisherId，由 LocalNewsFragment 分页加载）。
     */
    private void initNews() {
        // The child gets this fragment so it can call expandBarlayout. Its id is set before the
        // transaction so it is present when the child starts loading.
        newsFragment = new LocalNewsFragment(this);
        newsFragment.id = extraId;
        // commitAllowingStateLoss lets the transaction go through even if state has already been
        // saved.
        getChildFragmentManager().beginTransaction()
                .replace(Res.getWidgetID("fl_news"), newsFragment)
                .commitAllowingStateLoss();
    }

    /**
     * 列表滚回顶部时由 LocalNewsFragment 调用，展开头部。
     */
    public void expandBarlayout() {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, true);
        }
    }

    private void detail() {
        // While offline, the no-network panel is shown; its reload button calls detail() again.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
            ll_no_net.setVisibility(View.VISIBLE);
            return;
        }
        ll_no_net.setVisibility(View.GONE);
        LocalMatrixBiz.getInstance().obtainPublishDetail(getActivity(), extraId, new OnHttpRequestListener<LocalMatrixBean>() {
            @Override
            public void onResult(int code, String msg, LocalMatrixBean bean) {
                if (!isAdded()) {
                    return;
                }
                if (bean == null) {
                    // On failure the header keeps what it had, and a toast appears only when there
                    // is a message.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShort(getActivity(), msg);
                    }
                    return;
                }
                detailBean = bean;
                if (TextUtils.isEmpty(bean.publishId)) {
                    // Makes sure subscribe and unsubscribe have an id even when the detail omits
                    // publishId.
                    bean.publishId = extraId;
                }
                ImageLoader.getInstance().displayImage(bean.photo, ivHeader, MyApplication.initDisplayImageOptions(getActivity()));
                if (!TextUtils.isEmpty(bean.backgroundImage)) {
                    ImageLoader.getInstance().displayImage(bean.backgroundImage, ivBackground, MyApplication.initDisplayImageOptions(getActivity()));
                }
                tvName.setText(bean.title);
                // The summary is shown when the introduction is empty, matching the list rows.
                tvIntroduction.setText(TextUtils.isEmpty(bean.introduction) ? bean.summary : bean.introduction);
                // The count line is removed entirely when empty, so it leaves no gap.
                if (TextUtils.isEmpty(bean.count)) {
                    tvCount.setVisibility(View.GONE);
                } else {
                    tvCount.setVisibility(View.VISIBLE);
                    tvCount.setText(bean.count);
                }
                initSubscribe(bean.isSubscribe == 1);
            }
        });
    }

    private void initSubscribe(boolean subscribed) {
        Utils.setFollowGradientDrawableBySetting(btnSubscribe, subscribed,
                Res.getString(subscribed ? "subscribe_yes" : "subscribe_no"));
    }

    private void subscribe() {
        // The success branch updates detailBean even if the fragment has been detached; only the
        // UI work in subscribeChanged checks isAdded.
        HomBiz.getInstance().collection(getActivity(), detailBean.publishId, 1, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String msg, BaseBean data) {
                if (code == 200) {
                    detailBean.isSubscribe = 1;
                    subscribeChanged();
                } else if (!TextUtils.isEmpty(msg) && isAdded()) {
                    ToastUtils.showShort(getActivity(), msg);
                }
            }
        });
    }

    private void unSubscribe() {
        // deleteRecord takes a list of ids; this sends the single current publisher.
        ArrayList<String> ids = new ArrayList<>();
        ids.add(detailBean.publishId);
        MeBiz.getInstance().deleteRecord(getActivity(), 3, ids, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String msg, BaseBean data) {
                if (code == 200) {
                    detailBean.isSubscribe = 0;
                    subscribeChanged();
                } else if (!TextUtils.isEmpty(msg) && isAdded()) {
                    ToastUtils.showShort(getActivity(), msg);
                }
            }
        });
    }

    /**
     * 刷新按钮，并通知订阅列表（action 114）重新加载。
     */
    private void subscribeChanged() {
        // Without the attach check, getActivity could be null when a late reply arrives.
        if (!isAdded()) {
            return;
        }
        initSubscribe(detailBean.isSubscribe == 1);
        // AllSubScriptionFragment's receiver reloads on this broadcast, so its rows pick up the
        // new state.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 114));
    }
}
