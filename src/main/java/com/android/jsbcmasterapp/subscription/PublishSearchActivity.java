/*
 * Searches publishers by a keyword and lists the matches. The keyword arrives as the "value"
 * intent extra, fills the search box and is searched once from initData. After that, each keyboard
 * search action or matching local broadcast runs getData again. getData either shows a no-network
 * panel or asks LocalMatrixBiz for results, then switches between the list and the "none" text.
 * Typing drives the clear button through the handler, and the broadcast receiver registered in
 * initListener is unregistered in onDestroy.
 */
package com.android.jsbcmasterapp.subscription;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.subscription.adapter.AllSubScriptionFragmentRightAdapter;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class PublishSearchActivity extends BaseCompatActivity {

    EditText et_search;
    private XRecyclerView recylerView;
    private AllSubScriptionFragmentRightAdapter adapter;
    public TextView tv_none;
    private ImageView delsearch_btn ;

    private String searchContent;
    public String value;

    private LinearLayout empty_tv;
    private TextView empty_view;
    private ImageView iv_pic;
    /**
     * Messages posted from the text watcher are handled here. For what 0 it re-evaluates the clear
     * button: any non-empty text, spaces included, shows it and an empty box hides it. Other what
     * values only reach the superclass.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                if (!"".equals(et_search.getText().toString())){
                    delsearch_btn.setVisibility(View.VISIBLE);
                }else {
                    delsearch_btn.setVisibility(View.GONE);
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activit_publish_search");
    }

    @Override
    protected void initViews() {
        // May be null when the extra is absent. It is kept in a field because initData, and so the
        // broadcast receiver, search with whatever value last held.
        value = getIntent().getStringExtra("value");

        empty_tv = (LinearLayout) getView(Res.getWidgetID("empty_tv"));
        empty_view = (TextView) getView( Res.getWidgetID("empty_view") );
        iv_pic = (ImageView) getView(Res.getWidgetID("iv_pic"));
        tv_none = (TextView) getView(Res.getWidgetID("tv_none"));
        delsearch_btn = ((ImageView) getView(Res.getWidgetID("delsearch_btn")));

        et_search = ((EditText) findViewById(Res.getWidgetID("et_search")));
        recylerView = (XRecyclerView) findViewById(Res.getWidgetID("search_recylerview"));

        // The box starts with the same keyword that initData searches for, so the visible text
        // matches the first result set.
        et_search.setText(value);

        ViewTool.setListviewStyleVertical(this, recylerView);

        // The list is a single result page, with pull-to-refresh and load-more both switched off,
        // so new results only arrive through getData.
        recylerView.setPullRefreshEnabled(false);
        adapter = new AllSubScriptionFragmentRightAdapter(this);
        recylerView.setAdapter(adapter);

        recylerView.setLoadingMoreEnabled(false);
        recylerView.setPullRefreshEnabled(false);
    }

    @Override
    protected void initListener() {
        /**
         * 键盘回车搜索
         */
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the keyboard's search key is handled; any other action returns false and is
                // left unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                    //如果软键盘是弹出来呢状态
                    if (manager.isActive()) {
                        manager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), 0);
                    }
                    // The text is stored untrimmed, so " abc " is searched as typed. Only a query
                    // made entirely of whitespace, e.g. "   ", is rejected with a toast, before
                    // any request is made.
                    value = et_search.getText().toString();

                    if (value.trim().isEmpty()) {
                        ToastUtils.showShort(PublishSearchActivity.this,
                                "搜索内容不能为空");
                        return false;
                    }
                    getData(value);
                    return true;
                }
                return false;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every edit, including setText(null) from the clear button, posts what 0 so the
                // handler updates the clear button's visibility.
                handler.sendEmptyMessage(0);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
        delsearch_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clearing the text fires onTextChanged, which hides this button again through the
                // handler.
                et_search.setText(null);
            }
        });

        //本地广播
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
    }

    @Override
    protected void initData() {
        getData(value);
    }

    /**
     * Reloads the current search when a local broadcast carries action 114 or 115.
     * AllSubScribeJGGChildAdapter sends 114 after a subscribe or unsubscribe succeeds, so the
     * results shown here are fetched again. Other action values, and a missing extra (read as 0),
     * are ignored.
     */
    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int extra = intent.getIntExtra("action", 0);
            if (extra == 114 || extra == 115){
                initData();
            }
        }
    };

    private void getData(String val) {
        // A network state of 0 ends the search early: the no-network picture and warning replace
        // both the list and the "none" text, and no request is made.
        if(NetTools.getInstance().getNetworkState(this) == 0){
            empty_tv.setVisibility(View.VISIBLE);
            iv_pic.setVisibility(View.VISIBLE);
            iv_pic.setImageResource(Res.getMipMapID("icon_no_net"));
            empty_view.setVisibility(View.VISIBLE);
            empty_view.setText(Res.getString("net_warning"));
            tv_none.setVisibility(View.GONE);
            recylerView.setVisibility(View.GONE);
            return;
        }else {
            // With a network, the empty panel is hidden before the request so an earlier
            // no-network message does not linger.
            empty_tv.setVisibility(View.GONE);
        }

        LocalMatrixBiz.getInstance().obtainPulishSearch(this, val, new OnHttpRequestListListener<PubLishBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<PubLishBean> list) {
                // A null or empty list counts as no result, whatever code and msg say: the list is
                // hidden, the "none" text is shown and a toast appears. Otherwise the adapter is
                // handed the list and the list view is shown.
                if (list != null && list.size() > 0) {
                    adapter.setData(list);
                    tv_none.setVisibility(View.GONE);
                    recylerView.setVisibility(View.VISIBLE);

                } else {
                    recylerView.setVisibility(View.GONE);
                    tv_none.setVisibility(View.VISIBLE);
                    ToastUtils.showToast(PublishSearchActivity.this,"未搜索到数据");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // This pairs with the registration in initListener, so the receiver stops triggering
        // reloads once the activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
        super.onDestroy();
    }
}
