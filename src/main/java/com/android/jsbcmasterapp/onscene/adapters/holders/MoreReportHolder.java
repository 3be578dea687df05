/*
 * Binds one reporter row from a PubLishBean: it shows the avatar through Glide with a default
 * image, the name, the introduction, the verified badge and a follow button. Tapping the row opens
 * ReporterDetailActivity with the bean and its ids. Tapping follow sends a subscribe or cancel
 * request through HomBiz; only a 200 reply flips isSubscribe and broadcasts the change through
 * OnSubscribeCallBack. boundBean holds the bean the holder currently shows, so a reply that
 * arrives after the holder has been rebound does not repaint another row.
 */
package com.android.jsbcmasterapp.onscene.adapters.holders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.onscene.util.OnSubscribeCallBack;
import com.android.jsbcmasterapp.onscene.util.Utils;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.view.baseview.CTextView;
import com.bumptech.glide.Glide;

public class MoreReportHolder extends BaseViewHolder {
    private ItemColorFilterImageView reporterHeader;
    private CTextView reportName, reportDec, reportSummary;
    private ColorFilterImageView goldReporter;
    private CTextView btnFollow;
    /**
     * Chooses the first argument of sendChange: 0 sends 1 and any other value sends 0. It is
     * public so the owner can set it.
     */
    public int type = 0;
    /**
     * Last bean passed to refreshUi; follow callbacks compare against it by reference.
     */
    private BaseBean boundBean;

    public MoreReportHolder(Context context, View itemView) {
        super(context, itemView);
        reporterHeader = getView(itemView, Res.getWidgetID("iv_reporter_header"));
        reportName = getView(itemView, Res.getWidgetID("tv_reporter_name"));
        reportDec = getView(itemView, Res.getWidgetID("tv_reporter_from"));
        reportSummary = getView(itemView, Res.getWidgetID("tv_reporter_summary"));
        goldReporter = getView(itemView, Res.getWidgetID("iv_gold_reporter"));
        btnFollow = getView(itemView, Res.getWidgetID("btn_follow"));
    }

    @Override
    public void refreshUi(int i, BaseBean baseBean) {
        // This is assigned before the type check, so even a non-PubLishBean replaces it and makes
        // pending follow callbacks for the old bean skip their repaint.
        boundBean = baseBean;
        // For any other bean type the views and listeners keep whatever the previous binding set.
        if (baseBean instanceof PubLishBean) {
            PubLishBean reportBean = (PubLishBean) baseBean;
            Glide.with(context)
                    .load(reportBean.photo)
                    .error(Res.getMipMapID("person_default"))
                    .placeholder(Res.getMipMapID("person_default"))
                    .into(reporterHeader);
            reportName.setText(reportBean.title);
            reportSummary.setText(reportBean.introduction);
            // Only isSubscribe == 1 draws the followed style; 0 or any other value draws the
            // unfollowed one.
            initFollowState(reportBean.isSubscribe == 1);
            // Only verified == 1 shows the badge; GONE also frees the badge's space.
            if (reportBean.verified == 1)
                goldReporter.setVisibility(View.VISIBLE);
            else
                goldReporter.setVisibility(View.GONE);
            // A new listener is set on each bind, capturing this bean, so a recycled row never
            // opens the old reporter.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The activity is named by its class string within the app's own package.
                    intent.setClassName(context.getPackageName(), "com.android.jsbcmasterapp.onscene.activitys.ReporterDetailActivity");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", reportBean);
                    // The concatenation turns the ids into strings, so an id of 42 arrives as "42"
                    // under both keys.
                    bundle.putString("id", "" + reportBean.publisherId);
                    bundle.putString("globalId_string", "" + reportBean.categoryId);
                    intent.putExtras(bundle);
                    // NEW_TASK lets startActivity succeed when context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            btnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isSubscribe 0 sends a follow request and any other value sends a cancel;
                    // both pass 2001 along with the publisherId.
                    if (reportBean.isSubscribe == 0)
                        HomBiz.getInstance().reporterCollection(context, reportBean.publisherId, 2001, new OnHttpRequestListener<BaseBean>() {
                            @Override
                            public void onResult(int code, String error, BaseBean baseBean) {
                                // On a non-200 reply the flag stays as it was, and the button is
                                // simply redrawn in its old state.
                                if (code == 200) {
                                    reportBean.isSubscribe = 1;
                                    // The last argument is the new state, 1 for followed; with
                                    // type 0 the first argument becomes 1.
                                    OnSubscribeCallBack.getInstance().sendChange(type == 0 ? 1 : 0, reportBean.publisherId, 1);
                                }
                                // If the holder now shows another bean, its button is left alone.
                                if (boundBean == reportBean)
                                    initFollowState(reportBean.isSubscribe == 1);
                            }
                        });
                    else
                        HomBiz.getInstance().reporterCancelCollection(context, reportBean.publisherId, 2001, new OnHttpRequestListener<BaseBean>() {
                            @Override
                            public void onResult(int code, String error, BaseBean baseBean) {
                                if (code == 200) {
                                    reportBean.isSubscribe = 0;
                                    // The last argument 0 reports the unfollowed state.
                                    OnSubscribeCallBack.getInstance().sendChange(type == 0 ? 1 : 0, reportBean.publisherId, 0);
                                }
                                if (boundBean == reportBean)
                                    initFollowState(reportBean.isSubscribe == 1);
                            }
                        });
                }
            });
        }
    }

    /**
     * Draws the button from the flag: true gives the followed style with the "reporter_follow_y"
     * text, false gives the other style with "reporter_follow_n".
     */
    private void initFollowState(boolean read) {
        if (read)
            Utils.setFollowGradientDrawableBySetting(btnFollow, true, Res.getString("reporter_follow_y"));
        else
            Utils.setFollowGradientDrawableBySetting(btnFollow, false, Res.getString("reporter_follow_n"));
    }
}
