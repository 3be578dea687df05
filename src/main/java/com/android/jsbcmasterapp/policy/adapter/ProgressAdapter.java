/*
 * Adapts a list of ProgressBean steps into a timeline whose rows use one of three layouts by
 * position: the first row uses progress_start, the last uses progress_end and the rest use
 * progress_center. Every row is a ProgressHolder that draws its bean through onUpdateUi.
 */
package com.android.jsbcmasterapp.policy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.policy.bean.ProgressBean;
import com.android.jsbcmasterapp.policy.holder.ProgressHolder;

import java.util.ArrayList;

//问题进度处理列表适配器
public class ProgressAdapter extends BaseViewHolderAdapter {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final static int PROGRRESS_START = 0;
    private final static int PROGRRESS_CENTER = 1;
    private final static int PROGRRESS_END = 2;
    private ArrayList<ProgressBean> progressList;

    public ProgressAdapter(Context context, ArrayList<ProgressBean> progressList) {
        super(context);
        this.progressList = progressList;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case PROGRRESS_START:
                return new ProgressHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("progress_start"), null));
            case PROGRRESS_CENTER:
                return new ProgressHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("progress_center"), null));
            case PROGRRESS_END:
                return new ProgressHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("progress_end"), null));
            default:
                // Any unknown view type falls back to the start layout.
                return new ProgressHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("progress_start"), null));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onUpdateUi(position, progressList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return progressList == null ? 0 : progressList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested first, so a single-item list shows only the start layout. With four
        // items, positions 0 to 3 map to start, center, center and end.
        if (position == 0) return PROGRRESS_START;
        else if (position == (progressList.size() - 1)) return PROGRRESS_END;
        else return PROGRRESS_CENTER;
    }
}
