/*
 * Shows a bottom-anchored popup with take-photo, pick-photo and cancel choices. The constructor
 * inflates the layout, wires the three buttons and sets up the window. Cancel and taps above the
 * panel close it, while the two photo buttons only call PhotoChooseListener and never close the
 * popup themselves.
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

public class SelectPicPopupWindow extends PopupWindow {
    private TextView btn_take_photo;
    private TextView btn_pick_photo;
    private TextView btn_cancel;
    private View mMenuView;

    public interface PhotoChooseListener {
        void takePhoto();

        void pickPhoto();
    }

    /**
     * Has to be assigned, here or through setPhotoChooseListener, before either photo button is
     * tapped, because their handlers call it without a check.
     */
    public PhotoChooseListener photoChooseListener;

    public SelectPicPopupWindow(Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; it joins the window only when setContentView passes it to the
        // popup.
        mMenuView = inflater.inflate(Res.getLayoutID("mmalert_dialog"), null);
        btn_take_photo = (TextView) mMenuView.findViewById(Res.getWidgetID("btn_take_photo"));
        btn_pick_photo = (TextView) mMenuView.findViewById(Res.getWidgetID("btn_pick_photo"));
        btn_cancel = (TextView) mMenuView.findViewById(Res.getWidgetID("btn_cancel"));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_pick_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The popup stays open after this call; the listener decides whether to dismiss
                // it.
                photoChooseListener.pickPhoto();
            }
        });
        btn_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoChooseListener.takePhoto();
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // A focusable popup receives key events, which lets the back key close it.
        this.setFocusable(true);
        this.setAnimationStyle(Res.getStyleID("AnimBottom"));
        // 0xb0 alpha is 176 out of 255, about 69%, so the screen behind shows through a dark
        // translucent layer.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // On release, a touch whose y in mMenuView coordinates is above pop_layout's top
                // closes the popup; with a top of 500, y 300 closes it and y 550 does not.
                int height = mMenuView.findViewById(Res.getWidgetID("pop_layout")).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Every touch on the root view is consumed, whether or not it closes the popup.
                return true;
            }
        });
    }
   public void showPopupWindow(View view){
       // The view serves only to find the window; the popup appears at the bottom, centred
       // horizontally, with zero offsets.
       this.showAtLocation(view,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
   }
   public void setPhotoChooseListener(PhotoChooseListener listener){
        this.photoChooseListener=listener;
   }

}
