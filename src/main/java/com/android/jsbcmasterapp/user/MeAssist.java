/*
 * Drives a user centre header with four fixed menu slots, each a RelativeLayout with a title, an
 * icon and a red-dot badge. Menu entries are 1-based codes: setMenu fills and shows one slot per
 * code in list order, and setListener makes each slot redirect through MeRedirectUtil with the
 * code at its index. setListUp stores the list that showCircle scans for code 4 to toggle that
 * slot's badge. initViews must bind the views first, and refreshData fetches the profile to update
 * name and avatar when logged in.
 */
package com.android.jsbcmasterapp.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.user.activity.PersonalInformationActivity;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public abstract class MeAssist {
    /**
     * Host fragment; its activity serves for Intents, image options and login checks.
     */
    UserFragment context;
    protected ImageView iv_background,iv_head,iv_first,iv_second,iv_third,iv_fourth;
    protected TextView tv_name,tv_first,tv_second,tv_third,tv_fourth;
    /**
     * Slots are numbered first to fourth and match list positions 0 to 3 in setMenu, setListener
     * and setVisibility.
     */
    protected RelativeLayout ll_first,ll_second,ll_third,ll_fourth;
    protected TextView circle_first,circle_second,circle_third,circle_fourth;
    public abstract View onCreateView(LayoutInflater inflater,ViewGroup container);

    MeAssist(UserFragment context) {
        this.context = context;
    }

    protected void initViews(View view){
        iv_background = (ImageView) view.findViewById(Res.getWidgetID("iv_background"));
        iv_head = (ImageView) view.findViewById(Res.getWidgetID("iv_head"));

        tv_name = (TextView) view.findViewById(Res.getWidgetID("tv_name"));
        ll_first = (RelativeLayout) view.findViewById(Res.getWidgetID("ll_first"));
        ll_second = (RelativeLayout) view.findViewById(Res.getWidgetID("ll_second"));
        ll_third = (RelativeLayout) view.findViewById(Res.getWidgetID("ll_third"));
        ll_fourth = (RelativeLayout) view.findViewById(Res.getWidgetID("ll_fourth"));

        tv_first = (TextView) view.findViewById(Res.getWidgetID("tv_first"));
        tv_second = (TextView) view.findViewById(Res.getWidgetID("tv_second"));
        tv_third = (TextView) view.findViewById(Res.getWidgetID("tv_third"));
        tv_fourth = (TextView) view.findViewById(Res.getWidgetID("tv_fourth"));

        iv_first = (ImageView) view.findViewById(Res.getWidgetID("iv_first"));
        iv_second = (ImageView) view.findViewById(Res.getWidgetID("iv_second"));
        iv_third = (ImageView) view.findViewById(Res.getWidgetID("iv_third"));
        iv_fourth = (ImageView) view.findViewById(Res.getWidgetID("iv_fourth"));

        circle_first = (TextView) view.findViewById(Res.getWidgetID("circle_first"));
        circle_second = (TextView) view.findViewById(Res.getWidgetID("circle_second"));
        circle_third = (TextView) view.findViewById(Res.getWidgetID("circle_third"));
        circle_fourth = (TextView) view.findViewById(Res.getWidgetID("circle_fourth"));
        //"个人中心"模块页面背景
        if (JsonUtils.checkStringIsNull(MyApplication.UserCenterBannerImage)) {
            ImageLoader.getInstance().displayImage(MyApplication.UserCenterBannerImage, iv_background, MyApplication.initDisplayImageOptions(context.getActivity()));
        } else {
            int drawableID = Res.getMipMapID("user_default");
            if (drawableID > 0)
                iv_background.setImageResource(drawableID);
        }
    }
    protected void setMenu(ArrayList<Integer> listUp) {
        // Each code v maps to UserFragment.titles[v - 1] and imgs[v - 1], so codes start at 1;
        // e.g. [2, 4] fills slot one from titles[1], slot two from titles[3] and hides slots three
        // and four. An empty list changes nothing.
        if (listUp.size()>0){
            if(listUp.size()==1){
                ll_first.setVisibility(View.VISIBLE);
                ll_second.setVisibility(View.GONE);
                ll_third.setVisibility(View.GONE);
                ll_fourth.setVisibility(View.GONE);
                tv_first.setText(UserFragment.titles[listUp.get(0)-1]);
                iv_first.setImageResource(UserFragment.imgs[listUp.get(0)-1]);
            }
            else if(listUp.size()==2){
                ll_first.setVisibility(View.VISIBLE);
                ll_second.setVisibility(View.VISIBLE);
                ll_third.setVisibility(View.GONE);
                ll_fourth.setVisibility(View.GONE);
                tv_first.setText(UserFragment.titles[listUp.get(0)-1]);
                tv_second.setText(UserFragment.titles[listUp.get(1)-1]);
                iv_first.setImageResource(UserFragment.imgs[listUp.get(0)-1]);
                iv_second.setImageResource(UserFragment.imgs[listUp.get(1)-1]);
            }
            else if(listUp.size()==3){
                ll_first.setVisibility(View.VISIBLE);
                ll_second.setVisibility(View.VISIBLE);
                ll_third.setVisibility(View.VISIBLE);
                ll_fourth.setVisibility(View.GONE);
                tv_first.setText(UserFragment.titles[listUp.get(0)-1]);
                tv_second.setText(UserFragment.titles[listUp.get(1)-1]);
                tv_third.setText(UserFragment.titles[listUp.get(2)-1]);
                iv_first.setImageResource(UserFragment.imgs[listUp.get(0)-1]);
                iv_second.setImageResource(UserFragment.imgs[listUp.get(1)-1]);
                iv_third.setImageResource(UserFragment.imgs[listUp.get(2)-1]);
            }
            else{
                // Four or more codes show every slot; entries past the fourth are ignored.
                ll_first.setVisibility(View.VISIBLE);
                ll_second.setVisibility(View.VISIBLE);
                ll_third.setVisibility(View.VISIBLE);
                ll_fourth.setVisibility(View.VISIBLE);//最多支持四个
                tv_first.setText(UserFragment.titles[listUp.get(0)-1]);
                tv_second.setText(UserFragment.titles[listUp.get(1)-1]);
                tv_third.setText(UserFragment.titles[listUp.get(2)-1]);
                tv_fourth.setText(UserFragment.titles[listUp.get(3)-1]);
                iv_first.setImageResource(UserFragment.imgs[listUp.get(0)-1]);
                iv_second.setImageResource(UserFragment.imgs[listUp.get(1)-1]);
                iv_third.setImageResource(UserFragment.imgs[listUp.get(2)-1]);
                iv_fourth.setImageResource(UserFragment.imgs[listUp.get(3)-1]);
            }
        }
    }
    /**
     * listUp is captured, not copied, so each click reads it at click time; each slot passes the
     * code at its own index, the same order setMenu used for its title and icon.
     */
    protected void setListener(final ArrayList<Integer> listUp){
        // Avatar and name open PersonalInformationActivity with request code 1 when logged in,
        // else LoginActivity by class name with code 0, both from the activity; unlike the grid
        // style there is no fast-click guard.
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//头像
                if (Configs.isLogin(context.getActivity()))
                    context.getActivity().startActivityForResult(new Intent(context.getActivity(), PersonalInformationActivity.class), 1);
                else
                    context.getActivity().startActivityForResult(
                            new Intent().setClassName(context.getActivity(), "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
            }
        });
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Configs.isLogin(context.getActivity()))
                    context.getActivity().startActivityForResult(new Intent(context.getActivity(), PersonalInformationActivity.class), 1);
                else
                    context.getActivity().startActivityForResult(
                            new Intent().setClassName(context.getActivity(), "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
            }
        });
        ll_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeRedirectUtil.redirectByPosition(context.getActivity(), listUp.get(0));
            }
        });
        ll_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeRedirectUtil.redirectByPosition(context.getActivity(), listUp.get(1));
            }
        });
        ll_third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeRedirectUtil.redirectByPosition(context.getActivity(), listUp.get(2));
            }
        });
        ll_fourth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeRedirectUtil.redirectByPosition(context.getActivity(), listUp.get(3));
            }
        });
    }
    /**
     * Same flow as the grid-style header, without the home-page link.
     */
    public void refreshData() {
        if (Configs.isLogin(context.getActivity())) {//如果为登录状态，刷新头像名称值被清空的情况
            MeBiz.getInstance().getUserInfo(context.getActivity(), new OnHttpRequestListener<UserInfoBean>() {
                @Override
                public void onResult(int errcode, String errmsg, UserInfoBean t) {
                    if (context.getActivity() == null)
                        return;
                    // While the fragment is attached, the local broadcast with action 1110 is sent
                    // whatever the result, even when t is null. The logged-out branch sends the same broadcast.
                    if (t != null)
                        setUserInfo(t);
                    LocalBroadcastManager.getInstance(context.getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action")
                            .putExtra("action", 1110));
                }
            });
        } else {//非登录状态
            // Logged out: the header is reset to the unlogin text and default avatar with no
            // request.
            tv_name.setText(Res.getStringID("unlogin"));
            iv_head.setImageResource(Res.getMipMapID("person_default"));
            LocalBroadcastManager.getInstance(context.getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action")
                    .putExtra("action", 1110));
        }
    }
    /**
     * 在登录的情况下设置用户信息
     */
    private void setUserInfo(UserInfoBean t) {
        // Login is checked again since it may have changed during the request. The name uses
        // userName if non-empty, else the masked phone when the stored platform int is 1 and phone
        // is non-empty, else it stays unchanged; the portrait changes only for a non-empty URL.
        if (Configs.isLogin(context.getActivity())) {
            if (t != null) {
                if (!TextUtils.isEmpty(t.userName)) {
                    tv_name.setText(t.userName);
                } else if(Utils.obtainIntData(context.getActivity(),"platform",0)==1&&!TextUtils.isEmpty(t.phone)) {
                    tv_name.setText(Utils.hideFourNumberToStar(t.phone));
                }

                if (!TextUtils.isEmpty(t.userPortrait))
                    ImageLoader.getInstance().displayImage(t.userPortrait, iv_head, MyApplication.initDisplayImageOptions(context.getActivity()));
            }
        } else {
            tv_name.setText(Res.getStringID("unlogin"));
            iv_head.setImageResource(Res.getMipMapID("person_default"));
        }
    }
    /**
     * 需要设置红点的position
     */
    private ArrayList<Integer> list;
    protected void setListUp(ArrayList<Integer> listUp) {
        list=listUp;
    }

    /**
     * 设置小红点
     */
    public void showCircle(boolean isNeedCircle) {
        // true maps to VISIBLE and false to GONE for the matching badge.
        if (isNeedCircle)
            setVisibility(View.VISIBLE);
        else
            setVisibility(View.GONE);
    }
    private void setVisibility(int visible) {
        // Only positions 0 to 3 have a badge. Each position holding code 4 gets the requested
        // visibility and other badges are left as they are, e.g. [1, 4, 7] toggles circle_second
        // alone and a code 4 at position 5 changes nothing.
        if((list!=null)&&(list.size()!=0)){
            for (int i = 0; i < list.size(); i++) {
                if(list.get(i)==4){
                    if(i==0){
                        circle_first.setVisibility(visible);
                    }
                    else if(i==1){
                        circle_second.setVisibility(visible);
                    }
                    else if(i==2){
                        circle_third.setVisibility(visible);
                    }
                    else if(i==3){
                        circle_fourth.setVisibility(visible);
                    }
                }
            }
        }
    }
}
