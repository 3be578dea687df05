/*
 * Top level of the address hierarchy, shown in a picker by its name. cityList holds the cities
 * beneath it, forming the second level of the picker.
 */
package com.android.jsbcmasterapp.model.me.model;

import com.android.jsbcmasterapp.model.BaseBean;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * 省（地址第一级），由 MeBiz.getAddress 逐项填写，cityList 为其下的市。
 */
public class ProvinceBean extends BaseBean implements IPickerViewData {

    public int id;
    public int parentID;
    public String name;
    public int geo_Level;

    public List<CityBean> cityList;

    @Override
    public String getPickerViewText() {
        return this.name;
    }
}
