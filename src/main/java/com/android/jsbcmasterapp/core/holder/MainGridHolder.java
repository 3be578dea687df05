/*
 * Binds one cell of a three-column image grid. It sets the cell's margins by column, sizes the
 * image from the screen width and the item's ratio, loads the first thumbnail with Fresco and
 * routes to the item on click. Margins, size and image are all reset on every bind because the
 * cell can be reused at any position.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.android.jsbcmasterapp.utils.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;

public class MainGridHolder extends BaseViewHolder {

    private ItemGifColorFilterImageView iv_image;
    private TextView tv_title;

    public MainGridHolder(Context context, View convertView) {
        super(context, convertView);
        iv_image = (ItemGifColorFilterImageView) convertView.findViewById(Res.getWidgetID("iv_image"));
        tv_title = (TextView) convertView.findViewById(Res.getWidgetID("tv_title"));
    }

    private String imgUrl = null;

    @SuppressWarnings("deprecation")
    @Override
    public void refreshUi(final int position, BaseBean baseBean) {
        final NewsListBean bean = (NewsListBean) baseBean;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_image.getLayoutParams();
        int view_margin = Utils.dip2px(context, 5);//每个item的边距
        //设置交错布局
        int row = position % 3; //取模来判断是那一排那一列
        // Columns 0 and 2 get a double outer margin and every column a single inner one, so a full
        // line takes 10+5, 5+5 and 5+10 dp, 40 dp in all. That 40 dp is what the width below
        // subtracts. Example: position 4 gives row 1, so the margins are 5, 10, 5 and 0 dp.
        if (row == 0) {
            params.setMargins(view_margin * 2, view_margin * 2, view_margin, 0);
        } else if (row == 1) {
            params.setMargins(view_margin, view_margin * 2, view_margin, 0);
        } else {
            params.setMargins(view_margin, view_margin * 2, view_margin * 2, 0);
        }

        // Width is a third of the screen minus 40 dp. A non-zero ratio scales the height from that
        // width, and ratio 0 gives a square. Example: 1080 px at density 3 gives (1080 - 120) / 3
        // = 320 px wide, and ratio 1.5 makes it 480 px high. The integer division happens before
        // the ratio is applied.
        if (bean.ratio != 0.0) {
            params.width = (BaseApplication.width - Utils.dip2px(context, 40)) / 3;
            params.height = (int) (((BaseApplication.width - Utils.dip2px(context, 40)) / 3) * bean.ratio);
        } else {
            params.width = (BaseApplication.width - Utils.dip2px(context, 40)) / 3;
            params.height = (BaseApplication.width - Utils.dip2px(context, 40)) / 3;
        }
        iv_image.setLayoutParams(params);
        // imgUrl is stored in a field but is read only later in this same call. Surrounding spaces
        // are trimmed from the first thumbnail.
        if (bean.thumbnailsJson != null && bean.thumbnailsJson.size() > 0) {
            imgUrl = bean.thumbnailsJson.get(0).trim();
        } else {
            imgUrl = null;
        }

        if (!TextUtils.isEmpty(imgUrl)) {
            // A GIF needs a controller with autoplay for its animation to run. Other URLs go
            // straight to setImageURI.
            if (imgUrl.endsWith(".gif")) {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(imgUrl))
                        .setAutoPlayAnimations(true)
                        .build();
                iv_image.setController(controller);
            } else {
                iv_image.setImageURI(Uri.parse(imgUrl));
            }
        } else {
            // Clearing the controller drops any picture a reused cell still shows from its
            // previous item.
            iv_image.setController(null);
        }

        tv_title.setText(bean.title);
        itemView.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                bean.Route(context, bean);
            }
        });
    }


}
