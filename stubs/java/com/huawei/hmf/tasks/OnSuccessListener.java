package com.huawei.hmf.tasks;

/**
 * Stand-in for Huawei HMF tasks (com.huawei.hmf.tasks.OnSuccessListener).
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
