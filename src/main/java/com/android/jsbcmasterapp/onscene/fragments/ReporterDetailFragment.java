/*
 * Shows a reporter's profile screen. It first fills the header from a bean passed in the
 * arguments. If the device has a network, it then fetches the full reporter detail by the
 * "globalId" argument. From that detail's channelId it fetches the reporter's channel tabs. The
 * fetched detail is kept in reporterDetailBean, which the follow button, share button and
 * collapsing toolbar title all read, doing nothing while it is null. The channel list, with a "全部"
 * entry put first, backs a pager adapter that builds one ReporterPublishListFragment per channel.
 */
package com.android.jsbcmasterapp.onscene.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.ArticleType;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.onscene.beans.ReportChannelItem;
import com.android.jsbcmasterapp.onscene.beans.ReporterDetailBean;
import com.android.jsbcmasterapp.onscene.util.SceneBiz;
import com.android.jsbcmasterapp.onscene.util.Utils;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.MyViewPager;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.view.baseview.CTextView;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.androidkun.xtablayout.XTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.io.Serializable;
import java.util.ArrayList;

public class ReporterDetailFragment extends BaseFragment {

	/** 记者详情 */
	public static String DETAIL_MODULE_NAME = "scene0e632_detail";

	public MyViewPager mViewPager;
	public XTabLayout mTabLayout;
	public ItemColorFilterImageView reporterHeader;
	public CTextView tvReporterName;
	public CTextView tvReporterSummary;
	public CTextView tvReporterWorkContent;
	public CTextView tvReporterPublish;
	public CTextView tvReporterFans;

	public CTextView tvReporterThumb;
	public CTextView btnFollow;
	public CTextView tvReporterTitle;
	public ColorFilterImageView shareImage;
	private ColorFilterImageView goldReporter;
	public Toolbar toolbar;
	public AppBarLayout appBarLayout;
	public CollapsingToolbarLayout toolbarLayout;
	public CTextView btnPersonalLetter;
	/**
	 * ll_no_net and no_net are shown together when there is no network and hidden together before
	 * a request.
	 */
	private LinearLayout linearNoData, ll_no_net;
	private MyFragmentAdapter adapter;

	/**
	 * Read from the "globalId" argument; used for the detail request and for the share dialog's
	 * screen parameters.
	 */
	private String id;
	/**
	 * Starts empty and is replaced by the server's list; a "全部" entry is always inserted at index
	 * 0 before the adapter is built.
	 */
	private ArrayList<ReportChannelItem> channelList = new ArrayList<>();
	/**
	 * Optional preview from the "bean" argument, shown before the detail request answers.
	 */
	private PubLishBean reportBean;
	/**
	 * Null until the detail request returns a non-null bean; the click handlers and collapse
	 * handler check it before use.
	 */
	private ReporterDetailBean reporterDetailBean;
	private LinearLayout no_net;
	private TextView tv_reload;

	@Override
	protected int getLayoutId() {
		return Res.getLayoutID("fragment_reporter_detail");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The screen uses its own Toolbar as the action bar, so the base fragment's bar is hidden
		// when it exists.
		if (linear_bar != null) {
			linear_bar.setVisibility(View.GONE);
		}
		// initViews must run first, since initListener uses the views it looks up.
		initViews(view);
		initListener();
	}

	private void initViews(View view) {
		mViewPager = getView(view, Res.getWidgetID("mvp_reporter"));
		mTabLayout = getView(view, Res.getWidgetID("tab_reporter"));
		reporterHeader = getView(view, Res.getWidgetID("iv_reporter_header"));
		tvReporterName = getView(view, Res.getWidgetID("tv_reporter_name"));
		tvReporterSummary = getView(view, Res.getWidgetID("tv_reporter_summary"));
		tvReporterWorkContent = getView(view, Res.getWidgetID("tv_reporter_work_content"));
		tvReporterPublish = getView(view, Res.getWidgetID("tv_reporter_publish"));
		tvReporterFans = getView(view, Res.getWidgetID("tv_reporter_fans"));
		tvReporterThumb = getView(view, Res.getWidgetID("tv_reporter_thumb"));
		btnFollow = getView(view, Res.getWidgetID("btn_follow"));
		tvReporterTitle = getView(view, Res.getWidgetID("tv_reporter_title"));
		shareImage = getView(view, Res.getWidgetID("share_btn"));
		goldReporter = getView(view, Res.getWidgetID("iv_gold_reporter"));
		toolbar = getView(view, Res.getWidgetID("toolbar"));
		appBarLayout = getView(view, Res.getWidgetID("barlayout"));
		toolbarLayout = getView(view, Res.getWidgetID("collapsing_toolbar_layout"));
		btnPersonalLetter = getView(view, Res.getWidgetID("btn_personal_letter"));
		linearNoData = getView(view, Res.getWidgetID("ll_no_data"));
		ll_no_net = getView(view, Res.getWidgetID("ll_no_net"));
		no_net = getView(view, Res.getWidgetID("no_net"));
		tv_reload = getView(view, Res.getWidgetID("tv_reload"));

		mTabLayout.setTabMode(0);
		// In filter mode the indicator takes the "line" color; otherwise it uses the app text
		// color, falling back to "reporter_bottom" when that is empty.
		if (ColorFilterImageView.isFilter) {
			mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(Res.getColorID("line")));
		} else {
			if (!TextUtils.isEmpty(AppSettingConfig.sTextColor)) {
				// Color.parseColor needs a leading '#', so "FF0000" becomes "#FF0000"; the result
				// is written back so later reads already carry it.
				if (!AppSettingConfig.sTextColor.startsWith("#")) {
					AppSettingConfig.sTextColor = "#" + AppSettingConfig.sTextColor;
				}
				mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(AppSettingConfig.sTextColor));
			} else
				mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(Res.getColorID("reporter_bottom")));
		}

		// Assumes arguments are set; a missing "globalId" sends a null id to the detail request.
		id = getArguments().getString("globalId");
		// The preview fills only the header, name, texts, follow state and gold badge; the counts
		// stay blank until the detail arrives, and the badge is only set here.
		if (getArguments().getSerializable("bean") != null) {
			reportBean = (PubLishBean) getArguments().getSerializable("bean");
			Utils.setGlide(getContext(), reporterHeader, reportBean.photo);
			tvReporterName.setText(reportBean.title);
			tvReporterSummary.setText(reportBean.introduction);
			tvReporterWorkContent.setText(reportBean.summary);
			initFollow(reportBean.isSubscribe == 1);
			if (reportBean.verified == 1) {
				goldReporter.setVisibility(View.VISIBLE);
			} else {
				goldReporter.setVisibility(View.GONE);
			}
		}
		detail();
	}

	private void detail() {
		// A state of 0 is treated as no network: a toast and the no-network views appear and no
		// request is made. The reload button calls this method again.
		if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {// 无网络
			ToastUtils.toast(getActivity(), "无网络");
			ll_no_net.setVisibility(View.VISIBLE);
			no_net.setVisibility(View.VISIBLE);
		} else {// 有网络
			ll_no_net.setVisibility(View.GONE);
			no_net.setVisibility(View.GONE);
			getReportDetail(id);
		}
	}

	/**
	 * The host activity must be an AppCompatActivity, or the casts below throw.
	 */
	protected void initListener() {
		((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
		((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true); // 设置返回键可用
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(Res.getMipMapID("icon_detail_back"));
		shareImage.setImageResource(Res.getMipMapID("icon_more"));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Back navigation reports RESULT_OK to the caller before closing the activity.
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		});

		// Shows the reporter's name in the toolbar only while fully collapsed. For example, with a
		// scroll range of 300, an offset of -300 counts as collapsed and 0 counts as expanded. The
		// title is written only when the state changes, so repeated callbacks in one state leave
		// it alone. If the detail has not loaded at the moment of collapse, the title stays empty
		// until the bar expands and collapses again.
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			private static final int STATE_EXPANDED = 0;
			private static final int STATE_COLLAPSED = 1;
			private static final int STATE_INTERNEDIATE = 2;
			private static final int STATE_UNDEFINED = 3;
			private int mCurrentState = STATE_UNDEFINED;

			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				if (verticalOffset == 0) {
					// 展开状态。
					if (mCurrentState != STATE_EXPANDED) {
						tvReporterTitle.setText("");
					}
					mCurrentState = STATE_EXPANDED;
				} else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
					// 折叠状态。
					if (mCurrentState != STATE_COLLAPSED) {
						if (reporterDetailBean != null)
							tvReporterTitle.setText(reporterDetailBean.title);
					}
					mCurrentState = STATE_COLLAPSED;
				} else {
					// 中间状态。
					mCurrentState = STATE_INTERNEDIATE;
				}
			}
		});
		// Toggles the subscription from the loaded detail's isSubscribe flag. Only a 200 reply
		// updates the local flag and the button, so a failed request leaves both as they were.
		btnFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reporterDetailBean == null) {
					return;
				}
				if (reporterDetailBean.isSubscribe == 0) {
					HomBiz.getInstance().reporterCollection(getContext(), reporterDetailBean.publishId, 2001, new OnHttpRequestListener<BaseBean>() {
						@Override
						public void onResult(int code, String msg, BaseBean baseBean) {
							if (code == 200) {
								reporterDetailBean.isSubscribe = 1;
								initFollow(true);
							}
						}
					});
				} else {
					HomBiz.getInstance().reporterCancelCollection(getContext(), reporterDetailBean.publishId, 2001, new OnHttpRequestListener<BaseBean>() {
						@Override
						public void onResult(int code, String msg, BaseBean baseBean) {
							if (code == 200) {
								reporterDetailBean.isSubscribe = 0;
								initFollow(false);
							}
						}
					});
				}
			}
		});

		shareImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sharing is offered only after the detail has loaded, because the dialog needs
				// its title, summary and photo.
				if (reporterDetailBean != null) {
					ShareDialog shareDialog = new ShareDialog(getContext(), false, reporterDetailBean.title, reporterDetailBean.summary, reporterDetailBean.photo, "");
					shareDialog.filterPlatform = new int[]{6, 7};
					shareDialog.setScreenParams(getActivity(), id, reporterDetailBean.title, reporterDetailBean.photo);
					shareDialog.flag_screen = true;
					shareDialog.moduleName = DETAIL_MODULE_NAME;
					shareDialog.articleType = ArticleType.OnSceneReporterDetail;
					shareDialog.show();
				}
			}
		});
		tv_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detail();
			}
		});
	}

	private void initFollow(boolean followed) {
		// Chooses the "reporter_follow_y" or "reporter_follow_n" string and lets Utils style the
		// button for that state.
		Utils.setFollowGradientDrawableBySetting(btnFollow, followed, Res.getString(followed ? "reporter_follow_y" : "reporter_follow_n"));
	}

	private void getReportDetail(String id) {
		// The reply code is not checked. A null bean keeps the preview and requests no tabs. A
		// non-null bean overwrites the header, shows the counts as text, then chains the channel
		// request with its channelId.
		SceneBiz.getInstance().obtainReporterDetail(getContext(), id, new OnHttpRequestListener<ReporterDetailBean>() {
			@Override
			public void onResult(int code, String msg, ReporterDetailBean bean) {
				if (bean != null) {
					reporterDetailBean = bean;
					Utils.setGlide(getContext(), reporterHeader, bean.photo);
					tvReporterName.setText(bean.title);
					tvReporterSummary.setText(bean.introduction);
					tvReporterWorkContent.setText(bean.summary);
					tvReporterFans.setText(bean.favCount + "");
					tvReporterPublish.setText(bean.articleNum + "");
					tvReporterThumb.setText(bean.likeCount + "");
					initFollow(bean.isSubscribe == 1);
					getReportChannels(bean.channelId);
				}

			}
		});
	}

	private void getReportChannels(final int channelId) {
		SceneBiz.getInstance().obtainReporterTabs(getContext(), channelId, new OnHttpRequestListListener<ReportChannelItem>() {
			@Override
			public void onResult(int code, String msg, ArrayList<ReportChannelItem> chaneels) {
				// A screen left before the answer has no pager to fill.
				if (!isAdded()) return;
				// A null list keeps the previous channelList, so the pager still gets at least the
				// "全部" tab.
				if (chaneels != null) {
					channelList = chaneels;
				}
				// The "全部" tab reuses the reporter's own channelId, so it lists everything under
				// the parent channel.
				ReportChannelItem bean = new ReportChannelItem();
				bean.nodeName = "全部";
				bean.id = channelId;
				channelList.add(0, bean);
				initChannel();
			}
		});
	}

	/**
	 * A message with what == 100 returns the pager to its first page. Returning false lets the
	 * Handler's own handleMessage run afterwards.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 100) {
				mViewPager.setCurrentItem(0);
			}
			return false;
		}
	});

	/**
	 * A fresh adapter is built on each call. The tabs are then linked to the pager and rebuilt
	 * from the adapter's page titles.
	 */
	private void initChannel() {
		adapter = new MyFragmentAdapter(getChildFragmentManager());
		mViewPager.setAdapter(adapter);
		mTabLayout.setupWithViewPager(mViewPager);
		mTabLayout.setTabsFromPagerAdapter(adapter);
	}

	/**
	 * Pages come from channelList by position, so the list must not change without the adapter
	 * being refreshed.
	 */
	class MyFragmentAdapter extends FragmentStatePagerAdapter {

		public MyFragmentAdapter(FragmentManager FragmentManager) {
			super(FragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page is a new list fragment that receives its position and its channel item.
			Fragment fragment = new ReporterPublishListFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("index", position);
			// ReportChannelItem must implement Serializable, or this cast throws.
			bundle.putSerializable("node", (Serializable) channelList.get(position));
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return channelList.get(position).nodeName;
		}

		@Override
		public int getCount() {
			// A null list gives zero pages rather than throwing.
			return channelList == null ? 0 : channelList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page when the data set changes,
			// instead of keeping stale fragments.
			return POSITION_NONE;
		}
	}
}
