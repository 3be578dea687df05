/*
 * Passes both constructors straight through to the superclass and adds no behavior of its own, so
 * the same list is available under this package name.
 */
package demo.android.com.devlib;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动、展开显示全部条目的 ListView（嵌套在 ScrollView 中使用）。
 * 与 com.android.jsbcmasterapp.solveproblem.NoScrollListView 是同一个控件，这里直接沿用它的实现。
 */
public class NoScrollListView extends com.android.jsbcmasterapp.solveproblem.NoScrollListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
