/*
 * A category block that pushes its childList into a ServiceAdapter grid and forwards the adapter's
 * add, remove and edit events to one outside listener. myAppIds is the shared state:
 * checkItemEditData rebuilds it from the saved id string, onItemAdd fills it, setMyAppRemoveItem
 * clears entries, and it filters repeated adds. initItemData has to run before those two methods,
 * since both read categoryBean and return early while it is null. Edit mode lifts the item cap and
 * hides the more link, and showMore then does nothing.
 */
package com.android.jsbcmasterapp.pubservices.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.pubservices.PublicMoreServiceActivity;
import com.android.jsbcmasterapp.pubservices.adapters.ServiceAdapter;
import com.android.jsbcmasterapp.pubservices.interfaces.OnItemAddOrRemoveListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 公共服务页里的一个服务分类：标题（nodeName）、"更多"和五列的应用网格（平时最多两行，编辑时全部显示）。
 * 记着本分类里哪些应用已在"我的应用"中：编辑时点已添加的应用不再重复添加。
 */
public class ServiceItemView extends LinearLayout {

    private static final int SPAN_COUNT = 5;
    /**
     * Two full rows of five, so 10 items show outside edit mode.
     */
    private static final int NORMAL_MAX_SIZE = SPAN_COUNT * 2;

    private TextView tv_title;
    private View ll_more;
    private RecyclerView recyclerView;
    private ServiceAdapter adapter;
    private NewsListBean categoryBean;
    private OnItemAddOrRemoveListener itemActionListener;
    /**
     * 本分类中已加入"我的应用"的 globalId
     */
    private final Set<String> myAppIds = new HashSet<>();

    public ServiceItemView(Context context) {
        this(context, null);
    }

    public ServiceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(Res.getLayoutID("layout_service_view"), this, true);
        tv_title = (TextView) findViewById(Res.getWidgetID("tv_title"));
        ll_more = findViewById(Res.getWidgetID("ll_more"));
        recyclerView = (RecyclerView) findViewById(Res.getWidgetID("recyclerView"));
        recyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new ServiceAdapter(context, false);
        adapter.isMyApp = false;
        adapter.maxSize = NORMAL_MAX_SIZE;
        adapter.setListener(new OnItemAddOrRemoveListener() {
            @Override
            public void onItemAdd(BaseBean bean, int mod, int position) {
                NewsListBean item = (NewsListBean) bean;
                String id = String.valueOf(item.globalId);
                // An app already marked in myAppIds is swallowed here, so the outside listener
                // sees each globalId added at most once until its mark is cleared.
                if (myAppIds.contains(id)) {
                    return;
                }
                myAppIds.add(id);
                if (itemActionListener != null) {
                    itemActionListener.onItemAdd(bean, mod, position);
                }
            }

            @Override
            public void onItemRemove(BaseBean bean, int mod, int position) {
                // myAppIds is not touched here; a mark is cleared only through setMyAppRemoveItem.
                if (itemActionListener != null) {
                    itemActionListener.onItemRemove(bean, mod, position);
                }
            }

            @Override
            public void onItemEditChanged() {
                if (itemActionListener != null) {
                    itemActionListener.onItemEditChanged();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        if (ll_more != null) {
            ll_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMore();
                }
            });
        }
    }

    /**
     * 一个分类：nodeName 为标题，childList 为其中的应用
     */
    public void initItemData(NewsListBean bean) {
        categoryBean = bean;
        tv_title.setText(bean.nodeName == null ? "" : bean.nodeName);
        // Copies childList so the adapter never holds the category's own list; a null childList
        // yields an empty grid.
        ArrayList<NewsListBean> items = new ArrayList<>();
        if (bean.childList != null) {
            items.addAll(bean.childList);
        }
        adapter.setDatas(items);
        updateMoreVisibility();
    }

    public void setOnItemActionListener(OnItemAddOrRemoveListener listener) {
        this.itemActionListener = listener;
    }

    /**
     * 进入/退出编辑：编辑时显示全部应用并带"添加"角标
     */
    public void setOnEditChange(boolean edit) {
        // Integer.MAX_VALUE removes the cap so every app shows while editing; leaving edit
        // restores the 10-item limit.
        adapter.setMaxSize(edit ? Integer.MAX_VALUE : NORMAL_MAX_SIZE);
        adapter.setEdit(edit);
        updateMoreVisibility();
    }

    /**
     * 按保存的"我的应用" id 串（逗号分隔，如 "12,7,"）标出本分类里已添加的应用
     */
    public void checkItemEditData(String ids) {
        // Cleared first so old marks do not survive, even when the method returns early below.
        myAppIds.clear();
        if (TextUtils.isEmpty(ids) || categoryBean == null || categoryBean.childList == null) {
            return;
        }
        Set<String> saved = new HashSet<>();
        // split drops trailing empty strings, so "12,7," yields 12 and 7; the empty check also
        // skips blanks from a leading or doubled comma.
        for (String id : ids.split(",")) {
            if (!TextUtils.isEmpty(id)) {
                saved.add(id);
            }
        }
        for (NewsListBean item : categoryBean.childList) {
            // Ids are compared as strings, so each globalId goes through String.valueOf to match
            // the saved text.
            String id = String.valueOf(item.globalId);
            if (saved.contains(id)) {
                myAppIds.add(id);
            }
        }
    }

    /**
     * 某个应用从"我的应用"移除：属于本分类时清掉标记并返回 true
     */
    public boolean setMyAppRemoveItem(NewsListBean item) {
        if (item == null || categoryBean == null || categoryBean.childList == null) {
            return false;
        }
        String id = String.valueOf(item.globalId);
        // Stops at the first child with the same globalId. Returning false tells the caller the
        // app is not in this category.
        for (NewsListBean child : categoryBean.childList) {
            if (id.equals(String.valueOf(child.globalId))) {
                myAppIds.remove(id);
                return true;
            }
        }
        return false;
    }

    private void updateMoreVisibility() {
        if (ll_more == null) {
            return;
        }
        int size = categoryBean == null || categoryBean.childList == null ? 0 : categoryBean.childList.size();
        // Shown only outside edit mode with more than 10 apps: 11 apps shows it, 10 hides it, and
        // any count hides it while editing.
        ll_more.setVisibility(!adapter.isEdit() && size > NORMAL_MAX_SIZE ? VISIBLE : GONE);
    }

    private void showMore() {
        if (categoryBean == null || adapter.isEdit()) {
            return;
        }
        NewsListBean bean = new NewsListBean();
        bean.nodeName = categoryBean.nodeName;
        // Passes a fresh bean with a copied list, so the next screen gets the title and apps
        // without the rest of the category bean.
        bean.childList = categoryBean.childList == null ? new ArrayList<NewsListBean>() : new ArrayList<>(categoryBean.childList);
        Intent intent = new Intent(getContext(), PublicMoreServiceActivity.class);
        Bundle bundle = new Bundle();
        // Sent as a Serializable, so every object in childList has to serialize too.
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
        // The slide transition can only be set on an Activity, so other contexts start without it.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).overridePendingTransition(Res.getAnimID("anim_from_right"), Res.getAnimID("anim_exit"));
        }
    }
}
