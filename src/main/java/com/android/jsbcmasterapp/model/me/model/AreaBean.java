package com.android.jsbcmasterapp.model.me.model;

import com.android.jsbcmasterapp.model.BaseBean;
import com.contrarywind.interfaces.IPickerViewData;

/**
 * 区县（地址第三级），由 MeBiz 用 Gson 从 ADDRESS 回复的第三级 subAddressList 元素直接映射：
 * {"id":..,"parentID":..,"name":"..","geo_Level":3}
 */
public class AreaBean extends BaseBean implements IPickerViewData {

    public int id;
    public int parentID;
    public String name;
    public int geo_Level;

    @Override
    public String getPickerViewText() {
        return this.name;
    }
}
