/*
 * Shows the areas of one parent city as image tiles with a name, and puts a checkmark on the tile
 * whose name matches district when parent's name matches city. Tile images are sized once per
 * holder from the screen width. Each bind loads the node picture or a default, may square the
 * cover corners, and sets the checkmark. A tap reports the parent and the tapped area to
 * citySelectListener; the adapter changes none of its own fields on a tap, so the checkmark moves
 * only after city or district change and the rows are rebound.
 */
package com.android.jsbcmaster.city.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmaster.city.R;
import com.android.jsbcmaster.city.interfaces.OnCityAreaSelectListener;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

import java.util.List;

public class CityAreaAdapter extends BaseViewHolderAdapter {

    public List<ChannelItem> list;
    public ChannelItem parent;
    public OnCityAreaSelectListener citySelectListener;
    public String  city, district;

    /**
     * Multiplies before dividing to keep integer precision; for a width of 1080, w = 335880 / 439
     * = 765 and h = 166005 / 530 = 313.
     */
    private int w = MyApplication.width * 311/ 439;
    private int h = w * 217/530;

    public CityAreaAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CityViewHolder holder = new CityViewHolder(context, View.inflate(context, R.layout.city_area_item, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Inside this adapter, this member class shadows the package's top-level CityViewHolder, so
     * onCreateViewHolder builds this one.
     */
    class CityViewHolder extends BaseViewHolder {
        ItemGifColorFilterImageView city_img, city_cover;
        ImageView select_img;
        TextView area_tv;
        public CityViewHolder(Context context, View convertView) {
            super(context, convertView);

            city_img = getView(convertView, R.id.city_img);
            city_cover = getView(convertView, R.id.iv_item_cover);
            select_img = getView(convertView, R.id.select_img);
            area_tv = getView(convertView, R.id.area_tv);

            ViewGroup.LayoutParams layoutParams = city_img.getLayoutParams();
            // Fallback for when the image view carries no layout params; either way, width and
            // height are then forced to w and h.
            if(layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(w, h);
            }
            layoutParams.width = w;
            layoutParams.height = h;
            city_img.setLayoutParams(layoutParams);

        }

        @Override
        public void refreshUi(final int position, BaseBean bean) {
            final ChannelItem channelItem = (ChannelItem) bean;
            area_tv.setText(channelItem.name);

            // A null or empty picture address shows the default mipmap image instead of loading
            // one.
            if(TextUtils.isEmpty(channelItem.getNodePic())) {
                city_img.setImageResource(Res.getMipMapID("img_default"));
            } else {
                NewsHolderUtil.showImage(context, city_img, channelItem.getNodePic(), true, false);
            }

            // Only a corner setting of 0 replaces the cover hierarchy with one of zero radius;
            // otherwise the cover keeps its existing hierarchy.
            if(AppSettingConfig.corner == 0) {
                GenericDraweeHierarchyBuilder builder =
                        new GenericDraweeHierarchyBuilder(context.getResources());
                GenericDraweeHierarchy hierarchy = builder.setRoundingParams(RoundingParams.fromCornersRadius(0)).build();
                city_cover.setHierarchy(hierarchy);
            }

            // The checkmark needs both JsonUtils checks to pass, parent's name to equal city and
            // district to equal this tile's name; a null parent always hides it.
            if(parent != null && JsonUtils.checkStringIsNull(parent.name) && parent.name.equals(city)
                    && JsonUtils.checkStringIsNull(district) && district.equals(channelItem.name)) {
                select_img.setVisibility(View.VISIBLE);
            } else  {
                select_img.setVisibility(View.GONE);
            }

            city_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(citySelectListener != null) {
                        citySelectListener.onCitySelect(parent, channelItem, position);
                    }
                }
            });
        }
    }
}
