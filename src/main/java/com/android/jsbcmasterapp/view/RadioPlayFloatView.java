/*
 * Shows a draggable floating player over an activity, with a spinning cover icon and a scrolling
 * title. The static x, y, type and height fields keep the last position and width mode across
 * instances, so a new view reappears where the previous one was left. Touches on radio_info_view
 * do one of four things: drag it, snap it back inside the screen on release, stop playback when it
 * is dropped near the bottom bar, or, on a tap, toggle the collapsed width or open the player
 * activity. Width changes are animated by the Handler, which steps the width 15 px per message
 * until it reaches height or radioInfoViewWidth.
 */
package com.android.jsbcmasterapp.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.radio.model.RadioViewUtils;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.utils.Utils;

public class RadioPlayFloatView extends RelativeLayout {

    ImageView radio_float_img;
    TextView radio_title_tv;
    View bottombar;
    View arrow_img;
    View bg_view;

    /**
     * Last released position of radio_info_view, shared by every instance; a value of 0 or less
     * counts as "no saved position", so init falls back to its defaults.
     */
    public static float x, y;

    /**
     * Converted with dip2px both for the icon's width and height and for the tap hit box in the
     * touch handler.
     */
    public static final int PLAYER_ICON_SIZE = 40; //dp
    private static final int WHAT_TO_ZHANKAI = 213;
    private static final int WHAT_TO_SHOUQI = 212;

    /**
     * Width in px of the expanded widget: half the screen width minus 30dp, for example 1080 / 2 -
     * 90 = 450 at density 3.
     */
    private int radioInfoViewWidth;
    /**
     * 0 means expanded, with the title visible at radioInfoViewWidth; any other value means
     * collapsed to a width of height px. The drop-to-close path resets it to 0.
     */
    public static int type;
    /**
     * The value Utils.getSize(radio_info_view, 1) returned when last measured; it is used both as
     * the collapsed width and as the lower bound of every shrink step.
     */
    public static int height;
    Context context;

    View radio_info_view;

    private RadioPlayService playService;

    public RadioPlayFloatView(Context context) {
        super(context);
        init(context);

    }

    public RadioPlayFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public RadioPlayFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        // Can be null; the drop-to-close branch checks it before calling stopPlay.
        playService = ((MyApplication)context.getApplicationContext()).playService;
        this.context = context;
        View view = View.inflate(context, Res.getLayoutID("radio_play_floatview"),null);
        radio_info_view = view.findViewById(Res.getWidgetID("radio_info_view"));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

        radioInfoViewWidth = MyApplication.width/2-Utils.dip2px(context,30);
        // Restores the collapsed width when the previous instance was left collapsed.
        if (type == 0){
            layoutParams.width = radioInfoViewWidth;
        }else {
            layoutParams.width = height;
        }
        radio_info_view.setLayoutParams(layoutParams);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        radio_float_img = (ImageView) view.findViewById(Res.getWidgetID("radio_float_img"));
        radio_title_tv = (TextView) view.findViewById(Res.getWidgetID("radio_title_tv"));
        radio_title_tv.setVisibility(type == 0?VISIBLE :GONE);
        radio_title_tv.setSelected(true);
        bottombar = view.findViewById(Res.getWidgetID("bottombar"));

        ViewGroup.LayoutParams params = radio_float_img.getLayoutParams();
        params.width =
                params.height = Utils.dip2px(context,PLAYER_ICON_SIZE);
        radio_float_img.setLayoutParams(params);
        arrow_img = view.findViewById(Res.getWidgetID("arrow_img"));
        bg_view = view.findViewById(Res.getWidgetID("bg_view"));
        // The flag is read with a default of 0 and written as 1 right after, so the arrow, bottom
        // bar and backdrop guide only show while the stored value is still 0.
        int isShowAudioGuide = Utils.obtainIntData(context, "isshow_audio_guide",0);
        arrow_img.setVisibility(isShowAudioGuide == 0?View.VISIBLE :View.GONE);
        bottombar.setVisibility(isShowAudioGuide == 0?View.VISIBLE :View.GONE);
        bg_view.setVisibility(isShowAudioGuide == 0?View.VISIBLE :View.GONE);
        Utils.saveIntData(context,"isshow_audio_guide",1);
        bg_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGuide();
            }
        });

        // With no saved position, the view is placed 190dp above the screen height and 10dp from
        // the left.
        radio_info_view.setY(y >0?y:MyApplication.height-Utils.dip2px(context,190));
        radio_info_view.setX(x>0?x:Utils.dip2px(context,10));

        // Puts the guide arrow just below the widget, offset by the widget's measured size.
        arrow_img.setY(radio_info_view.getY()+Utils.getSize(radio_info_view,1));

        radio_info_view.setOnTouchListener(new OnTouchListener() {
            // orgX/orgY track the widget's position in its parent; startX/startY are the DOWN
            // point in the widget's own coordinates.
            float orgX, orgY;
            float startX,startY;
            private boolean isMove;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        hideGuide();
                        isMove = false;
                        orgX = radio_info_view.getX();
                        orgY = radio_info_view.getY();
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        showBottombar(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A drift over 10 px from the DOWN point marks the gesture as a drag and
                        // shows the bottom bar as a drop target; smaller jitter still moves the
                        // view but ends as a tap.
                        if (Math.abs(startX-event.getX()) >10 || Math.abs(startY-event.getY())>10){
                            showBottombar(true);
                            isMove = true;
                        }
                        // Event coordinates are relative to the moving view, so after each setX
                        // the finger sits near startX again; adding the offset from startX
                        // therefore follows the finger without drifting.
                        orgX = orgX + event.getX() - startX ;
                        radio_info_view.setX(orgX);

                        orgY = orgY +event.getY() - startY;
                        // Only the top edge is clamped while dragging; horizontal bounds are
                        // applied on release.
                        if (orgY <0){
                            orgY =0;
                        }
                        radio_info_view.setY(orgY);

                        break;
                    case MotionEvent.ACTION_UP:
                        showBottombar(false);
                        orgX = orgX + event.getX() - startX ;
                        // Snaps back to a 10dp margin. The right limit uses the current width,
                        // height when collapsed: with width 1080, radioInfoViewWidth 450 and
                        // density 3, an orgX of 700 exceeds 630 and becomes 600.
                        if (orgX <0){
                            orgX = Utils.dip2px(context,10);
                        }else
                        if (type == 1 && orgX > MyApplication.width-height){
                            orgX = MyApplication.width-height-Utils.dip2px(context,10);
                        }else
                        if (type != 1 && orgX > MyApplication.width-radioInfoViewWidth){
                            orgX = MyApplication.width-radioInfoViewWidth-Utils.dip2px(context,10);
                        }
                        radio_info_view.setX(orgX);
                        // A drag that ends with the top of the widget within 20dp above the bottom
                        // bar's top, or below it, closes playback. The static state is reset so
                        // the next view starts fresh. context must be an Activity for the removal
                        // cast.
                        if (isMove && playService != null && orgY > bottombar.getY() - Utils.dip2px(context, 20)) {
                            //关闭服务要清除掉播放view
                            x = 0;
                            y = 0;
                            type = 0;
                            playService.stopPlay();
                            RadioViewUtils.getInstance().removePlayView((Activity) context);
                        }else {
                            // Otherwise the position is saved so the next instance reappears here.
                            x = orgX;
                            y = orgY;
                        }
                        // For a tap, the DOWN point is tested against the icon's position and
                        // PLAYER_ICON_SIZE. A hit flips type and sends WHAT_TO_ZHANKAI with arg1 =
                        // type: 1 shrinks the widget, 0 grows it back. The title is hidden before
                        // shrinking and shown again when growth ends.
                        if (!isMove){
                            float marginLeft = radio_float_img.getX();
                            float marginTop = radio_float_img.getY();
                            float right = Utils.dip2px(context,PLAYER_ICON_SIZE);
                            float bottom = Utils.dip2px(context,PLAYER_ICON_SIZE);
                            if (startX>marginLeft && startX<marginLeft+right && startY>marginTop && startY<marginTop+bottom){
                                height = Utils.getSize(radio_info_view,1);
                                if (type == 0){
                                    radio_title_tv.setVisibility(GONE);
                                    type = 1;
                                }else {
                                    type = 0;
                                }
                                handler.obtainMessage(WHAT_TO_ZHANKAI,type,type).sendToTarget();

                                // Leaves the switch so a tap on the icon never also launches the
                                // player activity.
                                break;
                            }else {
                                Intent intent = new Intent().setClassName(context.getPackageName(), "com.android.jsbcmasterapp.audio.RadioPlayerActivity");
                                context.startActivity(intent);
                            }
                        }
                        break;
                }
                // Consumes every event so the view keeps receiving MOVE and UP for the gesture.
                return true;
            }
        });

        startAnim();
    }


    /**
     * Puts back the expanded width after the view is hidden, so a later show starts from full
     * size.
     */
    private void setplayLayoutSize(){
        ViewGroup.LayoutParams layoutParams = radio_info_view.getLayoutParams();
        layoutParams.width = radioInfoViewWidth;
        radio_info_view.setLayoutParams(layoutParams);
    }

    /**
     * Drives width animation one 15 px step per message, reposting itself until the target is
     * reached. WHAT_TO_SHOUQI shrinks to height with a 1 ms delay between steps, then hides the
     * whole view. WHAT_TO_ZHANKAI with arg1 1 shrinks to height; any other arg1 grows to
     * radioInfoViewWidth and reveals the title.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_TO_SHOUQI:
                    ViewGroup.LayoutParams layoutParams = radio_info_view.getLayoutParams();
                    // Clamped so the width never goes below height. From 450 to a height of 120
                    // this takes 22 steps: 450, 435, ..., 120.
                    int layout_width = layoutParams.width-15;
                    if (layout_width < RadioPlayFloatView.height){
                        layout_width = RadioPlayFloatView.height;
                    }
                    layoutParams.width = layout_width;
                    radio_info_view.setLayoutParams(layoutParams);

                    if (layout_width>RadioPlayFloatView.height){
                        handler.sendEmptyMessageDelayed(WHAT_TO_SHOUQI,1);
                    }else {
                        // Once fully shrunk, waits 300 ms, hides this view and restores the
                        // expanded width for next time.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setVisibility(GONE);
                                setplayLayoutSize();
                            }
                        },300);
                    }

                    break;
                case WHAT_TO_ZHANKAI:
                    int zhankai = msg.arg1;
                    if (1 == zhankai){
                        ViewGroup.LayoutParams layoutParams1 = radio_info_view.getLayoutParams();
                        int layout_width1 = layoutParams1.width-15;
                        if (layout_width1 < RadioPlayFloatView.height){
                            layout_width1 = RadioPlayFloatView.height;
                        }

                        if (layout_width1>=RadioPlayFloatView.height){
                            layoutParams1.width = layout_width1;
                            radio_info_view.setLayoutParams(layoutParams1);

                            // Keeps stepping until the width equals height; the clamp above
                            // guarantees the loop stops.
                            if (layout_width1>RadioPlayFloatView.height){
                                handler.obtainMessage(WHAT_TO_ZHANKAI,zhankai,zhankai).sendToTarget();
                            }
                        }
                    }else {
                        ViewGroup.LayoutParams layoutParams1 = radio_info_view.getLayoutParams();
                        // Grows by 15 px, capped at radioInfoViewWidth. The title becomes visible
                        // once a step reaches the cap.
                        int layout_width1 = layoutParams1.width+15;
                        if (layout_width1 > radioInfoViewWidth){
                            layout_width1 = radioInfoViewWidth;
                        }

                        if (layout_width1 < radioInfoViewWidth){
                            layoutParams1.width = layout_width1;
                            radio_info_view.setLayoutParams(layoutParams1);

                            handler.obtainMessage(WHAT_TO_ZHANKAI,zhankai,zhankai).sendToTarget();
                        }else {
                            radio_title_tv.setVisibility(VISIBLE);
                        }
                    }
                    break;

                default:break;

            }
        }
    };


    /**
     * A null value means no animator exists; detaching cancels it and sets it to null, so the next
     * attach builds a new one.
     */
    private ObjectAnimator objectAnimator;

    /**
     *开始动画
     */
    public void startAnim(){
        // The first call builds a linear rotation, one turn every 10 s, repeating forever; later
        // calls resume one paused by pauseAnim.
        if (objectAnimator == null) {
            //不存在则新建Animator
            objectAnimator = ObjectAnimator.ofFloat(radio_float_img, "rotation", 0f, 360f);
            //设置动画时长
            objectAnimator.setDuration(10000);
            //设置动画运动的方式(线性，无规则，等速等)
            objectAnimator.setInterpolator(new LinearInterpolator());
            //设置动画的重复次数
            objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            //设置动画的重播方式(重新开始和重新反转)
            objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
            objectAnimator.start();
        }else {
            objectAnimator.resume();
        }

    }

    /**
     * 暂停动画
     */
    public void pauseAnim(){
        if (objectAnimator != null) {
            objectAnimator.pause();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init already starts the animator, so this only rebuilds it after onDetachedFromWindow
        // cleared it.
        if (objectAnimator == null) {
            startAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (objectAnimator != null) {
            objectAnimator.cancel();
            objectAnimator = null;
        }
    }

    /**
     * Records the current size as the collapsed target, then starts the shrink sequence that ends
     * with the view GONE.
     */
    public void delayHideView(){
        int size = Utils.getSize(radio_info_view, 1);
        RadioPlayFloatView.height = size;

        handler.sendEmptyMessage(WHAT_TO_SHOUQI);
    }

    /**
     * Records the current size, then sends a message whose arg1 is 0, which selects the grow
     * branch of WHAT_TO_ZHANKAI.
     */
    public void delayShowView(){
        int size = Utils.getSize(radio_info_view,1);
        RadioPlayFloatView.height = size;

        handler.sendEmptyMessage(WHAT_TO_ZHANKAI);
    }

    /**
     * isShown also needs every ancestor to be visible; called on each touch DOWN and on a backdrop
     * tap, so the guide disappears at the first interaction.
     */
    private void hideGuide(){
        if (bg_view.isShown()) {
            bg_view.setVisibility(GONE);
            arrow_img.setVisibility(GONE);
            bottombar.setVisibility(GONE);
        }
    }

    /**
     * Toggles the bottom bar that serves as the drop-to-close target during a drag.
     */
    private void showBottombar(boolean show){
        if (show) {
            if (!bottombar.isShown()) {
                bottombar.setVisibility(VISIBLE);
            }
        }else {
            if (bottombar.isShown()) {
                bottombar.setVisibility(GONE);
            }
        }
    }

}
