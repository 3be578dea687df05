/*
 * Callback pair for RecyclerView scroll events; the state-change variant also receives a last-Y
 * value.
 */
package com.android.jsbcmasterapp.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface OnRecyclerViewScrollListener {
    void onScrollStateChanged(RecyclerView recyclerView, int dx, int dy, int mRecyclerViewLastY);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
