/*
 * Adds nothing of its own: the constructor passes the photo paths and the maximum count straight
 * to the parent adapter.
 */
package com.android.jsbcmasterapp.solveproblem.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 提交纠纷时的图片格子，与问政提问用的是同一个（com.android.jsbcmasterapp.policy.adapter.PhotoAdapter），
 * 回调接口 AddOnclickListener 与字段 addOnclickListener 都继承自它。
 */
public class PhotoAdapter extends com.android.jsbcmasterapp.policy.adapter.PhotoAdapter {

    public PhotoAdapter(Context context, ArrayList<String> photoPaths, int maxCount) {
        super(context, photoPaths, maxCount);
    }
}
