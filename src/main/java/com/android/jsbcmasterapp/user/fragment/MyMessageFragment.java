/*
 * Shows a paged list of messages fetched through UserBiz in an XRecyclerView, with empty-list and
 * offline panels. onViewCreated wires views, listeners and the first load in that order.
 * Pull-down, load-more, the reload button and a successful login return all go through
 * refreshData, whose flag picks between replacing the list and appending to it. The shared list
 * field backs the adapter, and its last item's orderIndex is the paging cursor. Clicking a message
 * either routes to its content or opens a CommentDialog after marking it read on the server.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.user.MessageBean;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.user.adapter.MyMessageAdapter;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.CommentDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MyMessageFragment extends BaseFragment implements MyMessageAdapter.OnItemClickListener {
 
	private ImageView iv_back;
	private TextView tv_reload;
	private XRecyclerView xRecyclerView;
	private MyMessageAdapter adapter;
	private LinearLayout ll_no_message,ll_no_net;
	/**
	 * Backs the adapter directly, so each change is followed by notifyDataSetChanged; its last
	 * element's orderIndex is the cursor for the next page.
	 */
	private ArrayList<NewsListBean> list = new ArrayList<NewsListBean>();
	/**
	 * Paging cursor sent to getMessageList; 0 requests the first page.
	 */
	private long orderindex=0;
	private CommentDialog commentDialog;
	private List<MessageBean> localMessage = new ArrayList<>();
	private boolean isPush = false;//是否是从消息推送后跳转到当前页面

	@Override
	protected int getLayoutId() {
		// Title and back bars are attached before the content layout id is returned, and initViews
		// later styles tv_title and view_line.
		addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
		addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));
		return Res.getLayoutID("activity_my_message");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		initListener();
		initData();
	}

	private void initViews(View view) {
		// getArguments() must be non-null here, so a fragment created without arguments fails on
		// this line.
		isPush = getArguments().getBoolean("isPush",false);
		iv_back = (ImageView) view.findViewById(Res.getWidgetID("iv_back"));
		xRecyclerView = (XRecyclerView) view.findViewById(Res.getWidgetID("xRecyclerView"));
		ll_no_message = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_message"));
		ll_no_net = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_net"));
		tv_reload = (TextView) view.findViewById(Res.getWidgetID("tv_reload"));

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		xRecyclerView.setLayoutManager(layoutManager);
		adapter = new MyMessageAdapter(getActivity(), list);
		adapter.setOnItemClickListener(this);
		xRecyclerView.setAdapter(adapter);

		tv_title.setText("消息");
		tv_title.setTextSize(20);
		tv_title.setTextColor(Res.getColor("list_news_title_light"));
		view_line.setVisibility(View.VISIBLE);
	}

	private void initListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPageCanFinish();
			}
		});
		// onRefresh passes false, which restarts from the first page and replaces the list;
		// onLoadMore passes true, which appends after the last item.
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

	private void initData() {
		// Only a page opened from a push checks login; without a login it opens LoginActivity with
		// request code 0, and onActivityResult loads the data once that returns RESULT_OK.
		if (isPush){
			if (Configs.isLogin(getActivity())) {
				refreshData(false);
			} else {
				startActivityForResult(new Intent().setClassName(getActivity(), "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
			}
		}else {
			refreshData(false);
		}
	}

	/**
	 * isRefresh true means load more: the cursor is the last item's orderIndex and results are
	 * appended, while false resets the cursor to 0 and replaces the list. Example: with 20 items
	 * whose last orderIndex is 587, load-more requests orderindex 587.
	 */
	private void refreshData(final boolean isRefresh) {
		int netWorkStatus = NetTools.getInstance().getNetworkState(getActivity());
		// A network state of 0 is handled as offline: the pending spinner is stopped, the list is
		// emptied and the no-network panel is shown.
		if (netWorkStatus == 0) {
			refreshComplete(isRefresh);
			if (list != null && list.size() != 0) {
				list.clear();
				adapter.notifyDataSetChanged();
			}
			ll_no_net.setVisibility(View.VISIBLE);
		} else {
			ll_no_net.setVisibility(View.GONE);
			if (isRefresh && list != null && !list.isEmpty()) {
				orderindex = list.get(list.size() - 1).orderIndex;
			}else{
				orderindex=0;
			}
			UserBiz.getInstance().getMessageList(getActivity(), orderindex,0,new OnHttpRequestListener<ArrayList<MessageBean>>() {
				@Override
				public void onResult(int code, String msg, ArrayList<MessageBean> messageList) {
					refreshComplete(isRefresh);
					cancelCircle();
                    // A null or empty page leaves the list untouched and shows the no-message
                    // panel only on a full reload, so a load-more that finds nothing keeps the
                    // existing items.
                    if (messageList != null && messageList.size() > 0) {
						if (!isRefresh) {
							list.clear();
						}
						list.addAll(messageList);
						adapter.notifyDataSetChanged();
						if (list.size()>0){
							ll_no_message.setVisibility(View.GONE);
						}else {
							ll_no_message.setVisibility(View.VISIBLE);
						}
					} else {
						if (!isRefresh) {
							ll_no_message.setVisibility(View.VISIBLE);
						}
					}
					// Three seconds after any response, the current time in seconds is stored
					// under messagetime.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Utils.saveLongData(getActivity(),"messagetime", System.currentTimeMillis()/1000);
						}
					}, 3000);
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			refreshData(false);
		}
	}

	private void cancelCircle() {
		// Sends a local broadcast with action 101 and isShow false, once per server response.
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 101)
				.putExtra("isShow", false));
	}

	/**
	 * Ends the spinner that matches the load type: the footer for load-more, the header for a
	 * pull-down refresh.
	 */
	private void refreshComplete(boolean isRefresh) {
		if (isRefresh) {
			xRecyclerView.loadMoreComplete();
		} else {
			xRecyclerView.refreshComplete();
		}
	}

	@Override
	public void itemClick(final MessageBean bean) {
		// Type 0 messages are marked read only locally and routed through bean.Route; other types
		// are marked read on the server and open a CommentDialog for the message's global id and
		// extraId. When that dialog closes, a message whose local isRead is still 0 triggers a
		// full reload, which picks up the server-side read state.
		if (bean.messageType == 0) {
			bean.isRead = 1;
			adapter.notifyDataSetChanged();
			bean.Route(getActivity(),bean);
		} else {
			setMessageRead(bean.messageId);
			commentDialog = new CommentDialog(getActivity(),true);
			commentDialog.globalId = bean.getGlobalId();
			commentDialog.commentId = bean.extraId;
			commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (bean.isRead == 0) {
						refreshData(false);
					}
				}
			});
			commentDialog.show();
		}
	}

	/**
	 * The server's reply is ignored, so a failed call leaves no local trace.
	 */
	private void setMessageRead(long messageId) {
		UserBiz.getInstance().messageRead(getActivity(), messageId, new OnHttpRequestListener<String>() {
			@Override
			public void onResult(int i, String s, String s1) {

			}
		});
	}

}
