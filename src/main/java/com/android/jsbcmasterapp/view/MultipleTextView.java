/*
 * ViewGroup that lays out text tags left to right, wrapping to a new line when the next tag does
 * not fit. setTextViews rebuilds the tags, lets the caller set each one's text, and wires clicks
 * to report the tag's index. onMeasure and onLayout apply the same wrap rule with 10 dp gaps, and
 * GONE children are skipped in both.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;

/**
 * 自动换行排列的一组文字标签（搜索历史、热搜词）。
 * setTextViews 按个数创建标签并由回调填文字，点击标签回调其位置。
 */
public class MultipleTextView extends ViewGroup {

    public interface OnMultipleTVItemClickListener {
        void onMultipleTVItemClick(View view, int position);
    }

    public interface OnSetTextValueListener {
        void onSetTextValue(int position, TextView tv);
    }

    private OnMultipleTVItemClickListener itemClickListener;
    /**
     * Set once in the constructor to 10 dp; the horizontal gap goes between tags, the vertical gap
     * between lines.
     */
    private final int horizontalSpacing;
    private final int verticalSpacing;

    public MultipleTextView(Context context) {
        this(context, null);
    }

    public MultipleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        horizontalSpacing = dp(10);
        verticalSpacing = dp(10);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel; 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 重建 count 个标签，每个标签的文字由 listener 设置
     */
    public void setTextViews(int count, OnSetTextValueListener listener) {
        // Old tags are removed, so each call replaces the whole set.
        removeAllViews();
        int backgroundId = Res.getDrawableID("grey_textview_fill_radius_shape");
        for (int i = 0; i < count; i++) {
            final TextView tv = new TextView(getContext());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(Color.rgb(51, 51, 51));
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            tv.setPadding(dp(12), dp(6), dp(12), dp(6));
            // A resource id of 0 means the background was not found, and the tag is left without
            // one.
            if (backgroundId != 0) {
                tv.setBackgroundResource(backgroundId);
            }
            if (listener != null) {
                // The caller sets the text before measuring, so each tag's size comes from its
                // final text.
                listener.onSetTextValue(i, tv);
            }
            // Each click listener keeps its own index, which is the tag's position in the order of
            // the listener's calls.
            final int position = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onMultipleTVItemClick(v, position);
                    }
                }
            });
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width means lines never wrap.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        // Each tag may be as wide as a full line but no wider, so one long single-line tag is
        // capped to the line.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, maxLineWidth == Integer.MAX_VALUE ? 0 : maxLineWidth),
                maxLineWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, childHeightSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // A tag that starts a line is never moved down, even when it is too wide. Example:
            // line width 300, gap 30, tags 120, 120, 100: 120+30+120 = 270 fits, 270+30+100 = 400
            // does not, so the third tag starts line two.
            if (lineWidth > 0 && lineWidth + horizontalSpacing + cw > maxLineWidth) {
                // 换行
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight + verticalSpacing;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + cw;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        // Closes the last line, which the loop never wraps past; with no visible children both
        // values stay 0.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;

        // EXACTLY uses the given width; otherwise the widest line plus padding, capped at the
        // limit when the mode is AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right edge inside the padding, in this view's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // The same wrap rule as onMeasure: x already includes the trailing gap, so x + cw >
            // maxRight is the check lineWidth + gap + cw > line width.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            // Each tag advances x by its width plus the gap.
            x += cw + horizontalSpacing;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
