/*
 * Placeholder shown for an empty list or missing network: an image above one line of grey text,
 * built in code inside a vertical centred LinearLayout. Clicking anywhere on it calls
 * reloadListener. The caller sets the image with setEmptyViewImg and switches visibility and text
 * with showEmptyView.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表为空或无网络时显示的占位视图：一张图和一行提示文字，点击触发重新加载。
 * showEmptyView(state, text)：state 为 -1 时隐藏；0（无网络）、1（无数据）时显示。
 */
public class EmptyView extends LinearLayout {

    public interface OnReloadListener {
        void onReload();
    }

    /**
     * Optional; a click with no listener does nothing.
     */
    public OnReloadListener reloadListener;

    private ImageView emptyImage;
    private TextView emptyText;

    public EmptyView(Context context) {
        super(context);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here, so the child views exist before any setter is called.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;

        emptyImage = new ImageView(context);
        emptyImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(emptyImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        emptyText = new TextView(context);
        emptyText.setTextColor(Color.rgb(153, 153, 153));
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        emptyText.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 12 dp gap above the text, e.g. 36 px at density 3.
        textParams.topMargin = (int) (12 * density);
        addView(emptyText, textParams);

        // The click listener is on the whole view, not only on the image or the text.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloadListener != null) {
                    reloadListener.onReload();
                }
            }
        });
    }

    /**
     * 设置占位图片
     */
    public void setEmptyViewImg(int resId) {
        emptyImage.setImageResource(resId);
    }

    /**
     * @param state -1 隐藏；0 无网络；1 无数据
     * @param text  提示文字
     */
    public void showEmptyView(int state, String text) {
        // Any negative state hides the view; the text is then left unchanged.
        if (state < 0) {
            setVisibility(GONE);
            return;
        }
        // States 0 and 1 are handled alike here: only the text changes, and the image stays
        // whatever setEmptyViewImg last set.
        emptyText.setText(text);
        setVisibility(VISIBLE);
    }
}
