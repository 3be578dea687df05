/*
 * Hosts the subscription screen as two tabs, "全部" and "我的", in a ViewPager linked to an
 * XTabLayout. initViews reads the module style, builds the tab titles and installs the shared
 * static handler. initData then attaches the fragment adapter, whose tab count and titles come
 * from that same list. Through the static handler, other code can send what 100 to jump back to
 * the first tab. onDestroy detaches the handler only if this instance still owns it.
 */
package com.android.jsbcmasterapp.subscription;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.androidkun.xtablayout.XTabLayout;

import demo.android.com.devlib.utils.DevConfig;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionActivity extends BaseCompatActivity {

	private MyFragmentAdapter adapter;
	public static Handler handler;
	private Handler ownHandler;
	public ViewPager mViewPager;
	public XTabLayout mTabLayout;
	private List<String> lists = new ArrayList<>();
	/**
	 * 跳转两个样式布局判断的
	 */
	private String style = "";
	private String STYLE_DEFAULT = "default";
	private String STYLE_SECTION = "section";

	@Override
	protected int getContentViews() {
		isImageTranslucentTheme = true;
		return Res.getLayoutID("subcription_activity");
	}

	@Override
	protected void initViews() {
		// Without a "subscription" entry the style stays empty, which makes the first tab use
		// AllSubScriptionFragment.
		if (ModuleConfig.modulesMap.containsKey("subscription")) {
			style = ModuleConfig.modulesMap.get("subscription").style;
		}

		mViewPager = (ViewPager) findViewById(Res.getWidgetID("viewpager"));
		mTabLayout = (XTabLayout) findViewById(Res.getWidgetID("tabs"));
		mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(Res.getColorID(ColorFilterImageView.isFilter ? "line" : "main_red")));

		lists.add("全部");
		lists.add("我的");

		upData();

		// Both branches overwrite the indicator colour chosen above: the filter branch uses the
		// light title colour and the other uses the configured line colour.
		if (DevConfig.isFilter) {
			mTabLayout.setSelectedTabIndicatorColor(Res.getColor("list_news_title_light"));
			mTabLayout.setTabTextColors(AppSettingConfig.getTextColorNoTheme(),Res.getColor("list_news_title_light"));
		} else {
			mTabLayout.setTabTextColors(Color.BLACK, AppSettingConfig.getSelectedTextColorNoTheme());
			mTabLayout.setSelectedTabIndicatorColor(AppSettingConfig.getsJSONLineColor());
		}
	}

	private void upData() {
		// Assigned to the static field so code outside this activity can post to it; a newer
		// instance replaces it.
		handler = new Handler() {
			
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 100) {
					mViewPager.setCurrentItem(0);
		        }
				
			}
		};
		// Remembering which handler this instance created lets onDestroy tell whether another
		// instance has since taken over the static field.
		ownHandler = handler;
	}

	@Override
	protected void onDestroy() {
		// Only the owner clears the static handler and drops its pending messages. If a newer
		// activity has replaced it, that activity's handler is left intact.
		if (ownHandler != null && handler == ownHandler) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		ownHandler = null;
		super.onDestroy();
	}

	@Override
	protected void initData() {
		adapter = new MyFragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		mTabLayout.setupWithViewPager(mViewPager);
		mTabLayout.setTabsFromPagerAdapter(adapter);
	}

	@Override
	protected void initListener() {

	}

	class MyFragmentAdapter extends FragmentStatePagerAdapter {
		
		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
				case 0:
					// A "section" style makes the first tab the grid-of-sections fragment; any
					// other style, including empty, keeps the plain list. Positions beyond 1
					// return null.
					if (!TextUtils.isEmpty(style) && style.equals(STYLE_SECTION)) {
						return new AllSubScribeJGGFragment();
					} else {
						fragment = new AllSubScriptionFragment();
					}
					break;
				case 1:
					fragment = new MySubScriptionFragment();
					break;
				default:
					break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return lists.get(position).toString();
		}

		@Override
		public int getCount() {
			return lists == null ? 0 : lists.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager discard and recreate every page whenever the adapter
			// is notified, instead of keeping the old fragments.
			return POSITION_NONE;
		}
	}

}
