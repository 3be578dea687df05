/*
 * Feeds a RecyclerView from a list of NewsListBean items and picks one of two holder layouts using
 * the mainBody flag set at construction. Callers replace or change the list through setDatas,
 * addNewItem, removeItem and the placeholder helpers, and each of these refreshes the whole view.
 * On every bind the adapter copies its edit and my-app flags and the listener into the holder
 * before giving it the item. At most maxSize rows are shown.
 */
package com.android.jsbcmasterapp.pubservices.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.pubservices.holders.ServiceBaseHolder;
import com.android.jsbcmasterapp.pubservices.holders.ServiceHolders;
import com.android.jsbcmasterapp.pubservices.holders.ServiceTypeHolders;
import com.android.jsbcmasterapp.pubservices.interfaces.OnItemAddOrRemoveListener;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceBaseHolder> {

    /**
     * Decides the holder type for every row: true gives ServiceHolders and false gives
     * ServiceTypeHolders. viewType is not consulted.
     */
    public boolean mainBody = false;
        private Context mContext;
    private boolean isEdit = false;
    public boolean isMyApp = false;  //是否是我的应用
    public int maxSize = 5;
    public ServiceAdapter(Context context , boolean mainbody) {
        this.mainBody = mainbody;
        this.mContext = context;
    }
    private List<ServiceBaseHolder> holders = new ArrayList<>();
    @Override
    public ServiceBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mainBody){
            ServiceHolders holder = new ServiceHolders(mContext,LayoutInflater.from(mContext).inflate(Res.getLayoutID("layout_service_view"), null));
            return holder;
        }
        else {
            ServiceTypeHolders holder = new ServiceTypeHolders(mContext,LayoutInflater.from(mContext).inflate(Res.getLayoutID("layout_service_type_item"), null));
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(ServiceBaseHolder holder, final int position) {
        // The flags are copied on each bind, so the refresh in setEdit is what carries a new edit
        // state to the visible rows.
        holder.isEdit = isEdit;
        holder.isMyApp = isMyApp;
        if (listener!=null)holder.setListener(listener);
        // The holder receives the full list size, not the capped row count. With 8 items and
        // maxSize 5, it sees a total of 8 while positions run from 0 to 4.
        holder.setItemData(datas.get(position),position,datas.size());
    }

    @Override
    public int getItemCount() {
        // Shows min(size, maxSize) rows. For example, 8 items with maxSize 5 give 5 rows, and a
        // null list gives 0.
        return datas == null ? 0 : Math.min(datas.size(),maxSize);
    }

    /**
     * There is no refresh here, so the new cap appears only at the next notify.
     */
    public void setMaxSize(int size){
        this.maxSize = size;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    public boolean isEdit(){
        return isEdit;
    }

    public List<NewsListBean> datas;

    /**
     * The caller's list is kept by reference, so later changes the caller makes to it show up at
     * the next refresh.
     */
    public void setDatas(List<NewsListBean> list) {
        if (datas == null){
            datas = new ArrayList<>();
        }
        datas = list;
        notifyDataSetChanged();
    }

    public void addNewItem( NewsListBean bean){
        if (datas == null){
            datas = new ArrayList<>();
        }
        datas.add(bean);
        notifyDataSetChanged();
    }

    public void removeItem(NewsListBean bean){
        if (datas != null) {
            datas.remove(bean);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends a placeholder entry with articleType -1 at the end. If the last entry already is
     * one, it returns early, so repeated calls leave at most one trailing placeholder.
     */
    public void addItemEdit(){
        if (datas == null){
            datas = new ArrayList<>();
        }
        if (!datas.isEmpty()){
            if (datas.get(datas.size()-1).articleType == -1){
                return;
            }
        }
        NewsListBean addType = new NewsListBean();
        addType.articleType = -1;
        datas.add(addType);
        notifyDataSetChanged();
    }

    /**
     * Removes the placeholder only when it is the last entry. A -1 entry anywhere else stays.
     */
    public void removeAddItem(){
        if (datas != null && !datas.isEmpty()){
            if (datas.get(datas.size()-1).articleType == -1){
                datas.remove(datas.size()-1);
                notifyDataSetChanged();
            }
        }
    }

    private OnItemAddOrRemoveListener listener;

    public void setListener(OnItemAddOrRemoveListener listener) {
        this.listener = listener;

    }
}
