/*
 * Joins the contents of a list of span models into one text. A ClickSpanModel segment gets a
 * ClickableSpan covering exactly its characters, while other segments stay plain text.
 * LinkMovementMethod routes taps to those spans, and each span reports the index its model had in
 * the list.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * 由若干段文字拼成的 TextView，其中 ClickSpanModel 段可点击，点击时回调该段在列表中的位置。
 */
public class SpanTextView extends TextView {

    public SpanTextView(Context context) {
        super(context);
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 按顺序拼接各段文字；可点击段以链接颜色显示，点击时以其在 list 中的下标回调 listener。
     */
    public void setText(List<BaseSpanModel> list, final SpanClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                BaseSpanModel model = list.get(i);
                // Null models and null content are skipped without shifting indices. For a list of
                // text, null, click, the clickable segment still reports 2.
                if (model == null || model.getContent() == null) {
                    continue;
                }
                // start is read before the append, so the span covers exactly this segment's
                // characters.
                int start = builder.length();
                builder.append(model.getContent());
                if (model instanceof ClickSpanModel) {
                    final int position = i;
                    // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text appended after it.
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (listener != null) {
                                listener.OnClickListener(position);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Uses the view's default link color, or blue when none is set, and
                            // drops the usual underline.
                            ds.setColor(getLinkTextColors() != null ? getLinkTextColors().getDefaultColor() : Color.BLUE);
                            ds.setUnderlineText(false);
                        }
                    }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // A transparent highlight hides the background flash on tap.
        setHighlightColor(Color.TRANSPARENT);
        // ClickableSpans only receive taps when a movement method such as this one is set.
        setMovementMethod(LinkMovementMethod.getInstance());
        // Calls the CharSequence overload, not this method.
        setText(builder);
    }

    /**
     * 可点击文字的点击回调
     */
    public interface SpanClickListener {
        /**
         * position is the model's index in the list passed to setText.
         */
        void OnClickListener(int position);
    }

    /**
     * 一段文字
     */
    public static class BaseSpanModel {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * 普通文字
     */
    public static class TextSpanModel extends BaseSpanModel {
    }

    /**
     * 可点击文字
     */
    public static class ClickSpanModel extends BaseSpanModel {
    }
}
