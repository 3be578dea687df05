/*
 * Shows the detail of one help request, whose id comes from the host activity's "ID" extra, and
 * lets the user rate its outcome. onViewCreated binds the views, attaches listeners, then reads
 * the extras and fetches the detail. On a successful response the bean is stored in a field and
 * fills the page, and setOther then switches panels by the numeric status. The rating panel posts
 * the star count and optional text through DisputeBiz, and a successful post sets isScore, which
 * onBackPress returns to the caller as a result extra. The share button reads the stored bean, so
 * before a fetch succeeds it shares the default-constructed one.
 */
package com.android.jsbcmasterapp.solveproblem.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.FullImagesActivity;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.solveproblem.R;
import com.android.jsbcmasterapp.solveproblem.model.DisputeBiz;
import com.android.jsbcmasterapp.solveproblem.model.HelpDetailsBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.CircleImageView;
import com.android.jsbcmasterapp.view.LzxwMultiImageView;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class DisputeResultFragment extends BaseFragment {
    private TextView tv_complaints_name, tv_dispute_status, tv_dispute_date, tv_dispute_content, tv_result,
            tv_reult_date, tv_result_content, tv_submit, tv_solve,
            tv_name, tv_user_reply_time, tv_user_reply, tv_lawyer_name, lawyer_reply_time, tv_lawyer_reply,
            tv_about_report, tv_share, tv_disputerName;
    private LinearLayout ll_bottom_button, ll_rating;
    private RatingBar result_ratingBar, ratingBar;
    private EditText et_suggest;
    private RelativeLayout rl_result, rl_leaving_message, rl_user, rl_lawyer, rl_about_report;
    private LzxwMultiImageView multiImageView;

    /**
     * Starts as a default-constructed bean so the share listener has an object to read before
     * getDetails replaces it; only a response with code 0 replaces it.
     */
    private HelpDetailsBean helpDetailsBean = new HelpDetailsBean();
    private String id;
    private CircleImageView avatar;
    /**
     * Read from the "CanRate" extra, false when absent; it decides whether the rating input
     * appears for status 3 in setOther.
     */
    private Boolean canRate;

    @Override
    protected int getLayoutId() {
        // Sets up the toolbar center with the shared title layout before returning this page's
        // layout id, which is looked up by name through Res.
        standToolBarCenter();
        View centerView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null);
        addBarCenter(centerView);
        return Res.getLayoutID("activity_dispute_result");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views must be bound before listeners are set on them, and initData starts
        // the fetch whose callback writes into those views.
        initViews(view);
        initListener();
        initData();
    }

    private void initData() {
        // Both values come from the hosting activity's intent rather than fragment arguments; a
        // missing "ID" extra gives null, which is passed to the request unchanged.
        id = getActivity().getIntent().getStringExtra("ID");
        canRate=getActivity().getIntent().getBooleanExtra("CanRate",false);
        getDetails();
    }

    private void initListener() {
        // The back icon may be absent; when it exists, tapping it goes through onBackPress so a
        // completed rating is reported to the caller.
        if (iv_back != null) {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPress();
                }
            });
        }
        tv_solve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK with no data, unlike onBackPress, which adds the isScore extra
                // after a rating.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the content as the description when JsonUtils.checkStringIsNull returns
                // true and a fixed string resource otherwise; the fourth argument is an empty
                // string and the link is the bean's href.
                ShareDialog dialog = new ShareDialog(getActivity(), false, helpDetailsBean.title,
                        JsonUtils.checkStringIsNull(helpDetailsBean.content) ? helpDetailsBean.content : getResources().getString(R.string.click_check_detail), "", helpDetailsBean.href);
                // globalId carries the request id into the dialog alongside the text values given
                // to its constructor.
                dialog.globalId = helpDetailsBean.id;
                dialog.show();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

    }

    private void initViews(View view) {
        tv_complaints_name = view.findViewById(R.id.tv_complaints_name);
        tv_dispute_status = view.findViewById(R.id.tv_dispute_status);
        result_ratingBar = view.findViewById(R.id.result_ratingBar);
        tv_dispute_date = view.findViewById(R.id.tv_dispute_date);
        tv_dispute_content = view.findViewById(R.id.tv_dispute_content);
        rl_result = view.findViewById(R.id.rl_result);
        tv_result = view.findViewById(R.id.tv_result);
        tv_reult_date = view.findViewById(R.id.tv_reult_date);
        tv_result_content = view.findViewById(R.id.tv_result_content);
        ll_rating = view.findViewById(R.id.ll_rating);
        ratingBar = view.findViewById(R.id.ratingBar);
        et_suggest = view.findViewById(R.id.et_suggest);
        tv_submit = view.findViewById(R.id.tv_submit);
        ll_bottom_button = view.findViewById(R.id.ll_bottom_button);
        rl_leaving_message = view.findViewById(R.id.rl_leaving_message);
        rl_user = view.findViewById(R.id.rl_user);
        tv_name = view.findViewById(R.id.tv_name);
        tv_user_reply_time = view.findViewById(R.id.tv_user_reply_time);
        tv_user_reply = view.findViewById(R.id.tv_user_reply);
        avatar = view.findViewById(R.id.avatar);
        rl_lawyer = view.findViewById(R.id.rl_lawyer);
        tv_lawyer_name = view.findViewById(R.id.tv_lawyer_name);
        lawyer_reply_time = view.findViewById(R.id.lawyer_reply_time);
        tv_lawyer_reply = view.findViewById(R.id.tv_lawyer_reply);
        rl_about_report = view.findViewById(R.id.rl_about_report);
        tv_about_report = view.findViewById(R.id.tv_about_report);
        multiImageView = view.findViewById(R.id.multiImageView);
        tv_solve = view.findViewById(R.id.tv_solve);
        tv_share = view.findViewById(R.id.share);
        tv_disputerName = view.findViewById(R.id.tv_disputerName);


        // tv_title and view_line are not looked up in this view, so they must already be set up by
        // the time onViewCreated runs.
        tv_title.setTextSize(20);
        tv_title.setTextColor(Res.getColor("list_news_title_light"));
        view_line.setVisibility(View.VISIBLE);
    }


    public void getDetails() {

        // The callback acts only on code 0; any other code leaves the page as inflated, keeps the
        // earlier bean and ignores msg.
        DisputeBiz.getInstance().obtainHelpDetail(getActivity(), id, new OnHttpRequestListener<HelpDetailsBean>() {
            @Override
            public void onResult(int code, String msg, HelpDetailsBean helpDetailsBean) {
                if (code == 0) {
                    // Replaces the field so later taps on share use the fetched title, content,
                    // href and id.
                    DisputeResultFragment.this.helpDetailsBean = helpDetailsBean;
                    tv_title.setText(helpDetailsBean.title);
                    tv_complaints_name.setText(helpDetailsBean.target);
                    tv_dispute_status.setText(helpDetailsBean.statusStr);
                    // Creation and result timestamps are both formatted through
                    // Utils.changeTimestamp2Date with a year-month-day hour:minute pattern.
                    tv_dispute_date.setText(Utils.changeTimestamp2Date(helpDetailsBean.createTime, "yyyy-MM-dd HH:mm"));
                    tv_dispute_content.setText(helpDetailsBean.content);
                    tv_reult_date.setText(Utils.changeTimestamp2Date(helpDetailsBean.resultTime, "yyyy-MM-dd HH:mm"));
                    tv_disputerName.setText(helpDetailsBean.name);
                    if (helpDetailsBean.photos != null && !helpDetailsBean.photos.isEmpty()) {
                        multiImageView.setVisibility(View.VISIBLE);
                        // At most six photos are shown
                        if (helpDetailsBean.photos.size() > 6) {
                            // With nine photos, subList(0, 6) keeps indexes 0 to 5 and is copied
                            // into a new ArrayList, because setList takes an ArrayList and a
                            // subList view is not one.
                            multiImageView.setList(new ArrayList<String>(helpDetailsBean.photos.subList(0, 6)), false);

                        } else {
                            // With six or fewer photos the list is cast rather than copied, so
                            // setList receives the bean's own list.
                            multiImageView.setList((ArrayList<String>) helpDetailsBean.photos, false);
                        }
                        multiImageView.onImageItemClickListener = new LzxwMultiImageView.OnImageItemClickListener() {
                            @Override
                            public void onImageItemClick(List<String> mBmpCountList, int position) {

                                // The tapped list goes to FullImagesActivity under "images" with
                                // the tapped index under "select_index", so the viewer opens at
                                // that photo.
                                ArrayList<String> list = (ArrayList<String>) mBmpCountList;
                                startActivity(new Intent(getActivity(), FullImagesActivity.class).putExtra("images", list).putExtra("select_index", position));


                            }
                        };
                    } else {
                        // Reached when photos is null or empty; GONE also removes the grid's space
                        // from the layout.
                        multiImageView.setVisibility(View.GONE);
                    }

                    // Runs after the basic fields are filled and receives the same bean, so the
                    // status-driven layout is applied on every successful fetch.
                    setOther(helpDetailsBean);


                }
            }
        });

    }

    public void setOther(final HelpDetailsBean helpDetailsBean) {
        // The result panel depends only on whether result text exists, not on status; for status 2
        // the panel that shows returnReason stays hidden when result is empty.
        if (!TextUtils.isEmpty(helpDetailsBean.result)) {
            rl_result.setVisibility(View.VISIBLE);
        } else {
            rl_result.setVisibility(View.GONE);
        }

        // Each case sets the status badge background and the visibility of the rating input and
        // bottom buttons; a status outside 0 to 4 matches no case and leaves them as the layout or
        // an earlier call set them.
        switch (helpDetailsBean.status) {
            case 0:
                tv_dispute_status.setBackgroundResource(R.drawable.rightshape_notdo);
                ll_rating.setVisibility(View.GONE);
                ll_bottom_button.setVisibility(View.GONE);
                break;
            // Status 1 differs from status 0 only in showing the bottom buttons.
            case 1:
                tv_dispute_status.setBackgroundResource(R.drawable.rightshape_notdo);
                ll_rating.setVisibility(View.GONE);
                ll_bottom_button.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_dispute_status.setBackgroundResource(R.drawable.rightshape_notdo);
                // Status 2 reuses the result area to show returnReason under a different heading.
                tv_result.setText(getString(R.string.returned));
                tv_result_content.setText(helpDetailsBean.returnReason);
                ll_rating.setVisibility(View.GONE);
                ll_bottom_button.setVisibility(View.GONE);
                break;
            case 3:
                tv_dispute_status.setBackgroundResource(R.drawable.rightshape_doing);
                // Status 3 is the only case where the rating input can appear, and then only when
                // the caller passed CanRate as true.
                ll_rating.setVisibility(canRate?View.VISIBLE:View.GONE);
                tv_result.setText(getString(R.string.result_content));
                tv_result_content.setText(helpDetailsBean.result);
                ll_bottom_button.setVisibility(View.VISIBLE);
                break;
            case 4:
                tv_dispute_status.setBackgroundResource(R.drawable.rightshape_doing);
                // Status 4 shows the stored rate read-only in result_ratingBar and keeps the input
                // hidden.
                result_ratingBar.setVisibility(View.VISIBLE);
                result_ratingBar.setRating(helpDetailsBean.rate);
                ll_rating.setVisibility(View.GONE);
                tv_result.setText(getString(R.string.result_content));
                tv_result_content.setText(helpDetailsBean.result);
                ll_bottom_button.setVisibility(View.VISIBLE);
                break;
        }

        // The related-report row is only ever made visible here, so its layout default applies
        // when relateReport is empty; a tap opens relateLink in WebJSActivity under the "url"
        // extra.
        if (!TextUtils.isEmpty(helpDetailsBean.relateReport)) {
            rl_about_report.setVisibility(View.VISIBLE);
            tv_about_report.setText(helpDetailsBean.relateReport);
            tv_about_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), WebJSActivity.class).putExtra("url", helpDetailsBean.relateLink));
                }
            });
        }

        if (helpDetailsBean.showUserReply) {
            rl_user.setVisibility(View.VISIBLE);
            // The party's name is followed by a fixed label on a second line.
            tv_name.setText(helpDetailsBean.name + "\n当事人");
            tv_user_reply_time.setText(Utils.changeTimestamp2Date(helpDetailsBean.userReplyTime, "yyyy-MM-dd HH:mm"));
            tv_user_reply.setText(helpDetailsBean.userReply);
        } else {
            rl_user.setVisibility(View.GONE);
        }

        if (helpDetailsBean.showLawyerReply) {
            rl_lawyer.setVisibility(View.VISIBLE);
            // Loads the lawyer avatar with Glide and falls back to the deadavatar image when
            // loading fails.
            Glide.with(getActivity())
                    .load(helpDetailsBean.lawyerAvatar)
                    .error(R.mipmap.deadavatar).into(avatar);
            tv_lawyer_name.setText(helpDetailsBean.lawyerName);
            lawyer_reply_time.setText(Utils.changeTimestamp2Date(helpDetailsBean.lawyerReplyTime, "yyyy-MM-dd HH:mm"));
            tv_lawyer_reply.setText(helpDetailsBean.lawyerReply);

        } else {
            rl_lawyer.setVisibility(View.GONE);
        }

        // The message section wraps both reply rows, so it shows when either reply shows and hides
        // only when both are hidden.
        if (helpDetailsBean.showUserReply || helpDetailsBean.showLawyerReply) {
            rl_leaving_message.setVisibility(View.VISIBLE);

        } else {
            rl_leaving_message.setVisibility(View.GONE);
        }


    }

    /**
     * Set only after a successful rating post and read by onBackPress.
     */
    private boolean isScore = false;

    public void submit() {
        // Stars are truncated to an int, so a rating of 3.5 is sent as 3 and 0.5 becomes 0, which
        // the check below rejects.
        final int rate = (int) ratingBar.getRating();
        if (rate == 0) {
            // A zero rating stops the submit with a toast and sends no request.
            ToastUtils.showToast(getActivity(), getString(R.string.please_fill_in_suggest));
            return;
        }
        // Remark defaults to an empty string, so an empty box is sent as blank text.
        String remark = "";
        if (!TextUtils.isEmpty(et_suggest.getText().toString())) {
            remark = et_suggest.getText().toString();
        }
        DisputeBiz.getInstance().submitRate(getActivity(), id, rate, remark, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int code, String msg, BaseBean s) {
                // The server message is shown for every outcome, success or not.
                ToastUtils.showToast(getActivity(), msg);
                if (code == 0) {
                    // On success the input is swapped for the read-only bar at the submitted rate,
                    // matching the status 4 layout, without fetching the detail again.
                    result_ratingBar.setVisibility(View.VISIBLE);
                    result_ratingBar.setRating(rate);
                    ll_rating.setVisibility(View.GONE);
                    isScore = true;
                }
            }
        });

    }

    @Override
    public void onBackPress() {
        // Only a completed rating sends RESULT_OK with isScore true; otherwise the activity
        // finishes without a result being set here.
        if (isScore) {
            Intent intent = new Intent();
            intent.putExtra("isScore", isScore);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        getActivity().finish();
        super.onBackPress();
    }

}
