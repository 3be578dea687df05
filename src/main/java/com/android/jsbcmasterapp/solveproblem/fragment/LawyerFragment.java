/*
 * Shows a lawyer profile fetched by the id in the host activity's "ID" extra. onViewCreated binds
 * the views and sets a fixed title, then initData reads the id and requests the detail through
 * DisputeBiz. A code 0 response fills the avatar, name, firm with specialty and intro and shows
 * the scroll view, while any other code hides it and shows the no-network text.
 */
package com.android.jsbcmasterapp.solveproblem.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.solveproblem.R;
import com.android.jsbcmasterapp.solveproblem.model.DisputeBiz;
import com.android.jsbcmasterapp.solveproblem.model.Lawyers;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.bumptech.glide.Glide;

/**
 * 律师简介页面
 */

public class LawyerFragment extends BaseFragment {
    private ColorFilterImageView avatar;
    private TextView tv_name,tv_company,tv_detail,nonet_tv,back;
    private ScrollView scrollView;
    private String id;

    @Override
    protected int getLayoutId() {
        standToolBarCenter();
        View centerView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null);
        addBarCenter(centerView);
        return Res.getLayoutID("activity_lawyer");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData();
    }

    private void initData() {
        id=getActivity().getIntent().getStringExtra("ID");
        getLawyersDetail();
    }


    private void initViews(View view) {
        scrollView = view.findViewById(R.id.scrollView);
        avatar = view.findViewById(R.id.avatar);
        tv_name = view.findViewById(R.id.tv_name);
        tv_company = view.findViewById(R.id.tv_company);
        tv_detail = view.findViewById(R.id.tv_detail);
        nonet_tv=view.findViewById(R.id.nonet_tv);
        back=view.findViewById(R.id.back);
        tv_title.setText("律师简介");
        tv_title.setTextSize(20);
        tv_title.setTextColor(Res.getColor("list_news_title_light"));
        view_line.setVisibility(View.VISIBLE);
        // The back text view finishes the host activity directly, without setting a result.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

    }


    public void getLawyersDetail() {

        DisputeBiz.getInstance().obtainLawyersDetail(getActivity(), id, new OnHttpRequestListener<Lawyers>() {
            @Override
            public void onResult(int code, String msg, Lawyers item) {
                if(code==0){
                    // Success and failure toggle the same two views in opposite ways, so a later
                    // successful call undoes the layout of an earlier failed one.
                    scrollView.setVisibility(View.VISIBLE);
                    nonet_tv.setVisibility(View.GONE);
                    Glide.with(getActivity())
                            .load(item.avatar)
                            .error(R.mipmap.deadavatar)				 .into(avatar);
                    tv_name.setText(item.name);

                    // Firm and specialty share one text view, with the specialty on a second line
                    // after a fixed label.
                    tv_company.setText(item.lawFirm+"\n擅长领域："+item.category);

                    tv_detail.setText(item.intro);

                }else{
                    scrollView.setVisibility(View.GONE);
                    nonet_tv.setVisibility(View.VISIBLE);
                }
            }
        });
    }


}
