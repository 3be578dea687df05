/*
 * Binds a ReportBean into a header row, loading its HeadPic into the image view through Universal
 * Image Loader with the app's shared display options and showing its Name. The row gets a click
 * listener whose body does nothing.
 */
package com.android.jsbcmasterapp.solveproblem.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.solveproblem.R;
import com.android.jsbcmasterapp.solveproblem.model.ReportBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NewSngHeaderHolder extends BaseViewHolder {

    private ImageView iv_head;
    private TextView tv_name;

    public NewSngHeaderHolder(Context context, View itemView) {
        super(context, itemView);

        iv_head = (ImageView) getView(itemView, R.id.iv_head);
        tv_name = (TextView) getView(itemView, R.id.tv_name);
    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        final ReportBean bean = (ReportBean) baseBean;
        // Universal Image Loader fetches and sets the image asynchronously. The options from
        // MyApplication decide how it is displayed.
        ImageLoader.getInstance().displayImage(bean.HeadPic, iv_head, MyApplication.initDisplayImageOptions(context));

        tv_name.setText(bean.Name);

        // Setting any listener also marks the row clickable, though a tap runs no action.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }
}
