/*
 * Lays out a public-service node as three fixed slots, one large on the left and two stacked on
 * the right, followed by an optional grid for any further children. refreshUi fills the three
 * slots through setFirstThreeData from the first three children. When there are more than three,
 * the remainder feeds a PublicServiceGridAdapter and the divider under the slots shrinks to 1dp;
 * otherwise the grid is hidden and the divider is 10dp. Each slot and each grid cell routes its
 * own bean through Route when tapped.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.PublicServiceGridAdapter;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.MyGridView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.android.jsbcmasterapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PublicServiceThreeHolder extends BaseViewHolder {
    private TextView tv_nodeName;

    private LinearLayout ll_left;
    private ItemColorFilterImageView iv_left;
    private TextView tv_left_title;
    private TextView tv_left_content;

    private RelativeLayout rl_right_up;
    private ItemColorFilterImageView iv_right_up;
    private TextView tv_right_up_title;
    private TextView tv_right_up_content;

    private RelativeLayout rl_right_down;
    private ItemColorFilterImageView iv_right_down;
    private TextView tv_right_down_title;
    private TextView tv_right_down_content;

    private View bottom_line;
    private MyGridView gridView;

    /**
     * Looks up each slot's container, image and text views once through Res, so later binds only
     * write data into them.
     */
    public PublicServiceThreeHolder(Context context, View itemView) {
        super(context, itemView);

        tv_nodeName = (TextView) itemView.findViewById(Res.getWidgetID("tv_nodeName"));

        tv_left_title = (TextView) itemView.findViewById(Res.getWidgetID("tv_left_title"));
        tv_left_content = (TextView) itemView.findViewById(Res.getWidgetID("tv_left_content"));
        iv_left = (ItemColorFilterImageView) itemView.findViewById(Res.getWidgetID("iv_left"));

        iv_right_up = (ItemColorFilterImageView) itemView.findViewById(Res.getWidgetID("iv_right_up"));
        iv_right_down = (ItemColorFilterImageView) itemView.findViewById(Res.getWidgetID("iv_right_down"));
        tv_right_up_title = (TextView) itemView.findViewById(Res.getWidgetID("tv_right_up_title"));
        tv_right_up_content = (TextView) itemView.findViewById(Res.getWidgetID("tv_right_up_content"));
        tv_right_down_title = (TextView) itemView.findViewById(Res.getWidgetID("tv_right_down_title"));
        tv_right_down_content = (TextView) itemView.findViewById(Res.getWidgetID("tv_right_down_content"));

        ll_left = (LinearLayout) itemView.findViewById(Res.getWidgetID("ll_left"));
        rl_right_up = (RelativeLayout) itemView.findViewById(Res.getWidgetID("rl_right_up"));
        rl_right_down = (RelativeLayout) itemView.findViewById(Res.getWidgetID("rl_right_down"));

        bottom_line = (View) itemView.findViewById(Res.getWidgetID("bottom_line"));

        gridView = (MyGridView) itemView.findViewById(Res.getWidgetID("gridView"));
    }

    /**
     * Requires at least three children, because setFirstThreeData reads indexes 0 to 2 and
     * ArrayList.get throws IndexOutOfBoundsException for a shorter list.
     */
    @Override
    public void refreshUi(int position, BaseBean item) {
        final NewsListBean bean = (NewsListBean) item;
        tv_nodeName.setText(bean.nodeName);

        final ArrayList<NewsListBean> childList = bean.childList;

        // With exactly three children nothing is left for the grid, so it is hidden and the bottom
        // divider becomes a 10dp gap.
        if (bean.childList.size() == 3) {
            setFirstThreeData(bean, childList);
            gridView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = bottom_line.getLayoutParams();
            layoutParams.height = Utils.dip2px(context, 10);
            bottom_line.setLayoutParams(layoutParams);
        } else {
            // With more than three children the slots still take the first three, and a 1dp
            // divider separates them from the grid below.
            setFirstThreeData(bean, childList);
            ViewGroup.LayoutParams layoutParams = bottom_line.getLayoutParams();
            layoutParams.height = Utils.dip2px(context, 1);
            bottom_line.setLayoutParams(layoutParams);

            // subList is a view backed by bean.childList, not a copy, so grid position 0 is child
            // 3. With 7 children the grid shows children 3 to 6, and grid position 2 maps to child
            // 5.
            final List<NewsListBean> childLists = bean.childList.subList(3, bean.childList.size());
            PublicServiceGridAdapter adapter = new PublicServiceGridAdapter(context, childLists);
            gridView.setFocusable(false);
            // Visibility is set back to VISIBLE because a recycled holder may have hidden the grid
            // during an earlier three-child bind.
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // When Utils.isNotFastClick returns false, the tap is dropped before any
                    // routing.
                    if (!Utils.isNotFastClick()) {
                        return;
                    }

                    // Entries flagged isHideContent are skipped. This holder adds no placeholders
                    // itself, so only flags already present in the list matter here.
                    if(!childLists.get(position).isHideContent){
                        NewsListBean clickBean = childLists.get(position);
                        clickBean.Route(context,clickBean);
                    }
                }
            });
        }
    }

    /**
     * Fills the left, upper-right and lower-right slots from list entries 0, 1 and 2, in that
     * order. Each slot's container gets a new click listener that reads its entry from list at tap
     * time, so it routes whatever sits at that index when tapped.
     */
    private void setFirstThreeData(NewsListBean bean, final ArrayList<NewsListBean> list) {
        tv_left_title.setText(list.get(0).title);
        tv_left_content.setText(list.get(0).summary);
        NewsHolderUtil.showImage(context, iv_left, list.get(0), false);
        ll_left.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                NewsListBean clickBean = list.get(0);
                clickBean.Route(context,clickBean);
            }
        });

        tv_right_up_title.setText(list.get(1).title);
        tv_right_up_content.setText(list.get(1).summary);
        NewsHolderUtil.showImage(context, iv_right_up, list.get(1), false);
        rl_right_up.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                NewsListBean clickBean = list.get(1);
                clickBean.Route(context,clickBean);
            }
        });

        tv_right_down_title.setText(list.get(2).title);
        tv_right_down_content.setText(list.get(2).summary);
        NewsHolderUtil.showImage(context, iv_right_down, list.get(2), false);
        rl_right_down.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                NewsListBean clickBean = list.get(2);
                clickBean.Route(context,clickBean);
            }
        });
    }
}
