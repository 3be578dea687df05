/*
 * Shows report reasons as a checkable list. list supplies the rows and choose_list decides which
 * are ticked. getView recomputes each tick on every call, so to update the marks the caller
 * changes choose_list and calls notifyDataSetChanged.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;

import java.util.List;

/**
 * 举报原因列表：list 为全部原因，choose_list 为已选原因，已选的行勾选。
 */
public class RePortDialogAdapter extends BaseAdapter {

    public List<String> list;
    public List<String> choose_list;
    private final Context context;

    public RePortDialogAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(Res.getLayoutID("report_dialog_item"), parent, false);
            holder = new ViewHolder();
            holder.tv_content = (TextView) convertView.findViewById(Res.getWidgetID("tv_content"));
            holder.cb_select = (CheckBox) convertView.findViewById(Res.getWidgetID("cb_select"));
            // 勾选状态只随行点击（列表的 OnItemClickListener）改变
            holder.cb_select.setClickable(false);
            // Also not focusable, because a focusable child in a row would take the click away
            // from the list item.
            holder.cb_select.setFocusable(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String reason = list.get(position);
        holder.tv_content.setText(reason);
        // Matching uses string equality, so duplicate reason texts tick together, and a null
        // choose_list ticks nothing. Setting the state every time stops a recycled row from
        // keeping the previous row's tick.
        holder.cb_select.setChecked(choose_list != null && choose_list.contains(reason));
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_content;
        CheckBox cb_select;
    }
}
