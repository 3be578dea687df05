/*
 * Holds one consultation category from the category list request. The constructor fills only the
 * name and numeric value, so id and orderNumber stay null.
 */
package com.android.jsbcmasterapp.solveproblem.model;

import com.android.jsbcmasterapp.model.BaseBean;

public class CategoriesBean  extends BaseBean {
    public String id;

    public String categoryName;

    public int categoryValue;

    public String orderNumber;



    public CategoriesBean(String categoryName,int categoryValue) {
        this.categoryName = categoryName;
        this.categoryValue = categoryValue;
    }


}
