/*
 * TextView whose constructors swap in a font held in two static fields that initTypeFace fills
 * from assets. Views built before that call keep the system font. CEditText uses the same
 * applyTypeFace and the same fields.
 */
package com.android.jsbcmasterapp.view.baseview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.jsbcmasterapp.utils.AppSettingConfig;

/**
 * 使用应用配置字体的 TextView。
 * 字体由 initTypeFace 从 assets 中按 AppSettingConfig.fontPathNormal / fontPathBold 加载；
 * 未配置或加载失败时保持系统默认字体。
 */
public class CTextView extends TextView {

    /** 常规字体，未配置时为 null */
    static Typeface normalTypeface;
    /** 粗体字体，未配置时为 null */
    static Typeface boldTypeface;

    public CTextView(Context context) {
        super(context);
        // Runs after super so the typeface from XML attributes is already set and its bold flag
        // can be read.
        applyTypeFace(this);
    }

    public CTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeFace(this);
    }

    public CTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeFace(this);
    }

    /**
     * 初始化字体：读取配置的字体文件路径（assets 内），加载常规与粗体字体。
     * 需在 AppSettingConfig 的字体字段赋值后调用。
     */
    public static void initTypeFace(Context context) {
        // Calling this again replaces both fields, but views that already exist keep their old
        // typeface.
        normalTypeface = loadTypeface(context, AppSettingConfig.fontPathNormal);
        boldTypeface = loadTypeface(context, AppSettingConfig.fontPathBold);
    }

    private static Typeface loadTypeface(Context context, String assetPath) {
        if (context == null || TextUtils.isEmpty(assetPath)) {
            return null;
        }
        try {
            return Typeface.createFromAsset(context.getApplicationContext().getAssets(), assetPath);
        } catch (Exception e) {
            // 字体文件不存在或无法解析时使用默认字体
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 给文字控件设置配置的字体；粗体样式优先使用粗体字体，没有粗体字体时用常规字体加粗。
     */
    static void applyTypeFace(TextView textView) {
        Typeface current = textView.getTypeface();
        // A null current typeface counts as not bold.
        boolean bold = current != null && current.isBold();
        if (bold) {
            if (boldTypeface != null) {
                textView.setTypeface(boldTypeface);
            } else if (normalTypeface != null) {
                // With no bold file, passing Typeface.BOLD asks the platform to synthesize bold
                // from the normal face.
                textView.setTypeface(normalTypeface, Typeface.BOLD);
            }
        } else if (normalTypeface != null) {
            textView.setTypeface(normalTypeface);
        }
    }
}
