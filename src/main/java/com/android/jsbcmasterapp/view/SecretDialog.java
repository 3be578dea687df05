/*
 * Shows a modal privacy-consent dialog whose body mixes plain text with two clickable titles, each
 * opening a web page in WebJSActivity. onCreate inflates the layout, looks up and sizes the views,
 * sets the constructor text, then installs the button handlers and the span text. Both buttons
 * close the dialog and then report the choice through the optional OnSureClickListener, so the
 * caller decides whether to continue or quit.
 */
package com.android.jsbcmasterapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ 类说明: 用户隐私政策弹框
 */

public class SecretDialog extends Dialog {
    private TextView tv_sure;
    private TextView tv_exit;
    /**
     * Text given to the constructor; initData shows it first, and initListener later sets the span
     * text on the same view.
     */
    private String content;
    private Context context;
    private SpanTextView tv_content;

    /**
     * The style and the layout are looked up by resource name through Res; the context is kept for
     * sizing views and starting the web activity.
     */
    public SecretDialog(Context context, String content) {
        super(context, Res.getStyleID("DialogStyle"));
        this.context = context;
        this.content = content;
    }

    public interface OnSureClickListener {
        void onSure();
        void onExit();
    }

    /**
     * Public and optional: when it is null, both buttons only close the dialog.
     */
    public SecretDialog.OnSureClickListener onSureClickListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById searches it, and initView
        // must run before initData and initListener, which both use tv_content.
        this.setContentView(Res.getLayoutID("dialog_secret"));
        // With back-key cancel and outside-touch cancel both off, tapping one of the two buttons
        // is the only way a user can close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so whatever onExit does
                // happens with the dialog already closed.
                dismiss();
                if (null != onSureClickListener) {
                    onSureClickListener.onExit();
                }
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the exit button: dismiss first, then notify onSure.
                dismiss();
                if (null != onSureClickListener) {
                    onSureClickListener.onSure();
                }
            }
        });

        //显示可点击部分的文字
        tv_content.setText(createSpanTexts(), new SpanTextView.SpanClickListener() {
            @Override
            public void OnClickListener(int position) {
                // 1 and 3 are the list indices of the two ClickSpanModel entries built by
                // createSpanTexts; taps on any other position do nothing.
                switch (position) {
                    case 1:
                        // The page URL is the "javascript" entry of Urls.serverMap with a relative
                        // path appended, passed to WebJSActivity under the extra key "url".
                        context.startActivity(new Intent(context,WebJSActivity.class).putExtra("url",
                                Urls.serverMap.get("javascript")+"info/agreement/index.html"));
                        break;
                    case 3:
                        context.startActivity(new Intent(context,WebJSActivity.class).putExtra("url",
                                Urls.serverMap.get("javascript")+"info/privacy/index.html"));
                        break;
                }
            }
        });
    }

    private void initView() {
        tv_content = findViewById(Res.getWidgetID("tv_content"));
        tv_sure = findViewById(Res.getWidgetID("tv_sure"));
        tv_exit = findViewById(Res.getWidgetID("tv_exit"));
        View view = findViewById(Res.getWidgetID("item"));
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The dialog body is the screen width minus an 80dp margin; for example, on a 1080px-wide
        // screen where 80dp is 240px, it is 840px wide.
        params.width = BaseApplication.width - Utils.dip2px(context, 80);
        view.setLayoutParams(params);
        ViewGroup.LayoutParams param = tv_content.getLayoutParams();
        // For example, on a screen 1920px high this sets the height to 960px.
        param.height = BaseApplication.height / 2;//设置content的高度为屏幕高度的一半
    }

    private void initData() {
        tv_content.setText(content);
    }

    //创建带可点击跳转文字的内容
    private List<SpanTextView.BaseSpanModel> createSpanTexts() {
        // Order sets the indices the click handler switches on: 0 text, 1 agreement link, 2 text,
        // 3 privacy link, 4 text.
        List<SpanTextView.BaseSpanModel> list = new ArrayList<>();
        SpanTextView.TextSpanModel spanModel1 = new SpanTextView.TextSpanModel();
        spanModel1.setContent("\t\t\t\t本应用尊重并保护所有使用服务用户的个人隐私权，为了给您提供更准确、更有个性化的服务，在您使用过程中，我们可能会对您的部分个人信息进行收集、使用和共享。\n" +
                "\t\t\t\t请您认真阅读");
        list.add(spanModel1);
        SpanTextView.ClickSpanModel spanModel2 = new SpanTextView.ClickSpanModel();
        spanModel2.setContent("《软件许可及用户服务协议》");
        list.add(spanModel2);
        SpanTextView.TextSpanModel spanModel3 = new SpanTextView.TextSpanModel();
        spanModel3.setContent("和");
        list.add(spanModel3);
        SpanTextView.ClickSpanModel spanModel4 = new SpanTextView.ClickSpanModel();
        spanModel4.setContent("《隐私政策》");
        list.add(spanModel4);
        SpanTextView.TextSpanModel spanModel5 = new SpanTextView.TextSpanModel();
        spanModel5.setContent(" 的全部条款，并确定我们对您个人信息的处理规则，接受以上条款并点击“同意”后，再开始使用我们的服务。您点击“同意”后，即视为您已经同意本隐私政策全部内容。我们会尽全力保护您的个人信息安全。 ");
        list.add(spanModel5);
        return list;
    }

}
