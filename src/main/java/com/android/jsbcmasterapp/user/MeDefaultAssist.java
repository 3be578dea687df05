/*
 * Builds the default "me" page: a top row of menu entries passed to the inherited setMenu, and a
 * vertical list of further entries that each open their destination through MeRedirectUtil. Both
 * sets of position codes come from MyApplication.userCenterBean when its row and column lists are
 * non-empty. Otherwise fixed defaults are used: 1–4 on top, and 5–11 plus 13 below. Position 12 is
 * dropped from server-supplied lists. onCreateView must find the list container before initData
 * runs, because initData inflates one row per lower code straight into it.
 */
package com.android.jsbcmasterapp.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;

import java.util.ArrayList;

public class MeDefaultAssist extends MeAllAssist {

    /**
     * Top-row position codes; when taken from userCenterBean.row this is that same list object,
     * because the cast at assignment does not copy it.
     */
    private ArrayList<Integer> listUp = new ArrayList<Integer>();
    private ArrayList<Integer> listDown = new ArrayList<Integer>();
    /**
     * One bean per top-row code, each with isShowCircle false, handed to setMenu.
     */
    private ArrayList<MeColunmBean> list = new ArrayList<MeColunmBean>();

    /**
     * Found in onCreateView; initData appends one inflated row here per entry of listDown.
     */
    private LinearLayout ll_list_down;

    public MeDefaultAssist(UserFragment context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(Res.getLayoutID("fragment_me_default"), container, false);
        ll_list_down = (LinearLayout) view.findViewById(Res.getWidgetID("ll_list"));

        initViews(view);
        initData();
        setListener();
        refreshData();

        return view;
    }

    private void initData() {
        if (MyApplication.userCenterBean != null) {
            if (MyApplication.userCenterBean.row != null && MyApplication.userCenterBean.row.size() != 0) {
                listUp = (ArrayList<Integer>) MyApplication.userCenterBean.row;
                // Because listUp is the same object as userCenterBean.row, removing 12 here also
                // removes it from the shared bean.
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
                // The bean exists but its row list is null or empty, so beans for codes 1 to 4 are
                // built directly and listUp stays empty.
                for (int i = 1; i < 5; i++) {
                    MeColunmBean mcb = new MeColunmBean();
                    mcb.pos = i;
                    mcb.isShowCircle = false;
                    list.add(mcb);
                }
            }

            if (MyApplication.userCenterBean.column != null && MyApplication.userCenterBean.column.size() != 0) {
                // Cast, not copy: removeLive on the next line edits userCenterBean.column itself.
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
            for (int i = 0; i < listUp.size(); i++) {
                MeColunmBean mcb = new MeColunmBean();
                mcb.pos = listUp.get(i);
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

        // Called on every path, with four default beans when no usable row list was found.
        setMenu(list);

        if (listDown.size() > 0) {
            for (int i = 0; i < listDown.size(); i++) {
                // Copied into a final local so the anonymous listener can use it; the code is read
                // from listDown only when the row is tapped.
                final int finalI = i;
                View view = LayoutInflater.from(context.getActivity()).inflate(Res.getLayoutID("item_me_list"), null);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MeRedirectUtil.redirectByPosition(context.getActivity(), listDown.get(finalI));
                    }
                });
                TextView tv_name = (TextView) view.findViewById(Res.getWidgetID("tv_name"));
                ImageView iv_icon = (ImageView) view.findViewById(Res.getWidgetID("iv_icon"));

                // Codes start at 1 while the arrays start at 0, so code 13 reads imgs[12] and
                // titles[12].
                iv_icon.setImageResource(UserFragment.imgs[listDown.get(i) - 1]);
                tv_name.setText(UserFragment.titles[listDown.get(i) - 1]);

                ll_list_down.addView(view);
            }
        }
    }

    /**
     * 去除掉直播
     */
    private void removeLive(ArrayList<Integer> same) {
        if (same.size() > 0) {
            for (int i = 0; i < same.size(); i++) {
                // The Integer is unboxed before comparing, so any element whose value is 12
                // matches.
                if (same.get(i) == 12) {
                    same.remove(i);
                    // Stops after the first match, so only one 12 is removed per call.
                    break;
                }
            }
        }
    }
}
