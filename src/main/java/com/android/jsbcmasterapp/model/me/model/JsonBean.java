/*
 * Maps one province entry from a local JSON file through Gson. Only the name field is declared, so
 * only the name is kept, and it also serves as the picker's display text.
 */
package com.android.jsbcmasterapp.model.me.model;

import com.android.jsbcmasterapp.model.BaseBean;
import com.contrarywind.interfaces.IPickerViewData;

/**
 * 本地 province.json 中的一个省，ParseAreaService.parseData 用 Gson 逐个映射。
 */
public class JsonBean extends BaseBean implements IPickerViewData {

    public String name;

    @Override
    public String getPickerViewText() {
        return this.name;
    }
}
