/*
 * Binds one cell of a two-column staggered image grid, in which each cell's height follows the
 * item's own ratio. refreshUi sets the image size from the screen width and takes the first
 * thumbnail. It loads that thumbnail with Fresco, autoplaying GIFs, and installs a click handler
 * that routes to the item. Unlike MainGridHolder, this holder sets no margins.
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

public class MainStaggeredGridHolder extends BaseViewHolder {

    private ItemGifColorFilterImageView iv_image;
    private TextView tv_title;

    public MainStaggeredGridHolder(Context context, View convertView) {
        super(context, convertView);
        iv_image = (ItemGifColorFilterImageView) convertView.findViewById(Res.getWidgetID("iv_image"));
        tv_title = (TextView) convertView.findViewById(Res.getWidgetID("tv_title"));

    }

    private String imgUrl = null;

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        final NewsListBean bean = (NewsListBean) baseBean;
        // Width is half the screen minus 20 dp. A non-zero ratio scales the height from that
        // width, and ratio 0 gives a square. Example: 1080 px at density 3 gives (1080 - 60) / 2 =
        // 510 px wide, and ratio 1.2 makes it 612 px high. Both branches read and write the same
        // layout params object of iv_image.
        if (bean.ratio != 0.0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_image.getLayoutParams();
            params.width = (BaseApplication.width - Utils.dip2px(context, 20)) / 2;
            params.height = (int) (((BaseApplication.width - Utils.dip2px(context, 20)) / 2) * bean.ratio);
            iv_image.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) iv_image.getLayoutParams();
            params2.width = (BaseApplication.width - Utils.dip2px(context, 20)) / 2;
            params2.height = (BaseApplication.width - Utils.dip2px(context, 20)) / 2;
            iv_image.setLayoutParams(params2);
        }
        // A null or empty thumbnail list sets imgUrl to null, which leads to the controller being
        // cleared below.
        if (bean.thumbnailsJson != null && bean.thumbnailsJson.size() > 0) {
            imgUrl = bean.thumbnailsJson.get(0).trim();
        } else {
            imgUrl = null;
        }
        if (!TextUtils.isEmpty(imgUrl)) {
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
            // Clearing the controller keeps a reused cell from showing the previous item's
            // picture.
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
