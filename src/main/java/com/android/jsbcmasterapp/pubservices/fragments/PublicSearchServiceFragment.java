/*
 * Searches the shared PublicSearchServiceActivity.allDatas list by title as the user types and
 * shows the matches through a ServiceVerticalAdapter. Every text change reruns searchResultByValue
 * on the trimmed input, which rebuilds one results list and hands it to the adapter. The no-result
 * panel appears only when a non-empty query finds nothing. The clear icon empties the field, which
 * itself triggers a search that clears the list, and cancel closes the page.
 */
package com.android.jsbcmasterapp.pubservices.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.pubservices.PublicSearchServiceActivity;
import com.android.jsbcmasterapp.pubservices.adapters.ServiceVerticalAdapter;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.baseview.CEditText;
import com.android.jsbcmasterapp.view.baseview.CTextView;

import java.util.ArrayList;
import java.util.List;

import ren.solid.library.utils.ViewUtils;

/*
    应用搜索页面（不是全部应用）
 */
public class PublicSearchServiceFragment  extends BaseFragment {
    private CEditText crtSearch;
    private ImageView ivClear;
    private CTextView ctvCancel;
    private LinearLayout noSearchData;
    private ColorFilterImageView noImageData;
    private CTextView ctvNoMessgData;
    private RecyclerView recyclerView;
    private ServiceVerticalAdapter adapter;
    /**
     * A single list instance is reused for every search, and the adapter holds this same
     * reference.
     */
    private List<NewsListBean> results = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return Res.getLayoutID("fragment_search_service");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view){
        linear_bar.setVisibility(View.GONE);
        crtSearch = (CEditText)getView(view,Res.getWidgetID("cedt_search"));
        ivClear = (ImageView)getView(view,Res.getWidgetID("iv_clear_text"));
        ctvCancel = (CTextView)getView(view,Res.getWidgetID("ctv_cancel_search"));
        recyclerView = (RecyclerView)getView(view,Res.getWidgetID("rlv_result"));
        noSearchData = (LinearLayout)getView(view,Res.getWidgetID("ll_no_data"));
        noImageData = (ColorFilterImageView) getView(view,Res.getWidgetID("cfiv_no_data"));
        ctvNoMessgData = (CTextView)getView(view,Res.getWidgetID("tv_no_data"));
        ctvNoMessgData.setText("未找到相关应用");
        noImageData.setImageResource(Res.getDrawableID("ic_no_result"));
        // Sizes the no-result image to an 82dp square, converted to pixels for the screen's
        // density.
        noImageData.getLayoutParams().width = ViewUtils.dp2px(getContext(), 82);
        noImageData.getLayoutParams().height = ViewUtils.dp2px(getContext(), 82);

        // Type 0 selects the vertical row layout.
        adapter = new ServiceVerticalAdapter(getContext(),0);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Hidden at the start, so an untouched page shows neither results nor the no-result panel.
        noSearchData.setVisibility(View.GONE);

        //edit for textwatcher
        crtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches after every edit, including programmatic setText calls. The text is
                // trimmed first, so input of only spaces counts as empty.
                searchResultByValue(crtSearch.getText().toString().trim());
            }
        });

        //clear text
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which clears the results and keeps
                // the no-result panel hidden.
                crtSearch.setText("");
            }
        });

        ctvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPageCanFinish();
            }
        });

        crtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the soft keyboard whenever the field loses focus.
                if (!hasFocus){
                    Utils.hideSoftKeyboard(getActivity());
                }
            }
        });
    }
    private void searchResultByValue(String filterText){
        // Cleared first so each search starts fresh. An empty query or missing data leaves the
        // list empty.
        results.clear();
        if (!TextUtils.isEmpty(filterText) && PublicSearchServiceActivity.allDatas!=null && !PublicSearchServiceActivity.allDatas.isEmpty()){
            for (NewsListBean t : PublicSearchServiceActivity.allDatas) {
                // Matches in either direction: the query inside the title, or the title inside the
                // query. For example, query "ab" matches title "abc", query "abcd" also matches
                // title "abc", and query "ax" matches neither.
                if (filterText.contains(t.title) || t.title.contains(filterText)) {
                    results.add(t);
                }
            }
        }
        // Called even when there are no matches, so the previous results disappear.
        adapter.initData(results);
        // The panel shows only for a real query with no matches. An empty query shows a blank list
        // instead.
        if (results.size() == 0 && !TextUtils.isEmpty(filterText)){
            noSearchData.setVisibility(View.VISIBLE);
        }else {
            noSearchData.setVisibility(View.GONE);
        }
    }

}
