/*
 * Groups a user's posts into rows, each showing the post's createTime and a nested four-column
 * grid of its images drawn by a fresh UserPhotoImageAdapter. The outer adapter only indexes list
 * and leaves the drawing to the holder's refreshUi.
 */
package com.example.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.example.community.model.CommunityListBean;

import java.util.List;

public class UserPhotoAdapter extends BaseViewHolderAdapter {

    /**
     * Assigned by callers; null gives zero rows.
     */
    public List<CommunityListBean> list;

    public UserPhotoAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("item_comm_user_photo_adpater"), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position, list.get(position));

    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }


    public class ViewHolder extends BaseViewHolder {
        private TextView tvTime;
        private RecyclerView recyclerview;

        public ViewHolder(Context context, View view) {
            super(context, view);
            tvTime = getView(view, Res.getWidgetID("tv_time"));
            recyclerview = getView(view, Res.getWidgetID("recyclerview"));
        }

        @Override
        public void refreshUi(int position, BaseBean bean) {
            CommunityListBean communityListBean = (CommunityListBean) bean;
            // createTime is concatenated with an empty string, so its string form is shown
            // whatever its type.
            tvTime.setText(communityListBean.createTime + "");
            // Four columns, with vertical scrolling turned off so the grid lays out fully inside
            // the outer list instead of scrolling on its own.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

                @Override
                public boolean canScrollHorizontally() {
                    return true;
                }
            };

            recyclerview.setLayoutManager(gridLayoutManager);
            recyclerview.setHasFixedSize(true);
            recyclerview.setNestedScrollingEnabled(false);

            // A new image adapter is created on every bind and filled through setList, which also
            // builds the URL list its preview dialog uses.
            UserPhotoImageAdapter userPhotoImageAdapter = new UserPhotoImageAdapter(context);
            recyclerview.setAdapter(userPhotoImageAdapter);
            userPhotoImageAdapter.setList(communityListBean.images);
        }
    }

}
