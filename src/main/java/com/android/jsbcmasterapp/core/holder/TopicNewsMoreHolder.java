/*
 * Binds the "view more" footer row of a topic page: the constructor stretches its item view to the
 * app width, and refreshUi attaches a click that opens TopicAllNewsActivity for the bound bean.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.topic.TopicAllNewsActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * 专题详情页面查看更多，单独的itemHolder
 * 
 *
 */
public class TopicNewsMoreHolder extends BaseViewHolder {
	TextView morenews_tv;
	View item;
	public TopicNewsMoreHolder(Context context, View view) {
		super(context, view);
		item = view.findViewById(Res.getWidgetID("item"));
		ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
		// When the item has no layout params yet, match-parent by wrap-content params are created
		// so that the width can still be set.
		if(layoutParams == null){
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		layoutParams.width = MyApplication.width;
		item.setLayoutParams(layoutParams);
		morenews_tv = (TextView) view.findViewById(Res.getWidgetID("morenews_tv"));
	}
    @Override
    public void refreshUi(int position, BaseBean t) {
        final NewsListBean bean = (NewsListBean) t;
        morenews_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the bean's _id as "globalId_string", getGlobalId() as "channelid" and
				// title as "title". The listener is replaced on each bind, so it always uses the
				// current bean.
				startActivity(new Intent(context, TopicAllNewsActivity.class)
						.putExtra("globalId_string", bean._id)
						.putExtra("channelid", bean.getGlobalId())
						.putExtra("title", bean.title));
			}
		});
    }
}
