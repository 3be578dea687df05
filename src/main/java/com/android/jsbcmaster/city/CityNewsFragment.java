/*
 * Shows a paged news list for the area id id_2, with a header carousel of top banners. refreshData
 * requests 20 articles from HomBiz.obtainNavNews, using cursor 0 for a fresh load or the last
 * article's orderIndex for load-more, and then updates mlist, the adapter and the empty view. A
 * fresh load also rebuilds the banner pages and their dot indicators. A Handler message with what
 * 0 advances the banner every 3000 ms, and all pending messages are cleared in onDestroyView. The
 * two-argument refreshData marks a city change, so the next response replaces the list even when
 * it is empty.
 */
package com.android.jsbcmaster.city;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmaster.city.views.MyRelativeLayout;
import com.android.jsbcmaster.city.views.SignerClickViewPager;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.adapter.ViewPagerAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.base.BaseViewPagerAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CityNewsFragment extends BaseFragment {
    /**
     * Paging cursor sent with each request: 0 for a fresh load, otherwise the orderIndex of the
     * last loaded article.
     */
    private int orderIndex;

    private XRecyclerView recyclerView;
    private TextView empty_view;
    private SignerClickViewPager imageviewpager;

    private MyRelativeLayout mylayout;
    private LinearLayout dot_layout;
    /**
     * Set by the two-argument refreshData and reset after each response; while it is true, an
     * empty response replaces the list instead of keeping the old one.
     */
    private boolean isChangeCity;

    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("citynews_list");
    }

    public String id_2;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        initView(v);
    }

    private void initView(View ip) {
        linear_bar.setVisibility(View.GONE);
        recyclerView = getView(ip, R.id.recyclerView);
        ViewTool.setListviewStyleVertical(getActivity(), recyclerView);
        empty_view = getView(ip, R.id.empty_view);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.city_news_header, null);
        recyclerView.addHeaderView(view);
        mylayout = view.findViewById(R.id.mylayout);
        dot_layout = view.findViewById(R.id.dot_layout);
        imageviewpager = view.findViewById(R.id.imageviewpager);
        ViewGroup.LayoutParams params = mylayout.getLayoutParams();
        // The banner height is 9/16 of the screen width, using integer division; for example, a
        // width of 1080 gives 607 px.
        params.height = MyApplication.width * 9 / 16;
        mylayout.setLayoutParams(params);
        mylayout.setViewpager(imageviewpager);
        initListener();
        // iv_pic comes from the fragment layout, not from the inflated header.
        iv_pic = getView(ip, R.id.iv_pic);

        adapter = new NewsAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingMoreEnabled(true);

        // Pull-to-refresh and load-more both go through refreshData, which differ only in the
        // isMore flag.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData(false);// 刷新
            }

            @Override
            public void onLoadMore() {
                refreshData(true);// 加载更多
            }
        });
        refreshData(false);
    }

    private ImageView iv_pic;

    private void initListener() {
        imageviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Held by this callback instance across calls; it records whether the pager settled on
            // its own after the last drag started.
            boolean isScrolled = false;

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        isScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        int size = imageviewpager.getAdapter().getCount()-1;
                        int itemcount = imageviewpager.getCurrentItem();
                        // At the last page, going from DRAGGING straight to IDLE (a swipe past the
                        // end that moved no page) wraps back to the first page; a settle, whether
                        // from a drag or an automatic step, leaves the pager where it is.
                        if (itemcount == size) {
                            // 停在最后一页且非自动滑动时回到第一页
                            if (!isScrolled) {
                                imageviewpager.setCurrentItem(0, false);
                                // The pending automatic step is rescheduled, so the next one comes
                                // a full 3000 ms after the wrap.
                                handler.removeMessages(0);
                                handler.sendEmptyMessageDelayed(0, 3000);

                            }
                        }

                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The selected dot uses the black shape when ColorFilterImageView.isFilter is set,
                // otherwise the red one; every other dot is white.
                int id = ColorFilterImageView.isFilter ? R.drawable.circle_black_shape : R.drawable.circle_red_shape;
                for (int i = 0; i < dot_layout.getChildCount(); i++) {
                    dot_layout.getChildAt(i).setBackgroundResource(i == position ? id : R.drawable.circle_white_shape);
                }
                // Keeping currentItem in step with manual swipes makes the next automatic step
                // continue from the page the user left.
                currentItem = position;

            }
        });
    }

    private int currentItem;

    public void refreshData(boolean isMore, boolean isChangeCity) {
        this.isChangeCity = isChangeCity;
        refreshData(isMore);
    }

    public void refreshData(boolean isMore) {
        int networkState = NetTools.getInstance().getNetworkState(getActivity());
        // Network state 0 is treated as offline: the pending spinner stops, any loaded list is
        // cleared, a no-internet message shows, and no request is sent.
        if (networkState == 0) {
            if (isMore) {
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
            }
            if (mlist != null && mlist.size() != 0) {
                mlist.clear();
                adapter.list = mlist;
                adapter.notifyDataSetChanged();
            }
            empty_view.setVisibility(View.VISIBLE);
            empty_view.setText(R.string.no_internet);
            mylayout.setVisibility(View.GONE);
            return;
        }
        if (isMore && mlist != null && !mlist.isEmpty()) {
            // The cursor is the last item's orderIndex, narrowed to int.
            orderIndex = (int) mlist.get(mlist.size() - 1).orderIndex;
        } else {
            orderIndex = 0;
        }
        HomBiz.getInstance().obtainNavNews(getActivity(), id_2 + "", orderIndex, 20, new OnHttpRequestListener<NavChildBean>() {
            @Override
            public void onResult(int code, String msg, NavChildBean data) {
                empty_view.setVisibility(View.GONE);
                iv_pic.setVisibility(View.GONE);
                if (data != null) {
                    // Banners are rebuilt only on a fresh load, so load-more does not reset the
                    // carousel.
                    if (!isMore) {
                        initTopImages(data.topBanners);
                    }
                    if (data.articles != null && !data.articles.isEmpty()) {
                        // Load-more appends to the list, while a fresh load replaces mlist with
                        // the response's own list object.
                        if (isMore) {
                            if (mlist == null) {
                                mlist = new ArrayList<NewsListBean>();
                            }
                            mlist.addAll(data.articles);
                        } else {
                            mlist = data.articles;
                        }
                    } else {
                        // On a normal refresh an empty result keeps the previous list on screen;
                        // only after a city change is the list replaced by the empty or null
                        // articles.
                        if(isChangeCity){
                            mlist = data.articles;
                        }
                    }
                }
                // The city-change flag is one-shot and is cleared after every response, including
                // one with null data.
                isChangeCity = false;
                // With nothing to show, the no-data picture and message appear and the banner
                // header is hidden.
                if (mlist == null || mlist.isEmpty()) {
                    iv_pic.setBackgroundResource(R.mipmap.icon_no_data);
                    iv_pic.setVisibility(View.VISIBLE);
                    empty_view.setText("当前页面好像被我弄丢了T_T\n在努力寻找中....");
                    empty_view.setVisibility(View.VISIBLE);
                    mylayout.setVisibility(View.GONE);
                }
                // The adapter shares the same list object as mlist, not a copy made here.
                adapter.list = mlist;
                adapter.notifyDataSetChanged();
                if (isMore) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.refreshComplete();
                }
            }
        });
    }

    private ArrayList<NewsListBean> mlist;
    private NewsAdapter adapter;
    /**
     * Each what 0 message moves the banner to the next page and posts the next step 3000 ms later.
     * The loop stops once the activity is gone or finishing, or the pager has no adapter.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                if (getActivity() != null && !getActivity().isFinishing() && imageviewpager.getAdapter() != null) {
                    currentItem++;
                    // The modulo wraps the index: with 3 pages, currentItem goes from 2 to 3, and
                    // 3 % 3 = 0 shows the first page.
                    imageviewpager.setCurrentItem(currentItem % imageviewpager.getAdapter().getCount(), true);
                    msg.getTarget().sendEmptyMessageDelayed(0, 3000);
                }
            }
            return false;
        }
    });

    @Override
    public void onDestroyView() {
        // Drops every pending banner step, so no message touches the pager after its view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void initTopImages(ArrayList<NewsListBean> datas) {
        // Cancels any running automatic steps before the pages are rebuilt, so only one loop runs
        // at a time.
        handler.removeMessages(0);
        if (datas == null || datas.isEmpty()) {
            mylayout.setVisibility(View.GONE);
            return;
        } else {
            mylayout.setVisibility(View.VISIBLE);
            List<View> views = new ArrayList<>();
            int size = datas.size();
            // Old dots are removed so their count matches the new banner list.
            dot_layout.removeAllViews();
            for (int i = 0; i < size; i++) {
                final NewsListBean item = datas.get(i);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.topimage_item, null);
                views.add(view);
                LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(Utils.dip2px(getActivity(), 7), Utils.dip2px(getActivity(), 7));
                menuParams.rightMargin = Utils.dip2px(getActivity(), 5);
                // Dots are added only when there are at least two banners; a single banner gets
                // neither dots nor automatic steps.
                if (size > 1) {
                    ImageView menuView = new ImageView(getActivity());
                    int id = R.drawable.circle_white_shape;
                    if (i == 0) {
                        id = ColorFilterImageView.isFilter ? R.drawable.circle_black_shape : R.drawable.circle_red_shape;
                    }
                    menuView.setBackgroundResource(id);
                    dot_layout.addView(menuView, menuParams);
                }
                TextView title_tv = getView(view, R.id.title_tv);
                title_tv.setText(item.title);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a banner page routes to that banner's own item.
                        item.Route(getContext(),item);
                    }
                });
            }
            imageviewpager.setAdapter(new MyViewPagerAdapter(views, datas, null));
            // Reset to 0 so the automatic steps start from the first page of the new adapter.
            currentItem = 0;
            if (size > 1) {
                handler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    }


    /**
     * Pairs each prebuilt banner view with its item by position and loads the item's first
     * thumbnail into that view's image when the page is created.
     */
    class MyViewPagerAdapter extends ViewPagerAdapter {
        ArrayList<NewsListBean> headPics;

        public MyViewPagerAdapter(List<View> list, ArrayList<NewsListBean> headPics,
                                  BaseViewPagerAdapter.start s) {
            super();
            this.list = list;
            this.headPics = headPics;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ViewPager viewPager = (ViewPager) container;
            // Pages are taken from the prebuilt list by position, so the views and headPics must
            // have the same order and size.
            View view = list.get(position);
            viewPager.addView(view);
            ImageView imageview = getView(view, R.id.imageview);
            ImageLoader.getInstance()
                    .displayImage(headPics.get(position).thumbnailsJson.get(0), imageview, MyApplication.initDisplayImageOptions(getContext()));
            return view;
        }
    }
}
