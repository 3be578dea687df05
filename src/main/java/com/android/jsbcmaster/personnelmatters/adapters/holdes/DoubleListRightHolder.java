/*
 * Binds one news item into a list row that shows an image, title, source and publish time, and
 * opens the item when the row is tapped. The constructor looks up the child views once and, when
 * ColorFilterImageView.isFilter is on, gives the footer a gray text colour and background.
 * refreshUi then fills those views for each item, resizes the image only for showType 2, and
 * always hides the footer.
 */
package com.android.jsbcmaster.personnelmatters.adapters.holdes;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.jsbcmaster.personnelmatters.R;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.baseview.CTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public class DoubleListRightHolder extends BaseViewHolder {

    private RoundedImageView news_image;
    private CTextView news_title;
    private CTextView comefrom;
    private CTextView tv_foot;
    private CTextView tv_time;

    public DoubleListRightHolder(Context context, View view) {
        super(context, view);
        news_image = getView(view, R.id.news_image);
        news_title = getView(view, R.id.news_title);
        comefrom = getView(view, R.id.comefrom);
        tv_foot = getView(view, R.id.tv_foot);
        tv_time = getView(view, R.id.tv_time);

        if (ColorFilterImageView.isFilter) {
            tv_foot.setTextColor(context.getResources().getColor(R.color.list_title_small_color));
            tv_foot.setBackgroundResource(R.drawable.gray_shape);
        }

    }

    @Override
    public void refreshUi(int position, BaseBean bean1) {
        // The cast assumes this holder is only given NewsListBean items; any other BaseBean
        // subtype would throw ClassCastException here.
        final NewsListBean bean = (NewsListBean) bean1;

        //改变图片高度
        if (bean.showType==2){
            // Height keeps a 690:390 ratio over the screen width minus 30 dp, multiplying before
            // dividing to keep integer precision, e.g. width 1080 at density 3 gives (1080 - 90) *
            // 390 / 690 = 559 px.
            int images_hight = (MyApplication.width - Utils.dip2px(context,30)) * 390 / 690;
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) news_image.getLayoutParams();
            imageParams.height = images_hight;
            news_image.setLayoutParams(imageParams);
        }

        tv_time.setVisibility(View.VISIBLE);
        NewsHolderUtil.showPublishTime(tv_time,bean);
        news_title.setText(bean.title);
        tv_foot.setVisibility(View.GONE);
        NewsHolderUtil.showSource(comefrom,bean);

        // The listener is replaced on every bind so that a recycled row routes to the bean it
        // currently shows, not an earlier one.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bean.Route(context, bean);
            }
        });
    }

}
