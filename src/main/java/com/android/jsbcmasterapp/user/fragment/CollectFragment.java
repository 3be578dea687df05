/*
 * Shows a paged list of watch history (type 2) or favorites (any other type), fetched through
 * UserBiz and displayed by NewsAdapter in an XRecyclerView. Refresh and reload fetch from the
 * start; load-more passes the last item's order index as a cursor. Edit mode shows selection
 * circles and a bottom bar with select-all and delete, and the adapter reports item toggles back
 * through checkAllChoose. Deleting sends the selected ids to MeBiz. Only on code 200 are the
 * selected items removed locally and an edit-status refresh broadcast.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.CheckAllChooseListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.utils.NetTools;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class CollectFragment extends BaseFragment implements CheckAllChooseListener {

    private ImageView iv_back;
    private XRecyclerView xRecyclerView;
    private LinearLayout ll_no_collection;
    private LinearLayout ll_no_history;
    private LinearLayout ll_no_net;
    private TextView tv_reload;
    private TextView tv_edit;
    private CheckBox cb_all_choose;
    private TextView tv_delete;
    private RelativeLayout rl_bottom;

    /**
     * Backs the adapter: each load assigns it to newsAdapter.list, so changes here appear after
     * notifyDataSetChanged.
     */
    private ArrayList<NewsListBean> newsListBeans = new ArrayList<>();
    private NewsAdapter newsAdapter;
    /**
     * Read from the arguments; 2 means history. It picks the title and the empty view, and is
     * passed to both the fetch and the delete calls.
     */
    private int type;
    /**
     * Reused across deletes; checkId clears it first.
     */
    private ArrayList<String> deleteIds = new ArrayList<>();
    /**
     * Paging cursor: 0 for the first page, otherwise taken from the last loaded item.
     */
    private long orderIndex;

    @Override
    protected int getLayoutId() {
        standToolBarCenter();
        View view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null);
        addBarCenter(view);

        View editView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("edit_layout"), null);
        addBarRight(editView);

        return Res.getLayoutID("activity_collect");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListener();
        initData();
    }

    private void initViews(View contentView) {
        ll_no_collection = (LinearLayout) contentView.findViewById(Res.getWidgetID("ll_no_collection"));
        ll_no_history = (LinearLayout) contentView.findViewById(Res.getWidgetID("ll_no_history"));
        ll_no_net = (LinearLayout) contentView.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = (TextView) contentView.findViewById(Res.getWidgetID("tv_reload"));
        iv_back = (ImageView) contentView.findViewById(Res.getWidgetID("iv_back"));
        tv_edit = (TextView) contentView.findViewById(Res.getWidgetID("tv_edit"));
        cb_all_choose = (CheckBox) contentView.findViewById(Res.getWidgetID("cb_all_choose"));
        tv_delete = (TextView) contentView.findViewById(Res.getWidgetID("tv_delete"));
        xRecyclerView = (XRecyclerView) contentView.findViewById(Res.getWidgetID("xRecyclerView"));
        rl_bottom = (RelativeLayout) contentView.findViewById(Res.getWidgetID("rl_bottom"));
        // tv_title, view_line and linear_bar are not declared in this class; they come from
        // BaseFragment.
        tv_title.setTextSize(20);
        tv_title.setTextColor(Res.getColor("list_news_title_light"));
        view_line.setVisibility(View.VISIBLE);

        // Requires arguments to be set. A missing "type" key reads as 0, which shows the favorites
        // title.
        type = getArguments().getInt("type");
        if (type == 2) {
            tv_title.setText("观看历史");
        } else {
            tv_title.setText("收藏");
        }
        // When "hideBar" is true, the inherited bar and its divider line are both hidden.
        if (getArguments().getBoolean("hideBar")) {
            linear_bar.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        newsAdapter = new NewsAdapter(getActivity());
        xRecyclerView.setAdapter(newsAdapter);
        newsAdapter.setCheckAllChooseListener(this);
    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPageCanFinish();

            }
        });

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label doubles as the mode flag. When it reads the edit label, cancelEdit
                // shows the circles and the bottom bar. Otherwise Edit clears all selections and
                // hides them again.
                if (tv_edit.getText().toString().equals("编辑")) {
                    tv_edit.setText("取消");
                    cancelEdit();
                } else {
                    tv_edit.setText("编辑");
                    Edit();
                }

            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkId();
            }
        });

        cb_all_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed filters out setChecked calls made in code, from checkAllChoose, Edit
                // and refreshList, so those calls do not select or clear every item.
                if (!buttonView.isPressed()) return;
                setSelect(isChecked);
            }
        });

        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }

            @Override
            public void onLoadMore() {
                refreshData(true);
            }
        });

        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData(false);

            }
        });

    }


    public void cancelEdit() {
        setCircleVisible(true);
        // Load-more is switched off while selecting, so no new page is appended during edit mode;
        // Edit turns it back on.
        xRecyclerView.setLoadingMoreEnabled(false);
        rl_bottom.setVisibility(View.VISIBLE);
    }


    public void Edit() {
        rl_bottom.setVisibility(View.GONE);
        if (newsListBeans != null && newsListBeans.size() != 0) {
            for (NewsListBean newsListBean : newsListBeans) {
                newsListBean.isSelected = false;
            }
        }
        cb_all_choose.setChecked(false);
        tv_delete.setText("删除");
        xRecyclerView.setLoadingMoreEnabled(true);
        setCircleVisible(false);
    }


    private void initData() {
        showLoading(getActivity(), "正在加载数据...", true);
        refreshData(false);
    }

    private void refreshData(final boolean isMore) {
        // When offline, the list is emptied and only the no-network view is shown. refreshComplete
        // still runs so the pull indicator stops.
        int networkState = NetTools.getInstance().getNetworkState(getActivity());
        // 0 means no network connection
        if (networkState == 0) {
            dismissLoading();
            refreshComplete(isMore);
            if (newsListBeans != null && newsListBeans.size() != 0) {
                newsListBeans.clear();
                newsAdapter.list = newsListBeans;
                newsAdapter.notifyDataSetChanged();
            }
            ll_no_net.setVisibility(View.VISIBLE);
        } else {
            ll_no_net.setVisibility(View.GONE);
            if (isMore && newsListBeans != null && !newsListBeans.isEmpty()) {
                // The cursor prefers orderIndex1 parsed as a long when it is non-empty, and falls
                // back to the numeric orderIndex otherwise. For example, a last item with
                // orderIndex1 "1700" gives 1700. Long.valueOf throws on non-numeric text.
                orderIndex = TextUtils.isEmpty(newsListBeans.get(newsListBeans.size() - 1).orderIndex1) ? newsListBeans.get(newsListBeans.size() - 1).orderIndex :
                        Long.valueOf(newsListBeans.get(newsListBeans.size() - 1).orderIndex1);
            } else {
                orderIndex = 0;
            }
            UserBiz.getInstance().obtainCollectList(getActivity(),type,orderIndex,new OnHttpRequestListener<ArrayList<NewsListBean>>() {
                @Override
                public void onResult(int code, String msg, ArrayList<NewsListBean> bean) {
                    dismissLoading();
                    refreshComplete(isMore);
                    // With a non-empty result, a first page replaces the list and load-more
                    // appends to it.
                    if (bean != null && bean.size() > 0) {
                        if (!isMore) {
                            newsListBeans.clear();
                        }
                        newsListBeans.addAll(bean);
                        newsAdapter.list = newsListBeans;
                        newsAdapter.notifyDataSetChanged();
                        xRecyclerView.setVisibility(View.VISIBLE);
                        if (newsListBeans.size() > 0) {
                            if (type == 2) {
                                ll_no_history.setVisibility(View.GONE);
                            } else {
                                ll_no_collection.setVisibility(View.GONE);
                            }
                        } else {
                            if (type == 2) {
                                ll_no_history.setVisibility(View.VISIBLE);
                            } else {
                                ll_no_collection.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (!isMore) {
                        if (type == 2) {
                            ll_no_history.setVisibility(View.VISIBLE);
                        } else {
                            ll_no_collection.setVisibility(View.VISIBLE);
                        }
                        xRecyclerView.setVisibility(View.GONE);
                    }
                }
            });

        }
    }

    /**
     * Must match the gesture that started the load; otherwise the indicator for that gesture keeps
     * spinning.
     */
    private void refreshComplete(boolean loadMore) {
        if (loadMore)
            xRecyclerView.loadMoreComplete();
        else xRecyclerView.refreshComplete();

    }


    /**
     * Sets every item to the select-all value. When the box is checked, the delete count is the
     * full list size.
     */
    private void setSelect(boolean isSelect) {
        if (newsListBeans != null && newsListBeans.size() != 0) {
            for (NewsListBean newsListBean : newsListBeans) {
                newsListBean.isSelected = isSelect;
            }
        }
        newsAdapter.notifyDataSetChanged();
        if (cb_all_choose.isChecked()) tv_delete.setText("删除(" + newsListBeans.size() + ")");
        else tv_delete.setText("删除");
    }

    private void checkId() {
        deleteIds.clear();
        if (newsListBeans.size() > 0) {
            for (int i = 0; i < newsListBeans.size(); i++) {
                if (newsListBeans.get(i).isSelected) {
                    // For example, a selected item with globalId 5, showType 210 and globalId1 6
                    // adds "5" and "6".
                    deleteIds.add(String.valueOf(newsListBeans.get(i).globalId));
                    // show type 210 carries a second id that has to be deleted as well
                    if (newsListBeans.get(i).showType == 210) {
                        deleteIds.add(String.valueOf(newsListBeans.get(i).globalId1));
                    }
                }
            }
        }
        // deleteData is called even when nothing is selected, in which case deleteIds is sent
        // empty.
        deleteData();
    }

    private void deleteData() {
        MeBiz.getInstance().deleteRecord(getActivity(), type, deleteIds, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String msg, BaseBean bean) {
                // Any other code leaves the list and the selections unchanged and shows nothing.
                if (code == 200) {
                    refreshList();
                }
            }
        });
    }

    private void refreshList() {
        // Removal relies on the isSelected flags still matching what checkId collected before the
        // request.
        deleteLocalList();
        newsAdapter.notifyDataSetChanged();
        // After the last item is deleted, edit mode is reset: bottom bar hidden and edit label
        // restored. After any delete the delete label is restored and select-all unchecked.
        if (newsListBeans != null && newsListBeans.size() == 0) {
            if (type == 2) {
                ll_no_history.setVisibility(View.VISIBLE);
            } else {
                ll_no_collection.setVisibility(View.VISIBLE);
            }
            rl_bottom.setVisibility(View.GONE);
            tv_edit.setText("编辑");
        }
        tv_delete.setText("删除");
        cb_all_choose.setChecked(false);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", "refreshEditStatus"));
    }

    /**
     * After each removal it recurses and rescans from index 0, so the item that shifts into slot i
     * after remove(i) is not skipped. The recursion depth grows with the number of selected items.
     */
    private void deleteLocalList() {
        if (newsListBeans.size() > 0) {
            for (int i = 0; i < newsListBeans.size(); i++) {
                if (newsListBeans.get(i).isSelected) {
                    newsListBeans.remove(i);
                    deleteLocalList();
                }
            }
        }
    }

    /**
     * Sets the circle flag on each item; when the list is empty there is nothing to redraw.
     */
    private void setCircleVisible(boolean isVisible) {
        if (newsListBeans.size() > 0) {
            for (int i = 0; i < newsListBeans.size(); i++) {
                newsListBeans.get(i).isVisible = isVisible;
            }
            newsAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Called by the adapter after an item toggles. selectAll stays true only if every item equals
     * isAllSelect. For example, with 3 items all selected and isAllSelect true, the box is checked
     * and the label shows 3; with one item unselected, the box is unchecked and the label shows 2.
     * With an empty list, the box takes isAllSelect.
     */
    @Override
    public void checkAllChoose(boolean isAllSelect) {

        boolean selectAll = true;
        int selectCount = 0;
        if (newsListBeans != null && newsListBeans.size() != 0) {
            for (NewsListBean newsListBean : newsListBeans) {
                if (newsListBean.isSelected != isAllSelect) selectAll = false;
                if (newsListBean.isSelected) selectCount++;
            }
        }
        if (selectAll) cb_all_choose.setChecked(isAllSelect);
        else cb_all_choose.setChecked(false);
        if (selectCount != 0) tv_delete.setText("删除(" + selectCount + ")");
        else tv_delete.setText("删除");
    }
}
