/*
 * Adapter for the left column. It binds each ChannelItem's name and highlights the row at index,
 * using colours from AppSettingConfig or defaults, while the other rows use fixed colour
 * resources. A tap reports the position and id through the abstract setOnItemClickListener, which
 * the host implements, and then moves the highlight. The host assigns mlist directly; a null list
 * gives zero rows.
 */
package com.android.jsbcmaster.personnelmatters.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmaster.personnelmatters.R;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.view.baseview.CTextView;

import java.util.List;

/**
 * 双列表左侧列表的适配器
 */
public abstract class DoubleListLeftAdapter extends RecyclerView.Adapter<DoubleListLeftAdapter.ViewHolder> {
    public List<ChannelItem> mlist;
    /**
     * Starts at 0, so the first row is highlighted until setSelection or a tap changes it.
     */
    private int index = 0;//选中位置
    private Context context;

    public abstract void setOnItemClickListener(int position, int id);

    public DoubleListLeftAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_double_list_left, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ChannelItem bean = mlist.get(position);
        holder.tv_name.setText(bean.getName());
        //刷新选中节点状态
        if (position == index) {
            holder.tv_name.setTextColor(getSettingColor(AppSettingConfig.sTextColor, "#d65753"));
            holder.view.setBackgroundColor(getSettingColor(AppSettingConfig.sLineColor, "#d65753"));
            holder.ll_view.setBackgroundResource(R.color.white);
        } else {
            holder.view.setBackgroundResource(R.color.city_node_n);
            holder.ll_view.setBackgroundResource(R.color.city_node_n);
            holder.tv_name.setTextColor(context.getResources().getColorStateList(R.color.black));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host callback runs before index moves, then a full redraw repaints both the
                // old and the new highlighted rows.
                setOnItemClickListener(position, bean.getId());
                index = position;
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mlist != null ? mlist.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CTextView tv_name;
        private View view;
        private RelativeLayout ll_view;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_view = itemView.findViewById(R.id.ll_view);
            view = itemView.findViewById(R.id.view);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * 获取设置颜色
     *
     * @param color    设置颜色
     * @param colorStr 默认颜色
     */
    private int getSettingColor(String color, String colorStr) {
        // Filter mode overrides both arguments with a fixed grey. Otherwise an empty setting falls
        // back to the default, so an empty sTextColor gives "#d65753". Color.parseColor throws
        // IllegalArgumentException on a malformed string.
        if (ColorFilterImageView.isFilter) {
            return Color.parseColor("#333333");
        }
        if (TextUtils.isEmpty(color)) {
            return Color.parseColor(colorStr);
        }
        return Color.parseColor(color);
    }

    /**
     * 选中位置
     */
    public boolean setSelection(int position) {
        // Returns false and skips the redraw when the position is unchanged; true means the
        // highlight moved.
        if (position == index) return false;
        index = position;
        notifyDataSetChanged();
        return true;
    }
}
