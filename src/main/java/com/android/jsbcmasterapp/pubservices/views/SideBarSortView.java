/*
 * Draws the distinct index letters stacked and centred vertically, and maps a touch's y back to a
 * letter. itemHeight and top turn the view height and letter count into cell geometry. onDraw and
 * onTouchEvent share that geometry, so a touch lands on the letter drawn there. selectedIndex is
 * the one piece of state that both touch and list scrolling change. initLetters must run first:
 * with no letters the view draws nothing and passes touches on.
 */
package com.android.jsbcmasterapp.pubservices.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.android.jsbcmasterapp.pubservices.PublicServiceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部应用右侧的字母索引条：只列出列表里出现过的索引字母（按列表顺序）。手指按住/滑动到某个字母时回调
 * onSideBarScrollUpdateItem，抬起时回调 onSideBarScrollEndHideText；列表滚动时用 onItemScrollUpdateText
 * 高亮当前字母。
 */
public class SideBarSortView extends View {

    public interface OnIndexChangedListener {
        void onSideBarScrollUpdateItem(String word);

        void onSideBarScrollEndHideText();
    }

    /**
     * Order of first appearance; with a list sorted by SortComparator this is ascending with #
     * last.
     */
    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnIndexChangedListener indexChangedListener;
    private int selectedIndex = -1;
    private int textColor = Color.parseColor("#727374");
    private int selectedTextColor = Color.parseColor("#f54343");
    private float textSize;
    /**
     * 每个字母占的最大高度
     */
    private float maxItemHeight;

    public SideBarSortView(Context context) {
        this(context, null);
    }

    public SideBarSortView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBarSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        maxItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
    }

    public void initLetters(List<PublicServiceBean> services) {
        letters.clear();
        if (services != null) {
            for (PublicServiceBean bean : services) {
                // Null words become #, the same reading SortComparator uses, so they fall into the
                // last group.
                String word = bean.word == null ? "#" : bean.word;
                if (!letters.contains(word)) {
                    letters.add(word);
                }
            }
        }
        selectedIndex = letters.isEmpty() ? -1 : 0;
        invalidate();
    }

    public void setIndexChangedListener(OnIndexChangedListener listener) {
        this.indexChangedListener = listener;
    }

    /**
     * 列表滚动到以 word 开头的一组时高亮该字母
     */
    public void onItemScrollUpdateText(String word) {
        int index = letters.indexOf(word);
        // Words not in letters are ignored, and the same index causes no redraw.
        if (index >= 0 && index != selectedIndex) {
            selectedIndex = index;
            invalidate();
        }
    }

    private float itemHeight() {
        if (letters.isEmpty()) {
            return 0;
        }
        float available = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example with 600 px free at density 3: 5 letters give min(60, 120) = 60 px cells, while
        // 26 letters give about 23 px.
        return Math.min(maxItemHeight, available / letters.size());
    }

    /**
     * 字母整体在竖直方向居中
     */
    private float top() {
        float available = getHeight() - getPaddingTop() - getPaddingBottom();
        // Continuing the 5-letter case: 600 minus 300 leaves 300, so the first cell starts 150 px
        // below the top padding.
        return getPaddingTop() + (available - itemHeight() * letters.size()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        float itemHeight = itemHeight();
        float top = top();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // FontMetrics.top is negative, so this puts the baseline where the glyph box sits centred
        // in the cell.
        float baselineOffset = (itemHeight - metrics.bottom - metrics.top) / 2;
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == selectedIndex ? selectedTextColor : textColor);
            paint.setFakeBoldText(i == selectedIndex);
            canvas.drawText(letters.get(i), x, top + itemHeight * i + baselineOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                float itemHeight = itemHeight();
                // With top 150 and 60 px cells, y 275 gives index 2; touches above or below the
                // letters clamp to the first or last letter.
                int index = itemHeight <= 0 ? 0 : (int) ((event.getY() - top()) / itemHeight);
                index = Math.max(0, Math.min(letters.size() - 1, index));
                // Down always reports, even on the letter already selected, so tapping it still
                // moves the list; move reports only when the letter changes.
                if (index != selectedIndex || event.getAction() == MotionEvent.ACTION_DOWN) {
                    selectedIndex = index;
                    invalidate();
                    if (indexChangedListener != null) {
                        indexChangedListener.onSideBarScrollUpdateItem(letters.get(index));
                    }
                }
                // Consuming down is what keeps move and up events coming to this view.
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (indexChangedListener != null) {
                    indexChangedListener.onSideBarScrollEndHideText();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
