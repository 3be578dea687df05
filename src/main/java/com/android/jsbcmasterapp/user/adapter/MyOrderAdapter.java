/*
 * Shows a list of EPGDetailBean program entries in a RecyclerView, each row giving the program
 * name, channel name and start time, with an optional check box for multi-select. Selection state
 * lives on the beans themselves through isVisible and isSelected, so a rebind restores it. Each
 * check change is reported to an optional CheckAllChooseListener. Tapping a row opens either the
 * TV detail screen or the radio detail screen, chosen by the bean's article type and launched by
 * class name in this package.
 */
package com.android.jsbcmasterapp.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.listener.CheckAllChooseListener;
import com.android.jsbcmasterapp.model.ArticleType;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.utils.Utils;

import java.util.ArrayList;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.ViewHolder> {
    private Context context;
    private ArrayList<EPGDetailBean> list;
    private CheckAllChooseListener checkAllChooseListener;

    public MyOrderAdapter(Context context, ArrayList<EPGDetailBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(Res.getLayoutID("item_order"), null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final EPGDetailBean bean = list.get(position);
        holder.tv_title.setText(bean.ProgramName);
        holder.tv_source.setText(bean.channelName);
        // StartTime is parsed with the full date-time pattern and reformatted as hours and minutes
        // only, so a start of 19:30:00 is shown as 19:30.
        long timeStamp = Utils.changeDate2Stamp(bean.StartTime, "yyyy-MM-dd HH:mm:ss");
        String startTime = Utils.changeTimestamp2Date(String.valueOf(timeStamp), "HH:mm");
        holder.tv_time.setText(startTime);
        // The isVisible flag on each bean decides whether its check box shows; this adapter only
        // reads it.
        if (bean.isVisible) {
            holder.cb_select.setVisibility(View.VISIBLE);
        } else {
            holder.cb_select.setVisibility(View.GONE);
        }
        // The listener is replaced before setChecked runs below. So when a recycled check box
        // changes state, it updates this row's bean and not the bean it was bound to before.
        holder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    bean.isSelected = true;
                } else {
                    bean.isSelected = false;
                }
                if (checkAllChooseListener != null) {
                    // The listener receives only this one row's new checked state, not its
                    // position.
                    checkAllChooseListener.checkAllChoose(b);
                }
            }
        });
        // Restoring the check from the bean also fires the listener above whenever the box's state
        // actually changes, so binding alone can report a selection change.
        if (bean.isSelected) {
            holder.cb_select.setChecked(true);
        } else {
            holder.cb_select.setChecked(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // article type 80 is a TV program, everything else opens the radio detail
                if (bean.articletype == ArticleType.TVLive) {
                    Intent intent = new Intent();
                    // Both targets are started by class name, so renaming or moving those
                    // activities breaks these taps without a compile error.
                    intent.setClassName(context.getPackageName(), "com.android.jsbcmasterapp.tvdetail.WatchTVDetailActivity");
                    intent.putExtra("channelId", bean.channelId);
                    intent.putExtra("globalId_string", bean.ID);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent().setClassName(context.getPackageName(), "com.android.jsbcmasterapp.audio.RadioDetailActivity").putExtra("radio_type", 0)
                            .putExtra("extraId", bean.channelId).putExtra("globalId_string", bean.ID);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox cb_select;
        private TextView tv_title;
        private TextView tv_source;
        private TextView tv_time;

        public ViewHolder(View v) {
            super(v);
            cb_select = (CheckBox) v.findViewById(Res.getWidgetID("cb_select"));
            tv_title = (TextView) v.findViewById(Res.getWidgetID("tv_title"));
            tv_source = (TextView) v.findViewById(Res.getWidgetID("tv_source"));
            tv_time = (TextView) v.findViewById(Res.getWidgetID("tv_time"));
        }

    }

    public void setCheckAllChooseListener(CheckAllChooseListener checkAllChooseListener) {
        this.checkAllChooseListener = checkAllChooseListener;
    }
}
