/*
 * Shows a titled vertical list of one service category's children, taken from a NewsListBean
 * passed under the "bean" argument. getLayoutId puts a centered title bar in place before
 * returning the page layout. onViewCreated then runs initViews, which sets the title from
 * nodeName, drops children whose globalId is empty, hands the rest to a ServiceVerticalAdapter and
 * switches the no-data view. The back button ends the page with a slide animation.
 */
package com.android.jsbcmasterapp.pubservices.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.pubservices.R;
import com.android.jsbcmasterapp.pubservices.adapters.ServiceVerticalAdapter;

/**
 * Description:公共服务下的应用的“更多”纵向列表界面展示
 */
public class PublicServiceTypeMoreFragment extends BaseFragment {
    private RecyclerView rlvService;
    private LinearLayout ll_no_data;
    private ServiceVerticalAdapter adapter;
    private NewsListBean bean;

    @Override
    protected int getLayoutId() {
        // 使用带TitleBar的页面。
        standToolBarCenter();
        // Inflated with a null parent, so the view is not attached here; addBarCenter is what
        // places it in the bar.
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID("fragment_service_more");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    /**
     * 初始化视图信息
     */
    private void initViews(View view) {
        rlvService = (RecyclerView) getView(view, Res.getWidgetID("rlv_service"));
        ll_no_data = (LinearLayout) getView(view, Res.getWidgetID("ll_no_data"));
        // The caller must put a serializable NewsListBean under the key "bean"; otherwise bean is
        // null and the nodeName read below throws.
        bean = (NewsListBean) getArguments().getSerializable("bean");
        // TextUtils.isEmpty covers both null and "", so in either case the bar keeps its default
        // title.
        if (!TextUtils.isEmpty(bean.nodeName)) {
            tv_title.setText(bean.nodeName);
        }
        // The emptiness check runs before blank ids are filtered. If every child has an empty
        // globalId, the no-data view is shown again after filtering.
        if (bean.childList != null && !bean.childList.isEmpty()) {
            ll_no_data.setVisibility(View.GONE);
            adapter = new ServiceVerticalAdapter(getContext(), 0);
            adapter.showComing = true;
            rlvService.setLayoutManager(new LinearLayoutManager(getContext()));
            rlvService.setAdapter(adapter);
            if (bean.childList != null && bean.childList.size() > 0) {
                // The filter changes the bean's own list in place, not a copy.
                for (int i = 0; i < bean.childList.size(); i++) {
                    if (TextUtils.isEmpty(bean.childList.get(i).globalId)) {// 移除globalId为空的项
                        bean.childList.remove(i);
                        // Steps back because remove shifts the next element into slot i. With ids
                        // ["", "", "a"], removing index 0 moves the second "" to index 0, and i--
                        // makes the loop check index 0 again.
                        i--;
                    }
                }
            }
            adapter.initData(bean.childList);
            ll_no_data.setVisibility(bean.childList.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            ll_no_data.setVisibility(View.VISIBLE);
        }
        baseToolBar.showBack(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkPageCanFinish();
                // overridePendingTransition only affects a transition already requested, so it
                // comes after checkPageCanFinish.
                getActivity().overridePendingTransition(R.anim.anim_from_right, R.anim.anim_exit);
            }
        });
    }
}
