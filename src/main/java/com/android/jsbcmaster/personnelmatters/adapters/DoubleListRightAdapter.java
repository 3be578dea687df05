/*
 * Binds each NewsListBean to a DoubleListRightHolder inflated from a single layout, with one view
 * type; the holder's refreshUi does the drawing. The fragment replaces mlist directly and then
 * calls notifyDataSetChanged.
 */
package com.android.jsbcmaster.personnelmatters.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmaster.personnelmatters.R;
import com.android.jsbcmaster.personnelmatters.adapters.holdes.DoubleListRightHolder;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.List;

/**
 * 双列表右侧通用适配器
 */
public class DoubleListRightAdapter extends BaseViewHolderAdapter {
    public List<NewsListBean> mlist;

    public DoubleListRightAdapter(Context context) {
        super(context);

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout root's layout_ attributes are not applied.
        View view = View.inflate(context, R.layout.item_news_no_image, null);
        return new DoubleListRightHolder(context, view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position, mlist.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound before the first data arrives.
        return mlist != null ? mlist.size() : 0;
    }
}
