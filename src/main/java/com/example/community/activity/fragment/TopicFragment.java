/*
 * Shows the header and tabbed post lists for one topic or circle, whose id comes from the fragment
 * arguments under "extraId". onViewCreated reads that id, binds the views and listeners, then
 * calls refreshData. refreshData fetches the header bean from CommunityBiz, fills the header
 * views, and builds the tab pager on the first load that returns a bean. That bean is kept in
 * topicAndCirclesHeadBean, where the follow button, the post button and the follower count read
 * it. Collapsing the app bar switches the toolbar between a transparent overlay and a white bar
 * with a title, and pull-to-refresh only works while the bar is fully expanded.
 */
package com.example.community.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.InstanceOfUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.example.community.R;
import com.example.community.activity.PostingDetailActivity;
import com.example.community.adapter.CommunityFragmentAdapter;
import com.example.community.model.MenuBean;
import com.example.community.model.TopicAndCirclesHeadBean;
import com.example.community.model.biz.CommunityBiz;
import com.example.community.util.AppBarLayoutUtils;
import com.example.community.util.MenuUtils;
import com.example.community.util.ScreenUtils;
import com.example.community.view.VerticalSwipeRefreshLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.qiniu.android.utils.StringUtils;

import java.util.List;

/**
 * 话题&圈子列表
 */
public class TopicFragment extends BaseFragment {

    private TextView tvTitle, tvContent, tv_reload;
    private TextView tvOpen, tvJoin, tvTitleBar;
    private TextView tvFollowPeopleNum, tvPostingCount;
    private View image_floatcover, llJoin, ivJoin;
    //选项卡
    private CommunityFragmentAdapter fragmentAdapter;
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private VerticalSwipeRefreshLayout refreshLayout;

    /**
     * 话题Id
     */
    private String id_2;
    private Toolbar mToolbar;
    private ImageView ivImage;
    private RelativeLayout rl_no_net;
    private ImageView iv_net_close;
    /**
     * Header data from the latest non-null response. It stays null until the first load returns,
     * and the follow handler checks for that before sending any request.
     */
    private TopicAndCirclesHeadBean topicAndCirclesHeadBean;

    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("comm_topic_fragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: id_2 must be read before initData, because refreshData sends id_2 in
        // its request.
        getIntent();
        initView(view);
        initData();
    }

    public void getIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, id_2 stays null and refreshData still sends it.
            id_2 = bundle.getString("extraId");
        }
    }

    private void initView(View view) {
        // Hides the base fragment's bar, because this layout supplies its own toolbar.
        linear_bar.setVisibility(View.GONE);
        rl_no_net = (RelativeLayout) getView(view, Res.getWidgetID("rl_no_net"));
        tv_reload = (TextView) getView(view, Res.getWidgetID("tv_reload"));
        iv_net_close = (ImageView) getView(view, Res.getWidgetID("iv_net_close"));
        // When the host passes InstanceOfUtils.isInstanceOfMain, the close button on the
        // no-network overlay is hidden, so that activity is not finished from here.
        if (InstanceOfUtils.isInstanceOfMain(getActivity())) {
            iv_net_close.setVisibility(View.GONE);
        }
        ivImage = (ImageView) getView(view, Res.getWidgetID("iv_image"));
        tvTitleBar = (TextView) getView(view, Res.getWidgetID("tv_titlebar"));
        tvTitle = (TextView) getView(view, Res.getWidgetID("tv_title"));
        tvContent = (TextView) getView(view, Res.getWidgetID("tv_content"));
        tvOpen = (TextView) getView(view, Res.getWidgetID("tv_open"));
        llJoin = getView(view, Res.getWidgetID("ll_join"));
        ivJoin = getView(view, Res.getWidgetID("iv_join"));
        tvJoin = (TextView) getView(view, Res.getWidgetID("tv_join"));
        tvFollowPeopleNum = (TextView) getView(view, Res.getWidgetID("tv_follow_people_num"));
        image_floatcover = getView(view, Res.getWidgetID("image_floatcover"));
        tvPostingCount = (TextView) getView(view, Res.getWidgetID("tv_posting_count"));
        refreshLayout = (VerticalSwipeRefreshLayout) getView(view, Res.getWidgetID("swipe_refresh_layout"));
        tabLayout = (XTabLayout) getView(view, Res.getWidgetID("tablayout"));
        viewPager = (ViewPager) getView(view, Res.getWidgetID("viewPager"));
        // Looks up the same view as ivImage under a second local name, which is used only to set
        // the header height below.
        ImageView imageView = (ImageView) getView(view, Res.getWidgetID("iv_image"));
        getView(view, Res.getWidgetID("iv_open_upload")).setOnClickListener(this);
        AppBarLayout appBarLayout = (AppBarLayout) getView(view, Res.getWidgetID("appBar"));

        // The casts that follow require the host to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        mToolbar = view.findViewById(Res.getWidgetID("toolbar"));
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        // In a standalone host, the float cover is shown and a white back arrow finishes the
        // activity. Inside the main host, the toolbar is hidden entirely.
        if (!InstanceOfUtils.isInstanceOfMain(getActivity())) {
            image_floatcover.setVisibility(View.VISIBLE);
            mToolbar.setNavigationIcon(Res.getMipMapID("btn_back_white"));
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        } else {
            image_floatcover.setVisibility(View.GONE);
            mToolbar.setVisibility(View.GONE);
        }
        AppBarLayoutUtils.debounce(appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            // 0: expanded, 1: collapsed, 2: in between, 3: initial
            private int mCurrentState = 3;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the app bar is fully expanded and grows more negative as it
                // collapses. Refresh is enabled only at 0, so a downward swipe while collapsed
                // expands the bar rather than starting a refresh.
                if (i >= 0) {
                    refreshLayout.setEnabled(true);

                } else {
                    refreshLayout.setEnabled(false);
                }
                // setFlag runs only when the state changes into expanded or collapsed. The
                // in-between branch calls setFlag(true) on every offset change.
                if (i == 0) {
                    if (mCurrentState != 0) {
                        setFlag(true);
                    }
                    mCurrentState = 0;
                } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                    if (mCurrentState != 1) {
                        setFlag(false);
                    }
                    mCurrentState = 1;
                } else {
                    setFlag(true);
                    int tempState = mCurrentState;
                    mCurrentState = 2;
                }
            }
        });
        // Sets the header image height to 424/750 of the screen width using integer math, so a
        // 1080-pixel screen gives 1080*424/750 = 610.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params != null) {
            params.height = ScreenUtils.getScreenWidth(getActivity()) * 424 / 750;
            imageView.setLayoutParams(params);
        }

        // A null version bean, or any show type other than 1, gives the pager the grey background.
        AppVersionBean appVersionBean = MyApplication.appVersionBean;
        if (appVersionBean != null && appVersionBean.communityShowType == 1) {
            viewPager.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            viewPager.setBackgroundColor(Color.parseColor("#F1F1F1"));
        }
        tvOpen.setOnClickListener(this);
        tvJoin.setOnClickListener(this);
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A state of 0 is treated as offline. The toast is shown and the overlay stays up;
                // otherwise the overlay is hidden and the header is reloaded.
                int netState = NetTools.getInstance().getNetworkState(getActivity());
                if (netState == 0) {
                    ToastUtils.toast(getActivity(), "无网络");
                    return;
                }
                rl_no_net.setVisibility(View.GONE);
                refreshData();
            }
        });
        iv_net_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * A show value of true gives a transparent toolbar with the title text invisible, which is
     * used while the header image is visible. A value of false gives a white toolbar with the
     * title shown. The back icon is swapped only in a standalone host, because the main host hides
     * the toolbar.
     */
    public void setFlag(boolean show) {
        if (!InstanceOfUtils.isInstanceOfMain(getActivity())) {
            mToolbar.setNavigationIcon(Res.getMipMapID(show ? "btn_back_white" : "icon_detail_back"));

        }
        mToolbar.setBackgroundColor(getActivity().getResources().getColor(show ? R.color.trasp : R.color.white));
        tvTitleBar.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    private void initData() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped right away rather than when the response arrives, because
                // refreshData gives no completion callback.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                refreshData();
            }
        });
        refreshData();
    }

    /**
     * Builds the tabs from MenuUtils for this topic and global id. The pages use the child
     * fragment manager, so they are nested in this fragment.
     */
    private void initTab(int topicId, String globalId) {
        /**
         * 话题页选项卡
         */
        List<MenuBean> list = MenuUtils.getTopicAndSocialCirleTab(topicId, globalId, false);

        fragmentAdapter = new CommunityFragmentAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_open) {
            // A max-lines value above 3 means the description is expanded. Such a tap collapses it
            // back to 3 lines; any other tap removes the limit and switches the label and icon.
            if (tvContent.getMaxLines() > 3) {
                tvContent.setMaxLines(3);
                tvOpen.setText("展开");
                Utils.setDrawable(getActivity(), 2, tvOpen, Res.getMipMapID("icon_comm_open"));
            } else {
                tvContent.setMaxLines(Integer.MAX_VALUE);
                tvOpen.setText("收起");
                Utils.setDrawable(getActivity(), 2, tvOpen, Res.getMipMapID("icon_comm_up"));
            }
        } else if (id == R.id.iv_open_upload) {//发帖
            PostingDetailActivity.openPostingDetailActivity(getActivity(), 1, topicAndCirclesHeadBean);

        } else if (id == R.id.tv_join) {
            // Returns early when the user is not logged in. The 200 passed here is the request
            // code that onActivityResult checks before reloading the data.
            if (!Configs.isLogin(getActivity(), 200)) {
                return;
            }
            if (topicAndCirclesHeadBean != null) {
                // The button label is the only record of follow state: the followed label sends an
                // unfollow request, and any other label sends a follow request.
                if (tvJoin.getText().toString().equals("已关注")) {
                    CommunityBiz.getInstance().cancelFollow(getActivity(), topicAndCirclesHeadBean.getGlobalId(), 1, new OnHttpRequestListener<BaseBean>() {
                        @Override
                        public void onResult(int code, String msg, BaseBean t) {
                            // Only code 200 changes the button and count. Any other code just
                            // shows the server message, if it is not blank.
                            if (code == 200) {
                                setFollow(false, msg);
                            } else {
                                if (!StringUtils.isBlank(msg)) {
                                    ToastUtils.showShort(getActivity(), msg);
                                }
                            }

                        }
                    });

                } else {
                    // The locally stored photo and nickname are sent with the follow request and
                    // may be null if nothing was saved.
                    String photo = Utils.obtainData(getActivity(), "user_photo", null);
                    String nickname = Utils.obtainData(getActivity(), "username", null);
                    CommunityBiz.getInstance().addFollow(getActivity(), nickname, photo, topicAndCirclesHeadBean.getGlobalId(), 1, new OnHttpRequestListener<BaseBean>() {
                        @Override
                        public void onResult(int code, String msg, BaseBean t) {
                            if (code == 200) {
                                setFollow(true, msg);
                            } else {
                                if (!StringUtils.isBlank(msg)) {
                                    ToastUtils.showShort(getActivity(), msg);
                                }
                            }

                        }
                    });

                }
            } else {
                ToastUtils.showShort(getActivity(), "请刷新数据");
            }
        }
    }

    /**
     * Restyles the join button for the given state. A non-blank msg means a user action succeeded,
     * so the follower count is moved by one and the message is shown. For example, 10 followers
     * becomes 11 after a follow. A blank msg, as passed during loading, only restyles the button.
     */
    private void setFollow(boolean isFollowed, String msg) {
        if (isFollowed) {
            llJoin.setBackgroundResource(R.drawable.comm_topic_followed);
            tvJoin.setText("已关注");
            ivJoin.setVisibility(View.GONE);
            tvJoin.setTextColor(Color.parseColor("#F54343"));
        } else {
            llJoin.setBackgroundResource(R.drawable.comm_red_radius);
            tvJoin.setText("关注");
            ivJoin.setVisibility(View.VISIBLE);
            tvJoin.setTextColor(Color.parseColor("#FFFFFF"));
        }
        if (!StringUtils.isBlank(msg)) {
            if (isFollowed) {
                topicAndCirclesHeadBean.followedCount++;
            } else {
                topicAndCirclesHeadBean.followedCount--;
            }
            tvFollowPeopleNum.setText(topicAndCirclesHeadBean.followedCount + "人关注");
            ToastUtils.showShort(getActivity(), msg);
        }
    }

    /**
     * When offline, this shows the no-network overlay and sends no request. Otherwise it fetches
     * the header bean for id_2 and fills the views from it.
     */
    private void refreshData() {
        int netState = NetTools.getInstance().getNetworkState(getActivity());
        if (netState == 0) {
            rl_no_net.setVisibility(View.VISIBLE);
            return;
        }

        CommunityBiz.getInstance().getRecommendPosting(getActivity(), id_2, new OnHttpRequestListener<TopicAndCirclesHeadBean>() {
            @Override
            public void onResult(int code, String msg, TopicAndCirclesHeadBean bean) {
                // A null bean leaves the views and the stored bean unchanged, whatever the code.
                if (bean != null) {
                    topicAndCirclesHeadBean = bean;
                    Glide.with(getActivity()).load(bean.imageUrl).placeholder(Res.getMipMapID("img_default")).error(Res.getMipMapID("img_default")).into(ivImage);
                    tvTitleBar.setText(bean.title);
                    tvTitle.setText(bean.title);
                    // The limit is lifted before the line count is read, so the full description
                    // is measured. Text longer than 3 lines is clipped to 3 and gets the expand
                    // toggle.
                    tvContent.setMaxLines(Integer.MAX_VALUE);
                    tvContent.setText(bean.description);
                    tvFollowPeopleNum.setText(bean.followedCount + "人关注");
                    tvPostingCount.setText(bean.postingCount + "篇发布");

                    int maxLines = tvContent.getLineCount();
                    if (maxLines > 3) {
                        tvContent.setMaxLines(3);
                        tvOpen.setVisibility(View.VISIBLE);
                    } else {
                        tvOpen.setVisibility(View.GONE);
                    }

                    // Only a followed value of 1 changes the button. Any other value leaves the
                    // button as it already was.
                    if (bean.followed == 1) {
                        setFollow(true,"");
                    }

                    // The tabs are built once, from the first bean's topic and global id. Later
                    // loads only notify the existing adapter.
                    if (fragmentAdapter == null) {
                        initTab(bean.topicId, bean.getGlobalId());
                    } else {
                        fragmentAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    /**
     * Truncates text by comparing its drawn width with the screen width. For example, a
     * 100-character string drawn 2700 pixels wide on a 1080-pixel screen gives a ratio of 2.5.
     * With maxLine 1, 2.5 exceeds 1.5, so 100/2.5/1.5 = 26 characters are kept and "..." is added.
     */
    public String getSubString(TextView textView, String textStr, int maxLine) {
        Paint textViewPaint = textView.getPaint();
        float textWidth = textViewPaint.measureText(textStr);
        float screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        float result = textWidth / screenWidth;
        if (result > maxLine + 0.5) {
            int subLength = (int) (textStr.length() / result / (maxLine + 0.5));
            return textStr.substring(0, subLength) + "...";
        } else {
            return textStr;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 200 matches the login request from the follow button, so the header is reloaded
        // after the user returns from login.
        if (requestCode == 200) {
            refreshData();
        }
    }
}
