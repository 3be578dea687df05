/*
 * Shows a live video stream in a TextureView with play/pause, a seek bar, time labels and a
 * full-screen toggle, while the PlayerLiveUtils singleton owns the actual player. play() hands
 * this view's surface to that singleton, stores the player it returns and registers callbacks that
 * update the controls. A Handler runs a one-second progress tick, hides the controls after five
 * seconds and handles a delayed pause. Full screen works by moving this view from parentViewGroup
 * into the activity's content root and back. Vertical drags on the right quarter of the screen
 * change music volume, and drags on the left quarter change window brightness.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.utils.PlayerLiveUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class FullLiveVideoView extends LinearLayout {
	private Context mContext;
	private AudioManager mAudioManager;
	private GestureDetector mGestureDetector;
	/**
	 * mVolume is -1 while no baseline volume has been read for the current drag. endGesture puts
	 * it back to -1.
	 */
	private int mMaxVolume, mVolume = -1;
	/**
	 * -1 means no baseline brightness has been read for the current drag. endGesture resets it.
	 */
	private float mBrightness = -1f;
	private LinearLayout progressview;
	public ImageView image_back;
	private TextureView videoview;
	private View progress_layout;
	public OnChangeSmallScreenListener smallScreenListener;
	private IMediaPlayer player;// 播放器
	private ImageView play_btn;// 播放、暂停
	private ImageView fullscreen_btn;// 全屏
	private SeekBar seekbar;// 进度
	private TextView totaltime_tv, nowtime_tv;// 视频总时长，当前播放位置
	private View progressbar;//加载进度
	/**
	 * Besides the layout state, this flag decides whether a destroyed surface ends playback.
	 */
	private boolean isFullScreen;//是否全屏：默认否

	/**
	 * Must be set through setParentViewGroup before either changeScreen branch runs, since both
	 * call methods on it.
	 */
	private ViewGroup parentViewGroup;//父布局
	/**
	 * The activity's android.R.id.content root, which holds this view while it is full screen.
	 */
	private ViewGroup content;


	public void setParentViewGroup(ViewGroup parentViewGroup) {
		this.parentViewGroup = parentViewGroup;
	}

	public FullLiveVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FullLiveVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FullLiveVideoView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The context is cast to Activity here and in the gesture and brightness code, so a
	 * non-Activity context throws ClassCastException.
	 */
	private void init(Context context) {
		mContext = context;
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);

		View view = View.inflate(context, Res.getLayoutID("full_video_layout"),
				null);
		//将全屏播放的布局添加进当前视图
		addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		image_back = (ImageView) view.findViewById(Res.getWidgetID("image_back"));
		progressview = (LinearLayout) view.findViewById(Res.getWidgetID("progressview"));
		videoview = (TextureView) view.findViewById(Res.getWidgetID("full_videoview"));
		progress_layout = view.findViewById(Res.getWidgetID("progress_layout"));
		play_btn = (ImageView) view.findViewById(Res.getWidgetID("play_btn"));
		fullscreen_btn =  (ImageView) view
				.findViewById(Res.getWidgetID("fullscreen_btn"));
		seekbar = (SeekBar) view.findViewById(Res.getWidgetID("seekbar"));
		nowtime_tv = (TextView) view.findViewById(Res.getWidgetID("nowtime_tv"));
		totaltime_tv = (TextView) view.findViewById(Res.getWidgetID("totaltime_tv"));
		progressbar = view.findViewById(Res.getWidgetID("progressbar"));
		initListener();

	}

	/**
	 * true makes the bar INVISIBLE, which keeps its space in the layout, and false shows it.
	 */
	public void setIsShow(boolean bol){

		if (bol){
			progressview.setVisibility(View.INVISIBLE);
		}else {
			progressview.setVisibility(View.VISIBLE);
		}
	}

	private void initListener() {
//		关闭全屏
		image_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeScreen(false);
			}
		});
		
		// 播放、暂停按钮
		play_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// bool ends up true only when a paused player is resumed. With no player the
				// button shows the play icon.
				boolean bool = false;
				if (player != null) {
					if (!player.isPlaying()) {// 未播放
						bool = true;
						resumePlay();
					} else {// 播放中
						bool = false;
						pausePlay();
					}
				}
				changePlayBtn(bool);
				// Every tap restarts the five-second countdown before the controls hide.
				hideProgress();
			}
		});
		
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// These cache the last user-driven value between callbacks, so the seek happens only
			// once, on release.
			int progress;
			boolean fromUser;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				try {
					if (fromUser) {
						// Progress is read as per-mille of the duration, matching the handler's
						// tick. Example: a 200000 ms duration and progress 250 give 50000 ms. Any
						// exception, such as a null player, is swallowed.
						long position = player.getDuration() * progress / 1000L;
						String string = Utils.generateTime(position);
						player.seekTo((int) position);
						if (nowtime_tv != null) {
							nowtime_tv.setText(string);
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Clearing the flag here means a touch that never moves the thumb does not seek to
				// a stale progress.
				this.fromUser = false;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					this.progress = progress;
					this.fromUser = true;
				}
			}

		});
		
		// 全屏按钮
		fullscreen_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeScreen();
			}
		});

		mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						// x is taken relative to the view, while both y values are raw screen
						// coordinates.
						float mOldX = e1.getX();
						float mOldY = e1.getRawY();
						int y = (int) e2.getRawY();
						Display disp = ((Activity) mContext).getWindowManager()
								.getDefaultDisplay();
						int windowWidth = disp.getWidth();
						int windowHeight = disp.getHeight();

						// With width 1080, x > 810 changes volume, x < 270 changes brightness, and
						// the middle half does nothing. Dragging up 480 px on a 1920 px display
						// passes +0.25.
						if (mOldX > windowWidth * 3.0 / 4.0)// 右边滑动，改变声音大小
						{
							onVolumeSlide((mOldY - y) / windowHeight);
						} else if (mOldX < windowWidth / 4.0) {// 左边滑动，改变屏幕亮度
							onBrightnessSlide((mOldY - y) / windowHeight);
						}
						return super.onScroll(e1, e2, distanceX, distanceY);
					}

				});

		videoview.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// When the detector reports the event handled, the tap toggle below is skipped.
				if (mGestureDetector.onTouchEvent(event))
					return true;

				// 处理手势结束
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					endGesture();
					if (progress_layout != null) {
						if (progress_layout.isShown()) {
							progress_layout.setVisibility(View.GONE);
						} else {
							progress_layout.setVisibility(View.VISIBLE);
							hideProgress();
						}
					}
					break;
				}
				// Returning true for every action keeps the up event coming to this listener.
				return true;
			}

		});


		videoview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
				System.out.println("******onSurfaceTextureAvailable");
				// Moving this view between parents recreates its surface, so the new texture is
				// passed to the singleton to keep rendering.
				PlayerLiveUtils.getInstance().resetSurface(surface);
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				System.out.println("******onSurfaceTextureDestroyed");
				// The full-screen check skips finishing playback while changeScreen moves the
				// view, as long as the flag is true during the move.
				if(!isFullScreen){
					playFinish();
				}
				// Returning false leaves releasing the SurfaceTexture to code other than the
				// TextureView.
				return false;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {

			}
			
		});

	}

	/**
	 * Stops playback, then hides the view and notifies the completion listener through
	 * playerRelease.
	 */
	public void playFinish() {
		stop();
		playerRelease();
	}
	
	public void playerRelease() {
		setVisibility(View.GONE);
		// The stored player is passed even if play() never set it, so it may be null.
		if (onCompletionListener != null) {
			onCompletionListener.onCompletion(player);
		}
	}

	// 设置播放按钮样式
	private void changePlayBtn(boolean bool) {
		play_btn.setBackgroundResource(Res.getMipMapID(bool ? "btn_pause"
				: "btn_play"));
	}

	//播放
	public void play(String restingId, int position) {
		// Registers this view first, then starts playback on the current texture. That texture can
		// still be null before onSurfaceTextureAvailable supplies one through resetSurface.
		PlayerLiveUtils.getInstance().setFullVideoView(this);
		PlayerLiveUtils.getInstance().playVideo(mContext, videoview.getSurfaceTexture(), restingId);
		setVisibility(View.VISIBLE);
		videoview.setVisibility(View.VISIBLE);
		player = PlayerLiveUtils.getInstance().getPlayer();
		//隐藏加载进度
		progressbar.setVisibility(View.GONE);
		// Callbacks are attached after playVideo, and the polling tick starts right away.
		setPlayerListener();
		refreshProgress(true);
	}

	private void setPlayerListener() {
		PlayerLiveUtils.getInstance()
				.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
					// 播放器可以播放时
					@Override
					public void onPrepared(IMediaPlayer player) {// 准备好播放完成
						progressbar.setVisibility(View.GONE);
						if (onPreparedListener != null) {
							onPreparedListener.onPrepared(player);
						}
						changePlayBtn(true);
						progress_layout.setVisibility(View.VISIBLE);
						if (totaltime_tv != null) {
							totaltime_tv.setText(Utils.generateTime(player
									.getDuration()));
						}
						refreshProgress(true);
						hideProgress();
					}
				})
				.setCompletionListener(new IMediaPlayer.OnCompletionListener() {
					// 播放完成
					@Override
					public void onCompletion(IMediaPlayer player) {
						progress_layout.setVisibility(View.GONE);
						refreshProgress(false);

						// When playback completes in full screen, the view first returns to its
						// small-screen parent.
						if (isFullScreen){
							changeScreen(false);
						}

						if (onCompletionListener != null) {
							onCompletionListener.onCompletion(player);
						}

					}
				})
				.setOnPlayStatusListener(
						new PlayerLiveUtils.OnPlayStatusListener() {
							// 播放器播放状态改变：1 播放中，0 暂停
							@Override
							public void onPlayStatus(int playStatus) {
								// Only 1 (playing) and 0 (paused) are handled. Other values change
								// nothing.
								switch (playStatus) {
								case 1:
									changePlayBtn(true);
									refreshProgress(true);
									break;
								case 0:
									changePlayBtn(false);
									refreshProgress(false);
									break;
								}
							}
						})
				.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(IMediaPlayer player, int what,
							int extra) {
						if (null != onErrorListener) {
							onErrorListener.onError(player, what, extra);
						}
						// Returning true marks the error handled, whether or not a listener is
						// set.
						return true;
					}
				});
	}
	
	/**
	 * Messages: 0 is the progress tick, 1 hides the controls, 109 pauses after the resume done on
	 * entering full screen. The Handler is bound to the looper of the thread that builds the view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The tick reschedules itself only while playing, so after a pause
				// refreshProgress(true) is needed to restart it. Example: 30000 of 120000 ms sets
				// progress 250.
				if (player != null && player.isPlaying()) {
					long nowtime = player.getCurrentPosition();
					long totaltime = player.getDuration();
					if (seekbar != null && totaltime > 0) {
						long progress = (nowtime * 1000L) / totaltime;
						seekbar.setProgress((int) progress);
					}
					if (nowtime_tv != null) {
						// Clamps only the label. The seek bar uses the raw position.
						if (nowtime > totaltime) {
							nowtime = totaltime;
						}
						nowtime_tv.setText(Utils.generateTime(nowtime));
					}
					sendEmptyMessageDelayed(0, 1000);
				}
				break;
			case 1:
				if (progress_layout != null) {
					progress_layout.setVisibility(View.GONE);
				}
				break;
			case 109:
				pausePlay();
				changePlayBtn(false);
				hideProgress();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void refreshProgress(boolean bool) {
		if (handler != null) {
			// Removing pending ticks first keeps a single one-second chain from running twice.
			handler.removeMessages(0);
			if (bool) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	private void hideProgress() {
		if (handler != null) {
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 5 * 1000);
		}
	}
	
	// 暂停播放
	public void pausePlay() {
		PlayerLiveUtils.getInstance().pausePlay(mContext);
	}
	
	// 播放
	public void resumePlay() {
		// Pauses the application-wide playService, if present, before this player starts.
		MyApplication application = (MyApplication) mContext.getApplicationContext();
		if (application.playService != null) {
			application.playService.pausePlay();
		}
		PlayerLiveUtils.getInstance().startPlay(mContext);
	}
	
	// 停止播放
	public void stop() {
		PlayerLiveUtils.getInstance().stopPlay(mContext);
	}
	
	// 全屏切换
	public void changeScreen() {
		// Small screen means the toggle goes to full screen.
		if (!isFullScreen) {
			changeScreen(true);
		} else {
			changeScreen(false);
		}
	}

	
	// 全屏、小屏切换
		public void changeScreen(boolean bool) {
			if (bool) {//全屏
				// The flag is set before removeView, so the surface destruction this causes does
				// not call playFinish.
				isFullScreen = bool;

				fullscreen_btn.setBackgroundResource(Res.getMipMapID("zoomout"));
				ViewTool.changeScreen((Activity) mContext,true);
				parentViewGroup.removeView(this);
				content.addView(this,new ViewGroup.LayoutParams(-1,-1));

				image_back.setVisibility(VISIBLE);

				// A paused player is resumed, and message 109 pauses it again 100 ms later and
				// resets the button, so it stays paused in full screen.
				if (player != null){
					if (!player.isPlaying()){
						resumePlay();
						handler.sendEmptyMessageDelayed(109,100);
					}
				}

			} else {//小屏
				fullscreen_btn.setBackgroundResource(Res.getMipMapID("zoomin"));
				ViewTool.changeScreen((Activity) mContext,false);
				content.removeView(this);
				parentViewGroup.addView(this,new ViewGroup.LayoutParams(-1,-1));
				// The flag is cleared only after re-adding, so the surface destroyed by removeView
				// still sees full screen and playback continues.
				isFullScreen = bool;
				image_back.setVisibility(INVISIBLE);
			}
		}


    /**
     * Called on finger up so the next drag reads fresh volume and brightness baselines.
     */
    private void endGesture() {
		mVolume = -1;
		mBrightness = -1f;
	}

	/**
	 * 滑动改变声音大小
	 * 
	 * @param percent
	 */
	private void onVolumeSlide(float percent) {
		// The baseline is read once per drag, so percent is measured from where the drag started.
		// Example: max 15, baseline 5, percent 0.25 gives (int)3.75 + 5 = 8.
		if (mVolume == -1) {
			mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (mVolume < 0)
				mVolume = 0;
		}

		// 变更声音
		int index = (int) (percent * mMaxVolume) + mVolume;
		if (index > mMaxVolume)
			index = mMaxVolume;
		else if (index < 0)
			index = 0;

		// 设置音量
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
	}

	/**
	 * 滑动改变亮度
	 * 
	 * @param percent
	 */
	private void onBrightnessSlide(float percent) {
		// A non-positive window value, such as -1 for the system default, starts from 0.5.
		// Example: 0.5 with percent -0.6 gives -0.1, which is clamped to 0.01.
		if (mBrightness < 0) {
			mBrightness = ((Activity) mContext).getWindow().getAttributes().screenBrightness;
			if (mBrightness <= 0.00f)
				mBrightness = 0.50f;
			if (mBrightness < 0.01f)
				mBrightness = 0.01f;
		}
		WindowManager.LayoutParams lpa = ((Activity) mContext).getWindow()
				.getAttributes();
		lpa.screenBrightness = mBrightness + percent;
		if (lpa.screenBrightness > 1.0f)
			lpa.screenBrightness = 1.0f;
		else if (lpa.screenBrightness < 0.01f)
			lpa.screenBrightness = 0.01f;
		((Activity) mContext).getWindow().setAttributes(lpa);
	}

	public TextureView getVideoview() {
		return videoview;
	}
	
	/**
	 * Caller callbacks forwarded from the player listeners. Each setter returns this so calls can
	 * be chained.
	 */
	private IMediaPlayer.OnPreparedListener onPreparedListener;
	private IMediaPlayer.OnErrorListener onErrorListener;
	private IMediaPlayer.OnCompletionListener onCompletionListener;

	public FullLiveVideoView setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener) {
		this.onPreparedListener = onPreparedListener;
		return this;
	}

	public FullLiveVideoView setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
		this.onErrorListener = onErrorListener;
		return this;
	}
	
	public FullLiveVideoView setOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener) {
		this.onCompletionListener = onCompletionListener;
		return this;
	}

	public interface OnChangeSmallScreenListener {
		public void onChangeSmallScreen();
	}
}
