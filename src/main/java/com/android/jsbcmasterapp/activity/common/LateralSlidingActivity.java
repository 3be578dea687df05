/*
 * Shows a list fragment under a title bar for one news item passed in the "data" extra. initViews
 * reads that item and shows its title. initData builds the fragment by class name and gives it a
 * ChannelItem made from the item's extraId and ratio, plus a flag that hides search. It then puts
 * the fragment in the "content" container, or a NotFoundFragment if the class cannot be found.
 */
package com.android.jsbcmasterapp.activity.common;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.fragment.NotFoundFragment;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.view.baseview.CTextView;

/**
 * 内容子方向的左右滑动页类
 */

public class LateralSlidingActivity extends BaseCompatActivity {
    private CTextView tv_title;
    private BaseFragment moduleFragment;
    private NewsListBean newsListBean;

    @Override
    public void prepareOnCreate() {
        super.prepareOnCreate();
        // A base-class flag set in the pre-create hook; the window is also made hardware
        // accelerated.
        isImageTranslucentTheme = true;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_lateral_sliding_contain");
    }

    @Override
    protected void initViews() {
        tv_title = (CTextView) findViewById(Res.getWidgetID("tv_title"));
        newsListBean = (NewsListBean) getIntent().getSerializableExtra("data");
        // Needs the "data" extra; initData reads extraId and ratio from the same object.
        tv_title.setText(newsListBean.title);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        String className;
        try {
            className = "com.android.jsbcmasterapp.fragment.ItemFragment";
            moduleFragment = ((BaseFragment) Class.forName(className).newInstance());
            ChannelItem channelItem = new ChannelItem(
                    true,
                    1,
                    Integer.valueOf(newsListBean.extraId),
                    newsListBean.ratio,
                    0,
                    0,
                    0);
            Bundle bundle = new Bundle();
            bundle.putSerializable("ChannelItem", channelItem);
            // Tells the list fragment to hide its search entry.
            bundle.putBoolean("isHideSearch", true);
            moduleFragment.setArguments(bundle);
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (InstantiationException e1) {
            e1.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // The only branch that swaps in a fallback fragment.
            moduleFragment = new NotFoundFragment();
        }
        FragmentManager beginTransaction = getSupportFragmentManager();
        beginTransaction.beginTransaction().replace(Res.getWidgetID("content"), moduleFragment).commit();
    }
}
