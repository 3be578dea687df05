/*
 * Shows a bottom-anchored popup with male, female and cancel choices. The constructor inflates the
 * layout, wires the buttons and configures the window. Cancel and taps above the panel close it,
 * while the two gender buttons only call GenderChooseListener and leave closing to the listener.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;

public class SelectGenderPopupWindow extends PopupWindow {
    private TextView btn_male;
    private TextView btn_female;
    private TextView btn_cancel;
    private View mMenuView;

    public interface GenderChooseListener {
        void malePick();

        void femalePick();
    }

    /**
     * Must be set, through this field or setGenderChooseListener, before the male or female button
     * is tapped, since their handlers call it directly.
     */
    public GenderChooseListener genderChooseListener;

    public SelectGenderPopupWindow(Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with a null parent, so it is attached only when setContentView
        // hands it to the popup.
        mMenuView = inflater.inflate(Res.getLayoutID("gender_alert_dialog"), null);
        btn_male = (TextView) mMenuView.findViewById(Res.getWidgetID("btn_male"));
        btn_female = (TextView) mMenuView.findViewById(Res.getWidgetID("btn_female"));
        btn_cancel = (TextView) mMenuView.findViewById(Res.getWidgetID("btn_cancel"));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_male.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Does not dismiss; the listener has to call dismiss itself if the popup should
                // close after a pick.
                genderChooseListener.malePick();
            }
        });
        btn_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderChooseListener.femalePick();
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key input, so the back key can close it.
        this.setFocusable(true);
        this.setAnimationStyle(Res.getStyleID("AnimBottom"));
        // Alpha 0xb0 is 176 of 255, about 69%, giving a translucent black backdrop over the
        // screen.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Taps are measured in mMenuView coordinates; on release, any point above the top
                // of pop_layout closes the popup, e.g. with a top of 600, y 400 closes it and y
                // 700 does not.
                int height = mMenuView.findViewById(Res.getWidgetID("pop_layout")).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, including those that do
                // not close the popup.
                return true;
            }
        });
    }
   public void showPopupWindow(View view){
       // The passed view only supplies the window to attach to; the popup sits at the bottom edge,
       // centred horizontally, with no offset.
       this.showAtLocation(view,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
   }
   public void setGenderChooseListener(GenderChooseListener listener){
        this.genderChooseListener=listener;
   }

}
