/*
 * A Spinner whose two setSelection overloads also call the item-selected listener when the
 * position chosen is already selected.
 */
package com.android.jsbcmasterapp.solveproblem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class MySpinner extends Spinner {


    public MySpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MySpinner(Context context) {
        super(context);
    }

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 解决选择第二次同一个item，没有响应事件的问题
     * @param position
     * @param animate
     */
    @Override
    public void setSelection(int position, boolean animate) {
        // Captured before super runs, because afterwards the position would always match. The
        // listener then receives the view and id as they stand after the call.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(),
                    position, getSelectedItemId());
        }
    }

    /**
     * 解决选择第二次同一个item，没有响应事件的问题
     * @param position
     */
    @Override
    public void setSelection(int position) {
        // Same check as the two-argument overload: compared before super changes the selection,
        // and the listener is notified only when one is set.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(),
                    position, getSelectedItemId());
        }
    }

}
