/*
 * A toolbar that puts the left menu layout on the left and the user image layout on the right,
 * caps both side widths to the screen width, then re-centres the middle section.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseToolBar;

public class SlideMenuCenterToolBar extends BaseToolBar {
    /**
     * Returns a new toolbar each time, not the one it is called on.
     */
    public SlideMenuCenterToolBar getInstance(Context context){
        return new SlideMenuCenterToolBar(context);
    }

    public SlideMenuCenterToolBar(Context context) {
        super(context);
    }

    public SlideMenuCenterToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initBaseViewByRoot() {
        // Base setup runs before the side layouts are filled.
        super.initBaseViewByRoot();
        setRootTypeTabLogoCenter();
    }

    @Override
    public void setSizeByLCR(int leftWidth, int centerWidth, int rightWidth) {
        super.setSizeByLCR(leftWidth, centerWidth, rightWidth);
        // The left width is capped at the screen width first, and the right width then gets at
        // most what is left: with screenWidth 1080, left 400 and right 800, right becomes 680.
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
        // Runs after both sides are sized, so the middle section is placed against the final
        // widths.
        standCenterBody();
    }

    /**
     * 首页左侧导航按钮与右侧用户头像
     */
    private void setRootTypeTabLogoCenter() {
        // Inflating with a null parent drops the XML root's layout params, so leftLayout gives the
        // view default params.
        View leftMenuRoot = LayoutInflater.from(getContext()).inflate(Res.getLayoutID("left_menu_layout"),null);
        leftLayout.addView(leftMenuRoot);
        LinearLayout.LayoutParams lp = null;
        // The cast requires leftLayout and rightLayout to sit inside a LinearLayout.
        lp = (LinearLayout.LayoutParams) leftLayout.getLayoutParams();
        lp.gravity = Gravity.LEFT;
        leftLayout.setLayoutParams(lp);

        View rightLayoutView = LayoutInflater.from(getContext()).inflate(Res.getLayoutID("user_image_layout"), null);
        rightLayout.addView(rightLayoutView);
        lp = (LinearLayout.LayoutParams) rightLayout.getLayoutParams();
        lp.gravity = Gravity.RIGHT;
        rightLayout.setLayoutParams(lp);
    }


}
