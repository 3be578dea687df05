/*
 * Supplies one Fragment per ChannelItem to a ViewPager through FragmentStatePagerAdapter, with tab
 * titles from the item names. getItem writes the search flag and position into the ChannelItem,
 * lets RedirectUtil choose the fragment, then sets parentLevel and fragmentItemIndex on it and
 * adds the isFromActivity argument. getItemPosition returns POSITION_NONE, so after
 * notifyDataSetChanged every page is rebuilt from the current list.
 */
package com.android.jsbcmasterapp.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.utils.RedirectUtil;

import java.util.List;

/**
 * 标签适配器
 */
public class FragmentItemAdapter extends FragmentStatePagerAdapter {

    public List<ChannelItem> list;

    public boolean isHideSearch = true;//是否隐藏搜索框
    public boolean isHideColorBgSearch = true;//是否隐藏彩色背景搜索框
    public int parentLevel;
    public boolean isFromActivity;

    public FragmentItemAdapter(FragmentManager fm, List<ChannelItem> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // The ChannelItem itself is changed here, so the flag and index stay set on the caller's
        // list entries.
        ChannelItem item = list.get(position);
        item.isHideSearch = isHideSearch;
        item.index = position;
        Fragment fragment = RedirectUtil.redirectFromNode(item);

        // Keeps any arguments the chosen fragment already has and creates a bundle only when none
        // exist, so isFromActivity is added alongside them.
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }
        ((BaseFragment) fragment).parentLevel = parentLevel;
        ((BaseFragment) fragment).fragmentItemIndex = position;
        args.putBoolean("isFromActivity", isFromActivity);


        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).getName();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
