/*
 * Hosts two reporter tabs, "全部记者" and "我的关注", in a ViewPager bound to an XTabLayout.
 * MyFragmentAdapter builds a ReporterListFragment for position 0 and a ReportFollowFragment
 * otherwise, and records each in baseFragments. The page listener uses that map to tell the follow
 * tab to refresh when it is selected and Configs.isLogin passes. A public static Handler switches
 * back to tab 0 on message 100 and is torn down in onDestroyView. A result with request code 264
 * rebuilds the titles and forces every page to be recreated.
 */
package com.android.jsbcmasterapp.onscene.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.Configs;
import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreReporterFragment extends BaseFragment {
    private MyFragmentAdapter adapter;
    private List<String> list = new ArrayList<>();
    /**
     * Static and overwritten by each upData call, so only the latest instance answers; it is null
     * after onDestroyView, so senders must check it.
     */
    public static Handler handler;
    public XTabLayout mTabLayout;
    public ViewPager mViewPager;
    /**
     * Maps a pager position to the fragment the adapter most recently created for it; it is
     * emptied when a new adapter is constructed.
     */
    private Map<Integer, BaseFragment> baseFragments = new HashMap();

    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("subcription_activity");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (linear_bar != null) {
            linear_bar.setVisibility(View.GONE);
        }
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            // Pending messages are dropped before the reference is cleared, so none reaches a
            // ViewPager whose view is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroyView();
    }

    private void initViews(View view) {
        mViewPager = (ViewPager) getView(view,Res.getWidgetID("viewpager"));
        mTabLayout = (XTabLayout) getView(view,Res.getWidgetID("tabs"));
        // Indicator colour priority: filter mode uses the line colour, then the configured text
        // colour, then reporter_bottom. A configured value such as "FF0000" is rewritten globally
        // to "#FF0000" before Color.parseColor reads it.
        if (ColorFilterImageView.isFilter) {
            mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(Res.getColorID("line")));
        } else if (!TextUtils.isEmpty(AppSettingConfig.sTextColor)) {
            if (!AppSettingConfig.sTextColor.startsWith("#")) {
                AppSettingConfig.sTextColor = "#" + AppSettingConfig.sTextColor;
            }
            mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(AppSettingConfig.sTextColor));
        }else {
            mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(Res.getColorID("reporter_bottom")));
        }
        // The order sets the tab positions; onPageSelected relies on "我的关注" being at index 1.
        list.add("全部记者");
        list.add("我的关注");
        upData();
        initData();
    }

    private void upData() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // Message 100 returns the pager to the all-reporters tab; returning false lets the
                // Handler's own handleMessage run as well.
                if (msg.what == 100) {
                    mViewPager.setCurrentItem(0);
                }
                return false;
            }
        });
    }

    protected void initData() {
        adapter = new MyFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(adapter);
        //添加监听，切换到关注页时刷新数据
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the follow tab refreshes. The instanceof check also covers a position whose
                // fragment has not been created yet, because get then returns null.
                if (position == 1) {
                    if(Configs.isLogin(getContext(),264) && baseFragments.get(position) instanceof ReportFollowFragment){
                        ReportFollowFragment fragment=(ReportFollowFragment) baseFragments.get(position);
                        fragment.refreshChildData();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    /**
     * getItemPosition returns POSITION_NONE, so every notifyDataSetChanged discards the current
     * pages and asks getItem for new ones.
     */
    class MyFragmentAdapter extends FragmentStatePagerAdapter {
        public MyFragmentAdapter(@NonNull FragmentManager fm) {
            super(fm);
            baseFragments.clear();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
           if (position == 0) {
               fragment=new ReporterListFragment();
           } else {
               fragment=new ReportFollowFragment();
           }
            Bundle bundle = new Bundle();
            bundle.putInt("index", position);
            bundle.putString("name", list.get(position));
            fragment.setArguments(bundle);
            // Overwritten on each recreation, so the map points at the live fragment rather than a
            // discarded one.
            baseFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).toString();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing the list and notifying with a count of zero drops all pages; re-adding both
        // titles and notifying again creates fresh fragments.
        if (resultCode == Activity.RESULT_OK && requestCode == 264) {
            list.clear();
            adapter.notifyDataSetChanged();
            list.add("全部记者");
            list.add("我的关注");
            adapter.notifyDataSetChanged();
        }
    }
}
