/*
 * Builds a public-services page from one HomBiz request: each category with children becomes a
 * ServiceItemView in the main XRecyclerView, and a "my apps" grid sits in a header above it.
 * initServiceData flattens every category's children into allServiceList, and initMyAppData then
 * rebuilds myAppDatas from the comma-separated ids stored under MY_APP_KEY. Edit mode starts in
 * startEdit and ends in a finish-button handler. While editing, itemTouchHelper is attached to the
 * header grid for drag reordering and the grid shows every saved app. saveMyApp persists
 * myAppDatas as an id string plus Gson JSON, and fragmentReShow rebuilds the page when the stored
 * ids have changed since the last load.
 */
package com.android.jsbcmasterapp.pubservices;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.pubservices.adapters.ServiceAdapter;
import com.android.jsbcmasterapp.pubservices.adapters.ServiceItemAdapter;
import com.android.jsbcmasterapp.pubservices.interfaces.OnItemAddOrRemoveListener;
import com.android.jsbcmasterapp.pubservices.views.ServiceItemView;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.baseview.CTextView;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Collections;

public class PublicServiceFragment extends BaseFragment {

    /**
     * Read from the "isShowTop" argument; it decides whether topline and linear_bar show, and
     * whether initEditFinish moves ctvFinish onto the title-bar button.
     */
    private boolean isShowTop;
    private View topline;
    private ImageView bIvServiceAll;
    private String id;
    private String title;
    private NavChildBean navChildBean;
    private XRecyclerView recyclerView;
    private ServiceItemAdapter serviceAdapter;
    /**
     * MY_APP_KEY holds globalIds each followed by a comma, in display order. MY_APPJSON_KEY holds
     * the Gson JSON of the whole myAppDatas list.
     */
    private final String MY_APP_KEY = "my_app_key";
    private final String MY_APPJSON_KEY = "my_appjson_key";
    private final int number_columns = 5;
    /**
     * Holds one view per category that has children, in childrenNav order. The same list is the
     * main adapter's data, and edit toggles are applied through it.
     */
    private ArrayList<ServiceItemView> itemViews = new ArrayList<>();
    private ArrayList<NewsListBean> allServiceList = new ArrayList<>();//保存从网络请求的所有的应用程序列表
    private ServiceAdapter myAppAdapter;//本地当前操作的我的应用程序列表
    private ArrayList<NewsListBean> myAppDatas = new ArrayList<>();//保存在本地的我的应用程序列表
    private LinearLayout linear_top;
    private RecyclerView xrMyApp;
    private CTextView myAppTitle;
    private CTextView myAppPrompt;
    private CTextView ctvFinish;
    private LinearLayout ll_no_data;
    private LinearLayout ll_no_net;
    private TextView tv_reload;
    private LinearLayout linear_search;
    private View topbar;
    /**
     * Time of the last tap on the "all" title button, used for the 300 ms debounce in
     * initRightAll.
     */
    private long lastClickTime = 0;
    /**
     * Sized for the 5-column grid; it is added to xrMyApp only while editing and removed on
     * finish.
     */
    private GridDividerItemDecoration itemDecoration;

    private View topSearch;
    @Override
    protected int getLayoutId() {
        standToolBarCenter();
        View layout_title = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null);
        addBarCenter(layout_title);
        initRightAll(true);
        if(view_line!=null)view_line.setVisibility(View.VISIBLE);
        return Res.getLayoutID("fragment_new_public_service");
    }



    @Override
    public void onViewCreated( View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the fragment was created with arguments; id is later sent to the service
        // request.
        Bundle arguments = getArguments();
        id = arguments.getString("id");
        isShowTop = arguments.getBoolean("isShowTop");
        title = arguments.getString("title");
        // Order matters: initView creates both adapters and the header widgets that initData's
        // callback and initListener use.
        initView(view);
        initData();
        initListener();
    }

    private void initView(View view) {
        linear_bar.setVisibility(View.GONE);
        recyclerView = (XRecyclerView)view.findViewById(Res.getWidgetID("recyclerView"));
        // The header is inflated with no parent, so initTopView can pull its widgets out before it
        // is added to the list.
        topSearch  = LayoutInflater.from(getContext()).inflate(Res.getLayoutID("layout_new_service_top"),null);
        initTopView();
        recyclerView.addHeaderView(topSearch);
        itemDecoration = new GridDividerItemDecoration(getContext(),5);
        if(!TextUtils.isEmpty(title))
            tv_title.setText(title);

        topline = view.findViewById(Res.getWidgetID("topline"));
        if(isShowTop){
            topline.setVisibility(View.VISIBLE);
        }else {
            topline.setVisibility(View.GONE);
        }

        topbar = getView(view, Res.getWidgetID("topbar"));
        if(linear_bar!=null){
            if(isShowTop){
                linear_bar.setVisibility(View.VISIBLE);
            }else {
                linear_bar.setVisibility(View.GONE);
            }
        }
        bIvServiceAll = view.findViewById(Res.getWidgetID("image_user"));
        ctvFinish = view.findViewById(Res.getWidgetID("ctv_finish"));
        bIvServiceAll.setVisibility(View.VISIBLE);
        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = view.findViewById(Res.getWidgetID("tv_reload"));
        setRecyclerViewType();
    }

    private void initTopView() {
        linear_top = (LinearLayout) getView(topSearch, Res.getWidgetID("linear_top"));
        myAppTitle = (CTextView) getView(topSearch, Res.getWidgetID("tv_title"));
        myAppPrompt = (CTextView) getView(topSearch, Res.getWidgetID("tv_prompt"));
        xrMyApp = (RecyclerView) getView(topSearch, Res.getWidgetID("xrlv_items"));
        linear_search = (LinearLayout) getView(topSearch, Res.getWidgetID("linear_search"));

        // In normal mode the grid is capped at 20 entries; addItemEdit is undone by removeAddItem
        // when editing begins.
        myAppAdapter = new ServiceAdapter(getContext(),false);
        myAppAdapter.isMyApp = true;
        myAppAdapter.maxSize = 20;
        myAppTitle.setText("我的应用");
        myAppPrompt.setText("(按住拖动调整排序)");
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),5);
        xrMyApp.setLayoutManager(layoutManager);
        xrMyApp.setAdapter(myAppAdapter);
        myAppAdapter.addItemEdit();
        myAppAdapter.setListener(new OnItemAddOrRemoveListener() {
            @Override
            public void onItemAdd(BaseBean item, int childPosition, int parentPosition) {

            }

            @Override
            public void onItemRemove(BaseBean item, int childPosition, int parentPosition) {
                removeOnMyApp(item);//所有的都要删除
            }

            // Edit mode is only entered once categories have loaded, so there are item views to
            // switch.
            @Override
            public void onItemEditChanged() {
                if(!itemViews.isEmpty()){
                    startEdit();
                }
            }
        });

    }

    private void setRecyclerViewType() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        // The main list holds whole category views rather than single apps, so it gets no size
        // cap.
        serviceAdapter = new ServiceItemAdapter(getContext(),true);
        serviceAdapter.isMyApp = false;
        serviceAdapter.mainBody = true;
        serviceAdapter.maxSize = Integer.MAX_VALUE;
        recyclerView.setAdapter(serviceAdapter);
    }

    /**
     * Attached to xrMyApp only while editing. A grid may drag in all four directions, a linear
     * list only vertically, and any other layout not at all. Swipe flags are 0, so onSwiped is
     * never reached.
     */
    private final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            final int dragFlags;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                // 设置可拖动的方向，这里设置左右上下拖动
                dragFlags = ItemTouchHelper.DOWN |ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else {
                    dragFlags = 0;
            }
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // 获取原位置和目标位置
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // 数据交换
            if (fromPosition < toPosition) {
                // 向下拖动
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(myAppAdapter.datas, i, i + 1);
                }
            } else {
                // 向上拖动
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(myAppAdapter.datas, i, i - 1);
                }
            }
            // 更新RecyclerView内容
            myAppAdapter.notifyItemMoved(fromPosition, toPosition);
            // myAppDatas now points at the adapter's own list, so the saved order matches the
            // screen; the cast requires that list to be an ArrayList.
            myAppDatas = (ArrayList<NewsListBean>) myAppAdapter.datas;
            // The new order is persisted on every single step of a drag.
            saveMyApp();
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }
        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // Grey marks the row being dragged; clearView resets it to transparent when the drag
            // ends.
            if(viewHolder!=null && viewHolder.itemView!=null){
                viewHolder.itemView.setBackgroundColor(Color.parseColor("#e8e8e8"));
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#00000000"));
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }
    });

    /*改变所有的数据*/
    private void changeServiceEdit(boolean edit) {
        for (ServiceItemView view :itemViews){
            view.setOnEditChange(edit);
        }
    }

    /**
     * Both lists are cleared first, so a rebuild from fragmentReShow does not duplicate entries.
     * Categories with a null or empty childList are skipped entirely.
     */
    private void initServiceData(NavChildBean bean) {
        navChildBean = bean;
        allServiceList.clear();
        itemViews.clear();
        for (NewsListBean listBean:bean.childrenNav) {
            if(listBean.childList==null || listBean.childList.isEmpty())continue;
            ServiceItemView view = new ServiceItemView(getContext());
            view.initItemData(listBean);
            itemViews.add(view);

            if(listBean.childList!=null && !listBean.childList.isEmpty()){
                for (int i = 0; i < listBean.childList.size(); i++) {
                    // Each child is stamped with its category name, so entries in allServiceList
                    // keep their category after flattening.
                    listBean.childList.get(i).nodeName = listBean.nodeName;
                }
            }
            allServiceList.addAll(listBean.childList);
            view.setOnItemActionListener(new OnItemAddOrRemoveListener() {
                @Override
                public void onItemAdd(BaseBean item, int childPosition, int parentPosition) {
                    // The edit entry is removed before appending so the new app is not placed
                    // after it; setMyAppAdapterData re-adds it outside edit mode.
                    myAppAdapter.removeAddItem();
                    myAppDatas.add((NewsListBean) item);
                    setMyAppAdapterData();
                }

                @Override
                public void onItemRemove(BaseBean item, int childPosition, int parentPosition) {

                }

                @Override
                public void onItemEditChanged() {
                    startEdit();
                }
            });
        }
        // initMyAppData must run after this loop, since it reads allServiceList and syncs the
        // itemViews just built.
        serviceAdapter.setDatas(itemViews);
        initMyAppData();
    }

    private void initListener() {
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        linear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PublicSearchServiceActivity.class);
                getContext().startActivity(intent);
            }
        });
        /*头部搜索，打开全部应用的查看状态*/
        linear_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreService(null);
            }
        });
        /*编辑更多应用，出现的完成按钮*/
        ctvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMyApp();
                changeServiceEdit(false);
                serviceAdapter.setEdit(false);
                // Passing null detaches the drag helper, so the grid stops reordering.
                itemTouchHelper.attachToRecyclerView(null);
                bIvServiceAll.setVisibility(View.VISIBLE);
                ctvFinish.setVisibility(View.GONE);
                initRightAll(false);
                myAppAdapter.addItemEdit();
                myAppAdapter.setEdit(false);
            }
        });
    }

    private void initData() {
        // The result arrives asynchronously. An empty result shows the no-data view only if
        // nothing was loaded before, so a failed reload keeps the existing page.
        HomBiz.getInstance().obtainPublicServiceNews(getActivity(), id, new OnHttpRequestListener<NavChildBean>() {
            @Override
            public void onResult(int type, String msg, NavChildBean data) {
                if(data==null || data.childrenNav==null || data.childrenNav.isEmpty()) {
                    if(itemViews.isEmpty()){
                        ll_no_data.setVisibility(View.VISIBLE);
                    }else {
                        ll_no_data.setVisibility(View.GONE);
                    }
                    return;
                }else {
                    ll_no_data.setVisibility(View.GONE);
                    initServiceData(data);
                }

            }
        });
    }

    /**
     * With isAdd true the view is added to the bar; with false it replaces the finish button. The
     * tap time is recorded even when a tap is ignored, so only a gap over 300 ms since the
     * previous tap opens the page. For example, taps at t, t+200 and t+450 open it once, because
     * the third tap is 250 ms after the second.
     */
    private void initRightAll(boolean isAdd) {
        View  titleRight = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("layout_service_title_right_all"), null);
        if(isAdd){
            addBarRight(titleRight);
        }else {
            repleaceBarRight(titleRight);
        }
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((System.currentTimeMillis()-lastClickTime)>300) {
                    Intent intent = new Intent(getContext(), PublicAllServiceActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_from_right, R.anim.anim_exit);
                }
                lastClickTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * Replaces the title-bar right view with a finish button. Where the title bar shows, ctvFinish
     * points at that new button; where it is hidden, ctvFinish stays the page's own ctv_finish.
     */
    private void initEditFinish() {
        View  titleRight = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("layout_service_title_right_finish"), null);
        repleaceBarRight(titleRight);
        if (isShowTop) ctvFinish = (CTextView) getView(titleRight, Res.getWidgetID("ctv_finish_edit"));
        ctvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeServiceEdit(false);
                // Restores the cap of 20 before leaving edit mode, so setMyAppAdapterData
                // truncates again.
                myAppAdapter.setMaxSize(20);
                myAppAdapter.setEdit(false);
                serviceAdapter.setEdit(false);
                itemTouchHelper.attachToRecyclerView(null);
                bIvServiceAll.setVisibility(View.VISIBLE);
                ctvFinish.setVisibility(View.GONE);
                initRightAll(false);
                xrMyApp.removeItemDecoration(itemDecoration);
                setMyAppAdapterData();
                // Runs on the main thread's message queue, after the adapter update above has been
                // handled.
                xrMyApp.post(new Runnable() {
                    @Override
                    public void run() {
                        myAppAdapter.addItemEdit();
                    }
                });
                saveMyApp();
            }
        });
    }

    /**
     * Guarded by isEdit, so a second trigger while already editing does nothing. initEditFinish
     * runs before ctvFinish is made visible, so the button that gets shown is the one it picked.
     */
    private void startEdit() {
        if (!myAppAdapter.isEdit()){
            // Lifting the cap first lets the grid show every saved app, not just the first 19.
            myAppAdapter.setMaxSize(Integer.MAX_VALUE);
            myAppAdapter.setEdit(!myAppAdapter.isEdit());
            myAppAdapter.removeAddItem();
            serviceAdapter.setEdit(!serviceAdapter.isEdit());
            initEditFinish();
            changeServiceEdit(true);
            itemTouchHelper.attachToRecyclerView(xrMyApp);
            bIvServiceAll.setVisibility(View.GONE);
            ctvFinish.setVisibility(View.VISIBLE);
            xrMyApp.addItemDecoration(itemDecoration);
            setMyAppAdapterData();
            xrMyApp.post(new Runnable() {
                @Override
                public void run() {
                    itemTouchHelper.attachToRecyclerView(xrMyApp);
                }
            });
        }
    }

    /*删除我的应用*/
    private void removeOnMyApp(BaseBean item) {
        // Drops the app from the local list, then clears the mark in the first category view that
        // reports holding it.
        myAppDatas.remove(item);
        myAppAdapter.setDatas(myAppDatas);

        for (ServiceItemView view :itemViews ){
            if(view.setMyAppRemoveItem((NewsListBean) item)) break;
        }
    }

    /**
     * The copy wraps the current apps as a pseudo-category named "我的应用" and sends it as a
     * Serializable extra, so later changes to myAppDatas do not alter it.
     */
    private void showMoreService(NewsListBean bean) {
        if(myAppAdapter.isEdit())return;
        NewsListBean listBean = new NewsListBean();
        listBean.nodeName = "我的应用";
        ArrayList<NewsListBean> list = new ArrayList<>();
        list.addAll(myAppDatas);
        listBean.childList = list;
        Intent intent = new Intent(getActivity(), PublicMoreServiceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", listBean);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.anim_from_right, R.anim.anim_exit);
    }
    /*保存我的应用*/
    private void saveMyApp() {
         // Both keys are blanked first, so an empty list leaves both stored values empty.
         Utils.saveData(getActivity(), MY_APP_KEY,"");
        Utils.saveData(getActivity(), MY_APPJSON_KEY,"");
        String ids = "";
        if (myAppDatas!=null && !myAppDatas.isEmpty()) {
            for (NewsListBean bean :myAppDatas){
                // Entries with articleType -1 are left out of the id string but stay in the JSON.
                // For example, apps 12, -1-typed, 34 are saved as "12,34,".
                if(bean.articleType==-1)continue;
                ids+=bean.globalId+",";
            }
            Utils.saveData(getActivity(), MY_APP_KEY,ids);
            Utils.saveData(getActivity(), MY_APPJSON_KEY,new Gson().toJson(myAppDatas));
        }
    }

    /*上次加载时保存的我的应用id，用于重新显示时判断是否需要刷新*/
    private String myAppIds = "";
    private void initMyAppData() {
        //将所有的子app列表传至activity页面，便于搜索
        PublicSearchServiceActivity.allDatas = allServiceList;
        myAppIds = Utils.obtainData( getContext(), MY_APP_KEY, "");
        myAppDatas.clear();
        if(!TextUtils.isEmpty(myAppIds)){
            checkItemViewEditData(myAppIds);
            for (NewsListBean bean :allServiceList){
                // The substring test can admit extra apps, but the pass below keeps only exact id
                // matches, ordered by the stored ids. For example, stored "34,12," with matches
                // [12,34] gives [34,12]. An id found in two categories is added twice.
                if(myAppIds.contains(""+ bean.globalId))
                    myAppDatas.add(bean);
            }

            ArrayList<NewsListBean> newMyApp = new ArrayList<>();
            final String[] ids = myAppIds.split(",");
            for (int i = 0; i < ids.length; i++) {
                for (int j = 0; j < myAppDatas.size(); j++) {
                        if (ids[i].equals(myAppDatas.get(j).globalId)) {
                        newMyApp.add(myAppDatas.get(j));
                    }
                }
            }
            myAppDatas = newMyApp;
        }
        // JSON is written even when no ids are stored, in which case it is an empty array.
        Utils.saveData(getActivity(), MY_APPJSON_KEY,new Gson().toJson(myAppDatas));
        setMyAppAdapterData();
    }
    /*我的应用需要在编辑选项中显示选中状态，所以需要同步一下数据*/
    private void checkItemViewEditData(String ids) {
        if(TextUtils.isEmpty(ids))return;
        for (ServiceItemView view: itemViews){
            view.checkItemEditData(ids);
        }
    }

    /*我的应用分两种情况，编辑下显示所有的选中的数据，非编辑下只显示19个*/
    private void setMyAppAdapterData() {
        // Works on a copy. Outside edit mode, 20 or more apps show only the first 19 before
        // addItemEdit, so 25 apps show items 0 to 18. Inside edit mode, every app is shown.
        ArrayList<NewsListBean> list = new ArrayList<>(myAppDatas);
        if(!myAppAdapter.isEdit()){
            if(list.size()>=20){
                myAppAdapter.setDatas(list.subList(0,19));
            }else {
                myAppAdapter.setDatas(list);
            }
            myAppAdapter.addItemEdit();
        }else {
            myAppAdapter.setDatas(list);
        }
    }

    @Override
    public void fragmentReShow() {
        super.fragmentReShow();
        String ids = Utils.obtainData( getContext(), MY_APP_KEY, "");
        if(!myAppIds.equals(ids)){
            if(navChildBean!=null){
                initServiceData(navChildBean);
            }else {
                initData();
            }
        }
    }

}
