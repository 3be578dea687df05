/*
 * Data holder for one place record whose name is the label a wheel picker shows through
 * IPickerViewData, with areaList holding its nested AreaBean entries.
 */
package com.android.jsbcmasterapp.model.me.model;

import com.android.jsbcmasterapp.model.BaseBean;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class CityBean extends BaseBean implements IPickerViewData {

    public int id;
    public int parentID;
    public String name;
    public int geo_Level;
    public String phone;

    public List<AreaBean> areaList;

    @Override
    public String getPickerViewText() {
        // The picker shows name as it is, so a null name gives a null label.
        return this.name;
    }
}
