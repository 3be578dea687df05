/*
 * Builds one child per adapter item when setAdapter is called and routes taps on those children to
 * a single listener. The listener is looked up at tap time, so it can be set before or after the
 * adapter.
 */
package com.example.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 用 TagAdapter 填充的流式标签布局；点击标签回调 OnTagClickListener。
 */
public class TagFlowLayout extends FlowLayout {

    private OnTagClickListener onTagClickListener;

    public interface OnTagClickListener {
        /**
         * @return true 表示已处理
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    /**
     * 移除现有标签，按 adapter 重新生成全部标签。
     */
    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        // Existing tags are removed before the null check, so passing null clears the layout.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tagView = adapter.getView(this, i, adapter.getItem(i));
            // A null view is skipped, but later tags keep their adapter index as position, so
            // positions can differ from child indexes.
            if (tagView == null) {
                continue;
            }
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The return value of onTagClick is not used here.
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }
}
