/*
 * Serializable holder for a global id; setGlobalId returns this, so calls can be chained.
 */
package com.android.jsbcmasterapp.model;

import java.io.Serializable;

/**
 * 参数
 */
public class ExtendBean implements Serializable {
    public String globalId;

    public ExtendBean setGlobalId(String globalId) {
        this.globalId = globalId;
        return this;
    }

    public String getGlobalId() {
        return globalId;
    }
}
