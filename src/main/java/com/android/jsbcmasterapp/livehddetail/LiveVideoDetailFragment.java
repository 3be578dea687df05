/*
 * Live video detail page that hands its layout and lifecycle to a LiveVideoAssist. onCreateView
 * builds the default assist from the "id" and "roomId" arguments and inflates the layout the
 * assist names. onViewCreated, onResume, onPause, onDestroy and onBackPress then forward to the
 * assist. Each forward is skipped while assist is null, which is the state after onDestroy.
 */
package com.android.jsbcmasterapp.livehddetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.jsbcmasterapp.base.BaseLiveFragment;
import com.android.jsbcmasterapp.livehddetail.model.LiveVideoAssist;
import com.android.jsbcmasterapp.livehddetail.model.LiveVideoDefaultAssit;

/**
 * @Description 视频直播 fragment
 */
public class LiveVideoDetailFragment extends BaseLiveFragment{

    public String globalId;                      //视频直播id
    public String roomId;                        //视频rId

    LiveVideoAssist assist;
    public static final String TAG = "livehddetail";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Arguments must already be set, as LiveVideoActivity does; otherwise getArguments()
        // returns null and this line throws.
        globalId = getArguments().getString("id");
        roomId = getArguments().getString("roomId");

            assist = new LiveVideoDefaultAssit((AppCompatActivity) getActivity(),globalId,roomId);
        // The back-reference is set before getContentView is called.
        assist.liveVideoDetailFragment = this;

        return inflater.inflate(assist.getContentView(),container,false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(assist != null){
            assist.onViewCreated(view);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if(assist != null){
            assist.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(assist != null){
            assist.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if(assist != null){
            // The assist is released after its own onDestroy and before super, so later callbacks
            // skip it.
            assist.onDestroy();
            assist = null;
        }
        super.onDestroy();
    }



    @Override
    public void onBackPress() {
        if(assist != null){
            assist.onBackPressed();
        }
        super.onBackPress();
    }
}
