/*
 * A RelativeLayout that exposes a reader interface whose methods have no effect: preOpen returns
 * false for any input, and openFile and onStop have empty bodies.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 阅读器view
 * <p>
 */
public class JSBCReaderView extends RelativeLayout {

    public JSBCReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JSBCReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The callback argument is not stored.
     */
    public JSBCReaderView(Context context, ReaderCallback callback) {
        super(context);
    }

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object arg1, Object arg2);
    }

    public boolean preOpen(String fileName, boolean isReflow) {
        return false;
    }

    public void openFile(Bundle bundle) {
    }

    public void onStop() {
    }
}
