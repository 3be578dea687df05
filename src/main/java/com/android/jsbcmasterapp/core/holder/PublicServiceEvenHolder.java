/*
 * Shows a public-service node as a titled grid of its child entries. refreshUi first pads an
 * odd-length child list with a hidden placeholder so the grid rows come out full. It then builds a
 * fresh PublicServiceGridAdapter over that list and routes taps on real entries through their own
 * Route method.
 */
package com.android.jsbcmasterapp.core.holder;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.PublicServiceGridAdapter;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.MyGridView;
import com.android.jsbcmasterapp.utils.Utils;

public class PublicServiceEvenHolder extends BaseViewHolder {
    private TextView tv_nodeName;
    private MyGridView gridView;

    public PublicServiceEvenHolder(Context context, View itemView) {
        super(context, itemView);

        tv_nodeName = (TextView) itemView.findViewById(Res.getWidgetID("tv_nodeName"));
        gridView = (MyGridView) itemView.findViewById(Res.getWidgetID("gridView"));
    }

    @Override
    public void refreshUi(int position, BaseBean item) {
        final NewsListBean bean = (NewsListBean) item;

        tv_nodeName.setText(bean.nodeName);

        //补空位
        if (bean.childList.size() != 3 && bean.childList.size() % 2 == 1) {
            // Padding changes bean.childList itself. After one placeholder the size is even, so
            // rebinding the same bean adds no second one. For example, 5 children become 6, 4 stay
            // 4, and exactly 3 is left unpadded.
            NewsListBean lastItem = new NewsListBean();
            lastItem.isHideContent = true;
            bean.childList.add(lastItem);
        }

        PublicServiceGridAdapter adapter = new PublicServiceGridAdapter(context, bean.childList);
        gridView.setFocusable(false);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Utils.isNotFastClick()) {
                    return;
                }

                // Placeholders carry isHideContent and are not routed, so taps on them do nothing;
                // position indexes the padded list the adapter was built on.
                if(!bean.childList.get(position).isHideContent){
                    NewsListBean clickBean = bean.childList.get(position);
                    clickBean.Route(context,clickBean);
                }
            }
        });
    }
}
