/*
 * Detail screen for one NewsListBean passed as the "bean" extra. onCreate reads the extras and
 * sets the translucent-theme flag before super.onCreate. initData then either keeps a restored
 * fragment or asks the bean for the fragment matching its article, fills that fragment's arguments
 * and adds it to the content container. The chosen fragment is kept in baseFragment, which
 * receives back presses, activity results and, when not attached, the destroy call.
 */
package com.android.jsbcmasterapp.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.ArticleType;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ViewTool;

public class CommonDetailActivity extends BaseCompatActivity {
    public NewsListBean bean;

    Fragment fragment;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        bundle = this.getIntent().getExtras();
        // The bean is read before super.onCreate because the theme choice below depends on its
        // article type.
        bean = (NewsListBean) bundle.getSerializable("bean");
        // Video articles always get the non-translucent theme; every other type uses the
        // "isImageTranslucentTheme" extra, which is false when absent.
        if (bean.articleType == ArticleType.Video) {
            isImageTranslucentTheme = false;
        } else {
            isImageTranslucentTheme = bundle.getBoolean("isImageTranslucentTheme");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_layout");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // A fragment restored by the fragment manager is reused; otherwise a new one is added.
        fragment = restoredContent();
        if (fragment != null) {
            baseFragment = (BaseFragment) fragment;
            return;
        }
        // The bean picks the fragment from its own article data.
        fragment = bean.redirectDetailByArticle(bean);
        // The intent's extras bundle is reused as the fragment's arguments, so the fragment also
        // receives the original extras such as "bean"; a new bundle is made only when it is null.
        if (bundle == null) {
            bundle = new Bundle();
        }
        /**
         * 需要的参数
         */
        bundle.putString("id", bean.getGlobalId());
        // Both "id" and "globalId_string" carry the same global id.
        bundle.putString("globalId_string", bean.getGlobalId());
        bundle.putBoolean("isFromActivity", true);
        bundle.putBoolean("isShowTop", true);
        bundle.putBoolean("from_list", true);
        bundle.putBoolean("isShow", true);
        if (!TextUtils.isEmpty(bean.title)) {
            bundle.putString("title", bean.title);
        }
        bundle.putBoolean("isHideSearch", true);
        // type is 1 for an AudioAlbum article and 0 for every other type.
        bundle.putInt("type", (bean.articleType == ArticleType.AudioAlbum ? 1 : 0));

        fragment.setArguments(bundle);
        // The cast requires redirectDetailByArticle to return a BaseFragment subclass.
        baseFragment = (BaseFragment) fragment;
        getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), fragment).commit();

    }

    @Override
    public void onBackPressed() {
        if (baseFragment != null) {
            baseFragment.onBackPress();
        }
        // The fragment is told of every back press, but the activity itself only handles it in
        // portrait; in landscape the press ends at the fragment.
        if (ViewTool.isPortraitScreen(this)) {
            super.onBackPressed();

        }

    }

    @Override
    protected void onActivityResult( int requestCode,  int resultCode,  Intent data) {
        if(baseFragment!=null){
            baseFragment.onActivityResult(requestCode,resultCode,data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions,  int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        if(baseFragment!=null && !baseFragment.isAdded()){
            // A fragment not attached to the manager has its onDestroy called directly, before the activity's own.
            baseFragment.onDestroy();
        }
        super.onDestroy();
    }
}
