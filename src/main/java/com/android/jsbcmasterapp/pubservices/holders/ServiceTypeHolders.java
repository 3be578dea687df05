/*
 * Grid cell for the service hall with three modes. When articleType is -1 it is an "add" tile.
 * Otherwise it is an app tile that routes on tap. In edit mode, a tap or the corner icon adds the
 * app to the common apps or removes it, depending on isMyApp. Only the three-argument setItemData
 * binds anything. Long presses and the add tile ask the listener to enter edit mode through
 * onItemEditChanged. Add and remove go through onItemAdd and onItemRemove with a mod of 0.
 */
package com.android.jsbcmasterapp.pubservices.holders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.type.WebBean;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.view.baseview.CImageView;
import com.android.jsbcmasterapp.view.baseview.CTextView;

import ren.solid.library.utils.ViewUtils;

/**
 * Description:更多中的item
 */
public class ServiceTypeHolders extends ServiceBaseHolder {
    private RelativeLayout relateBody;
    private ItemColorFilterImageView civItemImage;
    private CImageView civRemove;
    private CTextView ctvItemTitle;
    private LinearLayout linearAdd;
    private LinearLayout itemInfo;

    public ServiceTypeHolders(Context context, View itemView) {
        super(context, itemView);
        relateBody = (RelativeLayout) itemView.findViewById(Res.getWidgetID("relate_item"));
        civItemImage = (ItemColorFilterImageView) itemView.findViewById(Res.getWidgetID("civ_item_image"));
        civRemove = (CImageView) itemView.findViewById(Res.getWidgetID("civ_remove"));
        ctvItemTitle = (CTextView) itemView.findViewById(Res.getWidgetID("ctv_item_title"));
        linearAdd = (LinearLayout) itemView.findViewById(Res.getWidgetID("linear_add"));
        itemInfo = (LinearLayout) itemView.findViewById(Res.getWidgetID("item_info"));
    }

    @Override
    public void setItemData(BaseBean data, int position) {

    }

    @Override
    public void setItemData(BaseBean data, int position, int itemWidth) {
        // The size comes from the screen, not from itemWidth. The width is one fifth of
        // MyApplication.width, so 1080 px gives 216 px. The height is 97 dp, which is 291 px at
        // density 3.
        ViewGroup.LayoutParams layoutParams = relateBody.getLayoutParams();
        // 每行5个
        layoutParams.width = MyApplication.width / 5;
        layoutParams.height = ViewUtils.dp2px(mContext, 97);
        if (data instanceof NewsListBean) {
            final NewsListBean bean = (NewsListBean) data;
            // The value -1 marks the add-tile entry rather than a real app.
            if (bean.articleType == -1) { // 添加图标模块
                initAddAction();
            } else {
                relateBody.setOnClickListener(null);
                initItemView(bean, position, itemWidth);
            }
        }
    }

    /**
     * 初始化实体item
     *
     * @param bean
     */
    private void initItemView(final NewsListBean bean, final int position, final int itemWidth) {
        // A recycled cell may last have shown the add tile, so both parts are reset here.
        linearAdd.setVisibility(View.GONE);
        itemInfo.setVisibility(View.VISIBLE);
        if (isEdit) {
            civRemove.setVisibility(View.VISIBLE);
            // The icon shows what a tap will do: remove when the cell is in the common apps, add
            // when it is in the "more" list.
            if (isMyApp) {//常用
                civRemove.setImageResource(Res.getDrawableID("ic_remove_item"));
            } else {//更多中的
                civRemove.setImageResource(Res.getDrawableID("ic_add_item"));
            }
            // Long press only serves to enter edit mode, so it is cleared once the cell is in edit
            // mode.
            relateBody.setOnLongClickListener(null);
        } else {
            civRemove.setVisibility(View.GONE);
            relateBody.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemEditChanged();
                    }
                    // Returning true consumes the press, so the click listener does not also run
                    // when the finger lifts.
                    return true;
                }
            });
        }
        // Set in both modes, but civRemove is only visible in edit mode, so in practice it fires
        // only there.
        civRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(bean, position);
            }
        });
        ctvItemTitle.setText(bean.title);
        NewsHolderUtil.showImage(mContext, civItemImage, bean, true);

        // In edit mode the whole tile acts like the corner icon; otherwise it routes like
        // ServiceMoreVerticalHolder.
        relateBody.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isEdit) {
                    removeItem(bean, position);
                } else {
                    if (bean instanceof WebBean) {
                        ((WebBean) bean).Route(mContext, bean, false);
                    } else {
                        bean.Route(mContext, bean);
                    }
                }
            }
        });
    }

    /**
     * 初始化添加图标项
     */
    private void initAddAction() {
        linearAdd.setVisibility(View.VISIBLE);
        itemInfo.setVisibility(View.GONE);
        civRemove.setVisibility(View.GONE);
        // The add tile does not add anything itself; it asks the listener to switch to edit mode.
        relateBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemEditChanged();
                }
            }
        });
    }

    /**
     * 从常用移除-添加进常用
     *
     * @param bean
     */
    private void removeItem(NewsListBean bean, int position) {
        // 移除数据-添加数据
        if (listener != null) {
            // position is the value captured at bind time. isMyApp decides the direction: common
            // apps remove, the "more" list adds.
            if (isMyApp) {
                listener.onItemRemove(bean, 0, position);
            } else {
                listener.onItemAdd(bean, 0, position);
            }
        }
    }

    /**
     * Only defers to the base no-op. The edit look comes from isEdit when the cell is bound.
     */
    @Override
    public void setEditChange(boolean isEdit) {
        super.setEditChange(isEdit);
    }
}
