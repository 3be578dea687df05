/*
 * Shows a live room's chat history with the newest messages at the bottom; pull-to-refresh loads
 * older pages. refreshMsgHistory fetches a page keyed by OrderIndex, reverses it to oldest-first
 * order, then either replaces or prepends to replyList and scrolls. isComplate blocks a second
 * refresh while one is in flight. addNewMsg appends incoming messages. It scrolls to the end for
 * the user's own messages or when the view is already at the end, and otherwise shows newmsg_btn,
 * which jumps to the end and hides itself.
 */
package com.android.jsbcmasterapp.livehddetail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.livehddetail.adapter.ChatAdapter;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveChatFragment extends BaseFragment {
	private View  newmsg_btn,loading_tv;
	private XRecyclerView livemsg_listview;
	public String globalId;
	public String roomId;
	/**
	 * Copied into the adapter once in onCreateView, so it must be set before the view is created.
	 */
	public int ChatIsNetEase;
	private ChatAdapter adapter;
	private List<CommentBean> replyList;
	/**
	 * "0" asks for the latest page; otherwise it holds the id of the oldest loaded message.
	 */
	private String OrderIndex="0";
	private int newDataSize;
	LinearLayoutManager linearLayoutManager;
	/**
	 * False while a history request is in flight.
	 */
	private boolean isComplate = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(Res.getLayoutID("liveinteract_layout"), container, false);
		View chat_bg = getView(view,Res.getWidgetID("chat_bg"));

		livemsg_listview = (XRecyclerView) getView(view,Res.getWidgetID("livemsg_listview"));
		newmsg_btn = (View) getView(view,Res.getWidgetID("newmsg_btn"));
		loading_tv = (View) getView(view,Res.getWidgetID("loading_tv"));
		newmsg_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				resetListPosition(adapter.getItemCount(),100);
				newmsg_btn.setVisibility(View.GONE);
			}
		});

		linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		livemsg_listview.setLayoutManager(linearLayoutManager);
		// Older history comes only from pulling down, so load-more at the bottom is turned off.
		livemsg_listview.setLoadingMoreEnabled(false);
		livemsg_listview.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// While a request is running, the pull is ignored, but the indicator is still
				// ended.
				if(isComplate) {
					refreshMsgHistory(false);
				}else {
					livemsg_listview.refreshComplete();
				}
			}
			@Override
			public void onLoadMore() {
			}
		});
		livemsg_listview.addOnScrollListener(new RecyclerView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// canScrollVertically(1) is false once the list is at its bottom edge.
				if(!recyclerView.canScrollVertically(1)) {
					if (newmsg_btn.isShown()) {
						//滑动到底部自动隐藏
						newmsg_btn.setVisibility(View.GONE);
					}
				}
			}
		});
		adapter = new ChatAdapter(getActivity());
		adapter.ChatIsNetEase=ChatIsNetEase;
		livemsg_listview.setAdapter(adapter);
		refreshMsgHistory(true);
		return view;
	}

	//刷新历史聊天记录
	private void refreshMsgHistory(final boolean isFirst) {
		//第一次初始化默认为0，未获取新的数据时，默认为上次获取最早的id
		if(isFirst||replyList==null||replyList.isEmpty())  OrderIndex = "0"; else OrderIndex = replyList.get(0).id;
		// For example, if replyList starts with a message of id 50, the next pull asks for history
		// before 50.
		newDataSize = 0;
		isComplate = false;

		HomBiz.getInstance().chatRecordList(getActivity(), globalId, OrderIndex, new OnHttpRequestListListener<CommentBean>() {
			@Override
			public void onResult(int status, String message, ArrayList<CommentBean> list) {
				isComplate = true;
				livemsg_listview.refreshComplete();
				loading_tv.setVisibility(View.GONE);
				// On an empty result nothing changes, so a later pull repeats the same OrderIndex.
				if (list == null||list.isEmpty()) return;
				// Reversing makes the page oldest-first, matching the order of replyList.
				Collections.reverse(list);
				newDataSize = list.size();
				if(isFirst){
					replyList = list;
				}else{
					if (replyList == null) {
						replyList = new ArrayList<>();
						replyList.addAll(list);
					} else {
						// Older messages go in front of the existing ones.
						replyList.addAll(0,list);
					}
				}
				// The adapter shares the same list object, so later prepends change what it shows.
				adapter.list = replyList;
				adapter.notifyDataSetChanged();
				if(isFirst){
					resetListPosition(adapter.getItemCount(),100);
				}else{
					// After a 20-message page this scrolls to position 21, near the message that
					// was at the top before the load.
					resetListPosition(list.size()+1,100);
				}
				isComplate = true;
			}
		});

	}

	//设置RecyclerView的位置  , 根據index 和  delay
	private void resetListPosition(final int i, int delay) {
		livemsg_listview.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Stack-from-end keeps short content pinned to the bottom like a chat view.
				linearLayoutManager.setStackFromEnd(true);
				linearLayoutManager.scrollToPositionWithOffset(i, 0);
			}
		},delay);
	}

	/**
	 * 添加新的消息
	 */
	public void addNewMsg(String message, boolean myMessage) {
		if (adapter != null) {
			// The position is read before the message is added. The list follows the new message
			// only when that position reaches the new count minus one; otherwise newmsg_btn is
			// shown.
			int position = linearLayoutManager.findLastVisibleItemPosition();
			if(myMessage){
				adapter.addNewMsg(message,myMessage);
				resetListPosition(adapter.getItemCount(),100);
				return;
			}

			adapter.addNewMsg(message,myMessage);
			if(position < adapter.getItemCount()-1){
				newmsg_btn.setVisibility(View.VISIBLE);
			}else{
				if(newmsg_btn.isShown()){
					newmsg_btn.setVisibility(View.GONE);
				}
				resetListPosition(adapter.getItemCount(),100);
			}
		}
	}
}
