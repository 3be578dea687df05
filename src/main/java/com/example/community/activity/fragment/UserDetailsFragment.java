/*
 * Shows one user's profile page: it reads the target "uid" from the host activity's intent, builds
 * the header, tabs and pager, then fetches the profile and fills the header from it. onViewCreated
 * runs getIntent, initView, initListener and initData in that order, so uid is set before initTab
 * and refreshData use it. The fetched UserInfoBean is kept in userBean and shared by the follow
 * button, the level row and the fan and follow rows. None of these acts while userBean is null,
 * and the follow button only shows a toast then. The follow button's label text doubles as the
 * follow state that onClick reads to pick follow or unfollow.
 */
package com.example.community.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.example.community.R;
import com.example.community.Urls;
import com.example.community.adapter.CommunityFragmentAdapter;
import com.example.community.model.MenuBean;
import com.example.community.model.UserInfoBean;
import com.example.community.model.biz.CommunityBiz;
import com.example.community.util.AppBarLayoutUtils;
import com.example.community.util.MenuUtils;
import com.example.community.util.ScreenUtils;
import com.example.community.view.VerticalSwipeRefreshLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.qiniu.android.utils.StringUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class UserDetailsFragment extends BaseFragment {
    /**
     * uid is the profile being shown, taken from the intent; meUserId is the viewer's own id from
     * stored data and is null when nothing is stored.
     */
    private String uid, meUserId;
    /**
     * Holds the last profile returned by the server; it stays null until the first non-null
     * response.
     */
    private UserInfoBean userBean;
    private CommunityFragmentAdapter fragmentAdapter;

    private ImageView image_bg, iv_close;
    private LinearLayout ll_level;

    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private VerticalSwipeRefreshLayout refreshLayout;
    private TextView tvJoin, tvName, tvUserTitle, tvFollowCount, tvFanCount, tvUserLevel, tvUserLevelName;
    private ImageView ivHeader, ivIsVip;
    private View llTab;
    private RelativeLayout rlTop;

    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("comm_user_details_fragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An empty TOPIC_GETTOPIC is taken as the sign that the Urls table has not been filled
        // yet, so initUrls runs before any request or Urls.LEV is used.
        if(TextUtils.isEmpty(com.example.community.Urls.TOPIC_GETTOPIC)){
            com.example.community.Urls.initUrls();
        }

        // Must run before initView, because initView calls initTab(uid) and needs uid already set.
        getIntent();

        initView(view);
        initListener();
        initData();
    }

    public void getIntent(){
        // Reads the host activity's intent rather than fragment arguments; uid stays null when the
        // extra is missing.
        Intent intent = getActivity().getIntent();
        if(intent!=null){
            uid = intent.getStringExtra("uid");
        }
    }

    private void initView(View view) {
        image_bg = getView(view, Res.getWidgetID("image_bg"));

        ll_level = getView(view, Res.getWidgetID("ll_level"));
        tabLayout = getView(view, Res.getWidgetID("tablayout"));
        viewPager = getView(view, Res.getWidgetID("viewPager"));
        AppBarLayout appBarLayout = getView(view, Res.getWidgetID("appBar"));
        tvJoin = getView(view, Res.getWidgetID("tv_join"));
        final View viewTopFull = getView(view, Res.getWidgetID("view_top_full"));
        llTab = getView(view, Res.getWidgetID("ll_tab"));
        rlTop = getView(view, Res.getWidgetID("rl_top"));

        // 刷新控件
        refreshLayout = getView(view, Res.getWidgetID("swipe_refresh_layout"));
        ivHeader = getView(view, Res.getWidgetID("iv_header"));
        ivIsVip = getView(view, Res.getWidgetID("iv_isvip"));
        tvName = getView(view, Res.getWidgetID("tv_name"));
        tvUserTitle = getView(view, Res.getWidgetID("tv_user_title"));
        tvFollowCount = getView(view, Res.getWidgetID("tv_follow_count"));
        tvFanCount = getView(view, Res.getWidgetID("tv_fan_count"));
        tvUserLevel = getView(view, Res.getWidgetID("tv_user_level"));
        tvUserLevelName = getView(view, Res.getWidgetID("tv_user_level_name"));
        //返回键
        iv_close = getView(view, Res.getWidgetID("iv_close"));

        // These clicks go to the onClick override below, which dispatches on the view id.
        iv_close.setOnClickListener(this);
        getView(view, Res.getWidgetID("ll_fan")).setOnClickListener(this);
        getView(view, Res.getWidgetID("ll_follow")).setOnClickListener(this);

        // setTranslationY takes pixels and moves only where the views are drawn, so the tab row
        // and pager are drawn 20 pixels higher without changing their layout.
        llTab.setTranslationY(-20);
        viewPager.setTranslationY(-20);

        tvJoin.setTranslationX(2);

        AppBarLayoutUtils.debounce(appBarLayout);

        AppBarLayoutUtils.slidingConflict(appBarLayout,refreshLayout);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // AppBarLayout reports offset 0 when fully expanded and negative values as it
                // collapses, so pull-to-refresh is enabled only in the fully expanded position.
                if (i >=  0) {
                    // 处于顶部，刷新可用
                    refreshLayout.setEnabled(true);
                } else {
                    // 不处于顶部，刷新不可用
                    refreshLayout.setEnabled(false);
                }

                // A 30-pixel margin counts nearly collapsed as collapsed: with a total scroll
                // range of 300, offsets from -270 to -300 show the top bar and switch to the dark
                // back icon.
                if (Math.abs(i) >= appBarLayout.getTotalScrollRange() - 30) {
                    // 完全折叠
                    viewTopFull.setVisibility(View.VISIBLE);
                    iv_close.setImageResource(Res.getMipMapID("icon_detail_back"));
                } else {
                    // 非完全闭合
                    viewTopFull.setVisibility(View.GONE);
                    iv_close.setImageResource(Res.getMipMapID("btn_back_white"));
                }
            }
        });

        // The tabs are built from uid before any profile data arrives; refreshData later fills in
        // tab index 2.
        initTab(uid);

        tvJoin.setOnClickListener(this);
    }

    private void initData(){
        meUserId = Utils.obtainData(getActivity(), "uid", null);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared at once instead of when the response arrives, since
                // refreshData never stops it.
                if(refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);

                refreshData();
            }
        });

        // First load of the profile; later loads come from pull-to-refresh and from
        // onActivityResult.
        refreshData();
    }

    private void initListener(){
        ll_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the default of "", the level page opens only when the shown profile's
                // userId equals the stored id, that is, on the viewer's own profile.
                String userId = Utils.obtainData(getActivity(), "uid", "");

                if(userBean!=null && userBean.userId.equals(userId)){
                    startActivity(new Intent(getActivity(), WebJSActivity.class).
                            putExtra("url", Urls.LEV));
                }
            }
        });
    }

    /**
     * 初始化选项卡
     */
    private void initTab(String userId){
        // The tab set depends on userId, so the menu list comes from MenuUtils for this user.
        List<MenuBean> menuBeanList = MenuUtils.getUserDetailsTab(userId);

        fragmentAdapter = new CommunityFragmentAdapter(getChildFragmentManager(), menuBeanList);

        viewPager.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void refreshData(){
        CommunityBiz.getInstance().getUserFollowInfo(getActivity(), uid, new OnHttpRequestListener<UserInfoBean>() {
            @Override
            public void onResult(int code, String message, UserInfoBean userBean) {
                // A null bean is ignored: no field changes and no error is shown.
                if(userBean!=null){
                    UserDetailsFragment.this.userBean = userBean;

                    // The follow button is shown whenever the viewer is logged in but no own id is
                    // stored. Otherwise it is shown only on someone else's profile, and hidden on
                    // one's own.
                    if(Configs.isLogin(getActivity()) && StringUtils.isBlank(meUserId)) {
                        tvJoin.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.equals(meUserId, UserDetailsFragment.this.userBean.userId)) {
                        tvJoin.setVisibility(View.VISIBLE);

                        // Only a followed value of 1 restyles the button here; any other value
                        // leaves its current look as it is. The blank message means setFollow does
                        // not change the fan count.
                        if(userBean.followed == 1){
                            setFollow(true, "");
                        }
                    } else {
                        tvJoin.setVisibility(View.GONE);
                    }

                    // Both header views get the same height, derived from the screen width in
                    // setLayoutParams.
                    setLayoutParams(image_bg);
                    setLayoutParams(rlTop);

                    // The avatar is loaded twice: blurred with radius 80 as the header background,
                    // and plain as the round header image.
                    Glide.with(getActivity()).load(userBean.userAvatar).
                            transform(new BlurTransformation(80)).into(image_bg);

                    Glide.with(getActivity()).load(userBean.userAvatar).into(ivHeader);

                    if(userBean.isV == 1){
                        ivIsVip.setVisibility(View.VISIBLE);
                    }else{
                        ivIsVip.setVisibility(View.GONE);
                    }

                    tvName.setText(userBean.userName);

                    // The title line is set only when userTitle is non-empty; otherwise whatever
                    // text it already had stays.
                    if(!TextUtils.isEmpty(userBean.userTitle))
                        tvUserTitle.setText("官方认证："+userBean.userTitle);

                    // Appending "" turns each count into a String, so setText does not take the
                    // int overload that treats its argument as a resource id.
                    tvFollowCount.setText(userBean.followCount+"");
                    tvFanCount.setText(userBean.fanCount+"");

                    tvUserLevel.setText(userBean.userLevel);
                    tvUserLevelName.setText(userBean.userLevelName);

                    if(fragmentAdapter!=null){
                        // Profile details reach the third tab through its MenuBean; get(2) throws
                        // if MenuUtils returned fewer than three tabs. notifyDataSetChanged lets
                        // the adapter pick up the change.
                        MenuBean menuBean = fragmentAdapter.menuBeanList.get(2);
                        menuBean.gender = userBean.gender;
                        menuBean.birthday = userBean.birthday;
                        menuBean.address = userBean.address;

                        fragmentAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void setLayoutParams(View view){
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if(layoutParams!=null){
            // Keeps a 375:208 aspect ratio, multiplying before dividing so integer division loses
            // little: a 1080-pixel-wide screen gives 1080*208/375 = 599.
            layoutParams.height= ScreenUtils.getScreenWidth(getActivity())*208/375;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置关注状态
     */
    private void setFollow(boolean isFollow, String message){
        // isFollow picks the look; a non-blank message marks a user action, which also moves the
        // fan count by one and toasts the message.
        if(isFollow){
            tvJoin.setBackgroundResource(R.drawable.comm_btn_followed);
            tvJoin.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
            tvJoin.setCompoundDrawablePadding(2);
            // This exact text is what onClick compares to decide on unfollow, so the label and
            // that check must stay identical.
            tvJoin.setText("已关注");
            tvJoin.setTextColor(Color.parseColor("#F1F1F1"));
        }else{
            tvJoin.setBackgroundResource(R.drawable.comm_btn_follow);
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_comm_follow);
            tvJoin.setCompoundDrawablesWithIntrinsicBounds(drawable, null,null, null);
            tvJoin.setCompoundDrawablePadding(2);
            tvJoin.setText("关注");
            tvJoin.setTextColor(Color.parseColor("#F54343"));
        }

        if(!StringUtils.isBlank(message)){
            if(isFollow){
                userBean.fanCount ++;
            }else{
                userBean.fanCount --;
            }

            // Clamps at zero: unfollowing while the shown count is 0 would give -1, which is reset
            // to 0.
            if(userBean.fanCount < 0){
                userBean.fanCount = 0;
            }
            tvFanCount.setText(userBean.fanCount+"");

            ToastUtils.showShort(getActivity(), message);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int viewId = v.getId();
        if(viewId == R.id.iv_close){
            getActivity().finish();
        }else if(viewId == R.id.tv_join){
            // Request code 200 is the one onActivityResult checks before reloading the viewer id
            // and the profile.
            if(Configs.isLogin(getActivity(), 200)){
                if(userBean!=null){
                    // The button stays unclickable until the server answers; both callbacks turn
                    // it back on whatever the result.
                    tvJoin.setClickable(false);

                    if(TextUtils.equals(tvJoin.getText().toString(), "已关注")){ // 取消关注
                        CommunityBiz.getInstance().cancelFollow(getActivity(), userBean.userId, 2, new OnHttpRequestListener<BaseBean>() {
                            @Override
                            public void onResult(int code, String message, BaseBean date) {
                                tvJoin.setClickable(true);

                                // Only code 200 counts as success; the server's message goes to
                                // setFollow, which toasts it and changes the fan count.
                                if(code==200){
                                    setFollow(false, message);
                                }else{
                                    ToastUtils.showShort(getActivity(), "取消关注失败");
                                }
                            }
                        });
                    }else{  // 关注
                        tvJoin.setClickable(false);
                        // The viewer's own photo and name come from stored data, may be null, and
                        // are sent along with the follow request.
                        String headIcon = Utils.obtainData(getActivity(), "user_photo", null);
                        String userName = Utils.obtainData(getActivity(), "username", null);
                        CommunityBiz.getInstance().addFollow(getActivity(), userName, headIcon, userBean.userId, 2, new OnHttpRequestListener<BaseBean>() {
                            @Override
                            public void onResult(int code, String message, BaseBean date) {
                                tvJoin.setClickable(true);

                                if(code==200){
                                    setFollow(true, message);
                                }else{
                                    ToastUtils.showShort(getActivity(), "关注失败");
                                }
                            }
                        });
                    }
                }else{
                    ToastUtils.showShort(getActivity(), "请刷新数据");
                }
            }
        } else if (viewId == R.id.ll_fan || viewId == R.id.ll_follow){
            if(userBean!=null){
                String title = "";
                if(viewId == R.id.ll_fan){
                    title = "粉丝";
                }else{
                    title = "关注的人";
                }

                // FollowActivity is started by class name within this package; title picks the
                // list heading and userId is the shown profile, not the viewer.
                Intent intent = new Intent().setClassName(getActivity().getPackageName(),
                        "com.example.community.activity.FollowActivity");
                intent.putExtra("title", title);
                intent.putExtra("userId", userBean.userId);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The stored id is read again before refetching, so the follow button's visibility is
        // based on the viewer's current id.
        if(requestCode==200){
            meUserId = Utils.obtainData(getActivity(), "uid", null);
            refreshData();
        }
    }
}
