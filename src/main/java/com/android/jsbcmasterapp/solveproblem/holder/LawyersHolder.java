/*
 * Binds a Lawyers bean into a card half the screen wide with avatar, name, firm and field, and
 * behaves in one of two modes chosen by ConsultOrShow. In mode 1 a tap anywhere on the row opens
 * LawyerActivity for that lawyer. In mode 2 the card is a selectable choice: the shared adapter's
 * selectLawyersId holds the one selected id, tapping the select button or the row toggles it and
 * redraws the list, and tapping the top area opens the lawyer's page. Each holder reads that
 * adapter field on bind to pick its label and background.
 */
package com.android.jsbcmasterapp.solveproblem.holder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.solveproblem.LawyerActivity;
import com.android.jsbcmasterapp.solveproblem.R;
import com.android.jsbcmasterapp.solveproblem.adapter.LawyersAdaper;
import com.android.jsbcmasterapp.solveproblem.model.Lawyers;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;

public class LawyersHolder extends BaseViewHolder {
    RelativeLayout rl_top;
    ItemGifColorFilterImageView avatar;
    TextView tv_name;
    TextView tv_company;
    TextView tv_field;
    TextView tv_select;
    private ViewGroup ll_lawyer;
    /**
     * This adapter is shared by all holders. Its selectLawyersId must never be null, because
     * equals is called on it directly.
     */
    LawyersAdaper lawyersAdaper;

    public LawyersHolder(Context context, View itemView, LawyersAdaper lawyersAdaper) {
        super(context, itemView);
        rl_top = (RelativeLayout) itemView.findViewById(R.id.rl_top);
        avatar = (ItemGifColorFilterImageView) itemView.findViewById(R.id.avatar);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_company = (TextView) itemView.findViewById(R.id.tv_company);
        tv_select = (TextView) itemView.findViewById(R.id.tv_select);
        ll_lawyer = (ViewGroup) itemView.findViewById(R.id.ll_lawyer);
        tv_field = (TextView) itemView.findViewById(R.id.tv_field);
        this.lawyersAdaper = lawyersAdaper;
    }

    @Override
    public void refreshUi(int pos, BaseBean baseBean) {
        final Lawyers bean = (Lawyers) baseBean;
        // The width is reset on every bind to half of MyApplication.width. For example, 1080 gives
        // 540, so two cards fit side by side.
        ViewGroup.LayoutParams layoutParams = ll_lawyer.getLayoutParams();
        layoutParams.width = MyApplication.width / 2;
        ll_lawyer.setLayoutParams(layoutParams);

        // This filter background applies in every mode. The mode-2 branch below sets it again
        // after choosing the label.
        if(ColorFilterImageView.isFilter) {
            tv_select.setBackgroundResource(R.drawable.red_textview_fill_radius_shape_isfilter);
        }

        tv_name.setText(bean.name);
        tv_company.setText(bean.lawFirm);
        tv_field.setText("擅长领域：" + bean.category);
        // Animated GIF avatars need a controller that autoplays them
        if(!TextUtils.isEmpty(bean.avatar) && bean.avatar.endsWith(".gif")) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(bean.avatar))
                    .setAutoPlayAnimations(true).build();
            avatar.setController(controller);
        }else {
            // A null avatar passes a null Uri instead of calling Uri.parse on null.
            avatar.setImageURI(bean.avatar == null ? null : Uri.parse(bean.avatar));
        }
        if (bean.ConsultOrShow == 2) {
            // The card counts as selected only when its id equals the adapter's current selection.
            // Selected cards get the selected label and blue background, the others the consult
            // label and red background.
            boolean isSelect = lawyersAdaper.selectLawyersId.equals(bean.id);
            tv_select.setText(isSelect ? context.getString(R.string.selected) : context.getString(R.string.consult_me));
            if(ColorFilterImageView.isFilter) {
                tv_select.setBackgroundResource(R.drawable.red_textview_fill_radius_shape_isfilter);
            }else {
                tv_select.setBackgroundResource(isSelect ? R.drawable.blue_textview_fill_radius_shape : R.drawable.red_textview_fill_radius_shape);
            }
        }
        // This generic listener goes on first. In mode 1 it is replaced below by one with the same
        // behaviour. In mode 2 a row tap toggles selection, and for any other mode a tap does
        // nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.ConsultOrShow == 1) {
                    context.startActivity(new Intent(context, LawyerActivity.class).putExtra("ID", bean.id));
                } else if (bean.ConsultOrShow == 2) {
                    // Toggle rule: tapping the selected lawyer clears the selection to an empty
                    // string, and tapping any other lawyer selects it. For example, with "A"
                    // selected, tapping "B" gives "B", and tapping "B" again gives "".
                    lawyersAdaper.selectLawyersId = lawyersAdaper.selectLawyersId.equals(bean.id) ? "" : bean.id;
                    // A full refresh rebinds every row, so the previously selected card also
                    // redraws its label and background.
                    lawyersAdaper.notifyDataSetChanged();
                }
            }
        });
        if (bean.ConsultOrShow == 1) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, LawyerActivity.class).putExtra("ID", bean.id));
                }
            });
        } else if (bean.ConsultOrShow == 2) {
            // A click on the top area goes to this listener instead of the row's, so it opens the
            // profile rather than toggling selection.
            rl_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, LawyerActivity.class).putExtra("ID", bean.id));
                }
            });
            tv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lawyersAdaper.selectLawyersId = lawyersAdaper.selectLawyersId.equals(bean.id) ? "" : bean.id;
                    lawyersAdaper.notifyDataSetChanged();
                }
            });
        }
    }
}
