/*
 * Callback for when every item, or not every item, is checked.
 */
package com.android.jsbcmasterapp.listener;

/**
 * 编辑列表时"全选"状态变化的回调
 */
public interface CheckAllChooseListener {
    void checkAllChoose(boolean isAllChoose);
}
