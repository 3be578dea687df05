package com.huawei.hmf.tasks;

/**
 * Stand-in for Huawei HMF tasks (com.huawei.hmf.tasks.OnFailureListener).
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
