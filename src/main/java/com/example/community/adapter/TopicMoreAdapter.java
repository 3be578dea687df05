/*
 * Shows topics as cards with a title, a participant count and an image, and opens TopicActivity
 * for the tapped topic, passing its id as a string extra. Each card's top area is sized from the
 * screen width once, when its holder is created.
 */
package com.example.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.bumptech.glide.Glide;
import com.example.community.model.TopicsBean;
import com.example.community.util.ScreenUtils;

import java.util.List;

public class TopicMoreAdapter extends BaseViewHolderAdapter {

    /**
     * Assigned by callers; null yields zero rows.
     */
    public List<TopicsBean> topicsList;

    public TopicMoreAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout's root layout attributes are not applied and
        // RecyclerView supplies default params.
        View view = View.inflate(context, Res.getLayoutID("item_comm_topic_adpater"), null);
        return new ViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        TopicsBean bean = topicsList.get(position);
        holder.refreshUi(position, bean);
        if (holder.itemView != null)
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The id is sent as a String, so the receiving activity must read it as one.
                    intent.putExtra("id", String.valueOf(bean.id));
                    intent.setClassName(context, "com.example.community.activity.TopicActivity");
                    context.startActivity(intent);
                }
            });
    }

    @Override
    public int getItemCount() {
        return topicsList != null ? topicsList.size() : 0;
    }

    public class ViewHolder extends BaseViewHolder {
        private TextView tvContent, tvTitle;
        private RelativeLayout rlTop;
        private ImageView image;

        public ViewHolder(Context context, View view) {
            super(context, view);
            rlTop = getView(view, Res.getWidgetID("rl_top"));
            image = getView(view, Res.getWidgetID("image"));
            tvTitle = getView(view, Res.getWidgetID("tv_title"));
            tvContent = getView(view, Res.getWidgetID("tv_content"));

            // The top area's height is derived from the screen width in a 345:148 ratio with
            // integer math; for example, a 1080-pixel-wide screen gives 1080*148/345 = 463. The
            // step is skipped if the view has no layout params.
            ViewGroup.LayoutParams lp = rlTop.getLayoutParams();
            if (lp != null) {
                lp.height = ScreenUtils.getScreenWidth(context) * 148 / 345;
                rlTop.setLayoutParams(lp);
            }
        }

        @Override
        public void refreshUi(int position, BaseBean bean) {
            TopicsBean topicsBean = (TopicsBean) bean;
            tvTitle.setText(topicsBean.title);
            tvContent.setText(topicsBean.postingCount + "人参与讨论");
            // Glide shows img_default while loading and again if the load fails.
            Glide.with(context).load(topicsBean.imageUrl).placeholder(Res.getMipMapID("img_default")).error(Res.getMipMapID("img_default")).into(image);
        }
    }
}
