/*
 * Draws divider lines for a RecyclerView grid using the theme's list divider drawable. The
 * constructor reads that drawable from android.R.attr.listDivider and stores the column count.
 * getItemOffsets reserves the divider's width to the right of each item and its height below it.
 * onDraw then paints a full-width horizontal line under each item that is outside the final col
 * children.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

//自定义GridDecoration
public class MyGridItemDecoration extends RecyclerView.ItemDecoration {
    private int[] attrs =new int[] {android.R.attr.listDivider};
    private Drawable mDivider;
    private int col=0;
    /**
     * drawVertical takes a remainder by col, so col must not be zero; the TypedArray is recycled
     * right after the drawable is read.
     */
    public MyGridItemDecoration(Context context,int col) {
        TypedArray ta = context.obtainStyledAttributes(attrs);
        mDivider = ta.getDrawable(0);
        ta.recycle();
        this.col=col;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontal(c, parent);
        super.onDraw(c, parent, state);
    }

    /**
     * Skips each child that closes a row: with col 3, children 2, 5 and 8 get no line. Each line
     * starts 5 pixels left of the child's right edge minus its margin and spans the child's
     * height.
     */
    private void drawVertical(Canvas c, RecyclerView parent){
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if( (i+1)%col != 0){
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                final int top = child.getTop() + params.topMargin;
                final int bottom = child.getBottom() + params.bottomMargin;
                final int left = child.getRight() - params.rightMargin-5;
                final int right = left + mDivider.getIntrinsicWidth();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

    /**
     * The line spans the parent's width inside its padding. A child gets a line only when more
     * than col children remain from it to the end: with 7 children and col 3, indexes 0 to 3 get
     * lines. Adding translationY keeps the line attached to a child while it animates.
     */
    private void drawHorizontal(android.graphics.Canvas c, androidx.recyclerview.widget.RecyclerView parent){
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if(childCount-i>col){
                final View child = parent.getChildAt(i);//此处很关键需要重新计算他相应的坐标
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

    }

    /**
     * Every item gets the same offsets, including those in the last row and column, so spacing
     * stays uniform.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mDivider.getIntrinsicWidth(), mDivider.getIntrinsicHeight());
    }
}
