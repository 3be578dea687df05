/*
 * Shows a frame-animation loading indicator that fills its parent. Each constructor inflates the
 * same layout and takes the image's animation. loading(true/false) then starts or stops that
 * animation and shows or removes the view.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;

public class LoadingView extends RelativeLayout {
	private AnimationDrawable animationDrawable;
	Context context;
	
 	public LoadingView(Context context) {
		super(context);
		init(context);
	}
	
	public LoadingView(Context context,AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	
	public LoadingView(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs,defStyle);
		init(context);
	}
	
	private void init(Context context){
		this.context = context;
		View contentView = View.inflate(context, R.layout.loading_layout, null);   	
     	addView(contentView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
     	
     	ImageView imgView= (ImageView) contentView.findViewById(R.id.loading_img);
     	imgView.setImageResource(Res.getDrawableID("loging_anim"));
		// The cast needs the drawable named by that lookup to be an animation list. loading()
		// relies on this field being set during construction.
		animationDrawable = (AnimationDrawable) imgView.getDrawable();
 	}
	 
	/**
	 * Stopping also sets GONE, so the hidden view takes no layout space.
	 */
	public void loading(boolean isloading){
		if(isloading){
			animationDrawable.start();
			setVisibility(VISIBLE);
		}else{
			animationDrawable.stop();
			setVisibility(GONE);
		}
	}
}
