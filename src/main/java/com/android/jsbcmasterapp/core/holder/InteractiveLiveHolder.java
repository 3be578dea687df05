/*
 * Binds a live-room item: a full-width cover image with a matching background view, the title, a
 * viewer count, a status icon chosen from the room status, and the selection box. A tap, filtered
 * by NoDoubleListener, routes the bean through its Route.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.NoDoubleListener;

public class InteractiveLiveHolder extends BaseViewHolder {

    private CheckBox cb_select;
    private TextView tv_title,tv_watch_num;
    private ItemGifColorFilterImageView iv_image;
    private ItemColorFilterImageView  iv_type;
    private View bg_view;
    public InteractiveLiveHolder(Context context, View itemView) {
        super(context, itemView);
        cb_select = itemView.findViewById(Res.getWidgetID("cb_select"));
        tv_title = itemView.findViewById(Res.getWidgetID("tv_title"));
        iv_image = itemView.findViewById(Res.getWidgetID("iv_image"));
        tv_watch_num = itemView.findViewById(Res.getWidgetID("tv_watch_num"));
        iv_type = itemView.findViewById(Res.getWidgetID("iv_type"));
        bg_view = itemView.findViewById(Res.getWidgetID("bg_view"));

        setViewSize(iv_image);
        setViewSize(bg_view);
    }
    /**
     * Sets the width to the screen width and the height to 0.56 of it, truncated; 1080 px gives
     * 604. It is applied to both the image and bg_view so the two stay the same size.
     */
    private void setViewSize(View v) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.width = MyApplication.width;
        layoutParams.height = (int) (MyApplication.width * 0.56);
        v.setLayoutParams(layoutParams);
    }
    @Override
    public void refreshUi(final int position, BaseBean basebean) {
        final NewsListBean bean = (NewsListBean) basebean;
        tv_title.setText(bean.title);

        NewsHolderUtil.setCheckedLogic(cb_select,bean, checkAllChooseListener);
        NewsHolderUtil.showGifImage(context, iv_image, bean, false);
        // Appends the unit 人 to the viewer count, e.g. 25 shows as 25人.
        tv_watch_num.setText(String.valueOf(bean.viewCount)+"人");

        // Status 1, 2 and 3 pick the preview, live and review icons; any other status, or no extra
        // data, hides the icon. Every path sets visibility, so a recycled holder never shows an
        // earlier item's icon.
        if(bean.extraJsonBean!=null){
            if(bean.extraJsonBean.roomStatus==1){
                iv_type.setImageResource(Res.getMipMapID("icon_preview"));
                iv_type.setVisibility(View.VISIBLE);
            }else if(bean.extraJsonBean.roomStatus==2){
                iv_type.setImageResource(Res.getMipMapID("icon_live"));
                iv_type.setVisibility(View.VISIBLE);
            }else if(bean.extraJsonBean.roomStatus==3){
                iv_type.setImageResource(Res.getMipMapID("icon_review"));
                iv_type.setVisibility(View.VISIBLE);
            }else{
                iv_type.setVisibility(View.GONE);
            }
        }else{
            iv_type.setVisibility(View.GONE);
        }

        item.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                bean.Route(context, bean);
            }
        });
    }


}
