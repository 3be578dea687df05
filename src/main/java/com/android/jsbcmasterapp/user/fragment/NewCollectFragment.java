/*
 * Hosts a pager of saved articles and saved posts and drives one Edit/Cancel button in the title
 * bar for whichever page is current. initFragments builds the page list, loading the posts page by
 * class name and leaving it out if that class can't be created. currentIndex tracks the shown
 * page. The button, page changes and the refreshEditStatus broadcast all act on that page through
 * setEditing, which calls CollectFragment directly and other pages' showBottomView(boolean) by
 * reflection. The button's label holds the edit state: EDIT means not editing.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏（社区模块开启时）：两页，"文章"为 CollectFragment（type 3，隐藏它自己的标题栏），"帖子"为社区的
 * RecommendFragment（type 6 收藏的帖子，按类名加载，社区模块是另一个模块）。标题栏右侧的"编辑/取消"控制当前页的
 * 编辑状态；任一页删除后发来 refreshEditStatus 广播，或切换页面时，退出编辑状态。
 */
public class NewCollectFragment extends BaseFragment {

    private static final String COMMUNITY_COLLECT_FRAGMENT = "com.example.community.activity.fragment.RecommendFragment";
    private static final String EDIT = "编辑";
    private static final String CANCEL = "取消";

    private ViewPager viewPager;
    /**
     * Pages in tab order. Entries are swapped in instantiateItem for the instances the
     * FragmentManager actually attaches, so setEditing reaches the live pages.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    /**
     * Index of the shown page, updated only in onPageSelected after the old page has left edit
     * mode.
     */
    private int currentIndex = 0;

    /**
     * The title bar gets the tab strip in the centre and the edit button on the right; the
     * inherited tabs and tv_edit are null-checked in onViewCreated.
     */
    @Override
    protected int getLayoutId() {
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("tabs_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("edit_layout"), null));
        return Res.getLayoutID("activity_new_collect");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view_line != null) {
            view_line.setVisibility(View.VISIBLE);
        }
        viewPager = (ViewPager) view.findViewById(Res.getWidgetID("viewpager"));
        initFragments();
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // After state restoration, FragmentPagerAdapter reuses the fragment already held
                // by the FragmentManager instead of calling getItem. Storing that instance keeps
                // setEditing from acting on a new fragment that has no view.
                fragments.set(position, fragment);
                return fragment;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 离开的那一页退出编辑
                setEditing(currentIndex, false);
                // currentIndex must still hold the old page for the call above, so it changes only
                // afterwards; the label is then reset to EDIT for the new page.
                currentIndex = position;
                if (tv_edit != null) {
                    tv_edit.setText(EDIT);
                }
            }
        });
        if (tabs != null) {
            tabs.setupWithViewPager(viewPager);
        }
        if (tv_edit != null) {
            tv_edit.setText(EDIT);
            tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label decides the direction. EDIT becomes CANCEL and the current page
                    // enters edit mode; CANCEL becomes EDIT and the page leaves it.
                    boolean startEdit = EDIT.equals(tv_edit.getText().toString());
                    tv_edit.setText(startEdit ? CANCEL : EDIT);
                    setEditing(currentIndex, startEdit);
                }
            });
        }
        // Listens on the shared local action and filters on the action extra in the receiver; it
        // is unregistered in onDestroy. The receiver field is initialised at construction, so it
        // already exists here.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(editStatusReceiver,
                new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
    }

    private void initFragments() {
        // Cleared first so a repeated onViewCreated rebuilds both lists instead of appending
        // duplicate pages.
        fragments.clear();
        titles.clear();
        CollectFragment collectFragment = new CollectFragment();
        Bundle bundle = new Bundle();
        // The article page is always first and always present, so index 0 is a CollectFragment.
        bundle.putInt("type", 3);
        bundle.putBoolean("hideBar", true);
        collectFragment.setArguments(bundle);
        fragments.add(collectFragment);
        titles.add("文章");
        try {
            // Any failure to find or create the class leaves only the article page, so the pager
            // shows one tab.
            Fragment postFragment = (Fragment) Class.forName(COMMUNITY_COLLECT_FRAGMENT).newInstance();
            Bundle postBundle = new Bundle();
            postBundle.putInt("type", 6);
            postFragment.setArguments(postBundle);
            fragments.add(postFragment);
            titles.add("帖子");
        } catch (Exception e) {
            // 没有社区模块时只有文章收藏
            e.printStackTrace();
        }
    }

    /**
     * CollectFragment：cancelEdit() 进入编辑（显示选择框和删除栏），Edit() 退出编辑；
     * RecommendFragment：showBottomView(true/false)。
     */
    private void setEditing(int index, boolean editing) {
        // Out-of-range indexes and pages whose view isn't created yet are ignored, so a call
        // before a page is laid out does nothing.
        if (index < 0 || index >= fragments.size()) {
            return;
        }
        Fragment fragment = fragments.get(index);
        if (fragment.getView() == null) {
            return;
        }
        if (fragment instanceof CollectFragment) {
            if (editing) {
                ((CollectFragment) fragment).cancelEdit();
            } else {
                ((CollectFragment) fragment).Edit();
            }
        } else {
            // Pages other than CollectFragment are driven by reflection; getMethod only finds a
            // public showBottomView(boolean), and without one the exception is only logged.
            try {
                Method method = fragment.getClass().getMethod("showBottomView", boolean.class);
                method.invoke(fragment, editing);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除完成后各页发来的 refreshEditStatus：结束编辑
     */
    private final BroadcastReceiver editStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other messages share this action with an int action extra; getStringExtra returns
            // null for those, so they are ignored.
            if (!"refreshEditStatus".equals(intent.getStringExtra("action"))) {
                return;
            }
            // Acts only while editing, that is while the label reads CANCEL; the label is reset
            // together with the page leaving edit mode so the two stay in step.
            if (tv_edit != null && CANCEL.equals(tv_edit.getText().toString())) {
                tv_edit.setText(EDIT);
                setEditing(currentIndex, false);
            }
        }
    };

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(editStatusReceiver);
        }
        super.onDestroy();
    }
}
