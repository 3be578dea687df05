/*
 * Binds a compact reporter tile from a PubLishBean, showing the avatar, the name and the verified
 * badge, but no follow button. A tap hands the bean to its own Route method instead of building an
 * Intent here.
 */
package com.android.jsbcmasterapp.onscene.adapters.holders;

import android.content.Context;
import android.view.View;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.view.baseview.CTextView;
import com.bumptech.glide.Glide;

public class ReportHolder extends BaseViewHolder {
    private ItemColorFilterImageView reporterHeader;
    private CTextView reportName;
    private ColorFilterImageView goldReporter;

    public ReportHolder(Context context, View itemView) {
        super(context, itemView);
        reporterHeader = getView(itemView, Res.getWidgetID("iv_head"));
        reportName = getView(itemView, Res.getWidgetID("tv_name"));
        goldReporter = getView(itemView, Res.getWidgetID("iv_gold_reporter"));
    }

    @Override
    public void refreshUi(int i, BaseBean baseBean) {
        // Any other bean type leaves the tile as the previous binding left it.
        if (baseBean instanceof PubLishBean) {
            PubLishBean reportBean = (PubLishBean) baseBean;
            Glide.with(context)
                    .load(reportBean.photo)
                    .error(Res.getMipMapID("person_default"))
                    .placeholder(Res.getMipMapID("person_default"))
                    .into(reporterHeader);
            reportName.setText(reportBean.title);
            // Only verified == 1 shows the badge; any other value removes it from the layout.
            if (reportBean.verified == 1)
                goldReporter.setVisibility(View.VISIBLE);
            else
                goldReporter.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value is written onto the bound bean itself, so it stays set after the
                    // tap and is in place when Route runs.
                    reportBean.publisherType = 2001;
                    // The bean is both the receiver and the item argument.
                    reportBean.Route(context, reportBean);
                }
            });
        }
    }
}
