/*
 * Fallback page that shows one message: "no_content" for a plain column, otherwise "not_found".
 */
package com.android.jsbcmasterapp.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;

/**
 * 找不到对应模块时显示的页面
 */
public class NotFoundFragment extends BaseFragment {
    /**
     * 普通栏目（无具体内容类型）暂无内容
     */
    private boolean isNode;

    /**
     * Leaves isNode false, so this constructor always shows "not_found".
     */
    public NotFoundFragment() {
    }

    public NotFoundFragment(boolean isNode) {
        // Kept only in a field and not in the arguments, so a fragment recreated by the system
        // shows "not_found".
        this.isNode = isNode;
    }

    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("fragment_not_found");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tv_none = getView(view, Res.getWidgetID("tv_none"));
        tv_none.setText(Res.getString(isNode ? "no_content" : "not_found"));
    }
}
