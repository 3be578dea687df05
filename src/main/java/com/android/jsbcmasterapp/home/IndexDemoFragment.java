/*
 * Builds a demo home screen: a toolbar with a centred title view and a right-hand push view, and a
 * TabLayout bound to a ViewPager holding one page. getLayoutId sets up the toolbar as a side
 * effect of returning the content layout. onViewCreated then binds the views before initData fills
 * the title and page lists and attaches an adapter that reads those lists on demand. The page's
 * fragment comes from ModuleConfig's second tab by reflection and is kept in moduleFragment, so
 * later initData calls reuse it.
 */
package com.android.jsbcmasterapp.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.fragment.NotFoundFragment;
import com.android.jsbcmasterapp.model.CustomModuleBean;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * demo fragment
 *
 */
public class IndexDemoFragment extends BaseFragment {


    /**
     * Built at most once, since initData only creates it while this is null.
     */
    private BaseFragment moduleFragment;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private TextView tv_push;

    @Override
    protected int getLayoutId() {

        // Besides returning the content layout id, this configures the toolbar's centre and right
        // areas.
        standToolBarCenter();

        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"),null));

        View pushView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("push_layout"),null);
        tv_push = pushView.findViewById(Res.getWidgetID("tv_push"));
        addBarRight(pushView);


        return Res.getLayoutID("fragment_index_demo");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run first, because initData uses the viewPager and tabLayout it binds.
        initView(view);
        initData();
    }

    private void initData() {
        // Clearing both lists makes a repeat call rebuild one title and one page instead of
        // appending duplicates; the lists must stay the same length because the adapter indexes
        // both with one position.
        titles.clear();
        fragmentList.clear();
        titles.add("自定义");

        if(moduleFragment == null){
            try {
                // Every guard must pass before index 1 of tabs is read. Example: a tabs list of
                // size 1 fails here and goes to the NotFoundFragment fallback.
                if(ModuleConfig.modulesMap != null && ModuleConfig.modulesMap.size() > 0
                        && ModuleConfig.moduleBean != null
                        && ModuleConfig.moduleBean.tabs != null && ModuleConfig.moduleBean.tabs.size() > 1
                        && ModuleConfig.modulesMap.get(ModuleConfig.moduleBean.tabs.get(1).moduleName) != null){
                    // The mapped class name is loaded and instantiated by reflection and cast to
                    // BaseFragment; its arguments hide the top line and carry the second tab's
                    // globalId under "id".
                    moduleFragment = (BaseFragment) Class.forName(ModuleConfig.modulesMap.get(ModuleConfig.moduleBean.tabs.get(1).moduleName).vcClassName).newInstance();
                    moduleFragment.is_need_height = false;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isShowTopLine",false);
                    bundle.putString("id",ModuleConfig.moduleBean.tabs.get(1).extend.globalId);
                    moduleFragment.setArguments(bundle);
                }else{
                    // Thrown on purpose so an unmet condition takes the same fallback as a class
                    // that cannot be found.
                    throw new ClassNotFoundException();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                moduleFragment = new NotFoundFragment();
            }
        }
        fragmentList.add(moduleFragment);


        // The adapter keeps no copies; each call reads fragmentList and titles directly.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });

        // Called after the adapter is set, so the tab labels come from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initView(View view) {

        tabLayout = (TabLayout) view.findViewById(Res.getWidgetID("tabLayout"));
        viewPager = (ViewPager) view.findViewById(Res.getWidgetID("viewPager"));
        tv_push = view.findViewById(Res.getWidgetID("tv_push"));

        tv_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //测试：打开任意路由
                CustomModuleBean customModuleBean = new CustomModuleBean();
                customModuleBean.articleType = 9999;
                customModuleBean.title = "Demo";
                customModuleBean.Route(getActivity(),customModuleBean);
            }
        });

        tv_title.setText("DEMO");
        tv_title.setTextSize(20f);
        tv_title.setTextColor(Res.getColor("list_news_title_light"));

    }

}
