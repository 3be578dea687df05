/*
 * A variant of the channel editor that uses a text-label adapter. The parent's onCreate builds its
 * grids through createAdapter, so all behaviour except cell drawing and edit marks is inherited.
 * Edit mode is kept in the adapter's own edit field instead of going through setEditImageVisible.
 */
package com.android.jsbcmasterapp.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.ChannelAdapter;

/**
 * 频道管理（文字标签样式，导航样式 navType 为 1 时使用）。操作与保存同 SetChannelDialogDefault，
 * 只是频道以文字标签显示。
 */
public class SetChannelTextDialog extends SetChannelDialogDefault {

    public SetChannelTextDialog(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected ChannelAdapter createAdapter(boolean mine) {
        return new TextChannelAdapter(mine);
    }

    /**
     * Stores the flag in the adapter and redraws it. The cast holds because createAdapter here
     * builds only TextChannelAdapter instances.
     */
    @Override
    protected void setAdapterEdit(ChannelAdapter adapter, boolean edit) {
        ((TextChannelAdapter) adapter).edit = edit;
        adapter.notifyDataSetChanged();
    }

    /** 移动、排序同 ChannelAdapter，只是以文字标签显示 */
    private class TextChannelAdapter extends ChannelAdapter {
        private final boolean mine;
        boolean edit;
        /**
         * -1 hides no cell. Any other index is drawn invisible but keeps its place in the grid.
         */
        private int hidePosition = -1;

        TextChannelAdapter(boolean mine) {
            super(activity, mine);
            this.mine = mine;
        }

        @Override
        public void setHideItem(int hidePosition) {
            this.hidePosition = hidePosition;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(Res.getLayoutID("channel_item_text"), parent, false);
            }
            TextView channel_tv = (TextView) convertView.findViewById(Res.getWidgetID("channel_tv"));
            ImageView image_menu = (ImageView) convertView.findViewById(Res.getWidgetID("image_menu"));
            channel_tv.setText(list.get(position).name);
            // Only my channels can be fixed, and only the first fixedCount of them.
            boolean fixed = mine && position < fixedCount();
            // 固定频道加粗显示，不显示移除标记
            channel_tv.getPaint().setFakeBoldText(fixed);
            // Recycled cells keep their old boldness, icon and visibility, so all three are set on
            // every bind.
            image_menu.setImageResource(Res.getMipMapID(mine ? "menu_subtract" : "menu_add"));
            // INVISIBLE rather than GONE keeps the text in the same position whether or not the
            // mark shows.
            image_menu.setVisibility(edit && !fixed ? View.VISIBLE : View.INVISIBLE);
            convertView.setVisibility(position == hidePosition ? View.INVISIBLE : View.VISIBLE);
            return convertView;
        }
    }
}
