/*
 * Lists program appointments stored locally through AppointmentDBDao and lets the user select and
 * delete them in an edit mode. Each load first purges entries whose timeStamp has passed, deleting
 * them from both the database and the list. The tv_edit label doubles as the mode flag: "编辑"
 * enters edit mode, which shows the selection circles and the bottom bar, and any other label
 * leaves it and clears selections. The adapter reports selection changes through checkAllChoose,
 * which syncs the select-all box and the delete count. Delete collects the selected IDs, removes
 * them from the database and reloads from scratch.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.CheckAllChooseListener;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;
import com.android.jsbcmasterapp.user.adapter.MyOrderAdapter;
import com.android.jsbcmasterapp.utils.db.AppointmentDBDao;

import java.util.ArrayList;

/**
 * 预约
 */
public class MyOrderFragment extends BaseFragment implements CheckAllChooseListener {
	private ImageView iv_back;
	private TextView tv_edit, tv_delete;
	private CheckBox cb_all_choose;
	private RecyclerView recyclerView;
	private RelativeLayout rl_bottom;
	private LinearLayout ll_no_order;
	private MyOrderAdapter adapter;
	/**
	 * Backs the adapter; each bean's isSelected and isVisible flags carry the selection and
	 * edit-mode state.
	 */
	private ArrayList<EPGDetailBean> list = new ArrayList<EPGDetailBean>();
	/**
	 * Rebuilt on every delete tap from the items selected at that moment.
	 */
	private ArrayList<String> deleteIds = new ArrayList<>();

	@Override
	protected int getLayoutId() {
		addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
		addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("edit_layout"), null));
		return Res.getLayoutID("activity_my_order");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		initListener();
		initData();
	}

	private void initViews(View view) {
		iv_back = (ImageView) view.findViewById(Res.getWidgetID("iv_back"));
		tv_edit = (TextView) view.findViewById(Res.getWidgetID("tv_edit"));
		cb_all_choose = (CheckBox) view.findViewById(Res.getWidgetID("cb_all_choose"));
		tv_delete = (TextView) view.findViewById(Res.getWidgetID("tv_delete"));
		recyclerView = (RecyclerView) view.findViewById(Res.getWidgetID("recyclerView"));
		rl_bottom = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_bottom"));
		ll_no_order = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_order"));

		tv_title.setText("预约");
		tv_title.setTextSize(20);
		tv_title.setTextColor(Res.getColor("list_news_title_light"));
		view_line.setVisibility(View.VISIBLE);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		adapter = new MyOrderAdapter(getActivity(), list);
		adapter.setCheckAllChooseListener(this);
		recyclerView.setAdapter(adapter);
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
				// The button text is the only record of edit mode, so these labels must stay in
				// step with refreshData, which resets the label to 编辑.
				if (tv_edit.getText().toString().equals("编辑")) {
					tv_edit.setText("取消");
					setCircleVisible(true);
					rl_bottom.setVisibility(View.VISIBLE);
				} else {
					rl_bottom.setVisibility(View.GONE);
					tv_edit.setText("编辑");
					if (list != null && list.size() != 0) {
						for (EPGDetailBean detailBean : list) {
							detailBean.isSelected = false;
						}
					}
					setCircleVisible(false);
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
				// Only user taps get through; the programmatic setChecked in checkAllChoose also
				// fires this listener and would otherwise select or clear every item.
				if (!buttonView.isPressed()) {
					return;
				}
				setSelect(isChecked);
			}
		});
	}

	private void initData() {
		AppointmentDBDao dbDao = new AppointmentDBDao();
		// Unlike refreshData, this neither clears the list first nor leaves edit mode.
		list.addAll(dbDao.queryAllAppointment());
		checkOutStatus(list);
		adapter.notifyDataSetChanged();
		if (list.size() == 0) {
			ll_no_order.setVisibility(View.VISIBLE);
			tv_edit.setVisibility(View.GONE);
		} else {
			ll_no_order.setVisibility(View.GONE);
			tv_edit.setVisibility(View.VISIBLE);
		}
	}

	private void setSelect(boolean isChecked) {
		if (list != null && list.size() != 0) {
			for (EPGDetailBean detailBean : list) {
				detailBean.isSelected = isChecked;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * With nothing selected, deleteIds stays empty and the call still reloads the list and exits
	 * edit mode.
	 */
	private void checkId() {
		deleteIds.clear();
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isSelected) {
					deleteIds.add(String.valueOf(list.get(i).ID));
				}
			}
		}
		deleteData();
	}

	/**
	 * Deletes by ID only and passes null as the second argument, while the expiry purge passes the
	 * bean's nid.
	 */
	private void deleteData() {
		AppointmentDBDao appointmentDBDao = new AppointmentDBDao();
		if (deleteIds != null && deleteIds.size() != 0) {
			for (String id : deleteIds) {
				appointmentDBDao.deleteAppointment(id,null);
			}
		}
		refreshData();
	}

	/**
	 * Selections are cleared after the re-query, so reloaded beans start unselected, and
	 * setCircleVisible(false) hides their circles.
	 */
	private void refreshData() {
		list.clear();
		AppointmentDBDao appointmentDBDao = new AppointmentDBDao();
		list.addAll(appointmentDBDao.queryAllAppointment());
		checkOutStatus(list);
		adapter.notifyDataSetChanged();
		rl_bottom.setVisibility(View.GONE);
		tv_edit.setText("编辑");
		if (list != null && list.size() != 0) {
			for (EPGDetailBean detailBean : list) {
				detailBean.isSelected = false;
			}
		}
		setCircleVisible(false);
		if (list.size() == 0) {
			ll_no_order.setVisibility(View.VISIBLE);
			tv_edit.setVisibility(View.GONE);
		} else {
			ll_no_order.setVisibility(View.GONE);
			tv_edit.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 检测本地数据库是否含有已过期的预约节目
	 */
	private void checkOutStatus(ArrayList<EPGDetailBean> data){
		long currentTime = System.currentTimeMillis();
		if (data == null || data.size() == 0) return;
		// An entry has expired when its timeStamp is earlier than the current time in
		// milliseconds. Each expired entry is deleted from the database by ID and nid and removed
		// from data, then the method recurses on the shortened list. Example: for [A expired, B
		// expired, C], the outer pass removes A, the recursion removes B and stops at C, and the
		// outer loop then ends because the size is 1.
		for (int i=0; i<data.size(); i++){
			if (currentTime > data.get(i).timeStamp){
				AppointmentDBDao dao = new AppointmentDBDao();
				dao.deleteAppointment(data.get(i).ID, data.get(i).nid);
				data.remove(i);
				checkOutStatus(data);
			}
		}
	}

	private void setCircleVisible(boolean isShow) {
		// Skips the notify when the list is empty; the circles are per-item flags that the adapter
		// reads.
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).isVisible = isShow;
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void checkAllChoose(boolean isChecked) {
		// isTrue stays 1 only if every item's isSelected equals isChecked, so the box is checked
		// only when all items agree; num counts the selected items for the delete label. Example:
		// 3 items with 2 selected, called with true, give an unchecked box and "删除(2)". With an
		// empty list the box simply takes isChecked.
		int isTrue = 1;
		int num = 0;
		if (list != null && list.size() != 0) {
			for (EPGDetailBean detailBean : list) {
				if (detailBean.isSelected != isChecked) {
					isTrue = 0;
				}
				if (detailBean.isSelected) {
					num++;
				}
			}
		}
		if (isTrue != 0) {
			cb_all_choose.setChecked(isChecked);
		} else {
			cb_all_choose.setChecked(false);
		}
		if (num != 0) {
			tv_delete.setText("删除(" + num + ")");
		} else {
			tv_delete.setText("删除");
		}
	}
}
