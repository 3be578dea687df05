/*
 * Supplies one cell per entry of the public list, each showing the title and cover image; a tap
 * passes that entry to onCLickListener. The caller assigns list and onCLickListener directly.
 */
package com.android.jsbcmasterapp.videodetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.MyBaseAdapter;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 视频详情页的相关推荐宫格，点击交给 onCLickListener 在当前页切换视频
 */
public class VideoRecommentAdapter extends MyBaseAdapter {

    public interface onCLickListener {
        void click(NewsListBean newsListBean);
    }

    public List<NewsListBean> list;
    public onCLickListener onCLickListener;

    public VideoRecommentAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero items.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled view is offered; otherwise the recycled cell is
            // refilled below.
            convertView = LayoutInflater.from(context).inflate(Res.getLayoutID("item_video_recomment"), parent, false);
        }
        ImageView iv_image = get(convertView, Res.getWidgetID("iv_image"));
        TextView tv_title = get(convertView, Res.getWidgetID("tv_title"));
        final NewsListBean bean = list.get(position);
        tv_title.setText(bean.title);
        // Uses the first thumbnail when thumbnailsJson has entries; with a null or empty thumbnail
        // list it falls back to articleCover.
        String cover = bean.thumbnailsJson != null && !bean.thumbnailsJson.isEmpty()
                ? bean.thumbnailsJson.get(0) : bean.articleCover;
        // The default image shows while loading and again if loading fails.
        Glide.with(context).load(cover).error(Res.getMipMapID("img_default"))
                .placeholder(Res.getMipMapID("img_default")).into(iv_image);
        // A new listener is set on every bind, so a recycled cell reports the item it currently
        // shows.
        convertView.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (onCLickListener != null) {
                    onCLickListener.click(bean);
                }
            }
        });
        return convertView;
    }
}
