/*
 * EditText that applies the configured app font through CTextView.applyTypeFace in every
 * constructor, so it only changes anything after CTextView.initTypeFace has loaded a font.
 */
package com.android.jsbcmasterapp.view.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 使用应用配置字体的 EditText（字体见 CTextView.initTypeFace）。
 */
public class CEditText extends EditText {

    public CEditText(Context context) {
        super(context);
        CTextView.applyTypeFace(this);
    }

    public CEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        CTextView.applyTypeFace(this);
    }

    public CEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CTextView.applyTypeFace(this);
    }
}
