/*
 * Backs the post-editing grid of chosen pictures or a video, where each path shows as a square
 * tile. In picture mode a trailing add tile asks the listener for more. getItemCount and
 * getItemViewType decide where the add tile sits, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder wires the delete, preview and add taps. Deleting changes photoPaths in
 * place and redraws the grid.
 */
package com.example.community.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.AndroidLifecycleUtils;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.bumptech.glide.Glide;
import com.example.community.R;
import com.example.community.util.ScreenUtils;
import com.example.community.view.LocalImagesDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发帖添加图片adapter
 */
public class PhotoAdapter extends BaseViewHolderAdapter {
	/**
	 * When true, every tile is a photo tile with the play icon, there is no add tile, and tapping
	 * a tile opens no preview.
	 */
	public boolean isVideo = false;
	public AddOnclickListener addOnclickListener;
	/**
	 * Static so the static holder can read it; each new adapter overwrites it, so all holders use
	 * the size from the latest constructor. On a 1080-pixel screen it is 1080*154/750 = 221.
	 */
	private static int width;
	public List<String> photoPaths = new ArrayList<>();
	
	public PhotoAdapter(Context context, List<String> photoPaths) {
		super(context);
		// Keeps the caller's list itself, so removals below are visible to the caller.
		this.photoPaths = photoPaths;
		width = ScreenUtils.getScreenWidth(this.context) * 154 / 750;
	}
	
	// 添加图片点击事件监听
	public interface AddOnclickListener {
		/**
		 * Receives isVideo from the add tile's tap.
		 */
		void addImage(boolean isVideo);
		void gonePhotoList();
	}
	
	/** 图片 */
	static final int TYPE_PHOTO = 2;
	/** 添加按钮 */
	static final int TYPE_ADD = 1;
	/** 最多9张图片 */
	static final int MAX = 9;
	
	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;
		switch (viewType) {
			case TYPE_PHOTO:
				// Inflated without a parent, so PhotoViewHolder sets LinearLayout params itself.
				view = View.inflate(context, Res.getLayoutID("item_comm_picker_item_photo"), null);
				break;
			case TYPE_ADD:
				view = View.inflate(context, Res.getLayoutID("item_comm_posting_add"), null);
				break;
			
			default:
				break;
		}
		return new PhotoViewHolder(context, view);
	}
	
	@Override
	public void onBindViewHolder(BaseViewHolder holder, final int position) {
		PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
		
		if (getItemViewType(position) == TYPE_PHOTO) { // 显示图片
			if (isVideo) {
				photoHolder.ivPlay.setVisibility(View.VISIBLE);
			} else {
				photoHolder.ivPlay.setVisibility(View.GONE);
			}
			photoHolder.image_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is the one captured at bind time; notifyDataSetChanged rebinds the
					// tiles so each listener gets its current index again.
					photoPaths.remove(position);
					if (photoPaths.size() == 0 && addOnclickListener != null) {
						addOnclickListener.gonePhotoList();
					}
					notifyDataSetChanged();
				}
			});

			photoHolder.item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isVideo){
						LocalImagesDialog localImagesDialog = new LocalImagesDialog(context);
						// Shares the live list with the preview dialog and opens it at the tapped
						// picture.
						localImagesDialog.images = photoPaths;
						localImagesDialog.select_index = position;
						localImagesDialog.show();
					}
				}
			});
			if (AndroidLifecycleUtils.canLoadImage(photoHolder.ivPhoto.getContext())) {
				// Any path containing "http" is loaded as a URL; other paths are treated as local
				// files and wrapped in a file Uri.
				if (photoPaths.get(position).contains("http")) {
					Glide.with(context)
							.load(photoPaths.get(position))
							.centerCrop()
							.thumbnail(0.1f)
							.placeholder(R.mipmap.__picker_ic_photo_black_48dp)
							.error(R.mipmap.__picker_ic_broken_image_black_48dp)
							.into(photoHolder.ivPhoto);
				} else {
					Uri uri = Uri.fromFile(new File(photoPaths.get(position)));
					Glide.with(context)
							.load(uri)
							.centerCrop()
							.thumbnail(0.1f)
							.placeholder(R.mipmap.__picker_ic_photo_black_48dp)
							.error(R.mipmap.__picker_ic_broken_image_black_48dp)
							.into(photoHolder.ivPhoto);
				}
			}
		} else { // 添加按钮
			photoHolder.image_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (addOnclickListener != null) {
						addOnclickListener.addImage(isVideo);
					}
				}
			});
		}
	}
	
	@Override
	public int getItemCount() {
		int size;
		if (isVideo) {
			size = photoPaths.size();
		} else {
			size = photoPaths.size() + 1;// 加上添加按钮
		}
		// Pictures get one extra add tile, capped at nine: 3 paths give 4 tiles with the add tile
		// at position 3, and 9 paths give 9 tiles with no add tile.
		return size > MAX ? MAX : size;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The add tile is the slot just past the last path, and only in picture mode.
		return (position == photoPaths.size()) && (position != MAX) && (!isVideo) ? TYPE_ADD : TYPE_PHOTO;
	}
	
	public static class PhotoViewHolder extends BaseViewHolder {
		private View item;
		private ColorFilterImageView ivPlay;
		private ImageView ivPhoto;
		private View vSelected;
		private ImageView image_delete, image_add;
		
		public PhotoViewHolder(Context context, View itemView) {
			super(context, itemView);
			item = itemView.findViewById(R.id.item);
			item.setLayoutParams(new LinearLayout.LayoutParams(width, width));
			ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
			// Both layouts share this holder, so views missing from the inflated one come back
			// null; ivPhoto and vSelected are checked for that.
			if(ivPhoto != null ) {
				ivPhoto.setMaxHeight(width);
				ivPhoto.setMaxWidth(width);
			}
			vSelected = itemView.findViewById(R.id.v_selected);
			image_delete = (ImageView) itemView.findViewById(R.id.image_delete);
			image_add = (ImageView) itemView.findViewById(R.id.image_add);
			ivPlay = (ColorFilterImageView) itemView.findViewById(R.id.iv_play);
			if(vSelected != null ) {
				vSelected.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void refreshUi(int position, BaseBean info) {

		}
	}
	
}
