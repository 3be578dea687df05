/*
 * Builds one text tab per page title of a pager adapter inside a horizontal scroll view and draws
 * a line under the selected tab. setupWithViewPager links the two in both directions: a page
 * change selects the matching tab, and a tap on a tab sets the pager's current item. Any adapter
 * data change throws all tabs away and rebuilds them, then reselects the pager's current page,
 * clamped to the new count. Selecting a tab recolours every title, redraws the line and posts a
 * smooth scroll that centres the tab once its layout is known.
 */
package com.androidkun.xtablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for XTabLayout (com.androidkun:XTabLayout): a HorizontalScrollView holding one text
 * tab per page title, with an indicator line under the selected tab. Bound to a ViewPager,
 * tapping a tab turns the pager and turning the pager selects the tab; tabs are rebuilt when the
 * pager adapter's data changes. Tab mode 0 scrolls, 1 spreads the tabs over the full width.
 */
public class XTabLayout extends HorizontalScrollView {
    private static final int MODE_FIXED = 1;

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;
    private int selectedIndex = -1;
    private int normalTextColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    private int tabMode;

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPagerAdapter();
        }

        @Override
        public void onInvalidated() {
            populateFromPagerAdapter();
        }
    };
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        indicatorHeight = Math.max(1, (int) (2 * density + 0.5f));
        tabPadding = (int) (12 * density + 0.5f);
        indicatorPaint.setColor(Color.RED);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        this.normalTextColor = normalColor;
        this.selectedTextColor = selectedColor;
        updateTabViews();
    }

    /**
     * @param mode 0 scrollable, 1 fixed (tabs share the width equally)
     */
    public void setTabMode(int mode) {
        this.tabMode = mode;
        for (Tab tab : tabs) {
            tab.view.setLayoutParams(tabLayoutParams());
        }
        requestLayout();
    }

    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        if (pager == null) {
            setPagerAdapter(null);
            return;
        }
        pager.addOnPageChangeListener(pageListener);
        setPagerAdapter(pager.getAdapter());
    }

    public void setTabsFromPagerAdapter(PagerAdapter adapter) {
        setPagerAdapter(adapter);
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    private void setPagerAdapter(PagerAdapter adapter) {
        if (pagerAdapter != adapter) {
            if (pagerAdapter != null) {
                pagerAdapter.unregisterDataSetObserver(adapterObserver);
            }
            pagerAdapter = adapter;
            if (adapter != null) {
                adapter.registerDataSetObserver(adapterObserver);
            }
        }
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        strip.removeAllViews();
        tabs.clear();
        selectedIndex = -1;
        if (pagerAdapter == null) {
            return;
        }
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            Tab tab = new Tab(i, pagerAdapter.getPageTitle(i));
            tabs.add(tab);
            strip.addView(tab.view, tabLayoutParams());
        }
        if (count > 0) {
            int current = viewPager != null && viewPager.getAdapter() == pagerAdapter ? viewPager.getCurrentItem() : 0;
            selectTab(Math.min(Math.max(current, 0), count - 1));
        }
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        if (tabMode == MODE_FIXED) {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void selectTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        selectedIndex = index;
        updateTabViews();
        final View view = tabs.get(index).view;
        post(new Runnable() {
            @Override
            public void run() {
                int target = view.getLeft() + view.getWidth() / 2 - getWidth() / 2;
                smoothScrollTo(Math.max(0, target), 0);
            }
        });
        invalidate();
    }

    private void updateTabViews() {
        for (int i = 0; i < tabs.size(); i++) {
            TextView view = tabs.get(i).view;
            view.setTextColor(i == selectedIndex ? selectedTextColor : normalTextColor);
            view.setSelected(i == selectedIndex);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selectedIndex >= 0 && selectedIndex < tabs.size()) {
            View view = tabs.get(selectedIndex).view;
            int left = strip.getLeft() + view.getLeft() + tabPadding;
            int right = strip.getLeft() + view.getRight() - tabPadding;
            if (right <= left) {
                left = strip.getLeft() + view.getLeft();
                right = strip.getLeft() + view.getRight();
            }
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }

    /**
     * One tab: its title and its position.
     */
    public class Tab {
        private final int position;
        private final TextView view;

        Tab(final int position, CharSequence text) {
            this.position = position;
            view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            view.setPadding(tabPadding, 0, tabPadding, 0);
            view.setTextColor(normalTextColor);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
            setText(text);
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        /**
         * Selects this tab; a bound ViewPager turns to its page.
         */
        public void select() {
            if (viewPager != null && viewPager.getAdapter() == pagerAdapter && viewPager.getCurrentItem() != position) {
                viewPager.setCurrentItem(position);
            }
            selectTab(position);
        }
    }
}
