/*
 * Plugs the government services module into NewsListBean routing. initConfig starts the web SDK
 * only when the bundled config.json lists a module named "governmentservices". Route opens
 * GovernmentServicesActivity with a bean as the "data" extra.
 */
package com.android.jsbcmasterapp.governmentservices.model;

import android.content.Context;
import android.content.Intent;

import com.android.jsbcmasterapp.governmentservices.GovernmentServicesActivity;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GovernmentServicesBean extends NewsListBean{

    @Override
    public void initConfig(Context context) {
        super.initConfig(context);
        try {
            String strConfig = Utils.readAssets(context, "config.json");
            JSONObject json = new JSONObject(strConfig);
            JSONArray modules = json.getJSONArray("modules");
            boolean isContinue = false;
            for (int i = 0; i < modules.length(); i++) {
                JSONObject jObject = modules.getJSONObject(i);
                String moduleName = JsonUtils.validStringIsNull(jObject, "moduleName");
                if ("governmentservices".equals(moduleName)) {
                    isContinue = true;
                    // The scan stops at the first match, so duplicate entries change nothing.
                    break;
                }
            }
            if (isContinue) {
                new GovernmentServicesSetup().setup(context);
            }
        } catch (Exception e) {
            // A missing or malformed config.json is only logged; super.initConfig has already run,
            // and the SDK stays uninitialized.
            e.printStackTrace();
        }
    }

    @Override
    public void Route(Context context, NewsListBean newsListBean) {
        Intent intent = new Intent(context, GovernmentServicesActivity.class);
        // The bean passed in, not this one, is sent; GovernmentServicesActivity reads it back
        // under the same "data" key.
        intent.putExtra("data", newsListBean);
        context.startActivity(intent);
    }
}
