/*
 * A holder that shows a prebuilt View passed through setItemData(View, int) instead of binding a
 * bean. Both BaseBean overloads are left empty.
 */
package com.android.jsbcmasterapp.pubservices.holders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.model.BaseBean;

public class ServiceHolders extends ServiceBaseHolder {

    public ServiceHolders(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void setItemData(BaseBean data, int position) {
    }

    @Override
    public void setItemData(View view, int position) {
        super.setItemData(view, position);
        // If itemView is not a ViewGroup, the call does nothing.
        if (itemView instanceof ViewGroup) {
            // A View can have only one parent, and addView throws if it already has one. Clearing
            // the old parent removes its other children as well.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
            ((ViewGroup) itemView).removeAllViews();
            ((ViewGroup) itemView).addView(view);
        }

    }

    @Override
    public void setItemData(BaseBean data, int position, int itemWidth) {

    }
}
