/*
 * Binds a list of ServiceItemView entries into ServiceHolders rows inflated from a single item
 * layout, showing at most maxSize of them. setDatas keeps the caller's list by reference, and
 * setDatas, setMaxSize and setEdit each refresh the whole view.
 */
package com.android.jsbcmasterapp.pubservices.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.pubservices.holders.ServiceBaseHolder;
import com.android.jsbcmasterapp.pubservices.holders.ServiceHolders;
import com.android.jsbcmasterapp.pubservices.interfaces.OnItemAddOrRemoveListener;
import com.android.jsbcmasterapp.pubservices.views.ServiceItemView;

import java.util.List;

public class ServiceItemAdapter extends RecyclerView.Adapter<ServiceBaseHolder> {

    public boolean mainBody = false;
    private Context mContext;
    private boolean isEdit = false;
    public boolean isMyApp = false;  //是否是我的应用
    public int maxSize = 5;
    public ServiceItemAdapter(Context context , boolean mainbody) {
        this.mainBody = mainbody;
        this.mContext = context;
    }

    @Override
    public ServiceBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses ServiceHolders, whatever the viewType or the mainBody flag.
            ServiceHolders holder = new ServiceHolders(mContext,LayoutInflater.from(mContext).inflate(Res.getLayoutID("layout_service_item"), null));
            return holder;
    }

    @Override
    public void onBindViewHolder(ServiceBaseHolder holder, final int position) {
        // Uses the two-argument setItemData, so the holder is not given the list's total count
        // here.
        holder.setItemData(datas.get(position),position);
    }

    @Override
    public int getItemCount() {
        // Caps the rows at maxSize. For example, 3 items with maxSize 5 show 3 rows, 7 items show
        // 5 rows, and a null list shows 0.
        return datas == null ? 0 : Math.min(datas.size(),maxSize);
    }

    public void setMaxSize(int size){
        this.maxSize = size;
        // Unlike the setter in ServiceAdapter, this one refreshes immediately, so the new cap
        // takes effect at once.
        notifyDataSetChanged();
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    public boolean isEdit(){
        return isEdit;
    }

    private List<ServiceItemView> datas;

    public void setDatas(List<ServiceItemView> list) {
        datas = list;
        notifyDataSetChanged();
    }


    private OnItemAddOrRemoveListener listener;

    public void setListener(OnItemAddOrRemoveListener listener) {
        this.listener = listener;

    }
}
