/*
 * Adds the search fragment only on first creation; the list it searches comes from the static
 * allDatas field rather than anything passed through the Intent.
 */
package com.android.jsbcmasterapp.pubservices;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.pubservices.fragments.PublicSearchServiceFragment;

import java.util.ArrayList;

/**
 * 应用搜索页，承载 PublicSearchServiceFragment。allDatas 是公共服务页加载到的全部应用（各分类的 childList
 * 合在一起），搜索页和全部应用页都从这里取数据。
 */
public class PublicSearchServiceActivity extends BaseCompatActivity {

    /**
     * Static and shared across the process. It stays null until some code assigns it and is not
     * kept in any saved state, so readers have to cope with null.
     */
    public static ArrayList<NewsListBean> allDatas;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        if (restoredContent() == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(Res.getWidgetID("content"), new PublicSearchServiceFragment()).commit();
        }
    }

    @Override
    protected void initListener() {
    }
}
