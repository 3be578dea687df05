/*
 * Shows one post's images as grid cells and opens an ImagesDialog preview at the tapped index.
 * setList stores the ImagesBean list and builds a parallel list of URLs in the same order, so a
 * cell's adapter position is also its index in the preview. Cell height comes from the screen
 * width, and the last column of each four-wide row gets its own margins.
 */
package com.example.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.example.community.model.ImagesBean;
import com.example.community.util.ScreenUtils;
import com.example.community.util.Utils;
import com.example.community.view.ImagesDialog;

import java.util.ArrayList;
import java.util.List;

public class UserPhotoImageAdapter extends BaseViewHolderAdapter {

    /**
     * Set only through setList.
     */
    private List<ImagesBean> list;
    /**
     * Same order and length as list after setList; handed whole to the preview dialog.
     */
    private List<String> imageUrl;

    public UserPhotoImageAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("comm_item_user_image"), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position, list.get(position));
        if (holder.itemView != null)
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click builds a new dialog with the full URL list, starting at the
                    // position captured at bind time.
                    ImagesDialog imagesDialog = new ImagesDialog(context);
                    imagesDialog.images = imageUrl;
                    imagesDialog.select_index = position;
                    imagesDialog.show();
                }
            });
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public class ViewHolder extends BaseViewHolder {
        private LinearLayout llTop;
        private ImageView ivImage;
        /**
         * Margins from the inflated layout, kept so that a holder last used in the fourth column
         * can have them restored.
         */
        private int[] defaultMargins;

        public ViewHolder(Context context, View view) {
            super(context, view);
            llTop = getView(view, Res.getWidgetID("ll_top"));
            ivImage = getView(view, Res.getWidgetID("iv_image"));

            ViewGroup.LayoutParams lp = llTop.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                defaultMargins = new int[]{mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin};
            }
            if (lp != null) {
                // Height is screen width × 184 / 750 with integer division; for example, 1080
                // gives 264.
                lp.height = ScreenUtils.getScreenWidth(context) * 184 / 750;
                llTop.setLayoutParams(lp);
            }
        }

        @Override
        public void refreshUi(int position, BaseBean bean) {

            ImagesBean imagesBean = (ImagesBean) bean;
            // Positions 3, 7, 11 and so on fall in the fourth column of the four-span grid set by
            // UserPhotoAdapter and get zero margins except at the bottom. All other positions get
            // the saved margins back, since the holder may earlier have been used at a
            // fourth-column position.
            if (position % 4 == 3) {
                Utils.setMargin(llTop, 0, 0, 0, 6);
            } else if (defaultMargins != null && llTop.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) llTop.getLayoutParams();
                mlp.setMargins(defaultMargins[0], defaultMargins[1], defaultMargins[2], defaultMargins[3]);
                llTop.setLayoutParams(mlp);
            }
            Utils.setGlide(context, ivImage, imagesBean.imageUrl);
        }
    }

    /**
     * Expects a non-null list; the URL list is reused, cleared and refilled in list order before
     * the grid is redrawn.
     */
    public void setList(List<ImagesBean> list) {
        this.list = list;
        if (imageUrl == null) {
            imageUrl = new ArrayList<>();
        }
        imageUrl.clear();
        for (int i = 0; i < list.size(); i++) {
            imageUrl.add(list.get(i).imageUrl);
        }
        notifyDataSetChanged();
    }
}
