/*
 * ListView that measures itself tall enough to show every row, so its rows are neither clipped nor
 * scrolled inside it.
 */
package com.android.jsbcmasterapp.solveproblem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView{

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以极大的AT_MOST高度测量，使列表展开显示全部条目
        int MEASURED_SIZE_MASK = (1 << 29) - 1;
        // (1 << 29) - 1 is 536870911, a size that fits below the two mode bits a MeasureSpec keeps
        // at the top of the int.
        int customMeasureSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, customMeasureSpec);
    }
}
