/*
 * Shows one social circle's header and tabbed content, and lets a logged-in user join or leave it.
 * The circle id comes from the fragment arguments. The refreshData callback fills the title,
 * description, join state, up to five follower avatars and the tab pager, which is built once. It
 * also loads the header image, whose palette color tints the app bar. Join and leave taps disable
 * both join controls until setFollow handles the server reply. On destroy the last loaded follower
 * list is broadcast locally so the circle list screen can update the entry it opened.
 */
package com.example.community.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.InstanceOfUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.PaletteUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.example.community.R;
import com.example.community.activity.PostingDetailActivity;
import com.example.community.adapter.CommunityFragmentAdapter;
import com.example.community.model.FollowersBean;
import com.example.community.model.MenuBean;
import com.example.community.model.TopicAndCirclesHeadBean;
import com.example.community.model.biz.CommunityBiz;
import com.example.community.util.AppBarLayoutUtils;
import com.example.community.util.MenuUtils;
import com.example.community.view.VerticalSwipeRefreshLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.qiniu.android.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class SocialCircleFragment extends BaseFragment {

    /**
     * Holds the "extraId" argument read in getIntent and sent to getRecommendPosting on every
     * refresh. It stays null when no arguments were supplied.
     */
    private String id_2;

    private TextView tv_reload;

    private RelativeLayout rl_no_net;

    private TextView    tvJoin, tvTitle, tvFollowedCount, tvPostingCount, tvNoFollowedCount;
    private TextView    tvContent;
    private ImageView   ivHeader;
    private View        llJoin, ivJoin;
    private ImageView iv_close;
    private ImageView iv_net_close;


    private RoundedImageView riAvatarOne, riAvatarTwo, riAvatarThree, riAvatarFour, riAvatarFive;

    private XTabLayout          tabLayout;
    private ViewPager           viewPager;
    private CommunityFragmentAdapter fragmentAdapter;
    private VerticalSwipeRefreshLayout refreshLayout;
    private AppBarLayout appBar;

    /**
     * Last non-null header response, null until the first successful load. While it is null a join
     * tap only shows a hint, and onDestroy sends no broadcast.
     */
    private TopicAndCirclesHeadBean topicAndCirclesHeadBean;
    private String    userPhoto;
    /**
     * Join state as last reported by the server; only refreshData's callback changes it, so
     * setFollow flips the join views without touching it. It only becomes true after a non-null
     * response, so topicAndCirclesHeadBean is set whenever it is true.
     */
    public  boolean   isFollow = false;
    private LinearLayout ll_top;
    private LinearLayout ll_have_join;
    private TextView tv_have_join;


    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("comm_social_fragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initData, because the first refreshData request sends id_2.
        getIntent();
        initView(view);
        initData();
    }


    public void getIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            id_2 = bundle.getString("extraId");
        }
    }

    private void initView(View view) {
        // linear_bar is inherited from BaseFragment; hiding it leaves this layout's own top bar
        // (ll_top) as the toolbar.
        linear_bar.setVisibility(View.GONE);

        iv_net_close = getView(view, Res.getWidgetID("iv_net_close"));
        // The network-error close button is hidden outside the main activity, while iv_close below
        // is hidden inside it, so exactly one of the two close buttons stays visible in either
        // case.
        if (!InstanceOfUtils.isInstanceOfMain(getActivity())) {
            iv_net_close.setVisibility(View.GONE);
        }

        ll_top = getView(view, Res.getWidgetID("ll_top"));
        tv_reload = getView(view, Res.getWidgetID("tv_reload"));
        rl_no_net = getView(view, Res.getWidgetID("rl_no_net"));
        ll_have_join = getView(view, Res.getWidgetID("ll_have_join"));
        ivHeader = getView(view, Res.getWidgetID("iv_header"));
        llJoin = getView(view, Res.getWidgetID("ll_join"));
        ivJoin = getView(view, Res.getWidgetID("iv_join"));
        tvJoin = getView(view, Res.getWidgetID("tv_join"));
        tvTitle = getView(view, Res.getWidgetID("tv_title"));
        tvNoFollowedCount = getView(view, Res.getWidgetID("tv_no_followed_count"));
        tvFollowedCount = getView(view, Res.getWidgetID("tv_followed_count"));
        tvPostingCount = getView(view, Res.getWidgetID("tv_posting_count"));
        riAvatarOne = getView(view, Res.getWidgetID("ri_avatar_one"));
        riAvatarTwo = getView(view, Res.getWidgetID("ri_avatar_two"));
        riAvatarThree = getView(view, Res.getWidgetID("ri_avatar_three"));
        riAvatarFour = getView(view, Res.getWidgetID("ri_avatar_four"));
        riAvatarFive = getView(view, Res.getWidgetID("ri_avatar_five"));
        tvContent = getView(view, Res.getWidgetID("tv_content"));
        tabLayout = getView(view, Res.getWidgetID("tablayout"));
        viewPager = getView(view, Res.getWidgetID("viewPager"));
        appBar = getView(view, Res.getWidgetID("appBar"));

        iv_close = getView(view, Res.getWidgetID("iv_close"));
        iv_close.setOnClickListener(this);
        if (InstanceOfUtils.isInstanceOfMain(getActivity())) {
            iv_close.setVisibility(View.GONE);
        }


        final View viewTopFull = getView(view, Res.getWidgetID("view_top_full"));

        getView(view, Res.getWidgetID("iv_open_upload")).setOnClickListener(this);

        refreshLayout = getView(view, Res.getWidgetID("swipe_refresh_layout"));

        AppBarLayoutUtils.debounce(appBar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout>() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // appBar 完全展开时才允许下拉刷新
                if (verticalOffset >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }

                // Treats the bar as collapsed once it is within 30 px of its full scroll range.
                // With a range of 400, offsets from -370 to -400 give the collapsed look (top view
                // or white bar, dark back icon), and anything above gives the expanded look.
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() - 30) {
                    //监听appbar 折叠时，折叠工具栏中显示的内容
                    if(!InstanceOfUtils.isInstanceOfMain(getActivity())){
                        viewTopFull.setVisibility(View.VISIBLE);
                    }
                    else{
                        ll_top.setBackgroundResource(R.color.white);
                    }
                    iv_close.setImageResource(Res.getMipMapID("icon_detail_back"));
                } else {
                    //监听appbar 展开时，显示的视图内容
                    if(InstanceOfUtils.isInstanceOfMain(getActivity())){
                        ll_top.setBackgroundResource(R.drawable.comm_left_right_top_oval);
                    }

                    viewTopFull.setVisibility(View.GONE);
                    iv_close.setImageResource(Res.getMipMapID("btn_back_white"));
                }
            }
        });
        // appVersionBean may still be null here, which falls through to the grey background; only
        // communityShowType 1 selects white.
        if (MyApplication.appVersionBean != null && MyApplication.appVersionBean.communityShowType == 1) {
            viewPager.setBackgroundColor(Color.parseColor("#FFFFFF"));

        } else {
            viewPager.setBackgroundColor(Color.parseColor("#F1F1F1"));

        }
        tvJoin.setOnClickListener(this);
        ll_have_join.setOnClickListener(this);




        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A state of 0 counts as offline, the same test refreshData uses. Checking here
                // keeps the panel up and shows a toast instead of sending a request.
                if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
                    ToastUtils.toast(getActivity(), "无网络");
                    return;
                }
                rl_no_net.setVisibility(View.GONE);

                refreshData();

            }
        });


        iv_net_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }


    private void initData() {
        // Pull-to-refresh reuses refreshData, whose callback stops the spinner once a response
        // arrives.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        refreshData();
    }

    private void initTab(int topicId, String id) {
        List<MenuBean> list = MenuUtils.getTopicAndSocialCirleTab(topicId, id, true);
        fragmentAdapter = new CommunityFragmentAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_close) {
            getActivity().finish();
        } else if (id == R.id.tv_join || id == R.id.ll_have_join) {
            // Proceeds only when Configs.isLogin returns true; 200 is also the request code that
            // onActivityResult answers with a refresh.
            if (Configs.isLogin(getActivity(), 200)) {
                // Disabled until the follow/unfollow response arrives, so repeated taps cannot
                // send overlapping requests. setFollow() enables them again whatever the result.
                tvJoin.setEnabled(false);
                ll_have_join.setEnabled(false);
                if (topicAndCirclesHeadBean != null) {
                    if (isFollow) {
                        CommunityBiz.getInstance().cancelFollow(getActivity(), topicAndCirclesHeadBean.getGlobalId(),
                                0, new OnHttpRequestListener<BaseBean>() {
                                    @Override
                                    public void onResult(int code, String message, BaseBean result) {
                                        setFollow(code,false, message);
                                    }
                                });
                    } else {
                        // The portrait falls back to an empty string when no user info is loaded;
                        // the nickname comes from stored "username" data and may be null.
                        userPhoto = MyApplication.userInfoBean != null ? MyApplication.userInfoBean.userPortrait : "";
                        String nickName = Utils.obtainData(getActivity(), "username", null);
                        CommunityBiz.getInstance().addFollow(getActivity(), nickName, userPhoto,
                                topicAndCirclesHeadBean.getGlobalId(), 0,
                                new OnHttpRequestListener<BaseBean>() {
                                    @Override
                                    public void onResult(int code, String message, BaseBean result) {
                                        setFollow(code,true, message);
                                    }
                                });
                    }
                } else {
                    ToastUtils.showShort(getActivity(), "请刷新数据");
                }
            }
        } else if (id == R.id.iv_open_upload) {
            if (Configs.isLogin(getActivity(), 200)) {
                // isFollow is only true after a non-null load, so the topicAndCirclesHeadBean
                // passed below is set.
                if(!isFollow){
                    ToastUtils.showToast(getActivity(),"请先加入该圈子再发布内容。");
                    return;
                }
                PostingDetailActivity.openPostingDetailActivity(getActivity(), 0, topicAndCirclesHeadBean);
            }
        }
    }

    /**
     * Shared by user taps and refreshData, and re-enables the join controls for any code. Only
     * code 200 switches between the join row and the joined row. A non-blank message, such as the
     * server text after a tap, triggers a refetch and a toast. refreshData passes an empty
     * message, so calling this from its callback cannot start another refresh.
     */
    private void setFollow(int code,boolean follow, String message) {
        tvJoin.setEnabled(true);
        ll_have_join.setEnabled(true);
        if (code == 200) {
            if (follow) {
                ll_have_join.setVisibility(View.VISIBLE);
                llJoin.setVisibility(View.GONE);
            } else {
                llJoin.setVisibility(View.VISIBLE);
                ll_have_join.setVisibility(View.GONE);
            }
            if (!StringUtils.isBlank(message)) {
                refreshData();
            }
        }
        if (!StringUtils.isBlank(message)) {
            ToastUtils.showShort(getActivity(), message);
        }
    }

    private void refreshData() {
        // When offline the no-network panel is shown and the spinner stopped here, since no
        // callback will run to stop it.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
            rl_no_net.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
            return;
        }
        CommunityBiz.getInstance().getRecommendPosting(getActivity(), id_2,
                new OnHttpRequestListener<TopicAndCirclesHeadBean>() {
                    @Override
                    public void onResult(int code, String message, TopicAndCirclesHeadBean result) {
                        // A null result leaves all previous content and state as they were; only
                        // the spinner is stopped below.
                        if (result != null) {
                            topicAndCirclesHeadBean = result;
                            tvTitle.setText(result.title);
                            tvContent.setText(result.description);
                            // followed == 1 marks the user as a member; any other value counts as
                            // not joined.
                            if (result.followed == 1) {
                                isFollow=true;
                                setFollow(200, true, "");
                            } else {
                                isFollow=false;
                                setFollow(200, false, "");
                            }
                            List<FollowersBean> userAvatartList = result.followers;
                            setUserAvatart(userAvatartList);
                            // Tabs are built from the first successful response only. Later
                            // refreshes keep that page list and just notify the adapter, so
                            // topicId and global id are read once.
                            if (fragmentAdapter == null) {
                                initTab(result.topicId, result.getGlobalId());
                            } else {
                                fragmentAdapter.notifyDataSetChanged();
                            }
                        }
                        if (result != null && !TextUtils.isEmpty(result.imageUrl)) {
                            getBitmap(result.imageUrl);
                        }
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }


    /**
     * Hides all five avatars and blanks both count labels first, then fills them only when at
     * least one follower is present. Avatars take slots in list order and the loop stops at the
     * fifth: a list of 8 fills five slots, and a list of 2 leaves three hidden. With no followers
     * the counts stay blank and tvNoFollowedCount is shown instead.
     */
    private void setUserAvatart(List<FollowersBean> userAvatartList) {
        clearImage(riAvatarOne);
        clearImage(riAvatarTwo);
        clearImage(riAvatarThree);
        clearImage(riAvatarFour);
        clearImage(riAvatarFive);
        if (userAvatartList != null && userAvatartList.size() > 0) {
            tvNoFollowedCount.setVisibility(View.GONE);
            // Counts are read from the stored head bean, which refreshData assigns before calling
            // this method.
            tvFollowedCount.setText("共" + topicAndCirclesHeadBean.followedCount + "人已加入");
            tvPostingCount.setText(topicAndCirclesHeadBean.postingCount + "篇帖子");
            for (int i = 0; i < userAvatartList.size(); i++) {
                String userAvatar = userAvatartList.get(i).userAvatar;
                if (i == 0) {
                    setGlide(userAvatar, riAvatarOne);
                } else if (i == 1) {
                    setGlide(userAvatar, riAvatarTwo);
                } else if (i == 2) {
                    setGlide(userAvatar, riAvatarThree);
                } else if (i == 3) {
                    setGlide(userAvatar, riAvatarFour);
                } else if (i == 4) {
                    setGlide(userAvatar, riAvatarFive);
                    break;
                }
            }
        } else {
            tvNoFollowedCount.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Also blanks both count labels, so it must run before they are filled in setUserAvatart;
     * calling it once per avatar repeats that harmlessly.
     */
    private void clearImage(RoundedImageView riAvatar) {
        riAvatar.setVisibility(View.GONE);
        tvFollowedCount.setText("");
        tvPostingCount.setText("");
    }

    /**
     * Shows the slot before loading. Placeholder and error both use the default person icon, and
     * dontAnimate turns off Glide's load transition.
     */
    private void setGlide(String userAvatar, RoundedImageView riAvatar) {
        riAvatar.setVisibility(View.VISIBLE);
        Glide.with(getActivity()).load(userAvatar)
                .placeholder(Res.getMipMapID("icon_comm_person_default"))
                .error(Res.getMipMapID("icon_comm_person_default"))
                .dontAnimate()
                .into(riAvatar);
    }


    /**
     * Loads the header image with no target view. When a bitmap arrives it is set on ivHeader, and
     * PaletteUtils derives a color from it for the app bar background. Failures and progress are
     * ignored, which leaves the previous header in place.
     */
    public void getBitmap(String imageHeader) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        MyApplication application = ((MyApplication) getActivity().getApplication());
        imageLoader.loadImage(imageHeader, null, MyApplication.options, new ImageLoadingListenerAdapter() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    ivHeader.setImageBitmap(loadedImage);
                    int bitmapColor=PaletteUtils.parseColor(loadedImage);
                    appBar.setBackgroundColor(bitmapColor);
                }
            }


        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code passed to Configs.isLogin; returning from that flow reloads the
        // header for the current user.
        if (requestCode == 200) {
            refreshData();
        }
    }


    @Override
    public void onDestroy() {
        // Sent before super.onDestroy while the fragment is still attached, so getActivity() is
        // available. SocialCircleMoreFragment's receiver copies the list into the circle it last
        // opened. The followers list itself may be null.
        if (topicAndCirclesHeadBean != null) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(SocialCircleMoreFragment.UPDATE_CHANNEL_ACTION).putExtra("data", (Serializable) topicAndCirclesHeadBean.followers));
        }
        super.onDestroy();
    }

}
