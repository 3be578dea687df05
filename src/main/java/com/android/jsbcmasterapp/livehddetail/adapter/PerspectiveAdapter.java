/*
 * Lists FlowInfoBean entries as rows with a cover image and title, and marks the one at
 * selectedPosition with image_choose. A tap passes the entry and its position to
 * changePerspectiveListener, then moves the selection and rebinds every row. With no listener set,
 * taps do nothing and the selection stays where it is.
 */
package com.android.jsbcmasterapp.livehddetail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.livevideo.FlowInfoBean;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 视角类型切换
 */
public class PerspectiveAdapter extends BaseViewHolderAdapter {
    /**
     * Starts at 0, so the first entry shows as selected before any tap.
     */
    public int selectedPosition = 0;
    /**
     * Held by reference from the constructor; null gives zero items.
     */
    List<FlowInfoBean> list;
    public ChangePerspectiveListener changePerspectiveListener;

    public PerspectiveAdapter(Context context, List<FlowInfoBean> list) {
        super(context);
        this.list = list;
    }

    public void chooseListener(ChangePerspectiveListener listener) {
        this.changePerspectiveListener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PerspectiveHolder(context, View.inflate(context, Res.getLayoutID("item_perspective"), null),this);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onUpdateUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    public class PerspectiveHolder extends BaseViewHolder {
        private ImageView iv_rec;
        private TextView tv_name;
        private RelativeLayout view_around;
        private ImageView image_choose;
        private View live_around;


        public PerspectiveHolder(Context context, View view, final PerspectiveAdapter adapter) {
            super(context, view);
            iv_rec = (ImageView) getView(view, Res.getWidgetID("iv_rec"));
            tv_name = (TextView) getView(view, Res.getWidgetID("tv_name"));
            view_around = (RelativeLayout) getView(view, Res.getWidgetID("view_around"));
            live_around = getView(view, Res.getWidgetID("live_around"));
            image_choose = (ImageView) getView(view, Res.getWidgetID("image_choose"));
        }

        @Override
        public void refreshUi(final int position, BaseBean info) {
            final FlowInfoBean flowInfo = (FlowInfoBean) info;
            Glide.with(context)
                    .load(flowInfo.liveImgHref)
                    .error(Res.getMipMapID("img_default"))
                    .placeholder(Res.getMipMapID("img_default"))
                    .into(iv_rec);
            tv_name.setText(flowInfo.title);
            // A new listener is set on each bind so it captures this bind's bean and position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (changePerspectiveListener != null) {
                        changePerspectiveListener.changePerspective(flowInfo, position);
                        // The listener runs before the selection moves, so during the callback
                        // selectedPosition still holds the previous choice.
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });
            // Both branches set visibility because a recycled holder keeps the previous row's
            // state.
            if (position == selectedPosition){
                image_choose.setVisibility(View.VISIBLE);
            }else {
                image_choose.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 回调
     */
    public interface ChangePerspectiveListener {
        void changePerspective(FlowInfoBean flowInfoBean, int position);
    }

}
