/*
 * Binds a UserHelpeBean into a fuller dispute card with title, pinned marker, bracketed category,
 * formatted creation time, body text, a status label with an optional rating, and up to three
 * photo thumbnails. The global ColorFilterImageView.isFilter switch replaces the status background
 * with a filter drawable, both in refreshUi and in setOther. Tapping a thumbnail opens
 * FullImagesActivity at that index. Tapping the row opens DisputeResultActivity, which allows
 * rating only when the holder was not built for the all-disputes list.
 */
package com.android.jsbcmasterapp.solveproblem.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.activity.common.FullImagesActivity;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.solveproblem.DisputeResultActivity;
import com.android.jsbcmasterapp.solveproblem.R;
import com.android.jsbcmasterapp.solveproblem.model.UserHelpeBean;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.LzxwMultiImageView;

import java.util.ArrayList;
import java.util.List;

public class DisputerViewHolder extends BaseViewHolder {
    TextView tv_title;
    TextView tv_top;
    TextView tv_status;
    TextView tv_category;
    TextView tv_date;
    RatingBar ratingBar;
    TextView tv_details;
    LzxwMultiImageView multiImageView;
    RelativeLayout rl_all;
    /**
     * This is set once in the constructor from a primitive, so it is never null. It decides
     * whether the pinned marker can show, and its inverse becomes the CanRate extra.
     */
    private Boolean allDispute;

    public DisputerViewHolder(Context context, View itemView, boolean is_all_dispute) {
        super(context, itemView);
        allDispute = is_all_dispute;
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        tv_top = (TextView) itemView.findViewById(R.id.tv_top);
        tv_status = (TextView) itemView.findViewById(R.id.tv_status);
        tv_category = (TextView) itemView.findViewById(R.id.tv_category);
        tv_date = (TextView) itemView.findViewById(R.id.tv_date);
        ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
        tv_details = (TextView) itemView.findViewById(R.id.tv_details);
        multiImageView = (LzxwMultiImageView) itemView.findViewById(R.id.multiImageView);
        rl_all = (RelativeLayout) itemView.findViewById(R.id.rl_all);
    }

    @Override
    public void refreshUi(int pos, BaseBean baseBean) {
        final UserHelpeBean bean = (UserHelpeBean) baseBean;
        tv_title.setText(bean.title);
        // The pinned marker appears only when the bean is pinned and this holder serves the
        // all-disputes list. Either condition alone hides it.
        tv_top.setVisibility(bean.pinned && allDispute ? View.VISIBLE : View.GONE);
        tv_category.setText("【" + bean.categoryStr + "】");
        // Utils formats the createTime timestamp with the pattern year-month-day hour:minute.
        tv_date.setText(Utils.changeTimestamp2Date(bean.createTime, "yyyy-MM-dd HH:mm"));
        tv_details.setText(bean.content);
        // This is set before setOther runs because setOther returns early when the status text is
        // empty. Without it, such rows would not get the filter background.
        if(ColorFilterImageView.isFilter) {
            tv_status.setBackgroundResource(R.drawable.rightshape_isfilter);
        }
        setOther(bean.rate,bean.helpStatusStr,bean.helpStatus);
        // A null or empty photo list hides the thumbnail view entirely.
        if (bean.photos == null || bean.photos.isEmpty()) {
            multiImageView.setVisibility(View.GONE);
        } else {
            multiImageView.setVisibility(View.VISIBLE);
            // At most three thumbnails are shown. For example, with 5 photos subList(0,3) takes
            // indices 0 to 2, and they are copied into a new ArrayList.
            if(bean.photos.size() > 3){
                ArrayList<String> list = new ArrayList<>();
                list.addAll(bean.photos.subList(0,3));
                multiImageView.setList(list, false);
            } else {
                ArrayList<String> list = new ArrayList<>();
                list.addAll(bean.photos);
                multiImageView.setList(list, false);
            }
            multiImageView.onImageItemClickListener = new LzxwMultiImageView.OnImageItemClickListener() {
                @Override
                public void onImageItemClick(List<String> data, int position) {
                    // The cast assumes the click delivers an ArrayList so it can go into the
                    // Intent as an extra. Any other List type would throw ClassCastException.
                    ArrayList<String> list = (ArrayList<String>) data;
                    context.startActivity(new Intent(context,FullImagesActivity.class).putExtra("images",list).putExtra("select_index",position));
                }
            };
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CanRate is the opposite of allDispute, so rating is offered only outside the
                // all-disputes list.
                context.startActivity(new Intent(context, DisputeResultActivity.class)
                        .putExtra("ID", bean.id).putExtra("CanRate",!allDispute));
            }
        });

    }

    /**
     * Chooses the rating bar visibility and the status background from helpStatus. An empty status
     * string returns at once, leaving the rating bar and status text unchanged. Codes 0 and 1 use
     * the not-done background, 2 and 3 use the in-progress one, and 4 uses the in-progress one and
     * shows the rating set to rate. The filter drawable wins whenever isFilter is on, and any
     * other code only sets the text.
     */
    public void setOther(float rate, String helpStatusStr, int helpStatus){
        if(TextUtils.isEmpty(helpStatusStr)){
            return;
        }

        switch (helpStatus) {
            case 0:
            case 1:
                ratingBar.setVisibility(View.GONE);
                if(ColorFilterImageView.isFilter) {
                    tv_status.setBackgroundResource(R.drawable.rightshape_isfilter);
                }else {
                    tv_status.setBackgroundResource(R.drawable.rightshape_notdo);
                }
                break;
            case 3:
            case 2:
                ratingBar.setVisibility(View.GONE);
                if(ColorFilterImageView.isFilter) {
                    tv_status.setBackgroundResource(R.drawable.rightshape_isfilter);
                }else {
                    tv_status.setBackgroundResource(R.drawable.rightshape_doing);
                }
                break;

            case 4:
                if(ColorFilterImageView.isFilter) {
                    tv_status.setBackgroundResource(R.drawable.rightshape_isfilter);
                }else {
                    tv_status.setBackgroundResource(R.drawable.rightshape_doing);
                }
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(rate);
                break;
        }

        tv_status.setText(helpStatusStr);
    }
}
