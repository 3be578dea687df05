/*
 * Adapts the community post's photo grid to question forms: the same photo cells plus one add
 * cell, with the grid capped at the maxCount given to the constructor.
 */
package com.android.jsbcmasterapp.policy.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 提交问题/纠纷时的图片格子：已选图片（可删、可预览）加一个"添加"格，最多 maxCount 格。
 * 显示、删除和预览沿用社区发帖的 com.example.community.adapter.PhotoAdapter，这里只换成构造时给定的上限
 * 和无参的 addImage 回调。图片列表与调用方共用，选择结果回来后调用方刷新即可。
 */
public class PhotoAdapter extends com.example.community.adapter.PhotoAdapter {

    private static final int TYPE_ADD = 1;
    private static final int TYPE_PHOTO = 2;

    /**
     * 点"添加"格时回调，由调用方打开图片选择
     */
    public interface AddOnclickListener {
        void addImage();
    }

    public AddOnclickListener addOnclickListener;

    private final int maxCount;

    public PhotoAdapter(Context context, ArrayList<String> photoPaths, int maxCount) {
        super(context, photoPaths);
        this.maxCount = maxCount;
        // The parent's add callback is bridged to this class's no-argument one, dropping isVideo.
        // The field is read at click time, so the caller may set it after construction.
        // gonePhotoList does nothing.
        super.addOnclickListener = new com.example.community.adapter.PhotoAdapter.AddOnclickListener() {
            @Override
            public void addImage(boolean isVideo) {
                if (PhotoAdapter.this.addOnclickListener != null) {
                    PhotoAdapter.this.addOnclickListener.addImage();
                }
            }

            @Override
            public void gonePhotoList() {
            }
        };
    }

    @Override
    public int getItemCount() {
        // 已选图片加一个添加格，最多 maxCount 格；选满时不再显示添加格
        int size = photoPaths.size() + 1;
        // For example, 3 photos with maxCount 9 give 4 cells, and 9 photos give 9 cells.
        return Math.min(size, maxCount);
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell is the slot right after the last photo, and only while that slot is below
        // maxCount: with 3 photos and a maximum of 9, position 3 is the add cell.
        return position == photoPaths.size() && position < maxCount ? TYPE_ADD : TYPE_PHOTO;
    }
}
