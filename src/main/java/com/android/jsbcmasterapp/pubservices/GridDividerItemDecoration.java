/*
 * Draws thin grey lines between RecyclerView grid cells laid out spanCount to a row.
 * getItemOffsets reserves space to the right of and below each cell, and onDraw paints the lines
 * into that space. Both use isLastColumn and isLastRow, so the rightmost column and the bottom row
 * get no line. A cell's row and column come from position / spanCount and position % spanCount, so
 * every cell must take exactly one span.
 */
package com.android.jsbcmasterapp.pubservices;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格分隔线（编辑"我的应用"时加在网格上）：每格右侧和下方各一条 1px 细线，最后一列不画右线，最后一行不画下线。
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int dividerSize;
    private final Paint paint = new Paint();

    public GridDividerItemDecoration(Context context, int spanCount) {
        // A span count of zero or less becomes 1, which keeps the row and column math free of
        // division by zero.
        this.spanCount = spanCount <= 0 ? 1 : spanCount;
        // The line is half a density unit thick and at least one pixel: density 3 gives (int) 1.5
        // = 1 px, and density 4 gives 2 px.
        this.dividerSize = Math.max(1, (int) (context.getResources().getDisplayMetrics().density * 0.5f));
        paint.setColor(Color.parseColor("#e8e8e8"));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // A view with no adapter position, such as one being removed, gets no offset.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Example with span 3 and 7 items: position 2 is in the last column, so it gets no right
        // gap, and position 6 is in the last of 3 rows, so it gets no bottom gap.
        int right = isLastColumn(position) ? 0 : dividerSize;
        int bottom = isLastRow(position, count) ? 0 : dividerSize;
        outRect.set(0, 0, right, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (!isLastColumn(position)) {
                // Unless the cell is in the last row, the right line runs dividerSize past the
                // cell's bottom, filling the corner where it meets the line below.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + dividerSize,
                        child.getBottom() + (isLastRow(position, count) ? 0 : dividerSize), paint);
            }
            if (!isLastRow(position, count)) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(),
                        child.getBottom() + dividerSize, paint);
            }
        }
    }

    private boolean isLastColumn(int position) {
        // A cell is in the last column when position + 1 is a multiple of spanCount: with 3 spans,
        // that is positions 2, 5 and 8.
        return (position + 1) % spanCount == 0;
    }

    private boolean isLastRow(int position, int count) {
        // The row count is count / spanCount rounded up: 7 items over 3 spans give 3 rows, so
        // positions 6 to 8 fall in the last row.
        int rows = (count + spanCount - 1) / spanCount;
        return position / spanCount == rows - 1;
    }
}
