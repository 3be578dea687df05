/*
 * Shows a channel's child channels in one of two ways: as tabbed ViewPager pages, or, at
 * parentLevel 2 and deeper, as a horizontal RecyclerView of tabs that swaps child fragments into a
 * container. onCreateView reads the arguments, getLayoutId builds the toolbar, and onViewCreated
 * wires the views, registers a local receiver and calls refreshTabs. refreshTabs uses the passed
 * child list or fetches one through HomBiz, then initNodeTab builds the pages. Full-screen changes
 * arrive through the static handler or broadcast action 1003, and both hide or show linear_bar.
 */
package com.android.jsbcmasterapp.navitems;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.FragmentItemAdapter;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.navitems.adapter.NodesTabsAdapter;
import com.android.jsbcmasterapp.navitems.adapter.NodesTabsViewHolder;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.RedirectUtil;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.view.NoScrollViewPager;

import demo.android.com.devlib.utils.DevConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面中处理创建tab单页面的fragment
 */
public class NodesFragment extends BaseFragment {
    /**
     * Static, so other classes can post 1003 messages to it; updata replaces it each time
     * onViewCreated runs.
     */
    public static Handler mhandle;
    private View tabslayout;//tab父布局
    private NoScrollViewPager viewpager;
    private TextView single_title;
    public String id;
    public String moduleName;//栏目标识
    /**
     * Level sent to HomBiz.obtainNavs when the child list has to be fetched.
     */
    public int level = 3;
    /**
     * Read from the arguments and forwarded to obtainNavs; a value of 1 resets parentLevel to 0.
     */
    private int isNeedParent;
    private FragmentItemAdapter adapter;
    /**
     * Child channels, taken from the channelitem argument or from fetched data; getNodeFragment
     * indexes into this list.
     */
    private List<ChannelItem> channelList;
    private RelativeLayout container;
    /**
     * Created only when parentLevel is 2 or more.
     */
    private NodesTabsAdapter nodesTabsAdapter;

    public static final String TAG = "navitems";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read here so id, channelList and parentLevel are set before the view
        // is built and refreshTabs runs.
        id = getArguments().getString("id");
        is_need_height = getArguments().getBoolean("isShowTop");
        ChannelItem parentChannel = (ChannelItem) getArguments().getSerializable("channelitem");
        if (parentChannel != null) {
            channelList = parentChannel.child;
        }
        isNeedParent = getArguments().getInt("isNeedParent");
        // isNeedParent of 1 forces top-level behaviour, so a single child then shows a title
        // instead of hiding the bar.
        if (1 == isNeedParent) {
            parentLevel = 0;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        standToolBarCenter();//自定义标题居中
        // modulesMap must hold a "navitems" entry; otherwise get returns null and getStyle throws.
        moduleName = ModuleConfig.modulesMap.get(TAG).getStyle();
        View barView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("tabs_layout"), null);
        // Nested levels (parentLevel 1 or more) get a light grey toolbar; level 2 and deeper
        // override it to transparent just below.
        if (parentLevel > 0 && baseToolBar != null) {
            baseToolBar.setBackgroundColor(Color.parseColor("#F6F6F6"));
        }
        addBarCenter(barView);
        // At level 2 and deeper the inflated tab bar is hidden, and a full-width horizontal
        // RecyclerView of tabs is added to the toolbar instead.
        if (parentLevel >= 2) {
            baseToolBar.setBackgroundColor(Color.TRANSPARENT);
            linear_bar.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            linear_bar.setPadding(0, Utils.dip2px(getActivity(), 15), 0, Utils.dip2px(getActivity(), 15));
            barView.setVisibility(View.GONE);
            RecyclerView recyclerView= (RecyclerView) LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("nodes_tabs_layout"), null);
            ViewTool.setListviewStyleHorizontal(getActivity(), recyclerView);
            nodesTabsAdapter=new NodesTabsAdapter(getActivity());
            nodesTabsAdapter.nodeTabSelectListener = new NodesTabsViewHolder.OnNodeTabSelectListener() {
                @Override
                public void onNodeTabSelect(int pos) {

                    // The outgoing child is paused by hand before switchContent replaces it with
                    // the fragment for pos.
                    if (fragment!=null){
                        fragment.onPause();
                    }
                    switchContent(fragment, getNodeFragment(pos), Res.getWidgetID("container"));
                }
            };
            addBarCenter(recyclerView);
            recyclerView.getLayoutParams().width = BaseApplication.width;
            recyclerView.setAdapter(nodesTabsAdapter);

        }
        // Every level uses the same content layout; onViewCreated decides whether its container or
        // its viewpager is shown.
        return Res.getLayoutID("nodes_fragment_layout");
    }

    /**
     * 初始化组件
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabslayout = getView(view, Res.getWidgetID("tabslayout"));
        single_title = (TextView) getView(view, Res.getWidgetID("single_title"));
        getView(view, Res.getWidgetID("node_top_view"));
        // In filter mode the tab colours come from resources. Otherwise the AppSettingConfig
        // colours are used, and any missing text colours are defaulted and written back into the
        // shared settings.
        if (tabs != null) {
            if (DevConfig.isFilter) {
                tabs.setSelectedTabIndicatorColor(Res.getColor("list_news_title_light"));
                tabs.setTabTextColors(AppSettingConfig.getTextColor(), Res.getColor("list_news_title_light"));
            } else {
                if (TextUtils.isEmpty(AppSettingConfig.textColor)) {
                    AppSettingConfig.textColor = "#727374";
                }
                if (TextUtils.isEmpty(AppSettingConfig.sTextColor)) {
                    AppSettingConfig.sTextColor = "#f54343";
                }
                tabs.setTabTextColors(Color.parseColor(AppSettingConfig.textColor), Color.parseColor(AppSettingConfig.sTextColor));

                if (!TextUtils.isEmpty(AppSettingConfig.sLineColor)) {
                    tabs.setSelectedTabIndicatorColor(Color.parseColor(AppSettingConfig.sLineColor));
                }
            }
        }

        container = (RelativeLayout) getView(view, Res.getWidgetID("container"));
        viewpager = (NoScrollViewPager) getView(view, Res.getWidgetID("viewpager"));
        // Level 2 and deeper swap fragments into the container, so the pager is hidden. In the
        // else branch parentLevel is below 2, so setNoScroll always receives false.
        if (parentLevel>=2){
            container.setVisibility(View.VISIBLE);
            viewpager.setVisibility(View.GONE);
        }else {
            viewpager.setNoScroll(parentLevel >=2);
            viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    //发射暂停播放事件
                    PlayerUtils.getInstance().pausePlay(getActivity());
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }



        //注册广播接收器
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));

        // Tabs are built either at once from the passed list or after the asynchronous navigation
        // request returns.
        refreshTabs();

        // The static handler is installed after the views exist, so its messages can reach
        // linear_bar.
        updata();
    }

    private void updata() {
        mhandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1003 carries a Boolean full-screen flag in obj; the bar is toggled only
                // when this is the home fragment.
                if (msg.what == 1003) {
                    boolean isFullScreen = (boolean) msg.obj;
                    if (linear_bar != null && is_home_fragment) {
                        if (isFullScreen) {
                            linear_bar.setVisibility(View.GONE);
                        } else {
                            linear_bar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleResult sees the result before the base class handles it.
        handleResult(0, this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // On hiding, action 117 goes out on the same action string this fragment listens on; its
        // own receiver acts only on 1003, so only other receivers react.
        if (hidden) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 117));
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        //销毁广播
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        super.onDestroy();
    }


    /**
     * 接收播放广播的接收器
     */
    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When full screen ends, the bar stays hidden for a nested fragment with exactly one
            // child, matching initNodeTab's single-item case.
            int action = intent.getIntExtra("action", 0);
            if (action == 1003) {
                boolean isFullScreen = intent.getBooleanExtra("isFullScreen", false);
                if (linear_bar != null) {
                    if (isFullScreen) {
                        linear_bar.setVisibility(View.GONE);
                    } else {
                        if (channelList != null && channelList.size() == 1 && parentLevel > 0) {
                            linear_bar.setVisibility(View.GONE);
                        } else {
                            linear_bar.setVisibility(View.VISIBLE);
                        }

                    }

                }

            }
        }
    };

    /**
     * 如果首页导航数据为空，则重新请求数据
     */
    private void refreshTabs() {
        // A fetch happens only when no child list was passed in; a null or empty result leaves the
        // tabs unbuilt.
        if (channelList == null || channelList.isEmpty()) {
            HomBiz.getInstance().obtainNavs(getActivity(), id, level, isNeedParent, new HomBiz.OnNavsListener<ChannelItem>() {
                @Override
                public void onResult(final int error, final String tipMsg, final ArrayList<ChannelItem> data, List<String> ids) {
                    if (data != null && data.size() > 0) {
                        // The fetched list replaces channelList, so getNodeFragment indexes the
                        // same data the tabs show.
                        channelList = data;
                        initNodeTab(data);
                    }
                }
            });

        } else {
            initNodeTab(channelList);
        }
    }

    /**
     *
     * @param data 频道列表
     */
    private void initNodeTab(List<ChannelItem> data) {
        // At level 2 and deeper the tab adapter gets the list and child 0 is shown in the
        // container. With three children, tapping tab 2 swaps in getNodeFragment(2). data is never
        // empty here, because refreshTabs calls this only with a non-empty list.
        if (parentLevel >= 2) {
            if (nodesTabsAdapter!=null){
                nodesTabsAdapter.list=data;
                nodesTabsAdapter.notifyDataSetChanged();
            }
            fragment=getNodeFragment(0);
            changeContent(fragment, Res.getWidgetID("container"));
        } else {
            //单条数据的时候隐藏tab
            if (data.size() == 1) {
                // With one child the tabs are hidden. A top-level fragment shows the name both as
                // single_title and as the toolbar title, while a nested one hides the whole bar.
                tabs.setVisibility(View.GONE);
                if (parentLevel == 0) {
                    single_title.setVisibility(View.VISIBLE);
                    single_title.setText(data.get(0).getName());
                    View bar = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null);
                    addBarCenter(bar);
                    tv_title.setText(data.get(0).getName());
                } else {
                    linear_bar.setVisibility(View.GONE);
                }
            } else {
                tabs.setVisibility(View.VISIBLE);
                single_title.setVisibility(View.GONE);
            }
            // Pages get a parentLevel one deeper. For example, level 0 here yields level 1
            // children, which again use the pager but with a grey toolbar.
            adapter = new FragmentItemAdapter(getChildFragmentManager(), data);
            adapter.isFromActivity = false;
            adapter.isHideSearch = true;
            adapter.isHideColorBgSearch=false;
            adapter.parentLevel = parentLevel + 1;
            viewpager.setAdapter(adapter);
            // Only one neighbouring page on each side is kept created.
            viewpager.setOffscreenPageLimit(1);
            tabs.setupWithViewPager(viewpager);
            viewpager.setCurrentItem(0);
        }
    }

    /**
     * Builds the child for channelList[pos] through RedirectUtil, with parentLevel one deeper and
     * isFromActivity false. The cast requires every redirected fragment to be a BaseFragment.
     */
    private Fragment getNodeFragment(int pos) {
        Fragment fragment = RedirectUtil.redirectFromNode(channelList.get(pos));
        Bundle bundle = fragment.getArguments();
        // A bundle is created when none exists, so the flag is written into the arguments the
        // fragment reads.
        if (bundle == null) {
            bundle = new Bundle();
            fragment.setArguments(bundle);
        }
        ((BaseFragment) fragment).parentLevel = this.parentLevel + 1;
        bundle.putBoolean("isFromActivity", false);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The child shown in the container is paused along with this fragment.
        if (fragment!=null){
            fragment.onPause();
        }
    }

}
