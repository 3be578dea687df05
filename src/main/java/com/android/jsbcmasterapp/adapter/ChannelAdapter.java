/*
 * Drives a grid on the channel-management screen. list holds the channels shown in this grid, and
 * otherList holds the recommended channels that crossAddItem can pull in. getView sizes each cell
 * to half the screen width, sets the label colour, and shows an add or remove icon depending on
 * flag. The drag-grid callbacks reorder, hide, add or remove entries in list and then refresh the
 * grid. mHidePosition hides the cell being dragged, and isVisible can hide the last cell. getCount
 * treats a null list as empty, but the other methods need list to be assigned first.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.draggrid.DragGridBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

/**
 * 频道管理 频道排序
 */
public class ChannelAdapter extends BaseAdapter implements DragGridBaseAdapter {

    public List<ChannelItem> list;//我得集合
    public List<ChannelItem> otherList;//推荐频道集合

    /**
     * -1 means no cell is hidden.
     */
    private int mHidePosition = -1;
    /**
     * When false, the last cell is drawn invisible.
     */
    boolean isVisible = true;
    boolean editImageisVisible = false;
    private LayoutInflater inflater;

    /**
     * True for the grid of subscribed channels. It picks the subtract icon, and makes the first
     * cell bold with no menu icon.
     */
    private boolean flag;

    private Context context;


    public ChannelAdapter(Context context, boolean flag) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.flag = flag;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(Res.getLayoutID("channel_item_default"), null);
            convertView.setTag(holder);
            holder.channel_tv = (TextView) convertView.findViewById(Res.getWidgetID("channel_tv"));
            holder.image_bg = (ImageView) convertView.findViewById(Res.getWidgetID("image_bg"));
            holder.image_menu = (ImageView) convertView.findViewById(Res.getWidgetID("image_menu"));
            holder.rl_bg = (RelativeLayout) convertView.findViewById(Res.getWidgetID("rl_bg"));
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This cast requires rl_bg's parent in channel_item_default to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.rl_bg.getLayoutParams();
        // Two cells per row, sharing the screen width minus 30dp. For example, at 1080px wide and
        // 3x density: (1080 - 90) / 2 = 495px wide, and 495 * 153 / 330 = 229px tall after integer
        // division.
        params.width = (MyApplication.width - (Utils.dip2px(context, 30))) / 2;//设置固定宽度
        params.height = params.width * 153 / 330;//设置高度，按原图比例缩放
        holder.rl_bg.setLayoutParams(params);

        ChannelItem channel = list.get(position);

        //设置显示的内容
        ImageLoader.getInstance().displayImage(channel.getNodePic(), holder.image_bg, MyApplication.initDisplayImageOptions(context));
        holder.channel_tv.setText(channel.name);
        //判断是否需要制空操作(登录后我的关注和推荐关注颜色一样)
        if (flag && !TextUtils.isEmpty(Utils.obtainData(context, "guanzhu", "")) && (position == 0 || position == 1)) {
            holder.channel_tv.setTextColor(context.getResources().getColor(ColorFilterImageView.isFilter ? Res.getColorID("black") : Res.getColorID("white")));
        } else if (flag && TextUtils.isEmpty(Utils.obtainData(context, "guanzhu", "")) && position == 0) {
            holder.channel_tv.setTextColor(context.getResources().getColor(ColorFilterImageView.isFilter ? Res.getColorID("black") : Res.getColorID("white")));
        } else {
            holder.channel_tv.setTextColor(Res.getColor("white"));
        }

        //根据是否显示编辑图片
        if (editImageisVisible) {
            holder.image_menu.setVisibility(View.VISIBLE);
        } else {
            holder.image_menu.setVisibility(View.INVISIBLE);
        }

        //隐藏已关注频道第一条
        if (flag && position == 0) {
            holder.image_menu.setVisibility(View.INVISIBLE);
            holder.channel_tv.getPaint().setFakeBoldText(true);
        }

        if (flag) {
            holder.image_menu.setImageResource(Res.getMipMapID("menu_subtract"));
        } else {
            holder.image_menu.setImageResource(Res.getMipMapID("menu_add"));
        }

        // INVISIBLE keeps the cell's space, so the other cells do not shift while one is being
        // dragged.
        if (position == mHidePosition) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }

        if (!isVisible && (position == -1 + list.size())) {
            convertView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView channel_tv;
        ImageView image_bg;
        ImageView image_menu;
        RelativeLayout rl_bg;
    }

    /** 排序
     * @param oldPosition
     * @param newPosition
     */
    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        // Moves the item with adjacent swaps. For example, old 1 and new 3 swap (1,2) then (2,3):
        // the item lands at 3 and items 2 and 3 move down to 1 and 2. The final set writes the
        // moved item at newPosition.
        ChannelItem temp = list.get(oldPosition);
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        list.set(newPosition, temp);
    }


    @Override
    public void setHideItem(int hidePosition) {
        mHidePosition = hidePosition;
        notifyDataSetChanged();
    }

    //移除频道
    @Override
    public void removeItem(final int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void crossAddItem(DragGridBaseAdapter fromAdapter, int fromPosition, int toPosition) {
        // Only acts when the call names this same adapter. fromPosition indexes otherList, not
        // list.
        if (fromAdapter != this || fromPosition < 0) {
            return;
        }
        try {
            // toPosition -1 appends. A toPosition at or past the last index also appends; for
            // example, with 5 items, toPosition 4 adds at index 5 and toPosition 2 inserts at 2.
            // Any exception is swallowed, leaving list unchanged and the grid not refreshed.
            if (toPosition == -1) {
                list.add(otherList.get(fromPosition));
            } else if (fromPosition < otherList.size() && toPosition >= 0) {
                if (toPosition >= list.size() - 1) {
                    list.add(otherList.get(fromPosition));
                } else {
                    list.add(toPosition, otherList.get(fromPosition));
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public void crossRemoveItem(DragGridBaseAdapter fromAdapter, int fromPosition, int toPosition) {
        try {
            // An out-of-range position returns without changing list.
            if (fromAdapter != this || fromPosition < 0 || fromPosition >= list.size()) {
                return;
            }
            list.remove(fromPosition);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //添加频道
    public void addItem(ChannelItem channel) {
        list.add(channel);
        notifyDataSetChanged();
    }

    //设置是否最后一个
    public void setVisible(boolean visible) {
        // This does not redraw the grid; the new value shows on the next notifyDataSetChanged.
        isVisible = visible;
    }

    //设置编辑按钮是否可见
    public void setEditImageVisible(boolean edit) {
        this.editImageisVisible = edit;
        notifyDataSetChanged();
    }
}
