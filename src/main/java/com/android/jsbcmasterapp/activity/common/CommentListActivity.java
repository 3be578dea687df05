/*
 * Hosts a CommentListFragment for the item whose id arrives as the "globalId" intent extra. Before
 * the base onCreate runs, it enables the translucent-image theme field and hardware acceleration
 * for the window. initViews then stores the id, and initData adds the fragment to the content
 * container unless one was restored.
 */
package com.android.jsbcmasterapp.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.CommentListAdapter;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.fragment.CommentListFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class CommentListActivity extends BaseCompatActivity implements XRecyclerView.LoadingListener, CommentListAdapter.OnUpdateListener {

    private String globalId;


    @Override

    protected int getContentViews() {
        return Res.getLayoutID("item_user_activity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isImageTranslucentTheme = true;

        // The window-level hardware acceleration flag is meant to be set before the window's
        // content is created, which is why it comes before super.onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);


        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {

        Intent intent = getIntent();
        // globalId stays null if the extra is absent, and it is handed to the fragment as is.
        globalId = intent.getStringExtra("globalId");

    }


    @Override
    protected void initListener() {


    }

    @Override
    protected void initData() {
        // Reads globalId filled in initViews, so initViews must run before this. A fragment
        // restored by the fragment manager is kept.
        if (restoredContent() == null) getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), new CommentListFragment(globalId)).commit();

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void update() {

    }

}
