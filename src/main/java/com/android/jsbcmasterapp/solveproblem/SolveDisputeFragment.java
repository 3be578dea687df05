/*
 * Builds a help page with a header (banner, lawyers row, the user's own disputes, category spinner
 * and search box) above a paged XRecyclerView of dispute query results. onViewCreated runs
 * getIntent, initView, initListener and initData in that order, because the listeners and adapters
 * need the views that initView looks up. Each request goes through the DisputeBiz singleton and
 * updates views in its callback. The query methods share pageIndex, adapterList and categoryList,
 * so paging, search and category filtering all read and reset the same state.
 */
package com.android.jsbcmasterapp.solveproblem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.solveproblem.adapter.DisputeAdapter;
import com.android.jsbcmasterapp.solveproblem.adapter.LawyersAdaper;
import com.android.jsbcmasterapp.solveproblem.adapter.NewSngFragmentHeaderAdapter;
import com.android.jsbcmasterapp.solveproblem.model.CategoriesBean;
import com.android.jsbcmasterapp.solveproblem.model.DisputeBiz;
import com.android.jsbcmasterapp.solveproblem.model.Lawyers;
import com.android.jsbcmasterapp.solveproblem.model.ReportBean;
import com.android.jsbcmasterapp.solveproblem.model.UserHelpeBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import ren.solid.library.utils.NetworkUtils;

public class SolveDisputeFragment extends BaseFragment {

    /**
     * Page number of the last query request; getQuery sets it to 1 on a fresh query and advances
     * it only for load-more.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * Gate for pull-to-refresh: onRefresh reloads only while this is true, and each query callback
     * sets it back to true.
     */
    private boolean isComplate = true;
    private LawyersAdaper lawyersAdaper;
    private LinearLayout ll_lawyers;
    private LinearLayout ll_my_dispute;
    private XRecyclerView solve_dispute_listview;
    private LinearLayout ll_melancholy_reporter;
    private RecyclerView lawyers_recycle;
    private DisputeAdapter user_disputeAdapter;
    private RecyclerView mydispute_listView;
    private DisputeAdapter query_disputeAdapter;
    private TextView tv_need_help;
    private TextView tv_personal_center;
    private Spinner spinner_category;
    private EditText et_key;
    private TextView nonet_tv;
    /**
     * Spinner entries in the same order as the spinner adapter, with index 0 being the added "all"
     * entry with value 0, so a spinner position maps straight to a category value.
     */
    ArrayList<CategoriesBean> categoryList;
    private ArrayList<ReportBean> listReporter = new ArrayList<>();
    private NewSngFragmentHeaderAdapter headerAdapter;
    /**
     * Results accumulated across pages; the query adapter is always given this whole list, not
     * just the newest page.
     */
    private ArrayList<UserHelpeBean> adapterList = new ArrayList<>();
    private LinearLayout ll_header;
    private ItemGifColorFilterImageView iv_top;
    private View view_line;
    private TextView tvPromat;

    @Override
    protected int getLayoutId() {
        // The toolbar pieces are added here, before the layout id is returned for inflation.
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));
        return Res.getLayoutID("fragment_solve_dispute");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is inflated separately and later attached to the XRecyclerView, so every
        // header view is looked up through headerView rather than the fragment root.
        View headerView = View.inflate(getContext(), R.layout.dispute_header, null);
        if (tv_title != null) {
            //标题
            tv_title.setText("解忧帮");
        }
        // Reads the fragment arguments; a non-empty "title" argument overrides the title set just
        // above.
        getIntent();
        initView(view, headerView);
        initListener();
        initData(headerView);
    }

    public void initView(View inflate, View headerView) {
        view_line = headerView.findViewById(R.id.view_line_h);
        tvPromat= (TextView) headerView.findViewById(R.id.tv_pormat);
        //郁闷专员
        RecyclerView recyclerView = (RecyclerView) headerView.findViewById(R.id.recyclerView);
        ll_melancholy_reporter = (LinearLayout) headerView.findViewById(R.id.ll_melancholy_reporter);
        ViewTool.setListviewStyleHorizontal(getActivity(),recyclerView);
        headerAdapter = new NewSngFragmentHeaderAdapter(getActivity(), listReporter);
        recyclerView.setAdapter(headerAdapter);

        solve_dispute_listview = (XRecyclerView) inflate.findViewById(R.id.solve_dispute);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        solve_dispute_listview.setLayoutManager(layoutManager);
        // The header becomes the list's first item, so it scrolls with the results instead of
        // staying fixed.
        solve_dispute_listview.addHeaderView(headerView);
        nonet_tv = (TextView) inflate.findViewById(R.id.nonet_tv);
        ll_header = (LinearLayout) headerView.findViewById(R.id.ll_header);
        iv_top = (ItemGifColorFilterImageView) headerView.findViewById(R.id.iv_top);
        //顶部banner图，gif自动播放
        if (!TextUtils.isEmpty(AppSettingConfig.helpBannerImage) && AppSettingConfig.helpBannerImage.endsWith(".gif")) {
            // A URL ending in ".gif" gets a Fresco controller with autoplay so the animation runs;
            // any other non-empty URL is loaded as a still image, and an empty one leaves the view
            // unset.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(AppSettingConfig.helpBannerImage))
                    .setAutoPlayAnimations(true)
                    .build();
            iv_top.setController(controller);
        } else if (!TextUtils.isEmpty(AppSettingConfig.helpBannerImage)) {
            iv_top.setImageURI(Uri.parse(AppSettingConfig.helpBannerImage));
        }
        ViewGroup.LayoutParams layoutParams = iv_top.getLayoutParams();
        // The height keeps a 750:242 ratio to the screen width held by MyApplication; for a width
        // of 1080, 1080 * 242 / 750 gives 348 after integer division.
        layoutParams.height = (MyApplication.width * 242) / 750;
        iv_top.setLayoutParams(layoutParams);

        ll_my_dispute = (LinearLayout) headerView.findViewById(R.id.ll_my_dispute);
        //律师
        ll_lawyers = (LinearLayout) headerView.findViewById(R.id.ll_lawyers);
        lawyers_recycle = (RecyclerView) headerView.findViewById(R.id.lawyers);
        LinearLayoutManager lawyers_layoutManager = new LinearLayoutManager(getContext());
        lawyers_layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        lawyers_recycle.setLayoutManager(lawyers_layoutManager);
        //我的纠纷
        mydispute_listView = (RecyclerView) headerView.findViewById(R.id.mydispute);
        LinearLayoutManager my_layoutManager = new LinearLayoutManager(getContext());
        my_layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mydispute_listView.setLayoutManager(my_layoutManager);
        //需要帮助
        tv_need_help = (TextView) headerView.findViewById(R.id.tv_need_help);
        //个人中心
        tv_personal_center = (TextView) headerView.findViewById(R.id.tv_personal_center);
        //纠纷分类spinner
        spinner_category = (Spinner) headerView.findViewById(R.id.spinner_category);
        //搜索关键字
        et_key = (EditText) headerView.findViewById(R.id.et_key);

        // While ColorFilterImageView.isFilter is set, the divider and the prompt text are grey
        // instead of red.
        if(ColorFilterImageView.isFilter){
            view_line.setBackgroundColor(Color.parseColor("#808080"));
            tvPromat.setTextColor(Color.parseColor("#808080"));
        }else{
            view_line.setBackgroundColor(Color.parseColor("#ff0000"));
            tvPromat.setTextColor(Color.parseColor("#ff0000"));
        }
    }

    public void initListener() {
        //需要帮助
        tv_need_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out users are sent to login instead; logged-in users also need a
                // connection before the submit screen opens.
                if (Configs.isLogin(getActivity())) {
                    if (!NetworkUtils.isNetworkConnected(getContext())) {
                        ToastUtils.showToast(getContext(), getContext().getString(R.string.no_net));
                        return;
                    }
                    // Started from the host activity with request code 0, so the result goes to
                    // that activity; this fragment's onActivityResult runs only if the host passes
                    // the result on.
                    getActivity().startActivityForResult(new Intent(getContext(), SubmitDisputeActivity.class), 0);

                } else {
                    getActivity().startActivityForResult(new Intent().setClassName(getActivity(), "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                }
            }
        });
        //个人中心
        tv_personal_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Configs.isLogin(getActivity())) {
                    getActivity().startActivity(new Intent(getContext(), DisputeCenterActivity.class));
                } else {
                    getActivity().startActivityForResult(new Intent().setClassName(getActivity(), "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                }
            }
        });
        //刷新加载监听
        solve_dispute_listview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads categories, lawyers and the user's disputes. The list itself
                // is queried again through getCategories, whose callback either runs getQuery,
                // which ends the refresh, or calls refreshComplete when no categories come back.
                if (isComplate && NetworkUtils.isNetworkConnected(getContext())) {
                    getCategories();
                    getLawyers();
                    getUserHelp();
                } else {
                    solve_dispute_listview.refreshComplete();
                }
            }

            @Override
            public void onLoadMore() {
                // Load-more keeps the current category and the trimmed search text, so the next
                // page continues the same query.
                getQuery(true, getSelectedCategory(), et_key.getText().toString().trim());
            }
        });
        //选择分类监听
        spinner_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Changing the category drops any search text and restarts from page 1.
                et_key.getText().clear();
                getQuery(false, getSelectedCategory(), "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        //搜索按钮监听
        et_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action runs a query and consumes the event; any other
                // action returns false so the default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    }
                    String key = et_key.getText().toString().trim();
                    getQuery(false, getSelectedCategory(), key);
                    return true;
                }
                return false;
            }
        });
    }

    public void initData(View headerView) {
        //律师adapter
        lawyersAdaper = new LawyersAdaper(getContext(), 1);
        lawyers_recycle.setAdapter(lawyersAdaper);
        //我的纠纷adapter
        user_disputeAdapter = new DisputeAdapter(getContext());
        mydispute_listView.setAdapter(user_disputeAdapter);

        query_disputeAdapter = new DisputeAdapter(getContext());
        solve_dispute_listview.setAdapter(query_disputeAdapter);
        // Without a network the whole header is hidden and no request is made. With one, the first
        // list query uses category 0 and no key, because the categories have not arrived yet.
        if (NetTools.getInstance().hasNet(getActivity())) {
            ll_header.setVisibility(View.VISIBLE);
            nonet_tv.setVisibility(View.GONE);
            getLawyers();
            getUserHelp();
            getCategories();
            getQuery(false, 0, "");
            getMelancholyReporter();
        } else {
            ll_header.setVisibility(View.GONE);
            nonet_tv.setVisibility(View.VISIBLE);
        }
    }


    //郁闷专员
    private void getMelancholyReporter() {

    }

    public void getLawyers() {
        DisputeBiz.getInstance().getLawyers(getContext(), new OnHttpRequestListListener<Lawyers>() {
            @Override
            public void onResult(int status, String msg, ArrayList<Lawyers> list) {
                // A null or empty list hides the lawyers section rather than showing an empty row.
                if (list == null || list.isEmpty()) {
                    ll_lawyers.setVisibility(View.GONE);
                } else {
                    ll_lawyers.setVisibility(View.VISIBLE);
                    lawyersAdaper.upData(list);
                }
            }
        });
    }

    public void getUserHelp() {
        DisputeBiz.getInstance().obtainUserHelper(getContext(), new OnHttpRequestListListener<UserHelpeBean>() {
            @Override
            public void onResult(int status, String msg, ArrayList<UserHelpeBean> data) {
                // A null result leaves the section as it was; an empty list hides it.
                if (data != null) {
                    if (!data.isEmpty()) {
                        ll_my_dispute.setVisibility(View.VISIBLE);
                        //仅展示2个的adapter
                        if(data.size()>2){
                            // At most two entries are shown; with five results, subList(0, 2)
                            // passes items 0 and 1.
                            user_disputeAdapter.upData(data.subList(0,2),false);
                        }else{
                            user_disputeAdapter.upData(data,false);
                        }

                    } else {
                        ll_my_dispute.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public void getQuery(boolean isMore, int category, String key) {
        // Paging advances only when earlier results exist, so a load-more on an empty list asks
        // for page 1 again. For example, after a refresh and one load-more pageIndex is 2, and the
        // next load-more asks for page 3.
        if (isMore && adapterList != null && !adapterList.isEmpty()) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }
        DisputeBiz.getInstance().obtainQuery(getContext(), category, key, pageIndex, pageSize, new OnHttpRequestListListener<UserHelpeBean>() {
            @Override
            public void onResult(int status, String msg, ArrayList<UserHelpeBean> list) {
                // The matching indicator is stopped first, whatever the status, so the list never
                // stays in a loading state.
                if (isMore) {
                    solve_dispute_listview.loadMoreComplete();
                } else {
                    solve_dispute_listview.refreshComplete();
                }
                // Only status 0 touches the data; any other status keeps the current list and
                // header visibility.
                if (status == 0) {
                    ll_header.setVisibility(View.VISIBLE);
                    nonet_tv.setVisibility(View.GONE);
                    if (list != null) {
                        // A fresh query replaces the list, while load-more appends the new page to
                        // it.
                        if (!isMore) {
                            adapterList.clear();
                        }
                        adapterList.addAll(list);
                        query_disputeAdapter.upData(adapterList,true);
                    } else {
                        // A null list clears the results only on a fresh query; on load-more the
                        // pages already loaded stay.
                        if (!isMore) {
                            adapterList.clear();
                            query_disputeAdapter.upData(adapterList,true);
                        }
                    }
                }
                isComplate =true;
            }
        });
    }

    public void getCategories() {
        DisputeBiz.getInstance().getCategoryList(getContext(), new OnHttpRequestListListener<CategoriesBean>() {
            @Override
            public void onResult(int status, String msg, ArrayList<CategoriesBean> list) {

                if (list != null && !list.isEmpty()) {
                    //添加全部
                    list.add(0, new CategoriesBean(getContext().getString(R.string.all), 0));
                    // After entry 0 becomes the inserted "all" category with value 0, the names
                    // array built below lines up index for index with categoryList, and so with
                    // the spinner.
                    categoryList = list;
                    int length = list.size();
                    String[] category = new String[length];
                    for (int i = 0; i < list.size(); i++) {
                        category[i] = list.get(i).categoryName;
                    }
                    spinner_category.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.spinner_item, category));
                    //拿到分类id进行查询
                    getQuery(false, getSelectedCategory(), "");
                } else {
                    // With no categories the spinner is left unchanged and only the refresh
                    // indicator is stopped.
                    solve_dispute_listview.refreshComplete();
                }

            }
        });
    }

    private int getSelectedCategory() {
        // Before the categories load this returns 0, the same value used for "all".
        if (categoryList == null) {
            return 0;
        }
        // This relies on the spinner adapter being built from categoryList, so the selected
        // position indexes the matching entry.
        return categoryList.get(spinner_category.getSelectedItemPosition()).categoryValue;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that reaches here, such as one from login or from the submit screen, reloads
        // the user's own disputes.
        getUserHelp();
    }

    /*
      获取传过来的参数
       */
    public void getIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getString("globalId");
            boolean isShowTop = bundle.getBoolean("isShowTop");
            String title = bundle.getString("title");
            if (!TextUtils.isEmpty(title)) {
                tv_title.setText(title);
            }

            // linear_bar may be absent, so its visibility is set only when it exists; a missing
            // isShowTop argument reads as false and hides it.
            if (linear_bar != null) {
                if (isShowTop) {
                    linear_bar.setVisibility(View.VISIBLE);
                } else {
                    linear_bar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged-out users never see the "my disputes" section, even if an earlier load had shown
        // it.
        if (!Configs.isLogin(getActivity())) {
            ll_my_dispute.setVisibility(View.GONE);
        }
    }

}
