package com.scwang.smartrefresh.layout.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Stand-in for SmartRefreshHorizontal (com.scwang.smartrefresh.layout.expand): a horizontal
 * pull container around one scrolling child. Dragging left past the end of the child pulls the
 * child along; released beyond a threshold it calls OnLoadMoreListener.onLoadMore once, until
 * finishLoadMore(). Pull-to-refresh at the start is only kept as a switch (no refresh listener
 * is offered).
 */
public class SmartRefreshHorizontal extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private final float loadMoreThreshold;
    private boolean enableRefresh = true;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadingMore;
    private float downX;
    private boolean dragging;

    public SmartRefreshHorizontal(Context context) {
        this(context, null);
    }

    public SmartRefreshHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadMoreThreshold = 60 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loadingMore = false;
        View content = content();
        if (content != null) {
            content.animate().translationX(0).setDuration(200).start();
        }
        return this;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean contentAtEnd() {
        View content = content();
        return content != null && !content.canScrollHorizontally(1);
    }

    /**
     * Like the library, the pull is handled before the children see the events, so a child that
     * forbids its parents to intercept (a horizontal list) still ends in a pull at its end.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && content != null && onLoadMoreListener != null && !loadingMore
                        && downX - ev.getX() > touchSlop && contentAtEnd()) {
                    dragging = true;
                    downX = ev.getX();
                    // the children lose the gesture to the pull
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                if (dragging) {
                    content.setTranslationX(Math.min(0, (ev.getX() - downX) / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (-content.getTranslationX() >= loadMoreThreshold && onLoadMoreListener != null && !loadingMore) {
                        loadingMore = true;
                        onLoadMoreListener.onLoadMore(this);
                    }
                    if (!loadingMore) {
                        content.animate().translationX(0).setDuration(200).start();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    content.animate().translationX(0).setDuration(200).start();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
