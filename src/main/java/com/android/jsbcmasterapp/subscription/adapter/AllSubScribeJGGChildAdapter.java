/*
 * Draws one publisher cell inside a section grid: a photo, a title and a subscribe button whose
 * look follows the bean's isSubscribe flag. Tapping the cell opens LocalMatrixDetailActivity for
 * the publisher. Tapping the subscribe area checks the network and login, then calls
 * HomBiz.collection to subscribe or MeBiz.deleteRecord to unsubscribe. On a 200 response the bean
 * is updated, the cells are redrawn and a local broadcast with action 114 is sent, which makes
 * PublishSearchActivity reload its results.
 */
package com.android.jsbcmasterapp.subscription.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.subscription.LocalMatrixDetailActivity;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.view.baseview.CImageView;
import com.android.jsbcmasterapp.view.baseview.CTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AllSubScribeJGGChildAdapter extends BaseViewHolderAdapter {

    /**
     * Assigned directly by AllSubScribeJGGAdapter, which then calls notifyDataSetChanged; a null
     * list gives zero cells.
     */
    public List<PubLishBean> itemLists;

    public AllSubScribeJGGChildAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's layout attributes are not applied
        // against the grid.
        return new SubScribeHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("all_sub_scription_jgg_adapter_item"), null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position, itemLists.get(position));
    }

    @Override
    public int getItemCount() {
        return itemLists == null ? 0 : itemLists.size();
    }

    private class SubScribeHolder extends BaseViewHolder {

        private ItemColorFilterImageView imageView;
        private CTextView ctvTitle;
        private LinearLayout linearSubscribe;
        private CTextView ctvSubText;
        private CImageView civAddSubscribe;
        private LinearLayout linear_all_sub_scribe;

        public SubScribeHolder(Context context, View view) {
            super(context, view);
            imageView = (ItemColorFilterImageView) view.findViewById(Res.getWidgetID("iv_header"));
            ctvTitle = (CTextView) view.findViewById(Res.getWidgetID("ctv_title"));
            linearSubscribe = (LinearLayout) view.findViewById(Res.getWidgetID("linear_sub_scribe"));
            ctvSubText = (CTextView) view.findViewById(Res.getWidgetID("ctv_subscribe"));
            civAddSubscribe = (CImageView) view.findViewById(Res.getWidgetID("civ_subscribe"));
            linear_all_sub_scribe = (LinearLayout) view.findViewById(Res.getWidgetID("linear_all_sub_scribe"));
        }

        @Override
        public void refreshUi(int position, BaseBean baseBean) {
            if (baseBean instanceof PubLishBean) {
                PubLishBean bean = (PubLishBean) baseBean;
                // The button state is drawn from the bean as it stands at bind time, before the
                // listeners are attached.
                initSubscribe(bean.isSubscribe);
                ctvTitle.setText(bean.title);
                ImageLoader.getInstance().displayImage(bean.photo, imageView, MyApplication.initDisplayImageOptions(context));
                // Both listeners are replaced on every bind, so a recycled holder acts on the bean
                // it currently shows rather than an earlier one.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(context, LocalMatrixDetailActivity.class).putExtra("extraId", bean.publisherId));
                    }
                });
                linear_all_sub_scribe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a network state of 0, only a toast appears and no request is sent.
                        if(NetTools.getInstance().getNetworkState(context) == 0){
                            ToastUtils.showToast(context, Res.getString("no_net"));
                            return;
                        }
                        // Nothing happens unless Configs.isLogin returns true. An isSubscribe of 1
                        // leads to unsubscribing; any other value, e.g. 0, leads to subscribing.
                        if (Configs.isLogin(context, 0)){
                            if(bean.isSubscribe == 1){
                                unSubscribe(bean);
                            } else {
                                subscribe(bean);
                            }
                        }
                    }
                });
            }
        }

        /**
         * Both branches use the selected text colour. Subscribed hides the plus icon and shows
         * white text on a background filled with that colour. Otherwise the icon is shown and the
         * text takes the colour, on a white fill with a 1px border of it.
         */
        public void initSubscribe(int subscribeState) {
            int color = AppSettingConfig.getSelectedTextColorNoTheme();
            civAddSubscribe.setColorFilter(color);
            if (subscribeState == 1) {
                civAddSubscribe.setVisibility(View.GONE);
                ctvSubText.setText(Res.getStringID("subscribe_yes"));
                ctvSubText.setTextColor(Color.WHITE);
                ((GradientDrawable) linearSubscribe.getBackground().mutate()).setColor(color);
            } else {
                civAddSubscribe.setVisibility(View.VISIBLE);
                ctvSubText.setText(Res.getStringID("subscribe_no"));
                ctvSubText.setTextColor(color);
                // mutate() gives this view its own drawable state, so recolouring one cell's
                // background does not change other cells inflated from the same resource.
                GradientDrawable g = (GradientDrawable) linearSubscribe.getBackground().mutate();
                g.setColor(Color.WHITE);
                g.setStroke(1, color);
            }
        }

        /**
         * Sends a collection request with type 1 for the publisher id. The flag only changes after
         * a 200 reply, so a failed or non-200 reply leaves the button as it was.
         */
        public void subscribe(final PubLishBean bean){
            /**
             * 订阅
             */
            HomBiz.getInstance().collection(context, bean.publisherId, 1, new OnHttpRequestListener<BaseBean>() {
                @Override
                public void onResult(int code, String descrip, BaseBean data) {
                    // The bean itself is changed, so the new state survives rebinding. The cell is
                    // redrawn at once, and notifyDataSetChanged then rebinds every cell of this
                    // grid. Action 114 is one of the values PublishSearchActivity reloads on.
                    if(code == 200){
                        bean.isSubscribe = 1;
                        initSubscribe(bean.isSubscribe);
                        notifyDataSetChanged();
                        LocalBroadcastManager.getInstance(context).sendBroadcast(
                                new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 114));
                    }
                }
            });
        }

        /**
         * Unsubscribing calls MeBiz.deleteRecord with type 3 and a one-element list holding the
         * publisher id. As with subscribe, only code 200 changes the state and sends the 114
         * broadcast.
         */
        public void unSubscribe(final PubLishBean bean){
            /**
             * 取消订阅
             */
            ArrayList<String> ids = new ArrayList<>();
            ids.add(bean.publisherId);
            MeBiz.getInstance().deleteRecord(context, 3, ids, new OnHttpRequestListener<BaseBean>() {
                @Override
                public void onResult(int code, String descrip, BaseBean data) {
                    if(code == 200){
                        // Setting 0 means the next tap on the subscribe area subscribes again.
                        bean.isSubscribe = 0;
                        initSubscribe(bean.isSubscribe);
                        notifyDataSetChanged();
                        LocalBroadcastManager.getInstance(context).sendBroadcast(
                                new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 114));
                    }
                }
            });
        }

    }

}
