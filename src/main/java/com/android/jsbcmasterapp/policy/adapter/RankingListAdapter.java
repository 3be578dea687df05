/*
 * Binds RankingBean entries to RankingListHolder rows inflated from item_ranking_list, with one
 * view type for every row.
 */
package com.android.jsbcmasterapp.policy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.policy.bean.RankingBean;
import com.android.jsbcmasterapp.policy.holder.RankingListHolder;

import java.util.ArrayList;

//排行榜列表适配器
public class RankingListAdapter extends BaseViewHolderAdapter {

    private ArrayList<RankingBean> rankingList;

    public RankingListAdapter(Context context, ArrayList<RankingBean> rankingList) {
        super(context);
        this.rankingList = rankingList;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching it, so the row takes the RecyclerView's
        // layout params.
        return new RankingListHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("item_ranking_list"), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onUpdateUi(position, rankingList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is not called against it.
        return rankingList == null ? 0 : rankingList.size();
    }
}
