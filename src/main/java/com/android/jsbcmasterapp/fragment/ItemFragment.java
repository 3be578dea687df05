/*
 * Shows one news channel as a scrolling list whose header carries a looping banner, a "daily
 * selection" flipper, a square recommendation flipper and a paged menu grid. getLayoutId reads the
 * ChannelItem and picks the layout, so it must run before initView, which builds the header and
 * the RecyclerView layout manager. checkVersion leads to initData, which requests the channel
 * through HomBiz, falls back to the cache on a failed first load, and hands the result to
 * initViewData to fill every section. bannerList, imageList and colorList are shared by the banner
 * builders, the page listeners and a Handler that advances the banner every 3000 ms. With the
 * "colorbg" style, colors taken from banner images are blended while paging and sent out as local
 * broadcasts.
 */
package com.android.jsbcmasterapp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.graphics.ColorUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.search.SearchActivity;
import com.android.jsbcmasterapp.adapter.GridViewAdapter;
import com.android.jsbcmasterapp.adapter.MainGridAdapter;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.adapter.ViewPagerAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.listener.OnRecyclerViewScrollListener;
import com.android.jsbcmasterapp.model.ArticleType;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.model.home.ArticleDetailsBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.CacheUtils;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ListScrollManager;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.MyGridView;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.PaletteUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.WrapContentHeightViewPager;
import com.android.jsbcmasterapp.view.AdViewPager;
import com.android.jsbcmasterapp.view.ColorInfo;
import com.android.jsbcmasterapp.view.LoadingView;
import com.android.jsbcmasterapp.view.VerticalGestureDetector;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import demo.android.com.devlib.utils.DevConfig;
import demo.android.com.devlib.utils.TextFontUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.crosswall.lib.coverflow.CoverFlow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages are reached through the ViewPager adapters, and articles through NewsAdapter (list) or
 * MainGridAdapter (flow and grid); exactly one of the two adapters is created per instance.
 */
public class ItemFragment extends BaseFragment  {

	private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 1;
	/**
	 * Recomputed in initView as number_columns * columns, so the default 8 is 4 * 2.
	 */
	private int item_grid_num = 8;//每页item总数
	/**
	 * initView replaces this with channel.buttonRowCount, where 0 keeps 4; GridViewAdapter and
	 * setNumColumns both receive it.
	 */
	private int number_columns = 4;//列数
	/**
	 * initView replaces this with channel.buttonColumnCount, where 0 keeps 2.
	 */
	private int columns = 2;//行数
	/**
	 * Source list for the menu grid pages; its contents are replaced only on a fresh load, so
	 * load-more rebuilds the grid from the same items.
	 */
	private List<NewsListBean> menuList = new ArrayList<>();
	/**
	 * One MyGridView per grid page, handed as a whole to mAdapter.
	 */
	private List<View> gridList = new ArrayList<>();
	/**
	 * Banner page views, index-aligned with bannerList including the two wrap copies; its size
	 * tells onPageScrollStateChanged where the copies sit.
	 */
	private List<View> imageList = new ArrayList<>();
	private WrapContentHeightViewPager viewPager;
	private LinearLayout ll_dot;
	/**
	 * Last selected banner page, written by the page listener and read by the Handler to pick the
	 * next page.
	 */
	int currentPosition;
	private XRecyclerView recyclerView;
	private LinearLayout ll_no_data;
	private LinearLayout ll_no_net;
	private TextView tv_reload;
	/**
	 * Child index in banner_dot that is currently highlighted; it starts at 1 because child 0 is
	 * the hidden dot of the leading wrap copy.
	 */
	private int bannerCurIndex = 1; //banner当前位置
	private LinearLayout banner_dot;//banner小红点
	private TextView top_search_tv;//搜索框默认文字
	private TextView tv_date;//时间
	private TextView tv_day_number;//本月几号
	private LinearLayout ll_recommend;
	private ImageView hot_recommend_img;//广场模块广告位
	private VerticalGestureDetector gesture;
	private FrameLayout frameLayout;
	private LinearLayout ll_daily_section;//每日精选
	private ItemGifColorFilterImageView iv_daily;
	private ItemGifColorFilterImageView iv_daily_shadow;
	private RelativeLayout rl_daily_section;
	private VerticalGestureDetector daily_gesture;//每日精选轮播
	private FrameLayout daily_frameLayout;//每日精选框架
	private RelativeLayout rl_grid;
	private TextView tv_daily;//每日精选名
	/**
	 * Child index in ll_dot that is highlighted for the menu grid pager; it keeps its value across
	 * grid rebuilds.
	 */
	private int curIndex = 0; //当前位置
	private WrapContentHeightViewPager cardViewPager;
	/**
	 * Chooses which of the two banner pagers the Handler advances; set by setBannerAdapter from
	 * the first banner's style.
	 */
	private boolean isCardBanner = false;
	private AdViewPager ad_imageview;//广告栏
	private ViewPagerAdapter mAdapter;
	private ViewPagerAdapter imageAdapter;
	private WrapContentHeightViewPager imageViewPager;
	private NewsAdapter newsAdapter;
	/**
	 * Articles currently shown; MainGridAdapter holds this same list, and NewsAdapter gets it
	 * assigned, so clearing or appending here changes what they display.
	 */
	private ArrayList<NewsListBean> newsListBeans = new ArrayList<>();
	private ArrayList<NewsListBean> tempList = new ArrayList<>();
	/**
	 * Top banners with, when there are two or more, the last item copied to the front and the
	 * first copied to the end so paging can loop.
	 */
	private ArrayList<NewsListBean> bannerList = new ArrayList<>();
	private MainGridAdapter mainGridAdapter;
	private LinearLayoutManager layoutManager;
	private GridLayoutManager gridLayoutManager;
	private StaggeredGridLayoutManager staggeredGridLayoutManager;
	private RelativeLayout rl_banner;
	private View header;
	/**
	 * Read from the arguments; only the "topbar" header branch in initView consults it.
	 */
	public boolean isHideSearch = false;
	private RelativeLayout head_rl_search; //头部搜索
	private ImageView image_scan;//二维码扫描
	/**
	 * Key into ModuleConfig.modulesMap that selects this fragment's news style name.
	 */
	public String TAG = "home"; //默认 首页
	/**
	 * Running sum of vertical scroll deltas, compared with a 50 dp threshold in onScrolled.
	 */
	private int mDistanceY;
	private RelativeLayout rl_out_title;
	private TextView tv_out_title;
	private boolean isFromActivity = false;

	/**
	 * Maps a banner's first thumbnail URL to the palette color taken from its loaded bitmap; wrap
	 * copies are left out, so it is complete when its size equals bannerList.size() - 2.
	 */
	private HashMap<String,Integer> colorList = new HashMap<>();
	private View view_recommend;
	private ViewFlipper viewFlipper_recommend;
	private View view_daily;
	private ViewFlipper viewFlipper_daily;
	/**
	 * Kept so the swipe gestures can reattach the same listener after they swap in new animations.
	 */
	private Animation.AnimationListener dailyInListener;
	private Animation.AnimationListener recommendInListener;
	public boolean flag = true;
	/**
	 * Exists only under the "colorbg" header; it is sized to the first banner and recolored with
	 * it.
	 */
	public View head_half_bg_color;
	private View banner_divider;

	// 轮播：每3秒切换到下一页
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (!isCardBanner) {
					imageViewPager.getCurrentItem();
					imageViewPager.setCurrentItem(currentPosition + 1);
				} else {
					cardViewPager.getCurrentItem();
					cardViewPager.setCurrentItem(currentPosition + 1);
				}
				sendEmptyMessageDelayed(1, 3000);
			}
		}
	};

	@Override
	protected int getLayoutId() {
		View title_view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null);
		addBarCenter(title_view);
		View back_view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null);
		addBarRight(back_view);
		if (getArguments() != null) {
			channel = (ChannelItem) getArguments().getSerializable("ChannelItem");
			isHideSearch = getArguments().getBoolean("isHideSearch");
		}else {
			// With no arguments a default ChannelItem is used, so the switch below still has a
			// node type to read.
			channel = new ChannelItem();
		}
		switch (channel.getNodeType()) {
			case 1:
				layout_id = Res.getLayoutID(ModuleConfig.nodeTypeMap.get("JSBCBoardTypeList"));
				break;
			case 2://瀑布流
				layout_id = Res.getLayoutID(ModuleConfig.nodeTypeMap.get("JSBCBoardTypeFlow"));
				break;
			case 3://大图
				layout_id = Res.getLayoutID(ModuleConfig.nodeTypeMap.get("JSBCBoardTypeGrid"));
				break;
			default:
				layout_id = Res.getLayoutID(ModuleConfig.nodeTypeMap.get("JSBCBoardTypeList"));
				break;
		}
		return layout_id;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		loading_view = (LoadingView) getView(view, Res.getWidgetID("loading_view"));
		if(loading_view != null){
			loading_view.loading(true);
		}
		checkVersion(false);
		initListener();
	}

	/**
	 * Looks up header and list views and wires the header into the RecyclerView. For example,
	 * buttonRowCount 5 and buttonColumnCount 0 give number_columns 5, columns 2 and item_grid_num
	 * 10.
	 */
	private void initView(View view) {
		if (getArguments() != null) {
			String title = getArguments().getString("title");
			if (!TextUtils.isEmpty(title)) {
				tv_title.setText(title);
			}
			isFromActivity = getArguments().getBoolean("isFromActivity");
		}
		if (isFromActivity) {
			linear_bar.setVisibility(View.VISIBLE);
			view_line.setVisibility(View.VISIBLE);
		} else {
			linear_bar.setVisibility(View.GONE);
		}
		number_columns = channel.buttonRowCount == 0 ? 4 : channel.buttonRowCount;
		columns = channel.buttonColumnCount == 0 ? 2 : channel.buttonColumnCount;
		item_grid_num = number_columns * columns;
		recyclerView = view.findViewById(Res.getWidgetID("recyclerView"));
		ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
		ll_no_net =  view.findViewById(Res.getWidgetID("ll_no_net"));
		tv_reload =  view.findViewById(Res.getWidgetID("tv_reload"));

		// The layout manager and adapter must exist before the header is added at the end of this
		// method.
		setRecyclerViewType();

		if (ModuleConfig.modulesMap.get(TAG) != null) {
			moduleName = ModuleConfig.modulesMap.get(TAG).getStyle(); //获取模块新闻样式名
		}
		colorList.clear();
		// Only this branch assigns image_scan and head_half_bg_color, so with any other style
		// image_scan stays null and the color logic in onScrolled never runs.
		if(!TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg")){
			head_half_bg_color = getView(view, Res.getWidgetID("head_half_bg_color"));
			header = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("news_style_five_header"), null);
			banner_divider = getView(header, Res.getWidgetID("banner_divider"));
			image_scan = (ImageView) getView(header, Res.getWidgetID("image_scan"));
			head_rl_search = (RelativeLayout) getView(header, Res.getWidgetID("head_rl_search"));
			image_scan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openQrScan();
				}
			});

			// The search bar shows only when the home module uses "colorbg", the channel does not
			// hide search and the channel is the first one (index 0).
			if ("colorbg".equals(ModuleConfig.modulesMap.get("home").getStyle())
					&& !channel.isHideSearch && channel.index == 0) { //首页置顶样式 默认显示搜索
				head_rl_search.setVisibility(View.VISIBLE);
			}else{
				head_rl_search.setVisibility(View.GONE);
			}
		}else {
			header = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("news_header"), null);
			banner_divider = getView(header, Res.getWidgetID("banner_divider"));
			head_rl_search = (RelativeLayout) getView(header, Res.getWidgetID("head_rl_search"));

			// In the plain header the search bar depends on the home module using "topbar" and on
			// the isHideSearch argument instead of the channel's own flag.
			if("topbar".equals(ModuleConfig.modulesMap.get("home").getStyle()) && !isHideSearch){
				head_rl_search.setVisibility(View.VISIBLE);
			}else{
				head_rl_search.setVisibility(View.GONE);
			}
		}
		ad_imageview =  (AdViewPager) getView(header, Res.getWidgetID("ad_imageview"));
		tv_daily =  (TextView) getView(header, Res.getWidgetID("tv_daily"));
		tv_date =  (TextView) getView(header, Res.getWidgetID("tv_date"));
		tv_day_number =  (TextView) getView(header, Res.getWidgetID("tv_day_number"));
		top_search_tv =  (TextView) getView(header, Res.getWidgetID("top_search_tv"));
		if (top_search_tv != null){
			// The stored hot-search value is a comma-separated string; the first term becomes the
			// hint, so "a,b,c" shows "a".
			String str = Utils.obtainData(getActivity(),"hotsearch", null);
			if (JsonUtils. checkStringIsNull(str)) {
				String[] hotStrings = str.split(",");
				top_search_tv.setText(hotStrings[0]);
			}
		}
		ll_recommend = header.findViewById(Res.getWidgetID("ll_recommend"));
		hot_recommend_img = header.findViewById(Res.getWidgetID("hot_recommend_img"));
		gesture = header.findViewById(Res.getWidgetID("gesture"));
		frameLayout = header.findViewById(Res.getWidgetID("frame_layout"));
		daily_gesture = header.findViewById(Res.getWidgetID("daily_gesture"));
		daily_frameLayout = header.findViewById(Res.getWidgetID("daily_frame_layout"));
		ll_daily_section = header.findViewById(Res.getWidgetID("ll_daily_section"));
		rl_daily_section = header.findViewById(Res.getWidgetID("rl_daily_section"));
		iv_daily =  header.findViewById(Res.getWidgetID("iv_daily"));
		iv_daily_shadow =   header.findViewById(Res.getWidgetID("iv_daily_shadow"));
		rl_banner = header.findViewById(Res.getWidgetID("rl_banner"));
		rl_grid = header.findViewById(Res.getWidgetID("rl_grid"));
		cardViewPager = header.findViewById(Res.getWidgetID("cardViewPager"));
		imageViewPager = header.findViewById(Res.getWidgetID("imageViewPager"));
		banner_dot = header.findViewById(Res.getWidgetID("banner_dot"));
		rl_out_title = header.findViewById(Res.getWidgetID("rl_out_title"));
		tv_out_title = header.findViewById(Res.getWidgetID("tv_title"));
		viewPager = header.findViewById(Res.getWidgetID("viewPager"));
		ll_dot = header.findViewById(Res.getWidgetID("ll_dot"));
		mAdapter = new ViewPagerAdapter();
		viewPager.setAdapter(mAdapter);
		// The header becomes adapter position 0, which is why getVisibleCacheArticleDetails
		// subtracts one.
		recyclerView.addHeaderView(header);
	}
	/**
	 * Creates a fresh adapter, then chooses the pager: styles 2 and 3 use imageViewPager, any
	 * other style uses the card pager with an in-page title. bannerList must be non-empty, since
	 * its first entry sets bannerHeight; for example a width of 1080 with ratio 0.5 gives 540,
	 * which the list scroll listener receives.
	 */
	private void setBannerAdapter(int bannerStyle,int bannerTitlePosition) {
		imageAdapter = new ViewPagerAdapter();
		this.bannerTitlePosition = bannerTitlePosition;
		// Title position 1 puts the title under the image, so the divider is shown; 0 puts it over
		// the image.
		if(bannerTitlePosition == 1){
			banner_divider.setVisibility(View.VISIBLE);
		}else {
			banner_divider.setVisibility(View.GONE);
		}
		if (bannerStyle == 2 || bannerStyle == 3) { // 普通banner 和 样式五banner
			imageViewPager.setAdapter(imageAdapter);
			cardViewPager.setVisibility(View.GONE);
			imageViewPager.setVisibility(View.VISIBLE);
			isCardBanner = false;
			initPagerScrollListener(imageViewPager);
		}else { //卡片banner
			cardViewPager.setAdapter(imageAdapter);
			cardViewPager.setVisibility(View.VISIBLE);
			imageViewPager.setVisibility(View.GONE);
			rl_out_title.setVisibility(View.GONE);
			isCardBanner = true;
			initPagerScrollListener(cardViewPager);
		}
		if(!isCardBanner){ //普通banner
			if(bannerTitlePosition == 0){
				rl_out_title.setVisibility(View.VISIBLE);
			}else{
				rl_out_title.setVisibility(View.GONE);
			}
			addNormalBannerData();
		}else { //卡片banner
			addCardBannerData();
		}
		NewsListBean newsListBean = bannerList.get(0);
		bannerHeight = (int) (MyApplication.width * newsListBean.bannerRatio);
		// bannerAutoPlay is read here only after the banner builders have copied it from the first
		// banner.
		if(bannerAutoPlay == 1){
			setLoop();
		}else{
			isStart = false;
			// Autoplay off cancels any pending tick and clears isStart so a later setLoop can
			// start again.
			handler.removeMessages(1);
		}
	}

	private boolean isStart = false;
	private ViewPager.OnPageChangeListener pagerScrollListener;
	/**
	 * isStart keeps one tick chain; without it each call would queue another message and the
	 * banner would advance faster.
	 */
	private void setLoop(){ //开启轮播
		if(!isStart){
			handler.sendEmptyMessageDelayed(1,3000);
			ViewPagerTouchEvent();
			isStart = true;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	public void ViewPagerTouchEvent(){ //滑动暂停事件监听
		imageViewPager.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				//当手指按下的时候
				switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						handler.removeMessages(1);
						break;
					case MotionEvent.ACTION_MOVE:
						handler.removeMessages(1);
						break;
					case MotionEvent.ACTION_UP:
						// DOWN and MOVE already removed the pending tick, so while autoplay is on,
						// release schedules exactly one new tick and restarts the 3000 ms countdown.
						if (isStart) {
							handler.sendEmptyMessageDelayed(1,3000);
						}
						break;
				}
				return false;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeMessages(1);
	}

	/**
	 * 监听viewpager切换图片。
	 */
	private void initPagerScrollListener(WrapContentHeightViewPager viewpager) {
		if (pagerScrollListener != null) {
			imageViewPager.removeOnPageChangeListener(pagerScrollListener);
			cardViewPager.removeOnPageChangeListener(pagerScrollListener);
		}
		viewpager.addOnPageChangeListener(pagerScrollListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				currentPosition = arg0;
			}

			@SuppressLint("WrongConstant")
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Runs only while the fragment is visible in "colorbg" style, and only for
				// positions below the number of colors collected so far.
				if(isVisible && !TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg") && position < colorList.size()){
					NewsListBean left = bannerList.get(position);
					NewsListBean right = bannerList.get(position + 1);
					if (left.thumbnailsJson != null && left.thumbnailsJson.size() > 0 && right.thumbnailsJson != null && right.thumbnailsJson.size() > 0){
						String leftUrl = left.thumbnailsJson.get(0);
						String rightUrl = right.thumbnailsJson.get(0);
						Object leftObject = colorList.get(leftUrl);
						Object rightObject = colorList.get(rightUrl);
						// Either bitmap may still be loading, in which case no color is known yet
						// and nothing is painted.
						if(leftObject == null || rightObject == null){
							return;
						}
						int left_color = colorList.get(leftUrl);
						int right_color = colorList.get(rightUrl);
						// positionOffset 0 gives the left banner's color and 1 the right one's;
						// 0.25 gives three quarters left and one quarter right.
						int color = ColorUtils.blendARGB(left_color, right_color, positionOffset);
						// When DevConfig.isFilter is set the views are painted a fixed gray, while
						// the broadcast below still carries the blended color.
						if(DevConfig.isFilter){
							head_rl_search.setBackgroundColor(0xff888888);
							head_half_bg_color.setBackgroundColor(0xff888888);
						}else {
							head_rl_search.setBackgroundColor(color);
							head_half_bg_color.setBackgroundColor(color);
						}

						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
								new Intent("com.android.jsbcmasterapp.fragment.update_color_action")
										.putExtra("color_bg", color));
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				switch (arg0) {
					// State 0 is idle. Landing on a wrap copy jumps to its real page without
					// animation: for [C,A,B,C,A], page 0 goes to 3 and page 4 goes to 1, so the
					// loop looks seamless.
					case 0:
						if (currentPosition == 0){
							viewpager.setCurrentItem(imageList.size() - 2, false);
						}else if (currentPosition == imageList.size() - 1) {
							viewpager.setCurrentItem(1, false);
						}
						break;
				}
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) { // 进入fragment
			if(!hasInit && channel != null){
				hasInit = true;
				checkVersion(false);
			}
			isVisible = true;
			if (isVisible && bannerList != null && bannerList.size() > 1) {
				if(!TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg")) {
					imageViewPager.setCurrentItem(1);
					if(colorList.size() == bannerList.size() - 2){
						NewsListBean newsListBean = bannerList.get(1);
						if (newsListBean.thumbnailsJson != null && newsListBean.thumbnailsJson.size() > 0) {
							String url = newsListBean.thumbnailsJson.get(0);
							LocalBroadcastManager.getInstance(getActivity())
									.sendBroadcast(new Intent("com.android.jsbcmasterapp.fragment.update_recycling_color_action")
											.putExtra("color_bg", colorList.get(url)));
						}
					}
				}
			}
		}else {
			isVisible = false;
		}
	}
	/**
	 * Node type 2 uses a two-column staggered grid with 5 dp side margins and MainGridAdapter,
	 * type 3 a three-span grid, and types 1 and other a vertical list with NewsAdapter. Which
	 * adapter is non-null decides later how initViewData refreshes the list.
	 */
	private void setRecyclerViewType() {
		if (channel.getNodeType() == 1){ //列表类型
			layoutManager = new LinearLayoutManager(getActivity());
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			recyclerView.setLayoutManager(layoutManager);
			newsAdapter = new NewsAdapter(getActivity());
			recyclerView.setAdapter(newsAdapter);
		}else if (channel.getNodeType() == 2){ //瀑布流
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)recyclerView.getLayoutParams();
			int dp = Utils.dip2px(getActivity(),5);
			params.setMargins(dp,0,dp,0);
			recyclerView.setLayoutParams(params);
			staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
			staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
			staggeredGridLayoutManager.invalidateSpanAssignments();
			recyclerView.setLayoutManager(staggeredGridLayoutManager);
			mainGridAdapter = new MainGridAdapter(getActivity(),newsListBeans, false);
			recyclerView.setAdapter(mainGridAdapter);
		}else if (channel.getNodeType() == 3){ //大图
			gridLayoutManager = new GridLayoutManager(getActivity(), 3);
			recyclerView.setLayoutManager(gridLayoutManager);
			mainGridAdapter = new MainGridAdapter(getActivity(),newsListBeans, true);
			recyclerView.setAdapter(mainGridAdapter);
		}else{
			layoutManager = new LinearLayoutManager(getActivity());
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			recyclerView.setLayoutManager(layoutManager);
			newsAdapter = new NewsAdapter(getActivity());
			recyclerView.setAdapter(newsAdapter);
		}
		// Passes scroll events on to listScrollListener, adding bannerHeight to onScrolled so the
		// receiver can tell when the list has passed the banner.
		ListScrollManager.listenerRecyclerViewScroll(recyclerView, new OnRecyclerViewScrollListener() {
			int mmRvScrollY = 0;
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState, int titleChangIndex, int changeTwoTitlePosY) {
				if (listScrollListener != null) {
					listScrollListener.onScrollStateChanged(recyclerView,newState,titleChangIndex,changeTwoTitlePosY);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (listScrollListener != null) {
					listScrollListener.onScrolled(recyclerView,dx,dy, bannerHeight);
				}
			}
		});
	}

	/**
	 * Both come from the first banner; autoplay 1 starts the loop, and title position 0 places the
	 * title over the image.
	 */
	public int bannerAutoPlay,bannerTitlePosition;
	private int bannerHeight;
	/**
	 * Must run after initView, since every view it touches is looked up there.
	 */
	private void initListener() {
		tv_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkVersion(false);
			}
		});

		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// A pull-to-refresh resets both flipper positions and cache_flag, so the rebuilt
				// daily section shows its first image again.
				index = 0;
				squareLines_index = 0;
				cache_flag = true;
				checkVersion(false);
			}

			@Override
			public void onLoadMore() {
				// true makes initData page from the last loaded article's order index.
				checkVersion(true);
			}
		});

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
					// Recomputes staggered span assignment at each state change so columns can be
					// relaid out after items change height.
					if(staggeredGridLayoutManager != null){
						staggeredGridLayoutManager.invalidateSpanAssignments();
					}
					switch (newState) {
						case RecyclerView.SCROLL_STATE_IDLE:
							//滑动停止
							Log.d("滑动停止", "滑动停止");
							// When scrolling stops, the visible articles' details are requested
							// for caching; the staggered branch uses the first span's positions
							// only.
							if (layoutManager != null) {
								getVisibleCacheArticleDetails(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
							}else if (gridLayoutManager != null) {
								getVisibleCacheArticleDetails(gridLayoutManager.findFirstVisibleItemPosition(), gridLayoutManager.findLastVisibleItemPosition());
							}else {
								int[] firstVisibleItemPositions = new int[2];
								int[] lastVisibleItemPositions =  new int[2];
								firstVisibleItemPositions = staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions);
								lastVisibleItemPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);
								getVisibleCacheArticleDetails(firstVisibleItemPositions[0], lastVisibleItemPositions[0]);
							}
							//重新允许加载图片，但是否正在加载由RecyclerView决定
							if (Fresco.getImagePipeline().isPaused()) {
								Fresco.getImagePipeline().resume();
							}
							break;
						case RecyclerView.SCROLL_STATE_DRAGGING:
							//手指拖动
							if (preScrollState == RecyclerView.SCROLL_STATE_SETTLING) {
								//禁止加载图片，但是此前的图片加载请求仍然生效
								Fresco.getImagePipeline().pause();
							} else {
								//重新允许加载图片，但是否正在加载由RecyclerView决定
								if (Fresco.getImagePipeline().isPaused()) {
									Fresco.getImagePipeline().resume();
								}
							}
							break;
						case RecyclerView.SCROLL_STATE_SETTLING:
							//惯性滑动
							Fresco.getImagePipeline().pause();
							break;
					}
					// The ImageLoader runs only while the list is at rest.
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						ImageLoader.getInstance().resume();
					} else {
						ImageLoader.getInstance().pause();
					}
				// Recorded after the switch so the next event can compare against this one.
				preScrollState = newState;
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int i, int i1) {
				super.onScrolled(recyclerView, i, i1);
				// For example, with a density of 3 the 50 dp threshold is 150 px: within it the
				// half background shows, beyond it the background turns INVISIBLE, which keeps its
				// space. The visibility checks mean each broadcast fires only on a transition.
				mDistanceY += i1;
				int bannerHei = Utils.dip2px(getActivity(), 50);
				if(!TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg")){
					if(image_scan != null && image_scan.getVisibility() == View.VISIBLE ){
						if (isVisible) {
							if (mDistanceY <= bannerHei){
								if (head_half_bg_color.getVisibility() != View.VISIBLE){
									head_half_bg_color.setVisibility(View.VISIBLE);
									// The "flag false" broadcast is sent only for the first
									// channel, while "flag true" below is sent for any channel.
									if (channel != null && channel.index == 0){
										LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
												new Intent("com.android.jsbcmasterapp.fragment.update_slide_color_action")
														.putExtra("flag", false));
									}
									if(bannerList != null && bannerList.size() > 0){
										// Shadows the field with the pager's live position; the >
										// 0 test skips the leading wrap copy, and the size test
										// waits until every real banner has a color.
										int currentPosition = imageViewPager.getCurrentItem();
										if(colorList.size() >= currentPosition && currentPosition > 0){
											if(colorList.size() == bannerList.size() - 2){
												NewsListBean newsListBean = bannerList.get(currentPosition );
												if (newsListBean.thumbnailsJson != null && newsListBean.thumbnailsJson.size() > 0) {
													String url = newsListBean.thumbnailsJson.get(0);
													LocalBroadcastManager.getInstance(getActivity())
															.sendBroadcast(new Intent("com.android.jsbcmasterapp.fragment.update_recycling_color_action")
																	.putExtra("color_bg", colorList.get(url)));
												}
											}
										}
									}
								}
							}else{
								if (head_half_bg_color.getVisibility() != View.INVISIBLE){
									head_half_bg_color.setVisibility(View.INVISIBLE);
									LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
											new Intent("com.android.jsbcmasterapp.fragment.update_slide_color_action")
													.putExtra("flag", true));
								}
							}
						}
					}
				}
			}
		});
		head_rl_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});
		ll_daily_section.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToDaily();
			}
		});
		rl_daily_section.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToDaily();
			}
		});
	}

	private LoadingView  loading_view;
	int layout_id;
	/**
	 * Requests cached details for the articles in [firstPosition, lastPositon); the end is clamped
	 * to the list size. For example, with 15 articles, (0, 20) covers 0–14, and a start past the
	 * end returns at once. Only GraphText articles are sent, and no request is made if none are in
	 * range.
	 */
	private void getCacheArticleDetails(int firstPosition,int lastPositon) {
		Log.d("滑动停止",firstPosition +"");
		Log.d("滑动停止",lastPositon +"");
		Log.d("滑动停止",newsListBeans.size() +"");
		List<NewsListBean> subList = null;
		if(lastPositon<=newsListBeans.size()) {
			subList = newsListBeans.subList(firstPosition, lastPositon);
		}else if(firstPosition<=newsListBeans.size()){
			subList = newsListBeans.subList(firstPosition, newsListBeans.size());
		}
		JSONObject object = new JSONObject();
		JSONArray articleIds = new JSONArray();
		if (subList == null || subList.size() == 0) return;
		for (int i = 0; i < subList.size(); i++) {
			NewsListBean bean = subList.get(i);
			if (ArticleType.GraphText == bean.articleType){
				articleIds.put(bean.globalId);
			}
		}
		try {
			object.put("articleIds", articleIds);
			if(articleIds.length()>0) {
				HomBiz.getInstance().getCacheArticleList(getActivity(), object, new OnHttpRequestListListener<ArticleDetailsBean>() {
					@Override
					public void onResult(int state, String message, ArrayList<ArticleDetailsBean> obj) {
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts adapter positions to article indices, never below 0. For example, visible positions
	 * 0 (the header) to 5 become (0, 4).
	 */
	private void getVisibleCacheArticleDetails(int firstPosition, int lastPositon) {
		// Adapter positions count the added header view before the articles.
		int headerCount = 1;
		getCacheArticleDetails(Math.max(0, firstPosition - headerCount), Math.max(0, lastPositon - headerCount));
	}

	private int preScrollState;
	/**
	 * index is the next daily-selection image to show and squareLines_index the recommendation
	 * entry now shown; both wrap to 0.
	 */
	int index = 0,squareLines_index = 0;

	/**
	 * Stays 0 until a response carries navInfo, and goToDaily does nothing while it is 0.
	 */
	private long daySelectedId; //每日精选id
	public NewsListBean squareLinesNewsListBean = new NewsListBean(); //广场栏被点击的item
	/**
	 * Paging cursor sent with the request; 0 asks for the first page.
	 */
	private long orderIndex; //加载更多使用重要参数
	/**
	 * When a list cache file exists, the daily image is drawn only while this is true; it is
	 * cleared after the first draw and set again on pull-to-refresh.
	 */
	public boolean cache_flag = true;
	boolean hasInit = true;
	/**
	 * Opens the daily selection screen by class name with the id passed as a string.
	 */
	private void goToDaily() {
		if(0 != daySelectedId){
			Intent intent = new Intent();
			intent.setClassName(getActivity(), "com.android.jsbcmasterapp.activity.common.DailySelectionActivity");
			intent.putExtra("id",daySelectedId + "");
			getActivity().startActivity(intent);
		}
	}

	/**
	 * 服务器配置为空时先获取配置，再加载数据
	 */
	public void checkVersion(final boolean isMore) {
		if (Urls.serverMap != null && Urls.serverMap.size() != 0){
			initData(isMore);
		}else{
			HomBiz. getInstance().appServion(getActivity(), new OnHttpRequestListener<AppVersionBean>() {
				@Override
				public void onResult(int state, String message, AppVersionBean obj) {
					initData(isMore);
				}
			});

		}
	}

	/**
	 * Loads one page: 21 items for flow and grid channels, 10 for lists. Offline with nothing
	 * loaded ends the refresh spinner early, but the request is still made so the cache fallback
	 * can fill the screen.
	 */
	private void initData(final boolean isMore){

		if (NetTools.getInstance().getNetworkState(getActivity()) == 0 && newsListBeans.size() == 0) {
			refreshComplete(isMore);
		}else{
			ll_no_net.setVisibility(View.GONE);
		}
		if(isMore && (newsListBeans != null && !newsListBeans.isEmpty())){
			// A non-empty orderIndex1 string on the last article is parsed as the cursor;
			// otherwise its numeric orderIndex is used.
			orderIndex = TextUtils.isEmpty(newsListBeans.get(newsListBeans.size()-1).orderIndex1)?
					newsListBeans.get(newsListBeans.size()-1).orderIndex:Long.valueOf(newsListBeans.get(newsListBeans.size()-1).orderIndex1);
		}else{
			orderIndex = 0;
		}
		// The request uses the channel's globalId when present, otherwise its numeric id.
		HomBiz. getInstance().obtainNavNews(getActivity(), TextUtils.isEmpty(channel.getGlobalId())? channel.id+"" :channel.getGlobalId(),orderIndex,(channel.getNodeType() == 2 || channel.getNodeType() == 3 ? 21 : 10), new OnHttpRequestListener<NavChildBean>() {
			@Override
			public void onResult(int state, String message, NavChildBean mobj) {
				// The spinner stops before any result handling, so it also stops when the response
				// is empty.
				refreshComplete(isMore);
				NavChildBean obj = mobj;

				// Only a failed first-page load falls back to the cache; a failed load-more shows
				// nothing new.
				if(obj == null && !isMore){//取缓存
					obj = CacheUtils.getInstance().loadNewslistCache(getActivity(), channel.id+"");
				}
				// A null activity means the fragment is detached, so the response is dropped.
				if (obj != null && getActivity() != null) {
					initViewData(obj,isMore,state);
				}else{
					if (!isMore && newsListBeans.size() == 0){
						rl_banner.setVisibility(View.GONE);
						rl_grid.setVisibility(View.GONE);
						ll_no_data.setVisibility(View.VISIBLE);
					}
				}
				if(loading_view != null){
					loading_view.loading(false);
				}
			}
		});
	}

	/**
	 * Fills each header section from the response; most sections are rebuilt only on a fresh load
	 * (isMore false). On a fresh load a missing section is hidden, while load-more leaves sections
	 * untouched.
	 */
	private void initViewData(final NavChildBean obj, final boolean isMore, final int state) {
		ad_imageview.loadData(obj.turnPieceList);
		if(obj.calendarData!=null) {
			// dateTimestamp is in seconds, so it is multiplied by 1000 to get milliseconds.
			tv_date.setText(Utils.getMonthYear(obj.calendarData.dateTimestamp * 1000L) + ".");
			tv_day_number.setText(Utils.getDay(obj.calendarData.dateTimestamp * 1000L));
		}
		if (null != obj.topBanners && obj.topBanners.size() != 0) {
			if(!isMore){
				bannerList.clear();
				bannerList.addAll(obj.topBanners);
				// For example, [A,B,C] becomes [C,A,B,C,A]; a single banner stays [A], so it has
				// no copies and no loop.
				if(bannerList.size() >= 2){ //首尾各补一条，实现循环轮播
					NewsListBean left = bannerList.get(0);
					NewsListBean right = bannerList.get(bannerList.size() - 1);
					bannerList.add(left);
					bannerList.add(0,right);
				}
				setBannerAdapter(obj.topBanners.get(0).bannerStyle,obj.topBanners.get(0).bannerTitlePosition);
			}
		} else {
			if(!isMore){
				imageViewPager.setVisibility(View.GONE);
				cardViewPager.setVisibility(View.GONE);
				rl_out_title.setVisibility(View.GONE);
				banner_divider.setVisibility(View.GONE);
			}
		}
		if(obj.davSelected != null){
			if (obj.davSelected.daySelectedList != null && obj.davSelected.daySelectedList.size() > 0){
				if (!isMore){
					ll_daily_section.setVisibility(View.VISIBLE);
					if (daily_frameLayout != null){
						daily_frameLayout.removeAllViews();
					}
					setDailySelection(obj.davSelected.daySelectedList);
				}
				if(obj.davSelected.navInfo != null){
					daySelectedId = obj.davSelected.navInfo.id;
					tv_daily.setText(obj.davSelected.navInfo.nodeName);
				}
			}else {
				if (!isMore){
					ll_daily_section.setVisibility(View.GONE);
				}
			}
		}else {
			if (!isMore){
				ll_daily_section.setVisibility(View.GONE);
			}
		}
		if(obj.square != null){
			if (obj.square.squareLines != null && obj.square.squareLines.size() > 0){
				if (!isMore){
					ll_recommend.setVisibility(View.VISIBLE);
					// Old flipper views are removed first because setRecommend adds a new flipper
					// to the frame each time.
					frameLayout.removeAllViews();
					setRecommend(obj.square.squareLines);
				}
			}else {
				if (!isMore){
					ll_recommend.setVisibility(View.GONE);
				}
			}
			if (obj.square.squareStyle != null && JsonUtils.checkStringIsNull(obj.square.squareStyle.nodePic)) {
				ImageLoader.getInstance().displayImage(obj.square.squareStyle.nodePic, hot_recommend_img, MyApplication.initDisplayImageOptions(getActivity()));
			}
		}else {
			if (!isMore){
				ll_recommend.setVisibility(View.GONE);
			}
		}
		if (obj.menuList != null && obj.menuList.size() > 0){
			if(!isMore){
				menuList.clear();
				menuList.addAll(obj.menuList);
			}
			// Rebuilt even on load-more, from the menuList kept since the last fresh load.
			setGridView();
			rl_grid.setVisibility(View.VISIBLE);
		}else {
			if(!isMore){
				rl_grid.setVisibility(View.GONE);
			}
		}
		if (obj.articles != null && obj.articles.size() != 0 ) {
			if (channel.getNodeType() == 1 && newsAdapter != null){
				// For list channels NewsAdapter may rework the incoming articles against those
				// already loaded before they are appended.
				obj.articles = newsAdapter.setRefreshData(isMore,newsListBeans,obj.articles);
			}
			if(!isMore){
				newsListBeans.clear();
				// The whole response of a fresh load is cached under "newslist_" plus the channel
				// id; addDailyFilViewCup later checks the same file name.
				CacheUtils.getInstance().writeObjectToFile(getActivity(), "newslist_" + channel.id, obj);
			}
			if (channel.getNodeType() == 2 || channel.getNodeType() == 3){
				setRatio(obj.articles);
			}

			newsListBeans.addAll(obj.articles);
			if(!isMore){
				//新闻ids取缓存
				getCacheArticleDetails(0, ((channel.getNodeType() == 2 || channel.getNodeType() == 3 ? 20 : 10)));
			}
			if (mainGridAdapter != null){
				mainGridAdapter.notifyDataSetChanged();
			}else {
				newsAdapter.list = newsListBeans;
				newsAdapter.notifyDataSetChanged();
			}

		}else{
			// A successful fresh load with no articles clears the list; a failed one leaves the
			// old articles on screen.
			if(state==200) {
				if(!isMore) {
					newsListBeans.clear();
					if (mainGridAdapter != null){
						mainGridAdapter.notifyDataSetChanged();
					}else {
						newsAdapter.list = newsListBeans;
						newsAdapter.notifyDataSetChanged();
					}
				}
			}
		}

		// With no articles the banner and grid are hidden and the no-data view shown, even if the
		// response had banners or menus.
		if (newsListBeans.size() > 0){
			rl_banner.setVisibility(View.VISIBLE);
			ll_no_data.setVisibility(View.GONE);
		}else {
			rl_banner.setVisibility(View.GONE);
			rl_grid.setVisibility(View.GONE);
			ll_no_data.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Copies the channel's ratio onto every article so the grid adapters can size their cells.
	 */
	private void setRatio(ArrayList<NewsListBean> articles) {
		for (NewsListBean newsListBean : articles) {
			newsListBean.ratio = channel.ratio;
		}
	}

	/**
	 * Sets up the daily-selection flipper: up shows the next title, down shows the previous one.
	 * index already points one past the shown image, so down steps back two: with 4 items showing
	 * item 1, index 2 becomes 0, and the animation-end listener then shows 0.
	 */
	private void setDailySelection(final ArrayList<NewsListBean> squareLines) {
		if(daily_gesture == null){
			return;
		}
		daily_gesture.setOnGesture(new VerticalGestureDetector.OnGesture() {
			@Override
			public void left() {

			}

			@Override
			public void right() {

			}

			@Override
			public void up() {
				viewFlipper_daily.stopFlipping();
				viewFlipper_daily.setInAnimation(getActivity(), Res.getAnimID("in_bottomtop"));//播放动画
				viewFlipper_daily.setOutAnimation(getActivity(), Res.getAnimID("out_bottomtop"));
				viewFlipper_daily.getInAnimation().setAnimationListener(dailyInListener);
				viewFlipper_daily.showNext();// 切换到下一个View
				viewFlipper_daily.startFlipping();
			}

			@Override
			public void down() {
				viewFlipper_daily.stopFlipping();
				viewFlipper_daily.setInAnimation(getActivity(), Res.getAnimID("in_topbottom"));//播放动画
				viewFlipper_daily.setOutAnimation(getActivity(), Res.getAnimID("out_topbottom"));
				// Steps back two so the listener's forward step lands on the previous item.
				index = (index + squareLines.size() - 2) % squareLines.size();
				viewFlipper_daily.getInAnimation().setAnimationListener(dailyInListener);
				viewFlipper_daily.showPrevious();// 切换到上一个View
				viewFlipper_daily.startFlipping();
			}
		});
		view_daily = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("flipp_layout"), null);

		// Each call inflates a new flipper into daily_frameLayout, which initViewData clears
		// first.
		viewFlipper_daily = view_daily.findViewById(Res.getWidgetID("homepage_notice_recommend"));
		daily_frameLayout.addView(view_daily);
		addDailyFilViewCup(squareLines);
	}
	/**
	 * Adds one title per entry and draws the first image. With more than one entry it flips every
	 * 3000 ms, and each in-animation end draws the next image, so the picture follows the title.
	 */
	private void addDailyFilViewCup(final ArrayList<NewsListBean> squareLines) {
		for (int i = 0; i < squareLines.size(); i++) {
			addDailyLayout(squareLines.get(i));
		}

		// When the list cache file exists, the first image is drawn once per refresh cycle;
		// without it the image is drawn on every rebuild.
		if(CacheUtils.getInstance().readObjectFromFile(getActivity(), "newslist_" + channel.id)!= null){
			if(cache_flag){
				showDailyImage(squareLines);
				cache_flag = false;
			}
		}else {
			showDailyImage(squareLines);
		}
		if(squareLines.size() > 1){
			viewFlipper_daily.setInAnimation(getActivity(), Res.getAnimID("in_bottomtop"));//播放动画
			viewFlipper_daily.setOutAnimation(getActivity(), Res.getAnimID("out_bottomtop"));
			//开始动画
			viewFlipper_daily.setFlipInterval(3000);//自动切换的时间间隔
			viewFlipper_daily.startFlipping();
			viewFlipper_daily.setOnDragListener(new View.OnDragListener() {
				@Override
				public boolean onDrag(View v, DragEvent event) {
					return false;
				}
			});
			viewFlipper_daily.getInAnimation().setAnimationListener(dailyInListener = new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					showDailyImage(squareLines);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
	}
	/**
	 * Shows the image at index, preloads the following one (wrapping) into the shadow view, then
	 * advances index. For example, with 3 items and index 2, iv_daily gets item 2, the shadow gets
	 * item 0, and index becomes 0.
	 */
	public void showDailyImage(ArrayList<NewsListBean> squareLines){
		TranslateAnimation();
		showDailyShadowImage(squareLines,index,iv_daily);
		if(index<squareLines.size() - 1){
			showDailyShadowImage(squareLines,index + 1,iv_daily_shadow);
		}else {
			showDailyShadowImage(squareLines,0,iv_daily_shadow);
		}

		if(index<squareLines.size() - 1){
			index++;
		}else {
			index = 0;
		}
	}

	/**
	 * Uses the entry's first thumbnail, or the default image when there is none; thumbnailsJson
	 * itself must not be null.
	 */
	private void showDailyShadowImage(ArrayList<NewsListBean> squareLines, int index,ItemGifColorFilterImageView imageView) {
		if(squareLines.get(index).thumbnailsJson.size() > 0){
			imageView.setController(Fresco.newDraweeControllerBuilder()
					.setUri(Uri.parse(squareLines.get(index).thumbnailsJson.get(0)))
					.setAutoPlayAnimations(true)
					.build());
		}else {
			imageView.setController(null);
			imageView.setBackgroundResource(Res.getMipMapID("img_default"));
		}
	}

	/**
	 * Plays a 500 ms entrance on iv_daily: a decelerating slide from 10 dp to the right together
	 * with a fade from 0.2 to full opacity.
	 */
	private void TranslateAnimation() {

		AlphaAnimation alpha = new AlphaAnimation(0.2F, 1F);
		alpha.setDuration(500);
		alpha.setRepeatCount(0);
		ScaleAnimation scale = new ScaleAnimation(1F, 1F, 0.857F, 1F,Animation.ABSOLUTE,
				iv_daily.getWidth(),Animation.ABSOLUTE,iv_daily.getHeight());
		scale.setDuration(500);
		TranslateAnimation tran = new TranslateAnimation(Utils.dip2px(getActivity(), 10), 0, 0, 0);
		tran.setDuration(500);
		tran.setInterpolator(new DecelerateInterpolator());

		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(tran);
		animationSet.addAnimation(alpha);
		iv_daily.startAnimation(animationSet);
	}

	/**
	 * Every title opens the same daily selection page, not the entry itself.
	 */
	private void addDailyLayout(final NewsListBean squareLines) {
		View view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("text_daily"), null);
		TextView tv_recommend = view.findViewById(Res.getWidgetID("tv_title"));
		tv_recommend.setText(squareLines.title);
		tv_recommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToDaily();
			}
		});
		viewFlipper_daily.addView(view);
	}

	/**
	 * Same gesture handling as the daily flipper, using squareLines_index. A tap on
	 * hot_recommend_img routes squareLinesNewsListBean, which the in-animation listener keeps set
	 * to the entry being shown.
	 */
	private void setRecommend(final ArrayList<NewsListBean> squareLines) {

		gesture.setOnGesture(new VerticalGestureDetector.OnGesture() {
			@Override
			public void left() {

			}

			@Override
			public void right() {

			}

			@Override
			public void up() {
				viewFlipper_recommend.stopFlipping();
				viewFlipper_recommend.setInAnimation(getActivity(), Res.getAnimID("in_bottomtop"));//播放动画
				viewFlipper_recommend.setOutAnimation(getActivity(), Res.getAnimID("out_bottomtop"));
				viewFlipper_recommend.getInAnimation().setAnimationListener(recommendInListener);
				viewFlipper_recommend.showNext();// 切换到下一个View
				viewFlipper_recommend.startFlipping();
			}

			@Override
			public void down() {
				viewFlipper_recommend.stopFlipping();
				viewFlipper_recommend.setInAnimation(getActivity(), Res.getAnimID("in_topbottom"));//播放动画
				viewFlipper_recommend.setOutAnimation(getActivity(), Res.getAnimID("out_topbottom"));
				// Steps back two so the listener's forward step lands on the previous item.
				squareLines_index = (squareLines_index + squareLines.size() - 2) % squareLines.size();
				viewFlipper_recommend.getInAnimation().setAnimationListener(recommendInListener);
				viewFlipper_recommend.showPrevious();// 切换到上一个View
				viewFlipper_recommend.startFlipping();
			}
		});
		hot_recommend_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				squareLinesNewsListBean.Route(getActivity(),squareLinesNewsListBean);
			}
		});
		view_recommend = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("flipp_layout"), null);

		viewFlipper_recommend = view_recommend.findViewById(Res.getWidgetID("homepage_notice_recommend"));
		frameLayout.addView(view_recommend);
		addFilViewCup(squareLines);
	}

	/**
	 * Flips every 4000 ms when there are two or more entries. The listener acts at animation
	 * start, so the clickable entry changes as the new title slides in; for example, with 3
	 * entries and index 2 it selects entry 0 and index becomes 0.
	 */
	private void addFilViewCup(final ArrayList<NewsListBean> squareLines) {
		for (int i = 0; i < squareLines.size(); i++) {
			addLayout(squareLines.get(i));
		}
		if(squareLines.size() > 1) {
			viewFlipper_recommend.setInAnimation(getActivity(), Res.getAnimID("in_bottomtop"));//播放动画
			viewFlipper_recommend.setOutAnimation(getActivity(), Res.getAnimID("out_bottomtop"));
			//开始动画
			viewFlipper_recommend.setFlipInterval(4000);//自动切换的时间间隔
			viewFlipper_recommend.startFlipping();
			viewFlipper_recommend.getInAnimation().setAnimationListener(recommendInListener = new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					if (squareLines_index < squareLines.size() - 1) {
						squareLinesNewsListBean = squareLines.get(squareLines_index + 1);
					} else {
						squareLinesNewsListBean = squareLines.get(0);
					}

					if (squareLines_index < squareLines.size() - 1) {
						squareLines_index++;
					} else {
						squareLines_index = 0;
					}
				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}
	}


	/**
	 * Each title routes its own entry, unlike the daily titles.
	 */
	private void addLayout(final NewsListBean squareLines) {
		View view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("text_recommend"), null);
		TextView tv_recommend = view.findViewById(Res.getWidgetID("tv_title"));
		tv_recommend.setText(squareLines.title);
		tv_recommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				squareLines.Route(getActivity(),squareLines);
			}
		});
		viewFlipper_recommend.addView(view);
	}

	/**
	 * A fresh load also scrolls back to the top so the header is in view.
	 */
	private void refreshComplete(boolean isMore) {
		if (isMore) {
			recyclerView.loadMoreComplete();
		}else {
			recyclerView.refreshComplete();
			recyclerView.scrollToPosition(0);
		}
	}

	private int count;
	/**
	 * Assigned in getLayoutId; defaults to a new ChannelItem when no arguments are given.
	 */
	protected ChannelItem channel;

	/**
	 * 添加轮播图
	 */
	private void addNormalBannerData() {
		if (bannerList != null && this.bannerList.size() > 0){
			imageList.clear();
			count = bannerList.size();
			colorList.clear();
			for (int i = 0; i < bannerList.size(); i++) {
				NewsListBean bannerItem = bannerList.get(i);
				if(i == 0){
					bannerAutoPlay = bannerItem.bannerAutoPlay; //设置自动播放 0 false 1 true
				}
				View view;
				if(bannerTitlePosition == 0){
					if(bannerItem.bannerStyle == 3){
						view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner_five_style"), null);
						rl_out_title.setBackgroundResource(Res.getMipMapID("news_shadow_five_style"));
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(getActivity(),50));
						params.setMargins(Utils.dip2px(getActivity(),15),0,Utils.dip2px(getActivity(),15),0);
						params.alignWithParent = true;
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						rl_out_title.setLayoutParams(params);
					}else {
						view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner"), null);
						rl_out_title.setBackgroundResource(Res.getMipMapID("news_shadow"));
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(getActivity(),50));
						params.setMargins(Utils.dip2px(getActivity(),0),0,Utils.dip2px(getActivity(),0),0);
						params.alignWithParent = true;
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						rl_out_title.setLayoutParams(params);
					}
				}else {
					if(bannerItem.bannerStyle == 3){
						view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner_five_style_title_bottom"), null);
					}else{
						view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner_title_bottom"), null);
					}
					TextView item_tv_title = view.findViewById(Res.getWidgetID("tv_title"));
					TextView tv_position = view.findViewById(Res.getWidgetID("tv_position"));
					item_tv_title.setText(bannerItem.title);
					TextFontUtils.setFonts(getActivity(), item_tv_title);
					if(i <= bannerList.size() - 2){
						tv_position.setText(i + "/" + (bannerList.size() - 2));
					}
				}

				ItemGifColorFilterImageView image_news_shadow = view.findViewById(Res.getWidgetID("image_news_shadow"));
				final ItemGifColorFilterImageView imageView = view.findViewById(Res.getWidgetID("image"));
				ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
				layoutParams.width = MyApplication.width;
				// Page height follows the item's ratio; for example, width 1080 and ratio 0.5 give
				// 540 px.
				layoutParams.height = (int) (MyApplication.width * bannerItem.bannerRatio);
				imageView.setLayoutParams(layoutParams);
				// In "colorbg" style with the scan icon present, the color band behind the header
				// is sized to match the first banner.
				if (i == 0 && !TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg") && image_scan != null && image_scan.getVisibility() == View.VISIBLE){
					layoutParams = head_half_bg_color.getLayoutParams();
					layoutParams.width = MyApplication.width;
					layoutParams.height = (int) (MyApplication.width * bannerItem.bannerRatio);
					head_half_bg_color.setLayoutParams(layoutParams);
				}
				if (bannerItem.thumbnailsJson != null && bannerItem.thumbnailsJson.size() > 0) {
					loadImageAndParseColor(bannerItem.thumbnailsJson.get(0),i, imageView,image_news_shadow,bannerItem.bannerStyle == 3);
				}

				RelativeLayout rl_in_title = view.findViewById(Res.getWidgetID("rl_in_title"));
				if(rl_in_title != null){
					rl_in_title.setVisibility(View.GONE);
				}
				final int finalI = i;
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewsListBean bannerItem = bannerList.get(finalI);
						bannerItem.Route(getActivity(), bannerItem);
					}
				});

				imageList.add(view);
				// The adapter gets the growing list on every pass, and once two pages exist page
				// 1, the first real banner, is selected.
				imageAdapter.add(imageList);
				imageViewPager.setCurrentItem(imageList.size() >= 2? 1 : 0);
				setBannerDot(bannerList.size(),bannerItem);
			}
		}
	}

	/**
	 * 添加卡片轮播图
	 */
	private void addCardBannerData() {

		// Like addNormalBannerData, but the title always sits inside the card, and the adapter
		// receives the list once after the loop.
		if (bannerList != null && bannerList.size() != 0){
			imageList.clear();
			for (int i = 0; i < bannerList.size(); i++) {
				NewsListBean bannerItem = bannerList.get(i);
				if(i == 0){
					bannerAutoPlay = bannerItem.bannerAutoPlay;
				}
				View view;
				if(bannerTitlePosition == 0){
					view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner"), null);
					RelativeLayout rl_in_title = view.findViewById(Res.getWidgetID("rl_in_title"));
					rl_in_title.setVisibility(View.VISIBLE);
				}else{
					view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner_title_bottom"), null);
					TextView item_tv_title = view.findViewById(Res.getWidgetID("tv_title"));
					TextView tv_position = view.findViewById(Res.getWidgetID("tv_position"));
					item_tv_title.setText(bannerItem.title);
					TextFontUtils.setFonts(getActivity(), item_tv_title);
					if(i <= bannerList.size() - 2){
						tv_position.setText(i + "/" + (bannerList.size() - 2));
					}
				}
				ItemGifColorFilterImageView image_news_shadow = view.findViewById(Res.getWidgetID("image_news_shadow"));
				final ItemGifColorFilterImageView imageView = view.findViewById(Res.getWidgetID("image"));
				ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
				layoutParams.width = MyApplication.width;
				layoutParams.height = (int) (MyApplication.width * bannerItem.bannerRatio);
				imageView.setLayoutParams(layoutParams);
				if (bannerItem.thumbnailsJson != null && bannerItem.thumbnailsJson.size() > 0) {
					loadImageAndParseColor(bannerItem.thumbnailsJson.get(0),i, imageView,image_news_shadow,false);
				}
				TextView tv_in_title = view.findViewById(Res.getWidgetID("tv_in_title"));
				if(tv_in_title != null){
					tv_in_title.setText(bannerItem.title);
				}
				final int finalI = i;
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewsListBean bannerItem = bannerList.get(finalI);
						bannerItem.Route(getActivity(), bannerItem);
					}
				});
				imageList.add(view);
			}
			imageAdapter.add(imageList);

			// Keeping three pages off screen and not clipping children lets the neighbouring cards
			// show beside the current one.
			cardViewPager.setOffscreenPageLimit(3);
			cardViewPager.setClipChildren(false);
			cardViewPager.setCurrentItem(imageList.size() >= 2? 1 : 0);

			// Style 1 uses the dimension-based margin with CoverFlow's default scaling; other
			// styles use margin 10 with scaling set to 0.
			if(bannerList.get(0).bannerStyle == 1){
				new CoverFlow.Builder()
						.with(cardViewPager)
						.pagerMargin(getResources().getDimensionPixelSize(Res.getDimenID("pager_margin")))
						.spaceSize(getResources().getDimensionPixelSize(Res.getDimenID("pager_spacesize")))
						.build();
			}else {
				new CoverFlow.Builder()
						.with(cardViewPager)
						.pagerMargin(10)
						.scale(0) //缩放效果
						.spaceSize(getResources().getDimensionPixelSize(Res.getDimenID("pager_spacesize")))
						.build();
			}
		}
	}

	/**
	 * Set by setUserVisibleHint; the color blend and header color changes run only while it is
	 * true.
	 */
	protected boolean isVisible;

	/**
	 * Loads a banner image and, in "colorbg" style, records its palette color once the bitmap
	 * arrives. Corners are squared when the app corner setting is 0 or the style is "colorbg".
	 * Colors are stored only for real banners (not the first or last entry), keyed by URL, so two
	 * banners with the same URL share one entry.
	 */
	private void loadImageAndParseColor(final String url,final int index, ItemGifColorFilterImageView imageView,final ItemGifColorFilterImageView image_news_shadow,boolean isfiveStyle) {

		if (AppSettingConfig.corner == 0 || !TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg")) {
			image_news_shadow.setHierarchy(GenericDraweeHierarchyBuilder.newInstance(getActivity().getResources())
					.setRoundingParams(RoundingParams.fromCornersRadius(0F))
					.setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
					.build());
		}
		imageView.picLoadListener = new ItemGifColorFilterImageView.OnPicLoadListener() {
			@Override
			public void loadComplate(int width, int height, Bitmap bitmap) {
				if(bitmap != null && !TextUtils.isEmpty(moduleName) && moduleName.equals("colorbg")) {
					ColorInfo mColor = new ColorInfo();
					int color = 0;
					if(index != 0 && index != bannerList.size() - 1 ){
						mColor.setImgUrl(url);
						color = PaletteUtils.parseColor(bitmap);
						mColor.setVibrantColor(color);
						colorList.put(url, mColor.getVibrantColor());
					}
					// Entry 1 is the first real banner, so its color becomes the starting header
					// color and is broadcast, with gray used when DevConfig.isFilter is set.
					if(index >= 1 && index == 1){
						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
								new Intent("com.android.jsbcmasterapp.fragment.update_color_action")
										.putExtra("color_bg", color));
						if(DevConfig.isFilter){
							head_rl_search.setBackgroundColor(0xff888888);
						}else{
							head_rl_search.setBackgroundColor(color);
						}
						if (head_half_bg_color != null){
							if(DevConfig.isFilter){
								head_half_bg_color.setBackgroundColor(0xff888888);
							}else{
								head_half_bg_color.setBackgroundColor(color);
							}

						}
					}
				}
			}
		};
		NewsHolderUtil.showBannerImage(getActivity(), imageView, url, true, false, moduleName);
	}

	/**
	 * 设置轮播图指示器
	 * @param size
	 */
	private void setBannerDot(int size, NewsListBean bannerItem) {
		if(size < 2){
			return;
		}
		banner_dot.removeAllViews();
		int leng = size;// 需要创建的小红点的数量
		int index = 0;
		while(index < leng){
			View view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("banner_dot"), null);
			if(index == 0 || index == leng - 1){
				view.setVisibility(View.GONE);
			}
			banner_dot.addView(view);
			index++;
		}
		View v = banner_dot.getChildAt(1);
		View child = v.findViewById(Res.getWidgetID("iv_dot"));
		child.setBackgroundResource(Res.getDrawableID("circle_red_shape"));
		setShapeColor(child);
		bannerCurIndex = 1;
		tv_out_title.setText(bannerItem.title);
		// Set in addition to the listener added with addOnPageChangeListener; both receive page
		// changes. Copies have dots and titles too, so a wrap page briefly shows its counterpart's
		// title before the jump.
		imageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				View view = banner_dot.getChildAt(bannerCurIndex);// 上一个点改灰色
				View viewChild = view.findViewById(Res.getWidgetID("iv_dot"));
				viewChild.setBackgroundResource(Res.getDrawableID("circle_white_shape"));
				View v = banner_dot.getChildAt(i);// 当前点高亮
				View itemChild = v.findViewById(Res.getWidgetID("iv_dot"));
				itemChild.setBackgroundResource(Res.getDrawableID("circle_red_shape"));
				setShapeColor(itemChild);
				bannerCurIndex = i;
				tv_out_title.setText(bannerList.get(i).title);
			}

			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}

	/**
	 * The background must be a GradientDrawable, as the dot shape drawables are; it is tinted with
	 * the app's line color.
	 */
	private void setShapeColor(View child) {
		GradientDrawable drawable = (GradientDrawable)child.getBackground();
		drawable.setColor(AppSettingConfig.getsLineColor());
	}

	/**
	 * Splits menuList into pages of item_grid_num, rounding up: 10 items at 8 per page give 2
	 * pages, and 16 give 2. A tap maps the page and position back to menuList, so page 1, position
	 * 3 at 8 per page is item 11.
	 */
	private void setGridView() {
		if (gridList.size() > 0) {
			gridList.clear();
		}
		int pageSize;

		if (menuList.size() % item_grid_num == 0) {
			pageSize = menuList.size() / item_grid_num;
		} else {
			pageSize = menuList.size() / item_grid_num + 1;
		}
		for (int i = 0; i < pageSize;i++) {
			if(getActivity() != null){
				MyGridView gridView = new MyGridView(getActivity());
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				gridView.setFocusable(false);
				GridViewAdapter adapter = new GridViewAdapter(getActivity(),menuList, i, number_columns, item_grid_num);
				gridView.setNumColumns(number_columns);
				gridView.setAdapter(adapter);
				gridList.add(gridView);
				final int finalI = i;
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Utils.isNotFastClick filters out rapid repeated taps.
						if(Utils.isNotFastClick()){
							NewsListBean bannerItem = menuList.get(finalI * item_grid_num + position) ;
							bannerItem.Route(getActivity(), bannerItem);
						}
					}
				});
			}
			mAdapter.add(gridList);
			setOvalLayout(pageSize);
		}

	}

	/**
	 * Clears the dots first, so a single page shows none; with two or more pages there is one dot
	 * per page, and the listener moves the highlight from curIndex to the selected page.
	 */
	private void setOvalLayout(int pageSize) {
		ll_dot.removeAllViews();
		if(pageSize < 2){
			return;
		}
		if(getActivity() != null) {
			for (int i = 0; i < pageSize; i++) {
				ll_dot.addView(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("dot"), null));
			}
			// curIndex survives a rebuild. If there are now fewer pages, the highlight and curIndex
			// fall back to the first dot.
			if (curIndex >= ll_dot.getChildCount()) curIndex = 0;
			View view = ll_dot.getChildAt(curIndex).findViewById(Res.getWidgetID("iv_dot"));
			view.setBackgroundResource(Res.getDrawableID("line_red_shape"));
			setShapeColor(view);

		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				View view = ll_dot.getChildAt(curIndex);// 上一个点改灰色
				View viewChild = view.findViewById(Res.getWidgetID("iv_dot"));
				viewChild.setBackgroundResource(Res.getDrawableID("line_white_shape"));
				View v = ll_dot.getChildAt(i);// 当前点高亮
				View itemChild = v.findViewById(Res.getWidgetID("iv_dot"));
				itemChild.setBackgroundResource(Res.getDrawableID("line_red_shape"));
				setShapeColor(itemChild);
				curIndex = i;
			}

			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}
}
