/*
 * Shows a pop-up advertisement from a news item as a rounded image sized to the screen, with a
 * details button and a close button. Building the dialog stores the item's global id under
 * "index_popup_ad_id" before the dialog is ever shown. onCreate sets the content width in the
 * shared width field. When an image load finishes, resetImgSize reads that field to give the image
 * container the bitmap's aspect ratio. Tapping the image dismisses the dialog and routes to the
 * item, while the close button only dismisses.
 */
package com.android.jsbcmasterapp.view.indexdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import demo.android.com.devlib.BorderImager;

public class IndexAdDialog extends Dialog {

	Context context;
	public NewsListBean bean;

	public IndexAdDialog(Context context, NewsListBean bean) {
		super(context, Res.getStyleID("DialogStyle"));
		this.context = context;
		this.bean = bean;
		// Taps outside the dialog do not dismiss it.
		setCanceledOnTouchOutside(false);

		Utils.saveData(context, "index_popup_ad_id", bean.getGlobalId());
	}

	private BorderImager ad_image;
	View img_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.getLayoutID("index_ad_dialog"));

		View maincontent = findViewById(Res.getWidgetID("maincontent"));
		ViewGroup.LayoutParams mainparams = maincontent.getLayoutParams();
		// Content takes 510/750 of the screen width, so a 1080 px screen gives 1080*510/750 = 734
		// px after integer division. The value is kept in the field because resetImgSize needs it
		// later.
		width = MyApplication.width * 510 / 750;
		mainparams.width = width;
		maincontent.setLayoutParams(mainparams);

		img_layout = findViewById(Res.getWidgetID("img_layout"));

		ad_image = (BorderImager) findViewById(Res.getWidgetID("ad_image"));
		ad_image.setRectAdius(Utils.dip2px(context, 4));

		// Only the first thumbnail is used, so the list must have at least one entry.
		final String imgUrl = bean.thumbnailsJson.get(0);
		// A GIF is fetched as a bitmap only to learn its size, then handed to Glide so the
		// animation plays. Other formats are displayed and sized by the same image loader call.
		if (imgUrl.toLowerCase().endsWith(".gif")) {
			ImageLoader.getInstance().loadImage(imgUrl,
					MyApplication.initDisplayImageOptions(context),
					new ImageLoadingListenerAdapter() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					resetImgSize(loadedImage);
					Glide.with(context).load(imgUrl).into(ad_image);
				}
			});
		} else {
			ImageLoader.getInstance().displayImage(imgUrl, ad_image,
					MyApplication.initDisplayImageOptions(context),
					new ImageLoadingListenerAdapter() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					resetImgSize(loadedImage);
				}
			});
		}

		View showdetail_tv = findViewById(Res.getWidgetID("showdetail_tv"));
		showdetail_tv
		.setBackground(Res
				.getDrawable(ColorFilterImageView.isFilter ? "index_ad_dialog_showdetail_grey_btn"
						: "index_ad_dialog_showdetail_btn"));
		ViewGroup.LayoutParams btnparams = showdetail_tv.getLayoutParams();
		// The details button is 320/750 of the screen width, e.g. 1080*320/750 = 460 px.
		btnparams.width = MyApplication.width * 320 / 750;
		showdetail_tv.setLayoutParams(btnparams);

		ad_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Dismisses first, then routes to the item's destination.
                dismiss();
				bean.Route(context, bean);

			}
		});

		findViewById(Res.getWidgetID("close_btn")).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}

	int width;

	// 按图片宽高比调整图片容器高度
	private void resetImgSize(Bitmap loadedImage) {
		int bwidth = loadedImage.getWidth();
		int bheight = loadedImage.getHeight();
		ViewGroup.LayoutParams viewparams = img_layout.getLayoutParams();
		// Height keeps the bitmap's ratio at the dialog width. A 600x300 image at 734 px wide
		// gives 734*300/600 = 367 px. Multiplying before dividing keeps precision in integer math.
		viewparams.height = (width * bheight / bwidth);

		img_layout.setLayoutParams(viewparams);
	}
}
