/*
 * Defines a helper an activity can hand its screen logic to. Subclasses supply a layout id,
 * onCreate and onViewCreated, and can override the empty pause, resume, back, result, destroy and
 * configuration hooks. The shown activity base forwards resume, pause, activity results and back
 * presses to it when one is set. Public listener fields stay null until assigned and carry publish
 * info, divider, report-position and hide-top-bar events outward.
 */
package com.android.jsbcmasterapp.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;

public abstract class BaseAssist {
    public boolean is_play = true;

    public abstract void onViewCreated(View rootView);

    public abstract int getContentView();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    public void onPause() {

    }

    public void onResume() {
    }

    public void onBackPressed() {

    }

    public abstract void onCreate();

    public void onDestroy() {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }


    public void baseShare() {

    }

    public void jumpPublish() {

    }

    public void radioPlay() {

    }

    //传递发布信息的接口
    public getPublishInforMationListener getPublishInforMationListener;


    public interface getPublishInforMationListener {
        /**
         * Receives the publish data together with a long id.
         */
        void getPublish(PubLishBean poplishinfor, long id);
    }

    //显示分割线的接口
    public OnShowLineListener showLineListener;

    public interface OnShowLineListener {
        void showLine();
    }

    //显示举报的接口
    public OnShowReportListener showReportListener;

    public interface OnShowReportListener {
        void showReport(int position);
    }


    //隐藏TopBar的接口
    public OnHiddenTopBarListener onHiddenTopBarListener;

    public interface OnHiddenTopBarListener {
        void onHideTorbar();
    }
}
