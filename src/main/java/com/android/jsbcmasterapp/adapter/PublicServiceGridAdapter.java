/*
 * Fills an adapter view with public-service grid cells. getView inflates item_public_service_grid
 * on first use and otherwise reuses the recycled view. It then either hides the cell's content for
 * placeholder beans or fills the title, summary and icon from the bean.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.MyBaseAdapter;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;

import java.util.List;

/**
 * 公共服务宫格：图标、标题、简介。isHideContent 的占位格只占位置不显示内容。
 */
public class PublicServiceGridAdapter extends MyBaseAdapter {
    private List<NewsListBean> list;

    public PublicServiceGridAdapter(Context context, List<NewsListBean> list) {
        super(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list means zero cells, so getItem and getView are not asked for any position.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(Res.getLayoutID("item_public_service_grid"), parent, false);
        }
        // Children are fetched on each call through the base adapter's get, with ids resolved by
        // name through Res.
        View item_content = get(convertView, Res.getWidgetID("item_content"));
        ItemColorFilterImageView iv_image = get(convertView, Res.getWidgetID("iv_image"));
        TextView tv_title = get(convertView, Res.getWidgetID("tv_title"));
        TextView tv_summary = get(convertView, Res.getWidgetID("tv_summary"));

        NewsListBean bean = list.get(position);
        if (bean.isHideContent) {
            // INVISIBLE, not GONE, keeps the cell's size, so the neighbouring cells stay in place.
            // Any old text and image stay in the view but are not shown.
            item_content.setVisibility(View.INVISIBLE);
            return convertView;
        }
        // Reset on every fill because a recycled view may last have shown a placeholder.
        item_content.setVisibility(View.VISIBLE);
        tv_title.setText(bean.title);
        tv_summary.setText(bean.summary);
        NewsHolderUtil.showImage(context, iv_image, bean, false);
        return convertView;
    }
}
