/*
 * Backs a ListView-style BaseAdapter with a list of integer codes, turning each one into an icon
 * and a title taken from UserFragment's static tables. Rows reuse convertView when the list
 * supplies one, and item_me_float_list_down is inflated only when it supplies none.
 */
package com.android.jsbcmasterapp.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.user.UserFragment;

import java.util.ArrayList;

public class MeFloatAdapter extends BaseAdapter {
    private ArrayList<Integer> listDown;
    private Context context;

    public MeFloatAdapter(Context context, ArrayList<Integer> listDown) {
        this.context = context;
        this.listDown = listDown;
    }

    @Override
    public int getCount() {
        return listDown == null ? 0 : listDown.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed integer code, not the icon or title; unlike getCount, this throws on a
        // null list.
        return listDown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(Res.getLayoutID("item_me_float_list_down"), null);
        }
        // Views are looked up again on every call, because no holder is cached on the recycled
        // row.
        ImageView ivImage = (ImageView) convertView.findViewById(Res.getWidgetID("iv_image"));
        TextView tvName = (TextView) convertView.findViewById(Res.getWidgetID("tv_name"));
        // list entries are 1-based indexes into UserFragment's icon and title tables
        ivImage.setImageResource(UserFragment.imgs[listDown.get(position) - 1]);
        tvName.setText(UserFragment.titles[listDown.get(position) - 1]);
        return convertView;
    }
}
