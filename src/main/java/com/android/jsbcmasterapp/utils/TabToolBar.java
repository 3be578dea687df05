/*
 * A plain toolbar that only caps its left and right widths to the screen and re-centres the middle
 * section.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.android.jsbcmasterapp.base.BaseToolBar;

public class TabToolBar extends BaseToolBar {
    public TabToolBar getInstance(Context context){
        return new TabToolBar(context);
    }
    public TabToolBar(Context context) {
        super(context);
    }
    public TabToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void setSizeByLCR(int leftWidth, int centerWidth, int rightWidth) {
        // Example: with screenWidth 720, left 800 and right 100, left becomes 720 and right
        // becomes 0.
        super.setSizeByLCR(leftWidth, centerWidth, rightWidth);
        if (leftWidth > screenWidth) {
            leftWidth = screenWidth;
        }
        resetLinearParam(leftLayout);
        setParamsWidth(leftLayout, leftWidth);
        if ((leftWidth + rightWidth) > screenWidth) {
            rightWidth = screenWidth - leftWidth;
        }
        resetLinearParam(rightLayout);
        setParamsWidth(rightLayout, rightWidth);
        standCenterBody();
    }
}
