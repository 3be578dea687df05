/*
 * Lays out a post's images as square tiles whose size depends on how many images there are, and
 * hands taps to the subclass. setList keeps the beans and a parallel list of their URLs. Each
 * tile's click passes that whole URL list plus the tapped index to onclick.
 */
package com.example.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.example.community.model.ImagesBean;
import com.example.community.util.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子图片适配器
 */
public abstract class ImageAdapter extends BaseViewHolderAdapter {
	/** 帖子图集合 */
	private List<ImagesBean> images;
	/**
	 * Kept in the same order as images and rebuilt by setList; the same list object is reused, so
	 * a list handed to onclick earlier changes on the next setList.
	 */
	private List<String> imagesUrl;
	
	public ImageAdapter(Context context) {
		super(context);
	}
	
	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(Res.getLayoutID("item_comm_image"), parent, false);
		ViewHolder viewHolder = new ViewHolder(context, view);
		return viewHolder;
	}
	
	@Override
	public void onBindViewHolder(BaseViewHolder holder, final int position) {
		final ImagesBean imageBean = images.get(position);
		holder.refreshUi(position, imageBean);
		if (holder.itemView != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Gives the subclass every URL and the tapped index, not only the tapped
					// image.
					onclick(imagesUrl, position);
				}
			});
		}
	}
	
	@Override
	public int getItemCount() {
		return images != null ? images.size() : 0;
	}
	
	public void setList(List<ImagesBean> images) {
		this.images = images;
		if (this.imagesUrl == null) {
			imagesUrl = new ArrayList<String>();
		} else {
			imagesUrl.clear();
		}
		for (int i = 0; i < images.size(); i++) {
			imagesUrl.add(this.images.get(i).imageUrl);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Implemented by the caller to react to a tapped tile.
	 */
	public abstract void onclick(final List<String> imagesUrl, final int position);
	
	public class ViewHolder extends BaseViewHolder {
		private LinearLayout llTop;
		private ImageView ivImage;
		
		public ViewHolder(Context context, View itemView) {
			super(context, itemView);
			llTop = (LinearLayout) getView(itemView,Res.getWidgetID("ll_top"));
			ivImage = (ImageView) getView(itemView,Res.getWidgetID("iv_image"));
		}
		
		@Override
		public void refreshUi(int position, BaseBean info) {
			ImagesBean imageBean = (ImagesBean) info;
			int width = ScreenUtils.getScreenWidth(context);
			// One or two images get large tiles and three or more get small ones. Multiplying
			// before dividing keeps integer precision: a 1080-pixel screen gives 1080*341/750 =
			// 491 or 1080*224/750 = 322 pixels.
			if (images.size() <= 2) {
				ViewGroup.LayoutParams params = ivImage.getLayoutParams();
				// Without layout params the view keeps its inflated size.
				if (params != null) {
					width = width * 341 / 750;
					params.width = width;
					params.height = width;
					ivImage.setLayoutParams(params);
				}

			} else {
				ViewGroup.LayoutParams params = ivImage.getLayoutParams();
				if (params != null) {
					width = width * 224 / 750;
					params.width = width;
					params.height = width;
					ivImage.setLayoutParams(params);
				}
			}
			ImageLoader.getInstance().displayImage(imageBean.imageUrl, ivImage, MyApplication
					.initDisplayImageOptions(context));
		}
	}
}
