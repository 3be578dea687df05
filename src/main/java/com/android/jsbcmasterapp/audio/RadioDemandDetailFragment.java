/*
 * Shows an audio album in two tabs: a paged episode list and a scrollable description. After the
 * view exists, the host calls refreshData(id, album). That call stores the album's id, title,
 * image and share link, fills the description and loads the first page. Pull-to-refresh and
 * load-more on the XRecyclerView call the private refreshData. It asks RadioBiz for a page
 * starting after a cursor and merges the reply into mlist, the list the adapter shows.
 */
package com.android.jsbcmasterapp.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.radio.model.RadioDemandAdapter;
import com.android.jsbcmasterapp.audio.model.RadioBiz;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.model.type.AudioAlbumBean;
import com.android.jsbcmasterapp.model.type.AudioBean;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class RadioDemandDetailFragment extends BaseFragment {

	private TextView radio_desc, radio_list;
	private View radio_list_line, radio_desc_line;
	private ScrollView desc_layout;
	private TextView desc_tv;
	private XRecyclerView listview;
	/**
	 * Paging cursor sent to the server: 0 for the first page, otherwise the orderIndex of the last
	 * loaded item.
	 */
	private long orderIndex;
	/**
	 * id, title, imgUrl and shareUrl are set by refreshData(String, AudioAlbumBean) and sent again
	 * with every page request.
	 */
	public String id;

	public String title;
	public String imgUrl;
	public String shareUrl;

	/**
	 * Shared with the adapter by reference: after each reply, adapter.list points at this same
	 * list object.
	 */
	private ArrayList<AudioBean> mlist;
	private RadioDemandAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(
				Res.getLayoutID("radio_detail_demand"), container, false);

		return parentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		radio_list = (TextView) view.findViewById(Res.getWidgetID("radio_list"));
		radio_desc = (TextView) view.findViewById(Res.getWidgetID("radio_desc"));
		radio_list_line = view.findViewById(Res.getWidgetID("radio_list_line"));
		radio_desc_line = view.findViewById(Res.getWidgetID("radio_desc_line"));
		listview = (XRecyclerView) view.findViewById(Res.getWidgetID("listview"));
		ViewTool.setListviewStyleVertical(getActivity(), listview);
		// With load-more enabled, scrolling to the end calls onLoadMore below, which fetches the
		// next page by cursor.
		listview.setLoadingMoreEnabled(true);
		desc_layout = (ScrollView) getView(view,
				Res.getWidgetID("desc_layout"));
		desc_tv = (TextView) getView(view, Res.getWidgetID("desc_tv"));

		radio_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeTab(0);
			}
		});
		radio_desc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeTab(1);
			}
		});

		adapter = new RadioDemandAdapter(getActivity());
		listview.setAdapter(adapter);

		listview.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				refreshData(false);
			}

			@Override
			public void onLoadMore() {
				refreshData(true);
			}
		});
	}

	/**
	 * Index 0 selects the list tab; any other value selects the description tab. The selected tab
	 * gets 16sp text, the select colour and its underline, while the other tab gets 15sp. Only the
	 * description layout is shown or hidden; the list view's visibility is left as it is.
	 */
	private void changeTab(int index) {
		Utils.setTextSizeSP(radio_list, index == 0 ? 16.0F : 15.0F);
		Utils.setTextSizeSP(radio_desc, index == 0 ? 15.0F : 16.0F);
		radio_list.setTextColor(getResources().getColor(
				Res.getColorID(index == 0 ? "radio_detail_tab_select"
						: "radio_detail_tab")));
		radio_desc.setTextColor(getResources().getColor(
				Res.getColorID(index == 0 ? "radio_detail_tab"
						: "radio_detail_tab_select")));
		radio_list_line.setVisibility(index == 0 ? View.VISIBLE
				: View.INVISIBLE);
		radio_desc_line.setVisibility(index != 0 ? View.VISIBLE
				: View.INVISIBLE);
		desc_layout.setVisibility(index == 0 ? View.GONE : View.VISIBLE);

	}

	/**
	 * Must run after onViewCreated, because desc_tv is used here. Stores the album fields that
	 * later page requests reuse, then loads the first page.
	 */
	public void refreshData(String id, AudioAlbumBean audio) {
		this.id = id;
		title = audio.title;
		imgUrl = audio.imageUrl;
		shareUrl = audio.href;
		desc_tv.setText(audio.introduction);

		refreshData(false);
	}

	private void refreshData(final boolean isMore) {
		// Example: if items with orderIndex 1 to 20 are loaded, load-more sends "20". A refresh,
		// or load-more on a null or empty list, sends "0".
		if (mlist != null && !mlist.isEmpty() && isMore) {
			orderIndex = mlist.get(mlist.size() - 1).orderIndex;
		} else {
			orderIndex = 0;
		}
		RadioBiz.getInstance().obtainAudioCategory(getActivity(), title, id,
				imgUrl, shareUrl, String.valueOf(orderIndex),
				new OnHttpRequestListListener<AudioBean>() {

					@Override
					public void onResult(int resCode, String message,
							ArrayList<AudioBean> list) {
						// Load-more appends only a non-empty page, and keeps the old items if the
						// page is null or empty. A refresh replaces the list outright, so a null
						// reply leaves both mlist and adapter.list null.
						if (isMore) {
							if (list != null && !list.isEmpty()) {
								if (mlist == null) {
									mlist = new ArrayList<AudioBean>();
								}
								mlist.addAll(list);
							}
						} else {
							mlist = list;
						}
						adapter.list = mlist;
						adapter.notifyDataSetChanged();
						listview.refreshOrLoadMoreComplate(isMore);
					}
				});
	}

	/**
	 * Rebinds every row from the current list without a new request. A call made before
	 * onViewCreated does nothing, because adapter is still null then.
	 */
	public void refreshPlayProgress() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
