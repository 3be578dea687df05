/*
 * Builds a toolbar of fixed 45dp height from three horizontal areas: left and right wrap their
 * content, and the center takes the remaining width. Each add, replace or back-button call
 * re-measures all three areas with no size limit and passes their natural widths to setSizeByLCR.
 * That hook does nothing here, so subclasses size the areas there, usually with setParamsWidth,
 * resetLinearParam and standCenterBody. onMeasure repeats the same step when content has changed
 * since the last measurement.
 */
package com.android.jsbcmasterapp.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.Utils;

/**
 * 报头基类：左、中、右三个区域，子类决定各区域的宽度
 */
public abstract class BaseToolBar extends FrameLayout {
    /**
     * Public so callers can add views directly; anything added this way is only re-arranged at the
     * next measure pass.
     */
    public LinearLayout leftLayout, centerLayout, rightLayout;
    protected LinearLayout rootLayout;
    /**
     * Screen width in pixels, read once at construction, for subclasses that cap area widths.
     */
    public int screenWidth;
    /**
     * When set, standCenterBody gives both side areas the same width so the center content sits at
     * the middle of the bar.
     */
    private boolean isStandCenter;

    public BaseToolBar(Context context) {
        this(context, null);
    }

    public BaseToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        initBaseViewByRoot();
    }

    /**
     * 建立左、中、右三个区域
     */
    public void initBaseViewByRoot() {
        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setGravity(Gravity.CENTER_VERTICAL);
        leftLayout = newArea(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        centerLayout = newArea(Gravity.CENTER);
        rightLayout = newArea(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Width 0 with weight 1 makes the center take whatever the wrap-content side areas leave.
        LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        rootLayout.addView(leftLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(centerLayout, centerParams);
        rootLayout.addView(rightLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(rootLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(getContext(), 45)));
    }

    private LinearLayout newArea(int gravity) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(gravity);
        return layout;
    }

    private LinearLayout area(int index) {
        // Any index other than 0 or 1, including negative ones, selects the right area.
        return index == 0 ? leftLayout : index == 1 ? centerLayout : rightLayout;
    }

    /**
     * 向左(0)、中(1)、右(2)区域加入视图
     */
    public void addBarView(int index, View view) {
        // A null view is ignored, and no re-layout happens.
        if (view == null) {
            return;
        }
        area(index).addView(view);
        resize();
    }

    /**
     * 替换左(0)、中(1)、右(2)区域的视图
     */
    public void repleaceTopView(int index, View view) {
        // Removes all of the area's views, including a back button shown by showBack, before
        // adding the new one.
        area(index).removeAllViews();
        addBarView(index, view);
    }

    public void setStandCenter(boolean standCenter) {
        isStandCenter = standCenter;
        resize();
    }

    /**
     * 在左侧显示返回按钮
     */
    public void showBack(View.OnClickListener listener) {
        // Looks the button up by id first, so repeated calls reuse one button and only swap its
        // listener.
        ImageView back = leftLayout.findViewById(Res.getWidgetID("iv_back"));
        if (back == null) {
            back = new ImageView(getContext());
            back.setId(Res.getWidgetID("iv_back"));
            back.setImageResource(Res.getMipMapID("back"));
            int padding = Utils.dip2px(getContext(), 12);
            back.setPadding(padding, padding, padding, padding);
            // Inserted at index 0 so it stays the leftmost child; 45dp square to match the bar
            // height.
            leftLayout.addView(back, 0, new LinearLayout.LayoutParams(Utils.dip2px(getContext(), 45), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(listener);
        resize();
    }

    private void resize() {
        measureAreas();
        // Unlike onMeasure, this always calls the hook, even when the widths have not changed.
        setSizeByLCR(contentWidths[0], contentWidths[1], contentWidths[2]);
    }

    /**
     * 区域内容在安排之后变化（如文章的媒体号名称到达后才填入）时，重新安排各区域
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Calling the hook only on a change matters because setLayoutParams requests another
        // layout, and calling it on every pass would keep triggering layouts.
        if (measureAreas()) {
            setSizeByLCR(contentWidths[0], contentWidths[1], contentWidths[2]);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Widths from the last measureAreas call, ordered left, center, right; they start at 0, so
     * three empty areas do not count as a change.
     */
    private final int[] contentWidths = new int[3];

    /**
     * 量出左、中、右内容的宽度，返回是否与上次不同
     */
    private boolean measureAreas() {
        leftLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        centerLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        rightLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int[] widths = {leftLayout.getMeasuredWidth(), centerLayout.getMeasuredWidth(), rightLayout.getMeasuredWidth()};
        // Compare before copying, because the copy overwrites the previous widths.
        boolean changed = !java.util.Arrays.equals(widths, contentWidths);
        System.arraycopy(widths, 0, contentWidths, 0, 3);
        return changed;
    }

    /**
     * 按左、中、右内容宽度安排各区域，子类限制宽度
     */
    public void setSizeByLCR(int leftWidth, int centerWidth, int rightWidth) {
    }

    /**
     * 区域宽度恢复为随内容
     */
    public void resetLinearParam(View view) {
        // The cast assumes the view sits directly inside a LinearLayout, as the three areas do
        // inside rootLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.weight = 0;
        view.setLayoutParams(lp);
    }

    public void setParamsWidth(View view, int width) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.width = width;
        view.setLayoutParams(lp);
    }

    /**
     * 中间区域占满剩余宽度；居中时左右两侧取相同宽度，使中间内容位于屏幕正中
     */
    public void standCenterBody() {
        if (isStandCenter) {
            // Parameter widths may be WRAP_CONTENT or MATCH_PARENT, which are negative, so the
            // measured widths below decide in that case; for example, left 90px and right 40px
            // give both sides 90px.
            int side = Math.max(((LinearLayout.LayoutParams) leftLayout.getLayoutParams()).width,
                    ((LinearLayout.LayoutParams) rightLayout.getLayoutParams()).width);
            side = Math.max(side, Math.max(leftLayout.getMeasuredWidth(), rightLayout.getMeasuredWidth()));
            setParamsWidth(leftLayout, side);
            setParamsWidth(rightLayout, side);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) centerLayout.getLayoutParams();
        // Called outside the centering check, so the center always returns to filling the
        // remaining width, even if a subclass fixed it.
        lp.width = 0;
        lp.weight = 1;
        centerLayout.setLayoutParams(lp);
    }
}
