/*
 * Grid with a drag mode that startDrag turns on during a press. In that mode, each move over a new
 * cell at or after fixedCount tells the adapter to reorder and hide that cell, so the hidden slot
 * follows the finger. Lifting or cancelling ends the drag, unhides everything and reports whether
 * any move happened. dragPosition alone decides between drag mode and normal grid handling.
 */
package com.android.jsbcmasterapp.view.draggrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.android.jsbcmasterapp.utils.MyGridView;

/**
 * 可拖拽排序的频道网格：startDrag 后手指移到哪一格，拖动的条目就移到哪一格（适配器须实现
 * DragGridBaseAdapter），抬起手指时通知 onDropListener。前 fixedCount 格固定不动。
 */
public class DragGridView extends MyGridView {

    public interface OnDropListener {
        /**
         * @param moved 拖动过程中条目是否换了位置
         */
        void onDrop(boolean moved);
    }

    public OnDropListener onDropListener;
    private int dragPosition = INVALID_POSITION;
    private int fixedCount;
    private boolean moved;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始拖动 position 处的条目（通常在长按时调用，手指仍按着）
     */
    public void startDrag(int position, int fixedCount) {
        // Ignores fixed cells, out-of-range positions and adapters without the drag interface. For
        // example, with fixedCount 2, positions 0 and 1 never start a drag.
        if (!(getAdapter() instanceof DragGridBaseAdapter) || position < fixedCount || position >= getCount()) {
            return;
        }
        this.fixedCount = fixedCount;
        dragPosition = position;
        moved = false;
        ((DragGridBaseAdapter) getAdapter()).setHideItem(position);
        if (getParent() != null) {
            // Keeps a scrolling parent from taking the rest of this gesture while an item is
            // dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                // The item hops from its current slot to the cell under the finger. For example,
                // dragging from 5 over 3 calls reorderItems(5, 3) and then hides 3. Gaps between
                // cells give INVALID_POSITION and are skipped.
                if (to != INVALID_POSITION && to >= fixedCount && to != dragPosition) {
                    adapter.reorderItems(dragPosition, to);
                    adapter.setHideItem(to);
                    dragPosition = to;
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                adapter.setHideItem(-1);
                if (onDropListener != null) {
                    onDropListener.onDrop(moved);
                }
                break;
            default:
        }
        return true;
    }
}
