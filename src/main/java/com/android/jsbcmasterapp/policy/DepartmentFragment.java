/*
 * Shows departments as swipeable tabs: one request fetches the department list, and each entry
 * becomes a DepartmentItemFragment page keyed by its globalId, with the department name as tab
 * title. onViewCreated binds views, requests data and sets the reload listener, in that order.
 * titleList and mFragments are filled in the same order and read by MyPageAdapter, so position i
 * titles and shows the same department.
 */
package com.android.jsbcmasterapp.policy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.policy.bean.DepartmentBean;
import com.android.jsbcmasterapp.utils.NetTools;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

/**
 * 问政部门
 */
public class DepartmentFragment extends BaseFragment {

    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;
    private MyPageAdapter pageAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    private TextView tv_reload;
    private LinearLayout ll_no_data, ll_no_net;

    /**
     * Null until the first non-empty result arrives; page titles and the offline check both read
     * it.
     */
    private ArrayList<DepartmentBean> titleList;


    @Override
    protected int getLayoutId() {
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));

        return Res.getLayoutID("fragment_department");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        initData();
        initListener();

        // The title is set after getLayoutId has added the toolbar views.
        tv_title.setText(getResources().getString(Res.getStringID("department")));
        view_line.setVisibility(View.VISIBLE);
    }

    private void initView(View v) {
        slidingTabLayout = v.findViewById(Res.getWidgetID("slidingTabLayout"));
        viewPager = v.findViewById(Res.getWidgetID("viewPager"));

        ll_no_data = v.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = v.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = v.findViewById(Res.getWidgetID("tv_reload"));

    }

    private void initData() {
        // Offline with no departments loaded yet, only the no-network view is shown; once
        // titleList is set, the request is still sent and ll_no_net keeps its state.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {// 无网络

            if (titleList == null) {
                ll_no_net.setVisibility(View.VISIBLE);
                return;
            }

        } else {
            ll_no_net.setVisibility(View.GONE);
        }


        PolicyBiz.getInstance().getDepartmentList(getActivity(), new OnHttpRequestListListener<DepartmentBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<DepartmentBean> data) {
                // An empty or null result shows the no-data view but keeps tabs that were already
                // built.
                if (null == data || data.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                    titleList = data;
                    // Each department becomes one page, keyed by its globalId. mFragments is
                    // rebuilt from titleList on every delivery.
                    mFragments.clear();
                    for (DepartmentBean departmentBean : titleList) {
                        mFragments.add(DepartmentItemFragment.newInstance(departmentBean.globalId));
                        // A new adapter is attached and the tab strip rebound after each page is
                        // added, so after the last department both reflect the whole list.
                        pageAdapter = new MyPageAdapter(getChildFragmentManager());
                        viewPager.setAdapter(pageAdapter);
                        slidingTabLayout.setViewPager(viewPager);
                    }
                }
            }
        });
    }

    private void initListener() {
        tv_reload.setOnClickListener(view -> {
            initData();
        });
    }

    /**
     * Supplies pages from mFragments and titles from titleList by position, using the child
     * fragment manager so pages belong to this fragment.
     */
    private class MyPageAdapter extends FragmentPagerAdapter {
        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {// 获取页标题
            // Before any data arrives every title is empty.
            return titleList == null ? "" : titleList.get(position).name;
        }
    }
}
