/*
 * Puts the translucent-theme flag and this item's href, as "extraId", into the launch bundle, then
 * lets the parent class add its own parameters.
 */
package com.android.jsbcmasterapp.duiba;

import android.os.Bundle;

import com.android.jsbcmasterapp.model.NewsListBean;

public class DuiBaBean extends NewsListBean {

    @Override
    public void setParams(Bundle bundle, NewsListBean newsListBean) {
        bundle.putBoolean("isImageTranslucentTheme",true);
        bundle.putString("extraId",href);
        super.setParams(bundle,newsListBean);
    }

}
