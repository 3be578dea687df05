/*
 * Binds a list of on-demand audio items to recycler rows, showing each item's title, publish date
 * and duration. The playback service is taken once from the application in the constructor. Each
 * bind reads that service's current id and EPG title to decide whether the row gets the "now
 * playing" style. A row click hands the whole list and the row's position to the service. It then
 * opens the radio player screen unless that screen is already the current activity.
 */
package com.android.jsbcmasterapp.activity.radio.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.type.AudioBean;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.InstanceOfUtils;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.List;

public class RadioDemandAdapter extends BaseViewHolderAdapter {

    /**
     * Set from outside; while null the adapter reports zero rows. The same list is passed to
     * playMusic, so it also serves as the playlist.
     */
    public List<AudioBean> list;
    private RadioPlayService playService;

    public RadioDemandAdapter(Context context) {
        super(context);
        // Read only once. If the application's service is still null here, clicks never start
        // playback and no row is ever highlighted for this adapter's lifetime.
        playService = ((MyApplication) context.getApplicationContext()).playService;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RadioDemandViewHolder(context, View.inflate(context, Res.getLayoutID("radio_demand_item"), null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onUpdateUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list yields 0, so onBindViewHolder is never reached and list.get cannot run on
        // null.
        if (list == null)
            return 0;
        return list.size();
    }

    class RadioDemandViewHolder extends BaseViewHolder {
        TextView radio_title_tv;
        TextView radio_time_tv;
        TextView radio_duration_tv;
        TextView play_tv;
        View item;
        View nowplay_layout;
        ImageView nnowplay_img;

        public RadioDemandViewHolder(Context context, View item) {
            super(context, item);
            this.item = getView(item, Res.getWidgetID("item"));
            radio_title_tv = (TextView) getView(item, Res.getWidgetID("radio_title_tv"));
            play_tv = (TextView) getView(item, Res.getWidgetID("play_tv"));
            radio_time_tv = (TextView) getView(item, Res.getWidgetID("radio_time_tv"));
            radio_duration_tv = (TextView) getView(item, Res.getWidgetID("radio_duration_tv"));
            play_tv = (TextView) getView(item, Res.getWidgetID("play_tv"));
            nowplay_layout = getView(item, Res.getWidgetID("nowplay_layout"));
            nnowplay_img = (ImageView) getView(item, Res.getWidgetID("nnowplay_img"));

        }

        @Override
        public void refreshUi(final int position, BaseBean baseBean) {
            // Every element of list is an AudioBean, which keeps this cast valid.
            final AudioBean bean = (AudioBean) baseBean;
            radio_title_tv.setText(bean.title);
            // publishTime is turned into a string first because changeTimestamp2Date takes text;
            // the result is shown as a year-month-day date.
            radio_time_tv.setText(Utils.changeTimestamp2Date(bean.publishTime + "", "yyyy-MM-dd"));
            radio_duration_tv.setText(Utils.getTime(bean.duration));
            // A fresh listener is set on each bind, so the captured position always matches the
            // row's current data.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playService != null) {
                        // Passing the full list with an index lets the service start at this item
                        // within the same playlist.
                        playService.playMusic(list, position);
                    }
                    // context must be an Activity for these casts. When the player screen is
                    // already in front, the click only switches the track.
                    if (InstanceOfUtils.isInstanceOf((Activity) context, "com.android.jsbcmasterapp.audio.RadioPlayerActivity")) {
                        return;
                    }
                    // The floating play view is added before the player screen is started.
                    RadioViewUtils.getInstance().addPlayView((Activity) context);
                    startActivity(new Intent().setClassName(context.getPackageName(), "com.android.jsbcmasterapp.audio.RadioPlayerActivity"));
                }
            });

            // A row shows the playing style only when the service's id equals the bean's global id
            // and the service's current EPG title equals the bean's title. With a matching id but
            // another title, it falls to the default style.
            if (playService != null && JsonUtils.checkStringIsNull(playService.getId())
                    && playService.getId().equals(bean.getGlobalId())) {
                if (JsonUtils.checkStringIsNull(playService.getPlayEpg()) && playService.getPlayEpg().equals(bean.title)) {
                    play_tv.setVisibility(View.GONE);
                    nowplay_layout.setVisibility(View.VISIBLE);
                    // The playing indicator image is loaded through Glide into nnowplay_img.
                    Glide.with(context).load(Res.getMipMapID("playing")).into(nnowplay_img);

                    radio_title_tv.setTextColor(context.getResources().getColor(Res.getColorID("nowplay")));
                } else {
                    // Both non-playing branches reset visibility and colour explicitly. Holders
                    // are reused, so without this a recycled row would keep another item's playing
                    // style.
                    play_tv.setVisibility(View.VISIBLE);
                    nowplay_layout.setVisibility(View.GONE);

                    radio_title_tv.setTextColor(context.getResources().getColor(Res.getColorID("nowplay_default")));
                }
            } else {
                play_tv.setVisibility(View.VISIBLE);
                nowplay_layout.setVisibility(View.GONE);

                radio_title_tv.setTextColor(context.getResources().getColor(Res.getColorID("nowplay_default")));
            }
        }
    }
}
