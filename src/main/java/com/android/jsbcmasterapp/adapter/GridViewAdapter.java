/*
 * Shows one page of a grid of icons with titles. The constructor copies into its own list only the
 * slice of the given list that belongs to page curPage, and getCount, getItem and getView read
 * only that slice. getView reuses convertView with a ViewHolder kept in its tag, sizes the image
 * from the screen width and shows either a local icon resource or the first thumbnail URL.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 焦点图gridView数据适配器
 */

public class GridViewAdapter extends BaseAdapter {

    //上下文
    private Context context;
    //数据链表
    private List<NewsListBean> dataList;
    //列数
    private int number_columns;

    /**
     * Reset on every getView before it is used.
     */
    private String imgUrl;

    public GridViewAdapter(Context context, List<NewsListBean> dataList, int curPage, int number_columns, int pageSize) {
        this.number_columns = number_columns;
        this.context = context;
        this.dataList = new ArrayList<NewsListBean>();
        // With curPage 1 and pageSize 8 the slice is indices 8 to 15; with 12 items only 8 to 11
        // are copied, and a page past the end gives an empty grid.
        int startIndex = curPage * pageSize;
        int endIndex = startIndex + pageSize;
        for (int i = startIndex; i < dataList.size() && i < endIndex; i++) {
            this.dataList.add(dataList.get(i));
        }
    }


    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View currentView = convertView;
        if (currentView == null) {
            holder = new ViewHolder();
            currentView = LayoutInflater.from(parent.getContext()).inflate(Res.getLayoutID("item_header_gridview"), parent, false);
            holder.iv_img = (ItemGifColorFilterImageView) currentView.findViewById(Res.getWidgetID("iv_image"));
            holder.tv_text = (TextView) currentView.findViewById(Res.getWidgetID("tv_title"));
            ViewGroup.LayoutParams lp = holder.iv_img.getLayoutParams();
            // Width and height both become 12.4% of BaseApplication.width, so 1080 gives (int)
            // 133.92, which is 133.
            lp.width = lp.height = (int) (BaseApplication.width * 0.124);
            currentView.setTag(holder);
        } else {
            holder = (ViewHolder) currentView.getTag();
        }
        //获取当前页数据源
        NewsListBean bean = dataList.get(position);
        holder.tv_text.setText(bean.title);
        //加载图片
        if (bean.getIcon() > 0) {
            holder.iv_img.setImageResource(bean.getIcon());
        } else {
            if (null == bean.thumbnailsJson || bean.thumbnailsJson.size() == 0) {
                imgUrl = null;
            } else {
                imgUrl = bean.thumbnailsJson.get(0);
            }
            NewsHolderUtil.showListSmallImage(context, holder.iv_img, imgUrl, true, false);
        }
        return currentView;
    }

    private class ViewHolder {
        private ItemGifColorFilterImageView iv_img;
        private TextView tv_text;
    }
}
