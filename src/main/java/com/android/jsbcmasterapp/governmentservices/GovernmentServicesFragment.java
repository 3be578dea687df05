/*
 * Opens a configured web page once the user is logged in and has a valid ID number, fetching a
 * token first. onViewCreated starts the chain and launches login when no user is stored;
 * onActivityResult resumes it after login; goToWebview either fetches the token or launches
 * identity verification. On a 200 reply, getToken passes profile fields to the web SDK as JSON,
 * opens extraJsonBean.appUrl, and calls checkPageCanFinish for every reply. A local broadcast on
 * GOVERMENT_REQUEST_FLAG can restart the token fetch or end the flow; it is registered in
 * onViewCreated and removed in onDestroy.
 */
package com.android.jsbcmasterapp.governmentservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.governmentservices.model.GovernMentServicesBiz;
import com.android.jsbcmasterapp.governmentservices.model.GovernmentServicesTokenBean;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.hanweb.android.jssdklib.intent.WebviewCountActivity;
import com.hanweb.android.utils.HanwebJSSDKUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GovernmentServicesFragment extends BaseFragment {
    /**
     * Request code used when goToWebview launches identity verification.
     */
    private static final int REQUEST_CODE_VERIFYIDCARD = 5;
    private NewsListBean newsListBean;
    /**
     * Local broadcast action: a true "flag" extra re-runs getToken, anything else calls
     * checkPageCanFinish.
     */
    private static final String GOVERMENT_REQUEST_FLAG = "government_request_flag";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Res.getLayoutID("government_service"), container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before either branch below, so a broadcast sent while login or verification
        // is open still reaches this fragment.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver,
                new IntentFilter(GOVERMENT_REQUEST_FLAG));
        // Requires non-null arguments, as built by GovernmentServicesActivity; the bean itself may
        // be null, which only skips opening the page later.
        newsListBean = (NewsListBean) getArguments().getSerializable("data");
        if(MyApplication.userInfoBean!=null){
            goToWebview();
        }else{
            Intent intent = new Intent();
            intent.setClassName(getActivity(),"com.android.jsbcmasterapp.user.activity.LoginActivity");
            // Request code 1000 is handled in onActivityResult, which checks the stored user again
            // after login returns.
            startActivityForResult(intent, 1000);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; any other result returns here without calling super and leaves
        // the flow where it stopped.
        if (resultCode != -1) {// 返回键的时候要区分
            return;
        }
        switch (requestCode) {
            case 1000:
                // An OK result does not guarantee a stored user, so it is checked again; without
                // one the flow ends through checkPageCanFinish.
                if(MyApplication.userInfoBean!=null) {
                    goToWebview();
                }else{
                    checkPageCanFinish();
                }
                break;
            case REQUEST_CODE_VERIFYIDCARD:
                data.getBooleanExtra("isIDNumberValid", false);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Precondition: MyApplication.userInfoBean is non-null, which both callers check. Without a
     * valid ID number, verification opens and no token is requested from here.
     */
    private void goToWebview() {
        if(MyApplication.userInfoBean.isIDNumberValid){
            getToken();
        }else{
            Intent intent = new Intent();
            intent.setClassName(getActivity().getPackageName(),"com.android.jsbcmasterapp.user.activity.IdentityVerificationActivity");
            startActivityForResult(intent, REQUEST_CODE_VERIFYIDCARD);
        }
    }

    private void getToken(){
        ToastUtils.toast(getActivity(),"正在加载");
        // The listener fires with the "code" from the reply JSON, or with -1 and the no_net
        // message on failure or a parse error.
        GovernMentServicesBiz.getInstance().getGovernmentServicesToken(getActivity(), new OnHttpRequestListener<GovernmentServicesTokenBean>() {
            @Override
            public void onResult(int code, String message, GovernmentServicesTokenBean governmentServicesTokenBean) {
                // 200 is the code parsed from the reply body's "code" field, not the HTTP status.
                if (code == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("realname",governmentServicesTokenBean.realName);
                        jsonObject.put("token",governmentServicesTokenBean.token);
                        String date = DateGetAge.getAge(DateGetAge.changeTimeToDate(MyApplication.userInfoBean.birthday));
                        jsonObject.put("age",date);
                        jsonObject.put("mobile",MyApplication.userInfoBean.phone);
                        jsonObject.put("location",MyApplication.userInfoBean.address);
                        // A gender equal to "女" sends sex 1; any other value, including null or
                        // empty, sends 0.
                        if(!TextUtils.isEmpty(MyApplication.userInfoBean.gender) && MyApplication.userInfoBean.gender.equals("女")){
                            jsonObject.put("sex",1);
                        }else{
                            jsonObject.put("sex",0);
                        }
                        // A JSONException skips only this hand-off to the SDK; the page below is
                        // still opened.
                        HanwebJSSDKUtil.TransmittingUserInfo(jsonObject.toString(),1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The page opens only when the bean carries extraJsonBean; its appUrl and name
                    // are passed along with the device imei.
                    if(newsListBean != null && newsListBean.extraJsonBean != null){
                        WebviewCountActivity.intentActivity(getActivity(), newsListBean.extraJsonBean.appUrl, newsListBean.extraJsonBean.name, MyApplication.imei, "0", "0");
                    }
                } else {
                    ToastUtils.toast(getActivity(), message);
                }
                // Runs after every reply, whether the code is 200 or not.
                checkPageCanFinish();
            }
        });
    }



    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null){
                // A missing "flag" extra reads as false, so only an explicit true retries the
                // token request.
                boolean flag = intent.getBooleanExtra("flag",false);
                if(flag){
                    getToken();
                }else{
                    checkPageCanFinish();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same receiver instance that onViewCreated registered.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
    }
}
