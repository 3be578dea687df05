/*
 * Fills a picker grid whose cells show either text from getUnicode or an image loaded from url,
 * depending on the span count given to the constructor. The constructor fixes one square cell
 * size, and each ViewHolder applies it to llTop. onBindViewHolder sets the content and wires the
 * tap to selectImage, which the subclass implements.
 */
package com.example.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.bumptech.glide.Glide;
import com.example.community.model.CommDialogPhotoBean;
import com.example.community.util.ScreenUtils;

import java.util.List;

/**
 * 表情转换列表适配器
 */
public abstract class ImageDialogAdapter extends BaseViewHolderAdapter {
    public List<CommDialogPhotoBean> mList;
    /**
     * Grid column count: 4 selects image mode with a narrower grid and 7 selects text mode; any
     * other value is sized like 7 but bound as images.
     */
    private int spanNum;
    private int width;

    public ImageDialogAdapter(Context context, int spanNum) {
        super(context);
        this.spanNum = spanNum;
        // With 4 columns the cells share 626/750 of the screen width, so on a 1080-pixel screen
        // 1080*626/750 = 901 and 901/4 = 225. Otherwise the full width splits seven ways, 1080/7 =
        // 154.
        if (this.spanNum == 4) {
            width = (ScreenUtils.getScreenWidth(context) * 626) / 750 / 4;
        } else {
            width = ScreenUtils.getScreenWidth(context) / 7;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(Res.getLayoutID("item_comm_dialog_image"), parent, false);
        ViewHolder viewHolder = new ViewHolder(context, view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseHolder, final int position) {
        final CommDialogPhotoBean commDialogPhotoBean = mList.get(position);
        final ViewHolder holder = (ViewHolder) baseHolder;
        // Binding sets visibility again here, so the choice made in the ViewHolder constructor is
        // only a starting state.
        if(spanNum == 7){
            holder.ivImage.setVisibility(View.GONE);
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(commDialogPhotoBean.getUnicode());
        } else {
            holder.ivImage.setVisibility(View.VISIBLE);
            holder.tvTitle.setVisibility(View.GONE);
            Glide.with(context).load(commDialogPhotoBean.url).placeholder(Res.getMipMapID("img_default")).error(Res
                    .getMipMapID("img_default")).into(holder.ivImage);
            // Clears the title so the click below passes an empty content string for image cells.
            holder.tvTitle.setText("");
        }
        if (holder != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For text cells the content is the shown unicode text; for image cells it is
                    // empty.
                    selectImage(commDialogPhotoBean.url, holder.tvTitle.getText().toString(), position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give zero.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    public abstract void selectImage(String url, String content, int position);

    public class ViewHolder extends BaseViewHolder {
        public LinearLayout llTop;
        public ImageView ivImage;
        public TextView tvTitle;

        public ViewHolder(Context context, View itemView) {
            super(context, itemView);
            llTop = (LinearLayout) getView(itemView,Res.getWidgetID("ll_top"));
            ivImage = (ImageView) getView(itemView,Res.getWidgetID("iv_image"));
            tvTitle = (TextView) getView(itemView,Res.getWidgetID("tv_title"));

            // Initial title visibility only; onBindViewHolder overrides it for each cell.
            if (spanNum == 4) {
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams params = llTop.getLayoutParams();
            if (params != null) {
                params.width =width;
                params.height = width;
                llTop.setLayoutParams(params);
            }
        }

        /**
         * All binding is done in onBindViewHolder, so this stays empty.
         */
        @Override
        public void refreshUi(int position, BaseBean info) {
        }
    }
}
