package ren.solid.skinloader.base;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for ren.solid.skinloader (SkinBaseDialog): the base dialog of the skin (theme
 * switching) framework. No skin packages are loaded here, so it is a plain Dialog with the
 * given theme.
 */
public class SkinBaseDialog extends Dialog {
    public SkinBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
