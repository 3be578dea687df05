/*
 * Base for TV detail assists: it holds the activity given at construction, the host fragment set
 * by the fragment, and the article type. It gives empty lifecycle hooks that subclasses override
 * as needed, and leaves onCreate to each subclass.
 */
package com.android.jsbcmasterapp.tvdetail.model;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.jsbcmasterapp.base.BaseAssist;

/**
 * 电视详情抽象Assist类
 */
public abstract class WatchTvDetailAssist extends BaseAssist {
    AppCompatActivity context;
    private Fragment fragment;
    public int articletype;

    WatchTvDetailAssist(AppCompatActivity context) {
        this.context = context;
    }

    @Override
    public abstract void onCreate();

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Null until setFragment has run, otherwise the host fragment's own parent.
     */
    public Fragment getParentFragment() {
        return fragment == null ? null : fragment.getParentFragment();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    public void setUserVisibleHint(boolean isVisibleToUser) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onBackPressed() {

    }
}
