/*
 * Lists circles page by page in an XRecyclerView with a header view. Pull-to-refresh and load-more
 * both go through initData, which either restarts at page 1 or asks for the page after pageIndex,
 * then replaces or extends the adapter's list. Tapping a circle records its index and opens
 * SocialCircleActivity for a result. When that screen's SocialCircleFragment is destroyed it
 * broadcasts its follower list, and updateReceiver copies it into the recorded entry. The receiver
 * is registered in initView and unregistered in onDestroy.
 */
package com.example.community.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.example.community.adapter.SocialCircleMoreAdapter;
import com.example.community.model.CirclesBean;
import com.example.community.model.FollowersBean;
import com.example.community.model.biz.CommunityBiz;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SocialCircleMoreFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    public XRecyclerView      recyclerview;
    public SocialCircleMoreAdapter adapter;
    public int                pageIndex = 1;
    /**
     * Local broadcast action shared with SocialCircleFragment.onDestroy, whose "data" extra
     * carries a serialized follower list.
     */
    public  static final String UPDATE_CHANNEL_ACTION = "com.android.community.fragment.socialcirclemoremragment.update";
    private List<CirclesBean> mlist;
    private List<CirclesBean> circlesList;


    /**
     * Position the adapter reported for the last tapped circle; updateReceiver writes into mlist
     * at this position, and it starts at 0.
     */
    public int index;

    @Override
    protected int getLayoutId() {
        // Besides returning the layout, installs the centered title_layout in the base toolbar,
        // which initView then titles through tv_title.
        standToolBarCenter();
        View view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null);
        addBarCenter(view);
        return Res.getLayoutID("comm_social_more_fragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getIntent();
        initView(view);
        initData(false);
    }


    public void getIntent(){
        circlesList=(List<CirclesBean>)getActivity().getIntent().getSerializableExtra("circles");

    }

    private void initView(View view) {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, new IntentFilter(UPDATE_CHANNEL_ACTION));

        if (tv_title != null)
            tv_title.setText("圈子");
        recyclerview = getView(view, Res.getWidgetID("recyclerview"));
        ViewTool.setListviewStyleVertical(getActivity(), recyclerview);

        View headerView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("social_circle_more_header"), null);
        recyclerview.addHeaderView(headerView);

        adapter = new SocialCircleMoreAdapter(getActivity()) {
            @Override
            public void onSelect(CirclesBean circlesBean,int clickIndex) {
                SocialCircleMoreFragment.this.index = clickIndex;
                Intent intent = new Intent();
                intent.putExtra("id",String.valueOf(circlesBean.id));
                intent.setClassName(getActivity().getPackageName(),
                        "com.example.community.activity.SocialCircleActivity");
                getActivity().startActivityForResult(intent,1000);
            }
        };
        recyclerview.setAdapter(adapter);
        recyclerview.setLoadingListener(this);

    }


    private void initData(final boolean isMore) {
        // Load-more onto a non-empty list asks for the next page, which becomes the current page
        // once it returns circles; otherwise paging restarts at 1.
        final int page;
        if (isMore && mlist != null && !mlist.isEmpty()) {
            page = pageIndex + 1;
        } else {
            page = 1;
            pageIndex = 1;
        }
        CommunityBiz.getInstance().getCircleList(getActivity(), 0,page,
                new OnHttpRequestListListener<CirclesBean>() {
                    @Override
                    public void onResult(int code, String message, ArrayList<CirclesBean> result) {
                        // pageIndex advances only when a page returns circles. With pageIndex 2,
                        // load-more requests page 3; if page 3 comes back empty, the next
                        // load-more asks for page 3 again.
                        if (result != null && !result.isEmpty()) {
                            pageIndex = page;
                        }
                        if (isMore) {
                            recyclerview.loadMoreComplete();
                        } else {
                            recyclerview.refreshComplete();
                        }
                        // Load-more appends to the existing list, while refresh replaces it with
                        // the response, so the adapter always shares the same list object as
                        // mlist.
                        if(isMore){
                            if(mlist==null){
                                mlist=new ArrayList<>();
                            }
                            mlist.addAll(result);
                        }
                        else{
                            mlist = result;
                        }
                        adapter.circlesList=mlist;
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onRefresh() {
        initData(false);
    }

    @Override
    public void onLoadMore() {
        initData(true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies the broadcast follower list into the circle at index and sets followedCount to the
     * list size; a list of 12 followers sets followedCount to 12. The adapter is notified even
     * when nothing changed.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null){
                List<FollowersBean> followersBeanList= (List<FollowersBean>) intent.getSerializableExtra("data");
                if(mlist!=null && followersBeanList!=null){
                    mlist.get(index).followedCount=followersBeanList.size();
                    mlist.get(index).followers=followersBeanList;
                }
                adapter.circlesList=mlist;
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, while the activity is still attached and
        // getActivity() can still be used.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver); //反注册
    }


}
