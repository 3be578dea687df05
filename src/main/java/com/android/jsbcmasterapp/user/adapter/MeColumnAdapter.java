/*
 * Feeds a list of MeColunmBean items to a RecyclerView-style base adapter. It inflates
 * user_column_item into a MeColumnHolder for each row and lets the holder draw the bean at its
 * position through refreshUi. A null list is shown as empty.
 */
package com.android.jsbcmasterapp.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.user.MeColunmBean;

import java.util.List;

public class MeColumnAdapter  extends BaseViewHolderAdapter {
    private List<MeColunmBean> listUp;

    public MeColumnAdapter(Context context, List<MeColunmBean> listUp) {
        super(context);
        this.listUp = listUp;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so layout_ attributes on the XML root are not
        // applied against the list.
        return new MeColumnHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("user_column_item"),null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position,listUp.get(position));
    }

    @Override
    public int getItemCount() {
        return listUp==null?0:listUp.size();
    }
}
