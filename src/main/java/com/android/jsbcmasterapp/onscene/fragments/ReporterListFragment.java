/*
 * Shows a pull-to-refresh list of reporters in one of two modes, chosen by the "index" argument.
 * Index 0 lists recommended reporters under a search header, and any other index lists the
 * reporters the user has subscribed to. Every SceneBiz response funnels into setPageDatas, which
 * replaces or appends to reportBeans and then updates the empty and no-network views. Paging uses
 * a cursor: orderIndex is reset to 0 for a refresh and set to the last item's orderIndex for
 * load-more, so it must be set before each request goes out. Subscription changes made elsewhere
 * arrive through OnSubscribeCallBack and patch the matching bean in place.
 */
package com.android.jsbcmasterapp.onscene.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.onscene.adapters.MoreReportListAdapter;
import com.android.jsbcmasterapp.onscene.beans.ResultListData;
import com.android.jsbcmasterapp.onscene.util.OnSubscribeCallBack;
import com.android.jsbcmasterapp.onscene.util.SceneBiz;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.baseview.CEditText;
import com.android.jsbcmasterapp.view.baseview.CTextView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 记者关注（推荐）
 */
public class ReporterListFragment extends BaseFragment {
    private String           name;
    private XRecyclerView    sceneView;
    private CTextView        noNetView, noDataView;
    private int              position;//标记此frg 是推荐  or  已关注
    private List<PubLishBean>        reportBeans   = new ArrayList<>();
    private List<PubLishBean>        searchReporters   = new ArrayList<>();
    private MoreReportListAdapter reportListAdapter;
    private View reporterBordy;
    private CEditText edtSearch;
    /**
     * Paging cursor sent with each list request: 0 asks for the first page, otherwise it holds the
     * orderIndex of the last loaded item.
     */
    private long orderIndex=0;
    /**
     * Current search text. While it is empty, refresh loads recommendations; while it is not
     * empty, refresh reruns the search and load-more does nothing but stop its spinner.
     */
    private String searchKeyWord = "";

    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("fragment_reporter_list");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        linear_bar.setVisibility(View.GONE);
        sceneView = (XRecyclerView) getView(view, Res.getWidgetID("xrlv_reporter_list"));
        noNetView = (CTextView) getView(view, Res.getWidgetID("tv_no_net"));
        noDataView = (CTextView) getView(view, Res.getWidgetID("tv_no_data"));
        // Index 0 selects recommended mode with the search header; any other value is subscribed
        // mode, and here that only changes the empty-state text.
        position = getArguments().getInt("index", 0);
        name = getArguments().getString("name");

        if (position==0){
            initSearchEdit();
        }else {
            noDataView.setText("暂无关注");
        }

        // Registered under this fragment's mode index. On a change it sets isSubscribe on the
        // first bean whose publisherId matches and stops there. It then redraws the whole list,
        // even when no bean matched.
        OnSubscribeCallBack.getInstance().insertCallBack(position, new OnSubscribeCallBack.OnSubscribeChangeListener() {
            @Override
            public void onChange(int position, String id, int isNeed) {
                for (int i = 0; i < reportBeans.size(); i++) {
                    if (reportBeans.get(i).publisherId.equals(id)) {
                        reportBeans.get(i).isSubscribe = isNeed;
                        break;
                    }
                }
                reportListAdapter.upLoadingData(reportBeans, true);
            }
        });
        reportListAdapter = new MoreReportListAdapter(getActivity());
        reportListAdapter.type = position;
        sceneView.setLayoutManager(new LinearLayoutManager(getActivity()));
        sceneView.setAdapter(reportListAdapter);

        initListener();

        // The first load runs as a refresh, so it starts from cursor 0.
        getSceneData(false);
    }

    private void initSearchEdit() {
        reporterBordy = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("layout_reporter_list_search"),null);
        // Added as an XRecyclerView header, so the search box scrolls with the list rather than
        // staying fixed above it.
        sceneView.addHeaderView(reporterBordy);
        edtSearch = (CEditText) getView(reporterBordy, Res.getWidgetID("edt_reporter_search"));
        LinearLayout view = (LinearLayout) getView(reporterBordy, Res.getWidgetID("linear_reporter_search"));
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view.getLayoutParams();
        // The box is screen width minus 40dp with 20dp margins on each side, so it sits centred.
        // For example, on a 1080px-wide screen at density 3 it is 1080 - 120 = 960px wide.
        param.width = MyApplication.width - Utils.dip2px(Objects.requireNonNull(getContext()), 40.0F);
        param.leftMargin = Utils.dip2px(Objects.requireNonNull(getContext()), 20.0F);
        param.rightMargin = Utils.dip2px(Objects.requireNonNull(getContext()), 20.0F);
        view.setLayoutParams(param);

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    editorActionSearch();
                    // Hiding the keyboard and moving focus to the header takes focus away from the
                    // edit box, which makes the focus listener below restore the hint.
                    Utils.hideSoftKeyboard(Objects.requireNonNull(getActivity()));
                    reporterBordy.setFocusable(true);
                    reporterBordy.setFocusableInTouchMode(true);
                    reporterBordy.requestFocus();
                    return true;
                }
                return false;
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // This fires only when a search was active and the box has just become empty.
                // Clearing the text therefore falls back to the recommended list once, not on
                // every keystroke.
                if (!TextUtils.isEmpty(searchKeyWord) && TextUtils.isEmpty(s)){
                    orderIndex =0;
                    searchKeyWord = "";
                    getReporterlist(false,"");

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edtSearch.setHint("");
                } else {
                    edtSearch.setHint(Res.getString("search_hint"));
                }
            }
        });
        if (ColorFilterImageView.isFilter) {
            com.android.jsbcmasterapp.onscene.util.Utils.setCursorDrawableColor(edtSearch,
                    com.android.jsbcmasterapp.onscene.util.Utils.textColorFilter);
        } else if (!TextUtils.isEmpty(AppSettingConfig.sTextColor)) {
            // A configured colour without a leading # is prefixed in place on the shared setting,
            // because Color.parseColor needs the #. For example, "3366CC" becomes "#3366CC".
            if (!AppSettingConfig.sTextColor.startsWith("#")){
                AppSettingConfig.sTextColor = "#"+AppSettingConfig.sTextColor;
            }
            com.android.jsbcmasterapp.onscene.util.Utils.setCursorDrawableColor(edtSearch,
                    Color.parseColor(AppSettingConfig.sTextColor));
        } else {
            com.android.jsbcmasterapp.onscene.util.Utils.setCursorDrawableColor(edtSearch, Color.parseColor("#008463"));
        }
    }
    private void editorActionSearch() {
        searchKeyWord = edtSearch.getText().toString();
        // An empty box is ignored, which leaves searchKeyWord empty so the next refresh loads
        // recommendations.
        if (TextUtils.isEmpty(searchKeyWord)){
            return;
        }
        orderIndex = 0;
        getReporterlist(false, searchKeyWord);
    }

    private void initListener() {
        sceneView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getSceneData(false);
            }

            @Override
            public void onLoadMore() {
                getSceneData(true);
            }
        });
    }

    private void getSceneData(boolean loadMore) {
        // For load-more the cursor is the last loaded bean's orderIndex: if that bean has
        // orderIndex 120, the next request is sent with 120. With nothing loaded it falls back to
        // 0, the same as a refresh.
        if (loadMore){
            if (reportBeans.isEmpty()){
                orderIndex = 0;
            }else {
                orderIndex =  reportBeans.get(reportBeans.size()-1).orderIndex;
            }
        }else {
            orderIndex = 0;
        }

        // Both status views are hidden while a request is in flight; checkResultIsNull decides
        // which one to show once the response arrives.
        noDataView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        if (position==0){
            getReporterlist(loadMore, searchKeyWord);

        }else {
            getSubscribeList(loadMore);
        }


    }

    private void getSubscribeList(final boolean loadMore) {
        SceneBiz.getInstance().obtainPublishList(getContext(), orderIndex, new OnHttpRequestListListener<PubLishBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<PubLishBean> t) {
                setPageDatas(loadMore, t);
            }
        });
    }

    private void getReporterlist(final boolean loadMore,String keyWord){
        if (TextUtils.isEmpty(keyWord)){//推荐记者
            // Recommendations are fetched in pages of 50 from the current cursor. A null result is
            // passed on as null, so the list already shown is kept.
            SceneBiz.getInstance().obtainReporterlist(getContext(), orderIndex, 50, keyWord, new OnHttpRequestListener<ResultListData<PubLishBean>>() {
                @Override
                public void onResult(int code, String msg, ResultListData<PubLishBean> t) {
                    if (t!=null) {
                        setPageDatas(loadMore, t.data);
                    }else {
                        setPageDatas(loadMore, null);
                    }
                }
            });
        }else {
            if (!loadMore) {
                // Search results come back from a single request with no cursor.
                SceneBiz.getInstance().obtainReporterSearchlist(getContext(), keyWord, new OnHttpRequestListener<ResultListData<PubLishBean>>() {
                    @Override
                    public void onResult(int code, String msg, ResultListData<PubLishBean> t) {
                        if (t != null) {
                            setPageDatas(loadMore, t.data);
                        } else {
                            // A null search response clears the keyword and the box, so the next
                            // refresh returns to the recommended list. Emptying the text does not
                            // trigger a second reload, because searchKeyWord is already empty when
                            // the text watcher runs.
                            searchKeyWord = "";
                            edtSearch.setText("");
                            edtSearch.setHint(Res.getString("search_hint"));
                            setPageDatas(loadMore, null);
                        }
                    }
                });
            }else {
                // Search results are not paged, so load-more only ends the loading indicator.
                sceneView.loadMoreComplete();
            }
        }

    }
    private void setPageDatas(Boolean loadMore, List<PubLishBean> datas) {
       // A null list leaves reportBeans untouched, so a failed request keeps what was shown. The
       // empty-state check and the end of the refresh or load-more animation run in both cases.
       if (datas!=null){
           if (!loadMore){
               reportBeans.clear();
           }
            reportBeans.addAll(datas);
            reportListAdapter.upLoadingData(reportBeans, true);
       }
        checkResultIsNull();
        sceneView.refreshOrLoadMoreComplate(loadMore);
    }

    //检查结果是否为空
    private void checkResultIsNull() {
        // The no-network message appears only when the list is also empty; with cached items on
        // screen, only the no-data view is re-evaluated.
        if (!NetTools.getInstance().hasNet(getActivity())&&reportListAdapter.getItemCount()==0) {
            noNetView.setVisibility(View.VISIBLE);
        } else {
            noNetView.setVisibility(View.GONE);
            if (reportListAdapter.getItemCount()==0)
                noDataView.setVisibility(View.VISIBLE);
            else
                noDataView.setVisibility(View.GONE);
        }
    }

    public void refreshReporters() {
        // Reloads the subscribed list from the first page and replaces reportBeans, whichever mode
        // this fragment is in.
        orderIndex = 0;
        getSubscribeList(false);
    }
}
