/*
 * Bottom sheet for reporting content with a fixed set of reasons. Each tap on a row toggles that
 * reason in list_choose, which is handed to the adapter to draw the selection. Finishing joins the
 * chosen reasons into reportReason and calls HomBiz.report with commentId, globalId and postId,
 * which the caller sets on the public fields. With no network the dialog only shows a toast and
 * closes; with nothing chosen it asks for a reason and stays open.
 */
package com.android.jsbcmasterapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.RePortDialogAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportDialog extends Dialog {

    public String commentId;
    public int postId;
    public String globalId;

    private Context context;
    private TextView tv_finish;
    private ListView listview_report;
    private RePortDialogAdapter rePortDialogAdapter;
    /**
     * list holds the reasons in row order; list_choose holds the chosen ones in the order they
     * were tapped.
     */
    private List<String> list = new ArrayList<>();
    private List<String> list_choose = new ArrayList<>();
    public String reportReason = "";

    public ReportDialog(Context context) {
        // Uses the bottom dialog style; onCreate also pins the window to the bottom at full width.
        super(context, Res.getStyleID("MyDialogStyleBottom"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        setContentView(Res.getLayoutID("report_dialog"));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initViews();
        initListener();
    }

    private void initViews() {
        list.add("违法信息");
        list.add("淫秽色情");
        list.add("恶意攻击谩骂");
        list.add("其他");
        tv_finish = (TextView) findViewById(Res.getWidgetID("tv_finish"));
        listview_report = (ListView) findViewById(Res.getWidgetID("listview_report"));
        rePortDialogAdapter = new RePortDialogAdapter(context);
        rePortDialogAdapter.list = list;
        listview_report.setAdapter(rePortDialogAdapter);
    }

    private void initListener() {
        listview_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row index maps straight into list because the adapter was given the same
                // list.
                String item = list.get(i);
                if (list_choose.contains(item)){
                    list_choose.remove(item);
                }else {
                    list_choose.add(item);
                }
                // Passes the same list reference each time, then redraws so the checked state
                // follows the toggle.
                rePortDialogAdapter.choose_list = list_choose;
                rePortDialogAdapter.notifyDataSetChanged();
            }
        });

        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                report();
            }
        });
    }

    private void report() {
        // Cleared first so repeated taps on finish don't append twice. Choosing the first and
        // fourth rows gives "first,fourth," with a trailing comma.
        reportReason = "";
        if (list_choose != null && list_choose.size() != 0)
        {
            for (int i=0;i<list_choose.size();i++){
                reportReason = reportReason+list_choose.get(i)+",";
            }
            // 0: no network
            if (NetTools.getInstance().getNetworkState(getContext()) == 0)
            {
                ToastUtils.toast(getContext(),"无网络");
                dismiss();
                return;
            }
            // Dismisses only on a 200 result; other results show the server's message and leave
            // the dialog open for another try.
            HomBiz.getInstance().report(context,commentId,globalId,postId,reportReason,new OnHttpRequestListener<BaseBean>(){
                @Override
                public void onResult(int result, String info, BaseBean baseBean) {
                    ToastUtils.showToast(context,info);
                    if (result == 200){
                        dismiss();
                    }
                }
            });
        }else {
            ToastUtils.showToast(context,"请选择原因");
        }

    }

}
