/*
 * Shows one full-size image page per non-null ad and hides itself when there are none. loadData
 * rebuilds the private ads list, notifies the inner adapter and jumps back to the first page.
 * Because getItemPosition answers POSITION_NONE, every existing page is destroyed and recreated
 * from the new list. Each page loads its image through Glide and routes a tap through the item's
 * Route method.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.model.NewsListBean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的广告栏：每条广告一页图片，点击按该条内容跳转；没有广告时隐藏。
 */
public class AdViewPager extends ViewPager {

    /**
     * Shared by loadData and AdAdapter; it is cleared and refilled in place, never replaced.
     */
    private final List<NewsListBean> ads = new ArrayList<>();
    private final AdAdapter adAdapter = new AdAdapter();

    public AdViewPager(Context context) {
        super(context);
        setAdapter(adAdapter);
    }

    public AdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adAdapter);
    }

    /**
     * 设置广告数据；null 或空列表时隐藏广告栏
     */
    public void loadData(List<NewsListBean> list) {
        // Null entries are skipped, so positions in ads can differ from the input list. Example:
        // [a, null, b] shows two pages, a then b.
        ads.clear();
        if (list != null) {
            for (NewsListBean bean : list) {
                if (bean != null) {
                    ads.add(bean);
                }
            }
        }
        // Called after the list changes and before the jump, so the pager already knows the new
        // page count.
        adAdapter.notifyDataSetChanged();
        setVisibility(ads.isEmpty() ? GONE : VISIBLE);
        if (!ads.isEmpty()) {
            // Jumps to the first ad without a scroll animation.
            setCurrentItem(0, false);
        }
    }

    /** 广告图：优先取缩略图列表的第一张，其次封面，再次 imageUrl */
    private static String imageOf(NewsListBean bean) {
        // Example: thumbnails [""] with a cover set gives the cover; no thumbnails and no cover
        // gives imageUrl, which may itself be null.
        if (bean.thumbnailsJson != null && !bean.thumbnailsJson.isEmpty() && !TextUtils.isEmpty(bean.thumbnailsJson.get(0))) {
            return bean.thumbnailsJson.get(0);
        }
        if (!TextUtils.isEmpty(bean.articleCover)) {
            return bean.articleCover;
        }
        return bean.imageUrl;
    }

    private class AdAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return ads.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page object is the ImageView itself, so comparing identity is enough.
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // 数据整体替换后重建所有页面
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final NewsListBean bean = ads.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Match-parent sizing fills the page, and CENTER_CROP crops the image to that size.
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(container.getContext()).load(imageOf(bean)).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bean is captured per page, so a tap routes the ad shown on that page.
                    bean.Route(v.getContext(), bean);
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // object is the ImageView returned by instantiateItem.
            container.removeView((View) object);
        }
    }
}
