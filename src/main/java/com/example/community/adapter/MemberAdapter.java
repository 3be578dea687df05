/*
 * Shows avatars from a list of FollowersBean, capped at five entries, using the shared person
 * display options for each image. onBindViewHolder passes the bean at each position to the
 * holder's refreshUi, which loads the avatar into user_member.
 */
package com.example.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.example.community.model.FollowersBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MemberAdapter extends BaseViewHolderAdapter {
    /**
     * Public and may be null; getItemCount treats null as empty.
     */
    public List<FollowersBean> followers;

    public MemberAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context but passes the adapter context to the holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(Res.getLayoutID("member_adapter_item"), parent, false);
        ViewHolder viewHolder = new ViewHolder(context, view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position, followers.get(position));
    }

    @Override
    public int getItemCount() {
        // 最多显示5个
        return followers == null ? 0 : followers.size() < 5 ? followers.size() : 5;
    }

    public class ViewHolder extends BaseViewHolder {
        public ItemColorFilterImageView user_member;
        public ItemColorFilterImageView iv_isvip;

        public ViewHolder(Context context, View itemView) {
            super(context, itemView);
            user_member = (ItemColorFilterImageView) getView(itemView,Res.getWidgetID("user_member"));
            iv_isvip = (ItemColorFilterImageView) getView(itemView,Res.getWidgetID("iv_isvip"));

        }

        @Override
        public void refreshUi(int position, BaseBean info) {
            final FollowersBean followersBean = (FollowersBean) info;
            int isV = followersBean.isV;
            // isV picks a branch, but both branches load userAvatar into user_member with the same
            // options, and iv_isvip is not set here.
            if (isV == 0) {// 普通用户
                ImageLoader.getInstance().displayImage(followersBean.userAvatar, user_member, MyApplication.initPersonDisplayImageOptions(context));
            } else { // 大V
                ImageLoader.getInstance().displayImage(followersBean.userAvatar, user_member, MyApplication.initPersonDisplayImageOptions(context));
            }
        }
    }
}
