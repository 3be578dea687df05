/*
 * Binds a list of related recommended articles to rows of three kinds chosen from showType: 0
 * gives a text-only row, 11 a left-image row, and any other value a right-image row. No view
 * holder is kept: each getView call looks the row's widgets up again, stores them in shared
 * fields, fills them through NewsHolderUtil and sets a click listener that routes to that row's
 * article. recommendArticles is assigned from outside; until it is set, the list reports zero
 * rows.
 */
package com.android.jsbcmasterapp.newsdetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.MyBaseAdapter;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;

import java.util.List;

/**
 * 相关推荐适配器
 */

public class RelatedRecommendAdapter extends MyBaseAdapter {

    /**
     * May be null; getCount then returns 0, so the list never asks getView or getItemViewType,
     * which index it without a check, for any position.
     */
    public List<NewsListBean> recommendArticles;
    private TextView news_title;
    /**
     * These view fields hold the views of the most recently bound row and are overwritten on
     * each getView call.
     */
    private String imgUrl = null;
    private TextView comefrom;
    private LinearLayout ll_readNum;
    private CheckBox cb_select;
    private View list_divider;
    private ItemGifColorFilterImageView news_image;
    private TextView tv_footer;
    private TextView tv_readNum;
    private TextView tv_source;
    private TextView tv_time;
    private TextView tv_title;

    public RelatedRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position)    {
        NewsListBean bean = recommendArticles.get(position);
        if (bean.showType == 0) {
            return 0;
        } else if (bean.showType == 11) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Three matches the three values getItemViewType returns; ListView hands a convertView
        // back only to a row of the same type, so each branch in getView can reuse it without
        // checking its layout.
        return 3;
    }

    @Override
    public int getCount() {
        return recommendArticles == null ? 0 : recommendArticles.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NewsListBean recommendArticlesBean = recommendArticles.get(position);
            int itemViewType = getItemViewType(position);

            if (itemViewType == 0) {
                // A recycled view already has this layout, so inflation happens only for new rows;
                // with a null parent the layout params of the XML root are not applied.
                if (convertView == null) convertView = LayoutInflater.from(context).inflate(Res.getLayoutID("item_normal_no_pic"),null);
                // 标题
                tv_title = getView(convertView, Res.getWidgetID("tv_title"));
                cb_select = (CheckBox) convertView.findViewById(Res.getWidgetID("cb_select"));
                tv_source = (TextView) convertView.findViewById(Res.getWidgetID("tv_source"));
                tv_readNum = (TextView) convertView.findViewById(Res.getWidgetID("tv_readNum"));
                tv_time = (TextView) convertView.findViewById(Res.getWidgetID("tv_time"));
                tv_footer = (TextView) convertView.findViewById(Res.getWidgetID("tv_footer"));
                list_divider = convertView.findViewById(Res.getWidgetID("list_divider"));
                ll_readNum = (LinearLayout) convertView.findViewById(Res.getWidgetID("ll_readNum"));

                tv_title.setText(recommendArticlesBean.title);
                NewsHolderUtil.showSource(tv_source, recommendArticlesBean);
                NewsHolderUtil.showPublishTime(tv_time, recommendArticlesBean);
                NewsHolderUtil.showReadCount(ll_readNum,tv_readNum, recommendArticlesBean);
                NewsHolderUtil.setFooter(context, recommendArticlesBean.footer, tv_footer, recommendArticlesBean.status);
                NewsHolderUtil.setDividerHeight(context,list_divider);

            } else {
                if (itemViewType == 1) {
                    if (convertView == null) convertView = LayoutInflater.from(context).inflate(Res.getLayoutID("item_normal_leftpic"), null);
                } else {
                    if (convertView == null) convertView = LayoutInflater.from(context).inflate(Res.getLayoutID("item_normal_rightpic"), null);
                }
                cb_select = (CheckBox) convertView.findViewById(Res.getWidgetID("cb_select"));
                news_image = (ItemGifColorFilterImageView) convertView.findViewById(Res.getWidgetID("news_image"));
                tv_title = (TextView) convertView.findViewById(Res.getWidgetID("tv_title"));
                tv_source = (TextView) convertView.findViewById(Res.getWidgetID("tv_source"));
                tv_readNum = (TextView) convertView.findViewById(Res.getWidgetID("tv_readNum"));
                tv_time = (TextView) convertView.findViewById(Res.getWidgetID("tv_time"));
                tv_footer = (TextView) convertView.findViewById(Res.getWidgetID("tv_footer"));
                list_divider = convertView.findViewById(Res.getWidgetID("list_divider"));
                ll_readNum = (LinearLayout) convertView.findViewById(Res.getWidgetID("ll_readNum"));

                tv_title.setText(recommendArticlesBean.title);

                // Takes the first thumbnail, trimmed; the field is reset to null when there is
                // none, so a previous row's image URL is never carried over.
                if (recommendArticlesBean.thumbnailsJson != null && recommendArticlesBean.thumbnailsJson.size() > 0)
                    imgUrl = recommendArticlesBean.thumbnailsJson.get(0).trim();
                else{
                    imgUrl = null;
                }
                NewsHolderUtil.showListSmallImage(context, news_image, imgUrl, true, false);
                NewsHolderUtil.showSource(tv_source, recommendArticlesBean);
                NewsHolderUtil.showPublishTime(tv_time, recommendArticlesBean);

                // The read count is hidden only when footer and articleFrom are both non-empty and
                // publishTime is non-zero; otherwise VISIBLE is set explicitly, because a recycled
                // row may have been hidden before.
                if (!TextUtils.isEmpty(recommendArticlesBean.footer) && !TextUtils.isEmpty(recommendArticlesBean.articleFrom) && recommendArticlesBean.publishTime != 0) {
                    ll_readNum.setVisibility(View.GONE);
                } else {
                    ll_readNum.setVisibility(View.VISIBLE);
                    NewsHolderUtil.showReadCount(ll_readNum,tv_readNum, recommendArticlesBean);
                }

                NewsHolderUtil.setFooter(context, recommendArticlesBean.footer, tv_footer, recommendArticlesBean.status);
                NewsHolderUtil.setDividerHeight(context,list_divider);
            }
        // A new listener is set on every bind, so a recycled view routes to the article now at
        // this position rather than the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recommendArticlesBean.Route(context, recommendArticlesBean);
            }
        });

        return convertView;
    }

}
