/*
 * Shows the first-launch guide as a swipeable pager with one full-screen startup image per page
 * and a row of dots that tracks the selected page. initData builds the pages and dots together and
 * must run after initViews has found the pager and dot container. initListener updates the dots on
 * page change. It also watches scroll states so that a drag on the last page which does not move
 * to another page leaves the guide. Tapping the last image also leaves it. Both paths go through
 * openHome.
 */
package com.android.jsbcmasterapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseViewPagerAdapter;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.utils.Utils;

import demo.android.com.devlib.ColorFilterImageView;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseCompatActivity {
    public static final String TAG = "GuideActivity";
    private ViewPager mPager;
    private LinearLayout mDotsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when the base class's onCreate
        // runs.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_guide");
    }

    @Override
    protected void initViews() {
        mPager = findViewById(Res.getWidgetID("guide_viewpager"));
        mDotsLayout = findViewById(Res.getWidgetID("guide_dots"));
    }

    @Override
    protected void initListener() {
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Becomes true once a drag starts settling onto a page; it tells a real page change
            // apart from a drag on the last page that ends without moving.
            boolean isScrolled = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // dots
                for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
                    if (i == position) {
                        mDotsLayout.getChildAt(i).setSelected(true);
                    } else {
                        mDotsLayout.getChildAt(i).setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // ViewPager states: 1 dragging, 2 settling, 0 idle. Swiping from the
                // second-to-last page goes 1, 2, 0, so isScrolled is true at idle and the guide
                // stays. A drag on the last page that reaches idle without settling leaves
                // isScrolled false, which opens home.
                switch (state) {
                    case 0:
                        if (mPager.getCurrentItem() == mPager.getAdapter().getCount() - 1 && !isScrolled) {
                            openHome();
                        }
                        break;
                    case 1:
                        isScrolled = false;
                        break;
                    case 2:
                        isScrolled = true;
                        break;
                }

            }
        });
    }

    @Override
    protected void initData() {
        // Clearing first keeps the dot count equal to the page count if initData runs again.
        mDotsLayout.removeAllViews();

        List<View> imgs = new ArrayList<View>();

        // Builds one page and one dot per startup image; drawables are numbered from 1, so page 0
        // uses suffix 1.
        for (int i = 0; i < SystemBiz.AndroidStartUpCount; i++) {

            final ColorFilterImageView iv = new ColorFilterImageView(this);
            iv.setImgColorFilter();
            mDotsLayout.addView(initDot());
            // The pager starts on page 0, so the first dot is marked selected here to match it.
            if (i == 0) {
                mDotsLayout.getChildAt(0).setSelected(true);
            }

            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            iv.setImageResource(Res.getDrawableID("startup_750_1334_" + (i + 1)));
            imgs.add(iv);
            // A final copy of the loop index for the click listener; only a tap on the last page
            // opens home.
            final int index = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到MainActivity
                    if (index == SystemBiz.AndroidStartUpCount - 1) {
                        openHome();
                    }
                }
            });
        }
        BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(imgs);
        mPager.setAdapter(adapter);
    }


    private View initDot() {
        // Inflated with no parent, so each dot takes the default layout params of the LinearLayout
        // when it is added.
        return LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_dot, null);
    }

    private void openHome() {
        // Stores the current version code under "guide_init", then forwards the launch intent's
        // "pushdata" extra, which MainActivity.initData reads. finish() keeps the guide off the
        // back stack.
        Utils.saveIntData(GuideActivity.this, "guide_init", Utils.obtainVersionCode(GuideActivity.this));
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("pushdata", getIntent().getStringExtra("pushdata"));
        startActivity(intent);
        finish();
    }
}
