package com.android.jsbcmasterapp.base;

/**
 * 视频、直播详情页的基类：子页面切换、网络变化通知与返回处理沿用 BaseFragment，
 * 页面自行创建整页视图（不使用通用报头布局）
 */
public abstract class BaseLiveFragment extends BaseFragment {
}
