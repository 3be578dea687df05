/*
 * Fills in the user centre header and a four-column menu grid for a UserFragment. Subclasses
 * inflate the layout in onCreateView, and initViews has to run on that view before setMenu,
 * setListener, refreshData or showCircle, since they use the views it binds. refreshData loads the
 * profile when logged in and updates name, avatar and the home-page link. setMenu and showCircle
 * share the menu list and its adapter, so the red dot can be redrawn on the shown items.
 */
package com.android.jsbcmasterapp.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.user.activity.PersonalInformationActivity;
import com.android.jsbcmasterapp.user.adapter.MeColumnAdapter;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

//用户中心样式A
public abstract class MeAllAssist {
    /**
     * Host fragment; its activity is used for every Intent, image option and login check here, so
     * these calls need the fragment attached.
     */
    protected UserFragment context;
    protected ImageView iv_background,iv_head;
    protected TextView tv_name;
    private TextView tv_homePage;//我的主页
    private RecyclerView recyclerView;
    /**
     * Items shown in the grid; set only by setMenu, and the same item objects are flagged by
     * setVisibility.
     */
    private List<MeColunmBean> list;
    public abstract View onCreateView(LayoutInflater inflater,ViewGroup container);

    MeAllAssist(UserFragment context) {
        this.context = context;
    }

    protected void initViews(View view){
        iv_background = (ImageView) view.findViewById(Res.getWidgetID("iv_background"));
        iv_head = (ImageView) view.findViewById(Res.getWidgetID("iv_head"));
        tv_name = (TextView) view.findViewById(Res.getWidgetID("tv_name"));
        tv_homePage = (TextView) view.findViewById(Res.getWidgetID("tv_homePage"));
        recyclerView = (RecyclerView) view.findViewById(Res.getWidgetID("recyclerView"));
        // Four columns, so the at most four items kept by setMenu fit on one row.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(context.getActivity(),4);
        recyclerView.setLayoutManager(gridLayoutManager);
        //"个人中心"模块页面背景
        if (JsonUtils.checkStringIsNull(MyApplication.UserCenterBannerImage)) {
            ImageLoader.getInstance().displayImage(MyApplication.UserCenterBannerImage, iv_background, MyApplication.initDisplayImageOptions(context.getActivity()));
        } else {
            int drawableID = Res.getMipMapID("user_default");
            if (drawableID > 0)
                iv_background.setImageResource(drawableID);
        }
    }
    /**
     * Created in the same call that sets list, so a non-null list means this adapter exists.
     */
    private MeColumnAdapter meColumnAdapter;
    protected void setMenu(List<MeColunmBean> list) {
        this.list=list;
        // Lists of up to four items are shown whole; longer ones are cut to their first four, e.g.
        // six items show items 0 to 3. The subList is a view backed by the caller's list, not a
        // copy.
        if(this.list.size()<5){
          meColumnAdapter = new MeColumnAdapter(context.getActivity(), this.list);
          recyclerView.setAdapter(meColumnAdapter);
     }
     else{
          this.list=this.list.subList(0,4);
          meColumnAdapter = new MeColumnAdapter(context.getActivity(), this.list);
          recyclerView.setAdapter(meColumnAdapter);
     }
    }
    protected void setListener(){
        // Avatar and name act alike: repeated fast clicks are dropped, a logged-in user gets
        // PersonalInformationActivity with request code 1, otherwise LoginActivity by class name
        // with code 0, both started from the activity so its onActivityResult receives the result.
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//头像
                if(Utils.isNotFastClick()) {
                    if (Configs.isLogin(context.getActivity()))
                        context.getActivity().startActivityForResult(new Intent(context.getActivity(), PersonalInformationActivity.class), 1);
                    else
                        context.getActivity().startActivityForResult(
                                new Intent().setClassName(context.getActivity(), "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                }
            }
        });
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isNotFastClick()) {
                    if (Configs.isLogin(context.getActivity()))
                        context.getActivity().startActivityForResult(new Intent(context.getActivity(), PersonalInformationActivity.class), 1);
                    else
                        context.getActivity().startActivityForResult(
                                new Intent()
                                        .setClassName(context.getActivity(), "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                }
            }
        });
        // A logged-in user goes to the community user details screen with their uid; it is started
        // from the fragment and no result is requested.
        tv_homePage.setOnClickListener(new View.OnClickListener() {//我的主页
            @Override
            public void onClick(View v) {
                if(Utils.isNotFastClick()) {
                    if (Configs.isLogin(context.getActivity())) {
                        Intent intent = new Intent().setClassName(context.getActivity(), "com.example.community.activity.UserDetailsActivity");
                        intent.putExtra("uid", MyApplication.getUid(""));
                        context.startActivity(intent);
                    } else
                        context.getActivity().startActivityForResult(new Intent()
                                .setClassName(context.getActivity(), "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                }
            }
        });
    }

    public void refreshData() {
        if (Configs.isLogin(context.getActivity())) {//如果为登录状态，刷新头像名称值被清空的情况
            // The home-page link shows only when logged in and ModuleConfig.checkCommunity() is
            // true; the logged-out branch below hides it.
            if(ModuleConfig.checkCommunity()){
                tv_homePage.setVisibility(View.VISIBLE);
            }
            else {
                tv_homePage.setVisibility(View.GONE);
            }
            MeBiz.getInstance().getUserInfo(context.getActivity(), new OnHttpRequestListener<UserInfoBean>() {
                @Override
                public void onResult(int errcode, String errmsg, UserInfoBean t) {
                    // While the fragment is attached, the local broadcast with action 1110 is sent
                    // whatever the result, even when t is null. The logged-out branch sends the same broadcast.
                    if (context.getActivity() == null)
                        return;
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
            tv_homePage.setVisibility(View.GONE);
            LocalBroadcastManager.getInstance(context.getActivity()).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action")
                    .putExtra("action", 1110));
        }
    }
    /**
     * 在登录的情况下设置用户信息
     */
    private void setUserInfo(UserInfoBean t) {
        // Login is checked again since it may have changed while the request ran. The name uses
        // userName if non-empty, else the masked phone when the stored platform int is 1 and phone
        // is non-empty, else the text is left as it was; the portrait changes only for a non-empty
        // URL.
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
     * 设置小红点
     */
    public void showCircle(boolean isNeedCircle) {
        // Maps the flag to VISIBLE or GONE for setVisibility, which only compares it with VISIBLE.
        if (isNeedCircle)
            setVisibility(View.VISIBLE);
        else
            setVisibility(View.GONE);
    }
    private void setVisibility(int visible) {
        // Does nothing before setMenu or on an empty list. Only items with pos 4 take the
        // requested state and all others are cleared, e.g. items with pos 1, 4, 6 become false,
        // true, false; the adapter then redraws the grid.
        if((list!=null)&&(list.size()!=0)){
                for (int i = 0; i < list.size(); i++) {
                    if(list.get(i).pos==4){
                        if(visible == View.VISIBLE)
                            list.get(i).isShowCircle=true;
                        else
                            list.get(i).isShowCircle=false;
                    }
                    else{
                        list.get(i).isShowCircle=false;
                    }

                }
                meColumnAdapter.notifyDataSetChanged();
            }
    }
}
