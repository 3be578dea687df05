/*
 * Builds the floating-style "me" page: a top menu row via the inherited setMenu and a divided grid
 * of further entries backed by MeFloatAdapter, with taps routed to MeRedirectUtil by position
 * code. Codes come from MyApplication.userCenterBean's row and column lists when they are
 * non-empty. Otherwise the defaults are 1–4 for the top row, and 5–11 plus 13 for the grid.
 * Position 12 is stripped from server lists. The grid view is looked up in onCreateView before
 * initData, which sets its adapter and click listener.
 */
package com.android.jsbcmasterapp.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.user.adapter.MeFloatAdapter;
import com.android.jsbcmasterapp.utils.MyDividerGridView;

import java.util.ArrayList;

public class MeFloatAssist extends MeAllAssist {

    /**
     * Top-row codes; when taken from userCenterBean.row this is that same list object, so
     * removeLive changes the shared data.
     */
    private ArrayList<Integer> listUp = new ArrayList<Integer>();
    /**
     * Grid codes; both the adapter and the click listener are given this list.
     */
    private ArrayList<Integer> listDown = new ArrayList<Integer>();
    private ArrayList<MeColunmBean> list = new ArrayList<MeColunmBean>();

    private MyDividerGridView myGridView;
    private MeFloatAdapter adapter;

    public MeFloatAssist(UserFragment context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(Res.getLayoutID("fragment_me_float"), container, false);
        myGridView = (MyDividerGridView) view.findViewById(Res.getWidgetID("myGridView"));

        initViews(view);
        initData();
        setListener();
        refreshData();

        return view;
    }

    private void initData() {
        if (MyApplication.userCenterBean != null) {
            if (MyApplication.userCenterBean.row != null && MyApplication.userCenterBean.row.size() != 0) {
                // Cast, not copy, so the later removal of 12 also edits userCenterBean.row.
                listUp = (ArrayList<Integer>) MyApplication.userCenterBean.row;
                removeLive(listUp);

                if (listUp != null && listUp.size() > 0) {
                    for (int i = 0; i < listUp.size(); i++) {
                        MeColunmBean mcb = new MeColunmBean();
                        mcb.pos = listUp.get(i);
                        mcb.isShowCircle = false;
                        list.add(mcb);
                    }
                }
            } else {
                // The bean exists but has no usable row list, so four default beans 1 to 4 are
                // made directly and listUp stays empty.
                for (int i = 1; i < 5; i++) {
                    MeColunmBean mcb = new MeColunmBean();
                    mcb.pos = i;
                    mcb.isShowCircle = false;
                    list.add(mcb);
                }
            }

            if (MyApplication.userCenterBean.column != null && MyApplication.userCenterBean.column.size() != 0) {
                listDown = (ArrayList<Integer>) MyApplication.userCenterBean.column;
                removeLive(listDown);
            } else {
                listDown.add(5);
                listDown.add(6);
                listDown.add(7);
                listDown.add(8);
                listDown.add(9);
                listDown.add(10);
                listDown.add(11);
                listDown.add(13);
            }

        } else {
            listUp.add(1);
            listUp.add(2);
            listUp.add(3);
            listUp.add(4);
            // Beans are built from the loop counter 1 to 4, matching the four codes just added to
            // listUp.
            for (int i = 1; i < 5; i++) {
                MeColunmBean mcb = new MeColunmBean();
                mcb.pos = i;
                mcb.isShowCircle = false;
                list.add(mcb);
            }

            listDown.add(5);
            listDown.add(6);
            listDown.add(7);
            listDown.add(8);
            listDown.add(9);
            listDown.add(10);
            listDown.add(11);
            listDown.add(13);
        }

        setMenu(list);

        adapter = new MeFloatAdapter(context.getActivity(), listDown);
        myGridView.setAdapter(adapter);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid position n redirects with listDown.get(n); with the defaults, position 7
                // gives code 13.
                MeRedirectUtil.redirectByPosition(context.getActivity(), listDown.get(position));
            }
        });
    }

    /**
     * 去除掉直播
     */
    private void removeLive(ArrayList<Integer> same) {
        if (same.size() > 0) {
            for (int i = 0; i < same.size(); i++) {
                // Integer unboxes, so this compares values; the break means only the first 12 is
                // removed.
                if (same.get(i) == 12) {
                    same.remove(i);
                    break;
                }
            }
        }
    }
}
