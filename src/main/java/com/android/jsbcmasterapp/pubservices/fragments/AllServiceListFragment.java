/*
 * Lists every service from PublicSearchServiceActivity.allDatas, sorted with SortComparator, next
 * to a side letter bar for jumping through the list. initView first builds allServices from the
 * shared list. It then either shows an empty-state panel or wires up the adapter, the side bar and
 * a scroll listener. The side bar and the scroll listener both match on each entry's word field:
 * tapping a letter jumps to the first matching entry, and scrolling updates the bar's text from
 * the first visible entry.
 */
package com.android.jsbcmasterapp.pubservices.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.pubservices.PinYinStringHelper;
import com.android.jsbcmasterapp.pubservices.PublicSearchServiceActivity;
import com.android.jsbcmasterapp.pubservices.PublicServiceBean;
import com.android.jsbcmasterapp.pubservices.R;
import com.android.jsbcmasterapp.pubservices.ServiceListAdapter;
import com.android.jsbcmasterapp.pubservices.SortComparator;
import com.android.jsbcmasterapp.pubservices.views.SideBarSortView;
import com.android.jsbcmasterapp.utils.NetTools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
    全部应用列表fragment
 */
public class AllServiceListFragment extends BaseFragment {
    private RecyclerView serviceListView;
    private SideBarSortView slideBarSortView;
    private LinearLayout ll_no_data;
    private LinearLayout ll_no_net;

    //下面是页面上滚动回调接口需要的数据类
    private int mScrollState;
    /**
     * Filled once by initListData and then sorted in place. The adapter, the side bar and both
     * listeners index into this same list, so its order defines every position.
     */
    private List<PublicServiceBean> allServices = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("activity_service_list");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        initView(view);
    }

    private void initView(View view){
        serviceListView = (RecyclerView) getView(view,Res.getWidgetID("service_list_view"));
        slideBarSortView = (SideBarSortView) getView(view,Res.getWidgetID("slide_sort_view"));
        ll_no_data = (LinearLayout)getView(view,Res.getWidgetID("ll_no_data"));
        ll_no_net = (LinearLayout) getView(view,Res.getWidgetID("ll_no_net"));
        initListData();
        // The list is empty when allDatas is null or holds nothing. In that case the list and side
        // bar are hidden, and the network state decides which empty panel appears.
        if (allServices.isEmpty()){
            slideBarSortView.setVisibility(View.GONE);
            serviceListView.setVisibility(View.GONE);
            int netState = NetTools.getInstance().getNetworkState(getActivity());
            // A network state of 0 shows the no-network panel. Any other value shows the no-data
            // panel.
            if (netState == 0){
                ll_no_data.setVisibility(View.GONE);
                ll_no_net.setVisibility(View.VISIBLE);
            }else{
                ll_no_data.setVisibility(View.VISIBLE);
                ll_no_net.setVisibility(View.GONE);
            }
        }else{
            ll_no_data.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.GONE);
            //排序
            Collections.sort(allServices, new SortComparator());
            serviceListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
            ServiceListAdapter adapter = new ServiceListAdapter(getContext(), allServices);
            serviceListView.setAdapter(adapter);
            adapter.setItemCLickListener(new ServiceListAdapter.ItemClickListener() {
                @Override
                public void onClick(View view, NewsListBean dto) {
                    // Tapping a row hands the item to its own Route method for navigation.
                    dto.Route(getContext(),dto);
                }
            });
            //初始化侧边栏滑动条
            slideBarSortView.initLetters(allServices);
            //监听侧边栏点击
            slideBarSortView.setIndexChangedListener(new SideBarSortView.OnIndexChangedListener() {
                @Override
                public void onSideBarScrollUpdateItem(final String word) {
                    // Scans the list for the first entry whose word equals the tapped letter. If
                    // no entry matches, nothing scrolls.
                    for(int j = 0;j<allServices.size();j++){
                        if(allServices.get(j).word.equals(word)){
                            Log.d("xcy", "word : "+word+", "+j);
                            final RecyclerView.LayoutManager layoutManager =serviceListView.getLayoutManager();
                            // Starts an animated scroll, then scrollToPositionWithOffset with
                            // offset 0 places the matched entry flush with the top of the list.
                            serviceListView.smoothScrollToPosition(j);
                            if(layoutManager instanceof LinearLayoutManager) {
                                ((LinearLayoutManager)layoutManager).scrollToPositionWithOffset(j, 0);
                            }
                            break;
                        }
                    }

                }

                @Override
                public void onSideBarScrollEndHideText() {

                }
            });


            //通过addOnScrollListener捕捉滚动的状态,自动更新word显示
            serviceListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // mScrollState holds the last scroll state reported, or -1 once an idle state
                    // has been handled. It starts at 0, the int default.
                    mScrollState = newState;
                }
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The side bar text updates while the list is dragging or settling. On the
                    // first onScrolled after reaching idle (state 0), it updates once more and
                    // then stores -1, so later onScrolled calls without a new state change leave
                    // the bar alone. Because the field starts at 0, the first onScrolled after
                    // layout also updates the text once.
                    if(mScrollState != -1){
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        // first stays 0 when the layout manager is not a LinearLayoutManager, so
                        // the text then comes from the first entry.
                        int first = 0;
                        if (layoutManager instanceof LinearLayoutManager) {
                            first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                        }
                        slideBarSortView.onItemScrollUpdateText(allServices.get(first).word);
                        if(mScrollState == 0){
                            mScrollState = -1;
                        }
                    }
                }


            });
        }
        // This runs in both branches, so the title and back button are set even on the empty-state
        // page.
        tv_title.setText("全部应用");
        baseToolBar.showBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPageCanFinish();
                getActivity().overridePendingTransition(R.anim.anim_from_right,R.anim.anim_exit);
            }
        });
    }

    //获取全部服务列表数据，并将其转换为前缀(全拼)排序所需要的格式
    private void initListData(){
        // Leaves allServices empty when the shared list has not been loaded, and initView then
        // treats that as the empty state.
        if(PublicSearchServiceActivity.allDatas == null){
            return;
        }
        Gson gson = new Gson();
        for (NewsListBean newsListBean : PublicSearchServiceActivity.allDatas) {
            // Each item is serialized to JSON and parsed back as a PublicServiceBean, so fields
            // whose JSON names match carry over.
            String s = gson.toJson(newsListBean);
            PublicServiceBean publicServiceBean = gson.fromJson(s, PublicServiceBean.class);
            //获取全拼
            String pJW = PinYinStringHelper.getPingYin(publicServiceBean.title);
            // Stores four forms of the title computed by PinYinStringHelper (full pinyin,
            // initials, alpha and head char) through a single setPJW call.
            publicServiceBean.setPJW(pJW, PinYinStringHelper.getPinYinHeadChar(publicServiceBean.title),
                PinYinStringHelper.getAlpha(publicServiceBean.title),PinYinStringHelper.getHeadChar(publicServiceBean.title));
            allServices.add(publicServiceBean);
        }
    }

}
