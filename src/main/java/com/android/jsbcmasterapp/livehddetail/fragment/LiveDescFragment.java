/*
 * Shows the caller-set Summary in the tv_desc view. The text is rendered as HTML when it contains
 * a '<' and shown as plain text otherwise.
 */
package com.android.jsbcmasterapp.livehddetail.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.JsonUtils;

/**
 * 直播简介
 */
public class LiveDescFragment extends Fragment {
    /**
     * 简介内容，可为 html
     */
    public String Summary;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to container
        // itself.
        return inflater.inflate(Res.getLayoutID("fragment_live_desc"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tv_desc = view.findViewById(Res.getWidgetID("tv_desc"));
        // If the inflated layout has no tv_desc view, the fragment shows nothing and returns
        // early.
        if (tv_desc == null) {
            return;
        }
        // Summary must be assigned before onViewCreated runs. Text that
        // JsonUtils.checkStringIsNull rejects (null or empty here) clears the view.
        if (!JsonUtils.checkStringIsNull(Summary)) {
            tv_desc.setText("");
        } else if (Summary.contains("<")) {
            tv_desc.setText(Html.fromHtml(Summary));
        } else {
            tv_desc.setText(Summary);
        }
    }
}
