/*
 * Holds the token, uuid and realName parsed from the "data" object of the token reply.
 */
package com.android.jsbcmasterapp.governmentservices.model;

import com.android.jsbcmasterapp.model.BaseBean;

public class GovernmentServicesTokenBean extends BaseBean {
    public String token;
    public String uuid;
    public String realName;
}
