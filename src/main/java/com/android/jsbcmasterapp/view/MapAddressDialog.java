/*
 * Bottom-anchored dialog that shows an AMap map with the user's position and a paged list of
 * nearby or keyword-matched places, passing the chosen place name to a callback. onCreate wires
 * views and listeners; a one-shot location lookup then fills latitude and longitude and triggers
 * the first getAddress. Each request uses the shared keyword, pager and pagerSize. Success stores
 * the result and posts message 0x3332 so upDate refreshes the list on the handler's thread, while
 * an error rolls back a failed next page. isMore decides whether a result replaces the list or is
 * appended to it.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MyLocationStyle;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.LocationAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.LocationUtils;
import com.android.jsbcmasterapp.utils.ScottLocationUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.utils.search.LocationAddressUtil;
import com.android.jsbcmasterapp.utils.search.Pois;
import com.android.jsbcmasterapp.utils.search.ResultAdress;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MapAddressDialog extends UpPopBottomDialog {
	private Context context;
	private LayoutInflater mLayoutInflater;
	private XRecyclerView location_recyclerview;
	private LocationAdapter locationAdapter;
	public ImageView iv_close,iv_delete;
	public TextView tv_cancel,tv_no_show_adress;
	public EditText et_search;
	public RelativeLayout rl_search_image;
    /**
     * Empty, or one of the two catch-all values checked in getAddress, means a plain nearby search
     * with no keyword.
     */
    public String keyword="";
    public int index=0;
    public boolean isMore;
	/**
	 * 1-based page number: refresh and a new search reset it to 1, load-more adds one, and a
	 * failed load-more takes it back.
	 */
	public int pager = 1;
	public int pagerSize = 25;
	private ResultAdress resultAdress;
	public ArrayList<Pois> list = new ArrayList<>();
	public double latitude;
	public double longitude;
	private MapView mapView;
	private AMap aMap;
    public ScottLocationUtils scottLocationUtils;
	/**
	 * Created with the no-argument Handler constructor, so it is tied to the looper of the thread
	 * that builds the dialog, and upDate runs there.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0x3332) {
				upDate();
			}
		}
	};
	public MapAddressDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window height is MyApplication.height scaled by 1213/1334; for a 1334 px height that
		// is 1213 px.
		Window window = getWindow();
		setContentView(Res.getLayoutID("comm_popup_posting_location"));
		window.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置
		// 设置尺寸
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.height*1213/1334);
		
		location_recyclerview = (XRecyclerView) findViewById(Res.getWidgetID("location_recyclerview"));
		iv_close = (ImageView) findViewById(Res.getWidgetID("iv_close"));
		rl_search_image = (RelativeLayout) findViewById(Res.getWidgetID("rl_search_image"));
		iv_delete = (ImageView) findViewById(Res.getWidgetID("iv_delete"));
		tv_cancel = (TextView) findViewById(Res.getWidgetID("tv_cancel"));
		et_search = (EditText) findViewById(Res.getWidgetID("et_search"));
		tv_no_show_adress = (TextView) findViewById(Res.getWidgetID("tv_no_show_adress"));
		ViewTool.setListviewStyleVertical(context, location_recyclerview);
		mapView = (MapView) findViewById(Res.getWidgetID("map_view"));
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置
		aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
		setupLocationStyle();
		initViews();
		initListener();
		LocationAddressUtil.initMapKey("YOUR_AMAP_KEY");
		initScottLocation();
		initData();
	}
	private void setupLocationStyle(){
		// Both the accuracy circle's border and its fill use alpha 0, so the circle is drawn fully
		// transparent.
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// 自定义精度范围的圆形边框颜色
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
		//自定义精度范围的圆形边框宽度
		myLocationStyle.strokeWidth(5);
		// 设置圆形的填充颜色
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
		aMap.setMyLocationStyle(myLocationStyle);
	}
    private void initScottLocation(){
        if (scottLocationUtils==null){
            // The cast requires the dialog's context to be an Activity; the search box's keyboard
            // code casts it the same way.
            scottLocationUtils = new ScottLocationUtils((Activity) context);
            scottLocationUtils.onLocationListener = new ScottLocationUtils.OnLocationListener() {
                @Override
                public void onLocation(String result) {
                    try{
                        if(!TextUtils.isEmpty(result)){
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing address key throws JSONException, which ends this callback
                            // in the catch block.
                            String address = jsonObject.getString("address");

                            latitude = JsonUtils.validDoubleIsNull(jsonObject,"latitude");
                            longitude = JsonUtils.validDoubleIsNull(jsonObject,"longitude");

                            if(!TextUtils.isEmpty(address)){

                                // The fixed failure text, or an empty address, falls back to the
                                // cached coordinates from LocationUtils before searching. Any
                                // other address searches from the coordinates just parsed.
                                if(address.equals("定位失败")){
                                    ToastUtils.showShort(context,address);
                                    location();
                                }else{
                                    getAddress();
                                }
                            }else{
                                location();
                            }
                        }
                        // Destroying and clearing the utility after its first result makes the
                        // lookup one-shot for this dialog.
                        if(scottLocationUtils!=null){
                            scottLocationUtils.onDestroy();
                            scottLocationUtils = null;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }

	private void location(){
		String locations = LocationUtils.getInstance().getLocations(context);
		// Expects "latitude,longitude". With fewer than two parts, the search uses the previous
		// coordinates, which are 0.0 by default.
		String[] split = locations.split(",");
		if(split!=null && split.length>1){
			latitude = Double.parseDouble(split[0]);
			longitude = Double.parseDouble(split[1]);
		}
		getAddress();
	}



	private void initData(){
        locationAdapter = new LocationAdapter(context) {
            @Override
            public void setLocation(String addressName) {
                // Selecting a place closes the keyboard and hands the name to onClickItemListener;
                // with no listener set, the tap does nothing else.
                hideKeyBoard();
                if (onClickItemListener!=null){
                    onClickItemListener.onclick(addressName);
                }
            }
        };
        location_recyclerview.setAdapter(locationAdapter);
    }

	/**
	 * Releases the map and the location utility before the dialog itself is dismissed; the close
	 * icon also goes through here.
	 */
	public void dismiss() {
		if(mapView!=null){
			mapView.onDestroy();//销毁地图
		}
		if(scottLocationUtils!=null){
		    scottLocationUtils.onDestroy();
        }
		super.dismiss();
	}

	private void initViews() {

	}
	private void initListener(){
        tv_no_show_adress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickNoShowAdressListener!=null){
                    onClickNoShowAdressListener.noShowAddress();
                }
            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_search.setText("");
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard();
                rl_search_image.setVisibility(View.VISIBLE);
                et_search.setText("");
            }
        });
        // Tapping the search placeholder hides it and opens the keyboard on et_search; cancel
        // restores it and clears the text.
        rl_search_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_search_image.setVisibility(View.GONE);

                Utils.showSoftKeyBoard((Activity) context,et_search);

            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyBoard();
                    String searchName = et_search.getText().toString();
                    // A blank entry only shows a toast. A real keyword sets isMore to false so its
                    // results, from page 1, replace the current list.
                    if (!"".equals(searchName.trim())) {
                        isMore = false;
                        pager = 1;
                        keyword = searchName;
                        getAddress();

                    } else {
                        ToastUtils.showShort(context,
                                Res.getString("search_keyword_empty"),
                                Gravity.CENTER);
                    }
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
		location_recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts at page 1 and its result replaces the list; load-more
				// asks for the next page and appends.
				isMore = false;
				pager = 1;
				getAddress();
			}

			@Override
			public void onLoadMore() {
				isMore = true;
				pager++;
				getAddress();
			}
		});
    }
    public void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive() is checked first, so hiding is attempted only when an input method is active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(et_search.getWindowToken(),0);

		}
	}
    private void upDate() {
		// A first-page result clears the list before adding, a later page is appended, and the
		// matching XRecyclerView state is ended either way. A null result or null pois leaves the
		// list as it stands after that clearing.
		if (!isMore) {
			list.clear();
			location_recyclerview.refreshComplete();
		} else {
			location_recyclerview.loadMoreComplete();
		}
		if (resultAdress != null) {
			if (resultAdress.pois != null) {
				list.addAll(resultAdress.pois);
				locationAdapter.setData(list);
			}
		}


	}
	/**
	 * Success only stores the result and sends the message, leaving every view update to upDate on
	 * mHandler's thread.
	 */
	LocationAddressUtil.OnResultAddressListener addressListener = new LocationAddressUtil.OnResultAddressListener() {
		@Override
		public void onGetSuccess(ResultAdress resultAdress1) {
			resultAdress = resultAdress1;
			mHandler.sendEmptyMessage(0x3332);
		}

		@Override
		public void onGetError(final String error) {
			// Called on the request's thread: the list's refresh or load-more ends on the main
			// thread, a failed next page is asked for again, and the user is told.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (isMore) {
						// Example: load-more raised pager from 2 to 3; a failure puts it back to
						// 2, so the next load-more asks for page 3 again.
						pager--;
					}
					location_recyclerview.refreshOrLoadMoreComplate(isMore);
					ToastUtils.showShort(context, error, Gravity.CENTER);
				}
			});
		}
	};

	/**
	 * A keyword other than empty, 全部 or all searches by keyword around the coordinates; otherwise
	 * the call asks for plain nearby places. Both calls pass longitude before latitude.
	 */
	public void getAddress() {
		//获取地址
    	if(!TextUtils.isEmpty(keyword) && !keyword.equals("全部") && !keyword.equals("all")){
			LocationAddressUtil.getAdressesForCoordinateKeyWords(longitude, latitude, pager, pagerSize, addressListener, keyword);
		}else{
			LocationAddressUtil.getAdressesForCoordinateKeyWords(longitude, latitude, pager, pagerSize, addressListener);
		}
	}


    public OnClickItemListener onClickItemListener;

    public interface OnClickItemListener{
        void onclick(String item);
    }
    public void setOnClickItem(OnClickItemListener onClickItemListener){
        this.onClickItemListener = onClickItemListener;
    }

    /**
     * Notified when the no-show-address text is tapped; set through setOnClickNoShowAdress.
     */
    public OnClickNoShowAdressListener onClickNoShowAdressListener;

    public interface OnClickNoShowAdressListener{
        void noShowAddress();
    }
    public void setOnClickNoShowAdress(OnClickNoShowAdressListener onClickNoShowAdressListener){
        this.onClickNoShowAdressListener = onClickNoShowAdressListener;
    }
}
