/*
 * Binds a UserHelpeBean into a list row that shows its title, a status label whose background
 * follows the numeric status code, and either a result prompt or a star rating. refreshUi casts
 * the bean, hands display to setData, and makes the whole row open DisputeResultActivity for a
 * result, passing the bean id and a rate flag of true. setData touches the result, rating and
 * status views only when the status text is non-empty, so for a blank status they keep what they
 * showed before.
 */
package com.android.jsbcmasterapp.solveproblem.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.solveproblem.DisputeResultActivity;
import com.android.jsbcmasterapp.solveproblem.R;
import com.android.jsbcmasterapp.solveproblem.model.UserHelpeBean;

public class DisputeProgressHolder extends BaseViewHolder {

    TextView tv_title;
    TextView tv_result;
    TextView tv_status;
    RatingBar ratingBar;

    public DisputeProgressHolder(Context context, View itemView) {
        super(context, itemView);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        tv_result = (TextView) itemView.findViewById(R.id.tv_result);
        tv_status = (TextView) itemView.findViewById(R.id.tv_status);
        ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
    }

    @Override
    public void refreshUi(int pos, final BaseBean baseBean) {
        // The cast throws ClassCastException if the adapter passes any other BaseBean subtype to
        // this holder.
        final UserHelpeBean bean = (UserHelpeBean) baseBean;
        setData(bean);
        // The listener is replaced on every bind so it captures the bean now shown. The cast to
        // Activity requires the holder's context to be an Activity, and the result comes back with
        // request code 0.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)context).startActivityForResult(new Intent(context, DisputeResultActivity.class)
                        .putExtra("ID", bean.id).putExtra("CanRate", true),0);

            }
        });
    }

    public void setData(UserHelpeBean bean){
        tv_title.setText(bean.title);
        // The title is already set, so an item with no status text still shows its title.
        if(TextUtils.isEmpty(bean.helpStatusStr)){
            return;
        }
        // Codes 0 and 1 hide both the result text and the rating, 2 and 3 show a prompt string,
        // and 4 shows the rating from bean.rate. Any other code changes no visibility or
        // background, but its text is still set below.
        switch (bean.helpStatus) {
            case 0:
            case 1:
                tv_result.setVisibility(View.GONE);
                ratingBar.setVisibility(View.GONE);
                tv_status.setBackgroundResource(R.drawable.rightshape_notdo);
                break;
            case 2:
                tv_result.setVisibility(View.VISIBLE);
                tv_result.setText(context.getString(R.string.see_result));
                ratingBar.setVisibility(View.GONE);
                tv_status.setBackgroundResource(R.drawable.rightshape_doing);

                break;
            case 3:
                tv_result.setVisibility(View.VISIBLE);
                tv_result.setText(context.getString(R.string.please_mark));
                ratingBar.setVisibility(View.GONE);
                tv_status.setBackgroundResource(R.drawable.rightshape_doing);

                break;
            case 4:
                tv_result.setVisibility(View.GONE);
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(bean.rate);
                tv_status.setBackgroundResource(R.drawable.rightshape_doing);
                break;
        }
        tv_status.setText(bean.helpStatusStr);
    }
}
