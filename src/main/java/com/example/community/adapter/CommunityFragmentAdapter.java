/*
 * A ViewPager adapter for the community tabs that creates each tab's fragment from its MenuBean
 * through MenuUtils.redirectByArticleType and takes the tab label from MenuBean.title. The menu
 * list is shared with the caller by reference, so the caller's changes show up once
 * notifyDataSetChanged is called.
 */
package com.example.community.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.community.model.MenuBean;
import com.example.community.util.MenuUtils;

import java.util.List;

/**
 * 社区各页的选项卡：每个 MenuBean 一页，页面由 MenuUtils.redirectByArticleType 生成，标题是 MenuBean.title。
 * notifyDataSetChanged 会重建全部页面（调用方改了 menuBeanList 里的数据后用它刷新）。
 */
public class CommunityFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Shared with the caller. A null list gives zero pages, but getItem and getPageTitle are only
     * called for positions below getCount.
     */
    public List<MenuBean> menuBeanList;

    public CommunityFragmentAdapter(FragmentManager fm, List<MenuBean> menuBeanList) {
        // 旧的可见性回调方式：RecommendFragment 靠 setUserVisibleHint 得知自己是否在当前页
        super(fm);
        this.menuBeanList = menuBeanList;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on each call; the state adapter saves and restores page state
        // around these instances.
        return MenuUtils.redirectByArticleType(menuBeanList.get(position));
    }

    @Override
    public int getCount() {
        return menuBeanList == null ? 0 : menuBeanList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return menuBeanList.get(position).title;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
