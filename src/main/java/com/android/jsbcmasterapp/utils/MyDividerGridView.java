/*
 * Builds on the full-height grid by drawing 1-pixel divider lines between cells after the children
 * are drawn. A cell gets a line along its right edge unless it is in the last column, and along
 * its bottom edge unless it is in the last row, so the outer border stays open. All three
 * constructors share one init step that configures the paint.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 按全部内容撑开高度、格子之间画分割线的 GridView（个人中心宫格菜单）。
 * 每个格子的右边和下边画线，最后一列不画右边线，最后一行不画下边线。
 */
public class MyDividerGridView extends MyGridView {

    private static final int DIVIDER_COLOR = 0xFFE5E5E5;

    private final Paint dividerPaint = new Paint();

    public MyDividerGridView(Context context) {
        super(context);
        init();
    }

    public MyDividerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyDividerGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setColor(DIVIDER_COLOR);
        // 1px 细线
        dividerPaint.setStrokeWidth(1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so that the lines land on top of the cell contents.
        super.dispatchDraw(canvas);
        int childCount = getChildCount();
        int columns = getNumColumns();
        // Returning here also avoids dividing by a column count that is not yet resolved.
        if (childCount == 0 || columns <= 0) {
            return;
        }
        // This is ceiling division: 7 cells in 3 columns gives (7+2)/3 = 3 rows, with one cell in
        // the last row.
        int rows = (childCount + columns - 1) / columns;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int column = i % columns;
            int row = i / columns;
            // In that example, cell 6 is in column 0 and row 2, so it gets a right line but no
            // bottom line, because row 2 is the last row.
            if (column < columns - 1) {
                // 右边线
                canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), dividerPaint);
            }
            if (row < rows - 1) {
                // 下边线
                canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), dividerPaint);
            }
        }
    }
}
