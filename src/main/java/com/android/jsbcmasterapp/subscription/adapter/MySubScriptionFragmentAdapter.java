/*
 * Adds nothing of its own: row layout, binding and subscribe handling all come from
 * AllSubScriptionFragmentRightAdapter.
 */
package com.android.jsbcmasterapp.subscription.adapter;

import android.content.Context;

/**
 * "我的"订阅列表。每一行与"全部"页右侧列表相同（头像、名称、简介、订阅按钮）；
 * 取消订阅成功后发出的 action 114 广播让 MySubScriptionFragment 重新加载列表。
 */
public class MySubScriptionFragmentAdapter extends AllSubScriptionFragmentRightAdapter {

    public MySubScriptionFragmentAdapter(Context context) {
        super(context);
    }
}
