/*
 * Lists social circles. Each row shows a title, member and post counts, a background image and a
 * horizontal strip of members fed by a nested MemberAdapter. onBindViewHolder draws the row from
 * circlesList and forwards a row click to the subclass's onSelect with the circle and its
 * position.
 */
package com.example.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.example.community.model.CirclesBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public abstract class SocialCircleMoreAdapter extends BaseViewHolderAdapter {

    /**
     * Assigned by callers; a null list gives zero rows.
     */
    public List<CirclesBean> circlesList;

    public SocialCircleMoreAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row keeps layout params suited to
        // the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(Res.getLayoutID("item_socialcircle_more_adpater"), parent, false);
        return new ViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        CirclesBean circlesBean = circlesList.get(position);
        // The row is drawn before its click listener is set, and the listener captures this bind's
        // bean and position.
        holder.refreshUi(position, circlesBean);
        if (holder != null)
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelect(circlesBean, position);
                }
            });
    }

    /**
     * Subclasses decide what selecting a circle does.
     */
    public abstract void onSelect(CirclesBean circlesBean, int position);

    @Override
    public int getItemCount() {
        return circlesList != null ? circlesList.size() : 0;
    }

    public class ViewHolder extends BaseViewHolder {
        private TextView tv_member, tv_post, tvTitle;
        private RecyclerView members_recyclerview;
        private LinearLayout rlTop;
        private ImageView ivImage, riBackroung;

        /**
         * Replaced with a fresh MemberAdapter on every bind.
         */
        private MemberAdapter memberAdapter;

        public ViewHolder(Context context, View view) {
            super(context, view);
            rlTop = getView(view, Res.getWidgetID("rl_top"));
            tv_member = getView(view, Res.getWidgetID("tv_member"));
            tv_post = getView(view, Res.getWidgetID("tv_post"));
            ivImage = getView(view, Res.getWidgetID("iv_image"));
            tvTitle = getView(view, Res.getWidgetID("tv_title"));
            riBackroung = getView(view, Res.getWidgetID("ri_backroung"));
            members_recyclerview = getView(view, Res.getWidgetID("members_recyclerview"));
        }

        @Override
        public void refreshUi(int position, BaseBean bean) {
            CirclesBean circlesBean = (CirclesBean) bean;
            tvTitle.setText(circlesBean.title);
            tv_member.setText(circlesBean.followedCount + "成员");
            tv_post.setText(circlesBean.postingCount + "贴子");

            // The members list is configured and given a new adapter each time the row is bound,
            // so a recycled row never keeps the previous circle's followers.
            ViewTool.setListviewStyleHorizontal(context, members_recyclerview);
            memberAdapter = new MemberAdapter(context);
            memberAdapter.followers = circlesBean.followers;
            members_recyclerview.setAdapter(memberAdapter);

            // The background image is loaded through the shared ImageLoader with the app's default
            // display options.
            ImageLoader.getInstance().displayImage(circlesBean.imageUrl, riBackroung, MyApplication.initDisplayImageOptions(context));
        }
    }
}
