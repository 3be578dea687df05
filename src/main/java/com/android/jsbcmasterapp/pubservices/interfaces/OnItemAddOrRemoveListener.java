package com.android.jsbcmasterapp.pubservices.interfaces;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * Callbacks from the service grid holders. Holders pass mod as 0 and the position from bind time.
 */
public interface OnItemAddOrRemoveListener {
    /**
     * 添加到我的应用
     *
     * @param bean
     * @param mod
     * @param position
     */
    void onItemAdd(BaseBean bean, int mod, int position);

    /**
     * 从我的应用中移除
     *
     * @param bean
     * @param mod
     * @param position
     */
    void onItemRemove(BaseBean bean, int mod, int position);

    /**
     * 编辑状态
     */
    void onItemEditChanged();

}
