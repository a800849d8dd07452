/*
 * Turns a web page's JavaScript calls into a native video player. play validates the url, builds
 * one player and an inflated overlay layout, and inserts that view into the window either full
 * screen or at a given rect; the other jsmethod_ calls then query or drive that single player.
 * Button clicks, touch gestures on the touch area and the player's open, buffer and completion
 * callbacks all act on shared fields such as mPlayer, mVideoView, isShowing and the registered
 * event contexts. A main-looper Handler schedules the progress refresh, the auto-hide, delayed
 * seeks and the hiding of the centre boxes. Most calls need play first; stop, unfull, the exit and
 * fullscreen buttons and onClean can tear the session down again.
 */
package com.dorrobex.aplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aplayer.aplayerandroid.APlayerAndroid;
import com.aplayer.aplayerandroid.APlayerAndroid.OnBufferListener;
import com.aplayer.aplayerandroid.APlayerAndroid.OnOpenSuccessListener;
import com.aplayer.aplayerandroid.APlayerAndroid.OnPlayCompleteListener;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The module is its own click listener for the play, fullscreen, exit and replay icons, and its
 * own listener for player open, completion and buffer events. Its OnTouchListener override is not
 * what handles touches: onOpenSuccess attaches a separate listener to the touch area.
 */
@SuppressLint({"NewApi", "ClickableViewAccessibility", "DefaultLocale", "Wakelock"})
public class APlayerModule extends UZModule implements OnTouchListener, OnBufferListener, OnPlayCompleteListener, OnOpenSuccessListener, OnClickListener {

	// Asks for a translucent window pixel format on the UI thread. It also forces isImmerse off
	// below Lollipop; init repeats that check because init overwrites isImmerse from its
	// arguments.
	public APlayerModule(UZWebView webView) {
		super(webView);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mContext.getWindow().setFormat(PixelFormat.TRANSLUCENT);
			}
		});
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP){
        	isImmerse = false;
        }
	}
	
	// What-codes for the handler further down. Show-progress repeats every second while the
	// controls are up, fade-out hides them, seek applies newPosition after a horizontal drag, and
	// hide-centre-box clears the volume, brightness and fast-forward boxes.
	private final int MESSAGE_SHOW_PROGRESS = 1;
	private final int MESSAGE_FADE_OUT = 2;
	private final int MESSAGE_SEEK_NEW_POSITION = 3;
	private final int MESSAGE_HIDE_CENTER_BOX = 4;
	// The one active player. It is null before play, and after stop, after leaving full screen in
	// enableFull mode, and after onClean. Most jsmethods check it together with mVideoView before
	// doing anything.
	private APlayerAndroid mPlayer = null;
	private AudioManager audioManager;
	private SeekBar seekBar;//进度条
	private View mRoot; //根布局
	private View mVideoView;//播放器整个布局
	private RelativeLayout videoBottomBox; //底部控制器
	private RelativeLayout videoToolbar; //顶部控制器
	private ImageView videoExit; //返回按钮
	private TextView videoFilename; //文件名
	private ImageView videoDownload;//下载按钮
	private ImageView videoCollection;//收藏按钮
	private TextView videoEndTime; //播放时间
	private ImageView videoPlay; //播放按钮
	private ImageView videoFullscreen; //全屏
	private LinearLayout videoReplay;//重播框
	private ImageView videoReplayIcon;//重播
	private ProgressBar videoLoading;//加载
	private ImageView videoVolumeIcon; //音量和亮度的icon
	private LinearLayout videoBrightnessBox; //亮度框
	private LinearLayout videoVolumeBox; //音量框
	private TextView videoVolume, videoBrightness; //音量/亮度显示百分比
	private SurfaceView surfaceView; //绘图面板
	private LinearLayout videoFastForwardBox; //快进框
	private TextView videoFastForward, videoFastForwardTarget, videoFastForwardAll; //快进
	private TextView videoQingxidu,videoXuanji;//清晰度
	private boolean isShowing = false; //底部控制器是否显示
	// A value of -1 means no slide gesture is in progress. The first slide of a gesture captures
	// the current window brightness or stream volume here as its base, and endGesture sets both
	// back to -1.
	private float brightness = -1; //亮度
	private int volume = -1; //音量
	// Target of a pending horizontal-drag seek, in seconds; -1 means none. The handler multiplies
	// it by 1000 before calling setPosition.
	private int newPosition = -1; //跳转的进度
	// Total length in seconds, set once in onOpenSuccess. The seek bar listener scales its 0–100
	// progress against it.
	private int duration;//视频总时间
	private boolean isDragging;//是否正在拖拽
	private boolean isLive = false;//是否是直播
	// Auto-hide delay in milliseconds used after taps, the play button and seeks. Elsewhere
	// 3600000 (one hour) is passed to keep the controls up during a drag or after playback ends.
	private int defaultTimeout = 10000;//默认
	// When true, the seek bar seeks on every user change and mutes the music stream while
	// dragging. When false, the seek waits for onStopTrackingTouch.
	private boolean instantSeeking = false;//即时拖动
	// Highest STREAM_MUSIC index, read in play. setVolume and the vertical volume slide scale
	// their values against it.
	private int mMaxVolume;//系统最大音量
	// PORTRAIT fills the window without rotating, and isPortraitFull tracks that state. Any other
	// value takes the landscape branches, which rotate the activity.
	private String mFullscreenMode = "LANDSCAPE";
	private boolean isShowProcessView = true;//是否显示跳转进度条
	private boolean isShowTimeLable = true;//是否显示总时长
	private boolean isOpenGesture = true;//是否开启手势
	private boolean isPortraitFull = false;//是否纵向全屏
	// Rect from play, passed straight into RelativeLayout.LayoutParams. It is reused every time
	// the view goes back from full screen to its embedded place; w and h default to WRAP_CONTENT.
	private int mX;
	private int mY;
	private int mW;
	private int mH;
	private String mBackgroundPath;
	private String logoimage;
	private RelativeLayout videoLogoImageBar;//视频logo展示位置
	private ImageView videoLogoImage;//视频logo展示位置
	// Passed to insertViewToCurWindow only for the embedded placement. Full-screen insertion uses
	// the two-argument overload instead.
	private boolean mFixed;//是否随窗口被移动
	private String mFixedOn;//跟随的网页
	private String mVideoPath;//播放地址
	/*********************JS事件回调方法*****************************/
	private UZModuleContext moduleEndPlayContext;//播放完成回调
	// Like the playEnd context above, each context here holds the last registration from
	// addEventListener. Each is answered with success(..., false), which is how it keeps firing
	// for repeated events.
	private UZModuleContext modulePlayPlayContext;//全屏或半屏也回调
	private UZModuleContext modulePausePlayContext;//全屏或半屏也回调
	private UZModuleContext moduleBackBtnContext;//返回按钮回调
	private UZModuleContext moduleDownloadContext;//下载按钮回调
	private UZModuleContext moduleCollectionContext;//收藏按钮回调
	private UZModuleContext moduleQingxiduContext;//清晰度按钮回调
	private UZModuleContext moduleXuanjiContext;//选集按钮回调
	private UZModuleContext moduleFullContext;//全屏回调
	private UZModuleContext moduleUnfullContext;//取消全屏回调
	// Owned by keepScreenOn. It is acquired in play and released by stop, by ending an enableFull
	// session, and by onClean.
	private PowerManager.WakeLock wakeLock;
	
	private void statusChange(){
		if(mPlayer != null){
			// Updates the overlay from the player state. It touches views, so callers run it on
			// the UI thread. The replay box appears only for a non-live source in state 0 with
			// isReplayView on.
			if(!isLive && mPlayer.getState() == 0){
				hideAll();
				if(isReplayView){
					videoReplay.setVisibility(View.VISIBLE);
				}
			}else if(mPlayer.getState() == 7){
				hideAll();
			}else if(mPlayer.getState() == 1){
				hideAll();
				videoLoading.setVisibility(View.VISIBLE);
			}else if(mPlayer.getState() == 4){
				hideAll();
			}
		}
	    
	}
	
	// Clears the replay box and the loading spinner, and makes the fullscreen button INVISIBLE so
	// it keeps its space. It then hides both controller bars through showBottomControl(false);
	// isShowing is not changed here.
	private void hideAll(){
		videoReplay.setVisibility(View.GONE);
    	videoLoading.setVisibility(View.GONE);
    	videoFullscreen.setVisibility(View.INVISIBLE);
    	showBottomControl(false);
	}
	
	public void jsmethod_addEventListener(UZModuleContext moduleContext){
		// Keeps one context per event name. A later registration with the same name replaces the
		// earlier one, and names not listed below are ignored.
		String name = moduleContext.optString("name");
		if (name.equals("playEnd")) {//播放完成或者主动触发关闭的回调
			if (moduleEndPlayContext != null) {
				moduleEndPlayContext = null;
			}
			moduleEndPlayContext = moduleContext;
		}else if(name.equals("qingxidu")){
			if (moduleQingxiduContext != null) {//清晰度按钮点击回调
				moduleQingxiduContext = null;
			}
			moduleQingxiduContext = moduleContext;
		}else if(name.equals("xuanji")){
			if (moduleXuanjiContext != null) {//选集按钮点击回调
				moduleXuanjiContext = null;
			}
			moduleXuanjiContext = moduleContext;
		}else if(name.equals("download")){
			if (moduleDownloadContext != null) {//点击下载按钮回调
				moduleDownloadContext = null;
			}
			moduleDownloadContext = moduleContext;
		}else if(name.equals("collection")){
			if (moduleCollectionContext != null) {//点击收藏按钮回调
				moduleCollectionContext = null;
			}
			moduleCollectionContext = moduleContext;
		}else if(name.equals("pause")){
			if (modulePausePlayContext != null) {//播放暂停回调
				modulePausePlayContext = null;
			}
			modulePausePlayContext= moduleContext;
		}else if(name.equals("play")){
			if (modulePlayPlayContext != null) {//播放回调
				modulePlayPlayContext = null;
			}
			modulePlayPlayContext = moduleContext;
		}else if(name.equals("backBtn")){
			if (moduleBackBtnContext != null) {//自定义返回按钮回调
				moduleBackBtnContext = null;
			}
			moduleBackBtnContext = moduleContext;
		}else if(name.equals("full")){
			if (moduleFullContext != null) {//全屏按钮点击
				moduleFullContext = null;
			}
			moduleFullContext = moduleContext;
		}else if(name.equals("unfull")){
			if (moduleUnfullContext != null) {//取消全屏按钮点击
				moduleUnfullContext = null;
			}
			moduleUnfullContext = moduleContext;
		}
	}
	/*****************************************************************/
	/**
	 * 是否开启全屏退出按钮
	 */
	private boolean isBackBtn = false;
	/**
	 * 播放器是否为沉浸式样式
	 */
	private boolean isImmerse = true;
	/**
	 * 顶部栏是否显示
	 */
	private boolean isTopView = true;
	/**
	 *横屏样式的全屏按钮是否显示
	 */
	private boolean isFullBtn = true;
	/**
	 * 是否开启控制按钮
	 */
	private boolean isHavingBtn = true;
	/**
	 * 是否启用视频全屏 
	 */
	private boolean enableFull = false;
	/**
	 * 初始化全屏方案
	 */
	private int fullBtnPlan = 1;
	/**
	 * 示例化UI
	 * @param fullBtnPlan 全屏按钮方案 0:横屏时显示下载收藏清晰度选集按钮 1：不显示下载收藏清晰度选集按钮
	 * @param isImmerse 播放器样式 默认true
	 */
	@UzJavascriptMethod
	public void jsmethod_init(UZModuleContext moduleContext){
		// Only stores styling options, which the next play applies. Logo and background must
		// therefore be set before play to appear. play overrides fullBtnPlan to 1 in PORTRAIT
		// mode.
		JSONObject ret = new JSONObject();
		fullBtnPlan = moduleContext.optInt("fullBtnPlan",1);//未传则为 不显示下载收藏清晰度选集按钮
		isImmerse = moduleContext.optBoolean("isImmerse",true); //默认为沉浸式
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP){
        	isImmerse = false;
        }
		//logo图标
		String logo = moduleContext.optString("logo");
		// An empty logo or background leaves any earlier value in place, so a later init cannot
		// clear one already set.
		if(!TextUtils.isEmpty(logo)){
			if(!logo.startsWith("http://")){
				logoimage = makeRealPath(logo);
			}else{
				logoimage = logo;
			}
		}
		//占位图
		String background = moduleContext.optString("background");
		if(!TextUtils.isEmpty(background)){
			if(!background.startsWith("http://")){
				mBackgroundPath = makeRealPath(background);
			}else{
				mBackgroundPath = background;
			}
		}
		try{
			ret.put("status", true);
		}catch(JSONException e){
			e.printStackTrace();
		}
		moduleContext.success(ret, true);
	}
	/**
	 * 播放
	 */
	public void jsmethod_play(UZModuleContext moduleContext){
		String videoPath = moduleContext.optString("url");
		String videoTitle = moduleContext.optString("title");
		if(TextUtils.isEmpty(videoPath)){
			JSONObject ret = new JSONObject();
			JSONObject err = new JSONObject();
			try {
				ret.put("status", false);
				err.put("msg", "播放地址不能为空");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.error(ret, err, false);
			return;
		}else{
			if(videoPath.startsWith("widget://")){
				videoPath = makeRealPath(videoPath);
				if(!UZUtility.assetFileExists(videoPath)){
					JSONObject ret = new JSONObject();
					JSONObject err = new JSONObject();
					try {
						ret.put("status", false);
						err.put("msg", "播放文件不存在");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					moduleContext.error(ret, err, false);
					return;
				}
			}else if(videoPath.startsWith("fs://")){
				videoPath = makeRealPath(videoPath);
				if(!fileIsExists(videoPath)){
					JSONObject ret = new JSONObject();
					JSONObject err = new JSONObject();
					try {
						ret.put("status", false);
						err.put("msg", "播放文件不存在");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					moduleContext.error(ret, err, false);
					return;
				}
			}
			// Only one player and one view exist at a time. The previous ones are closed (the player
			// also destroyed) and detached before the new ones are built.
			if (mPlayer != null) {
				mPlayer.close();
				mPlayer.destroy();
				mPlayer = null;
			}
			if (mVideoView != null) {
				removeViewFromCurWindow(mVideoView);
				mVideoView = null;
			}
			// These options are re-read on every play, so each play uses its own arguments or the
			// defaults. This is unlike the logo and background, which persist from init.
			enableFull = moduleContext.optBoolean("enableFull",false);
			isHavingBtn = moduleContext.optBoolean("defaultBtn", true);//是否开启默认按钮，默认开启
			isTopView = moduleContext.optBoolean("isTopView",true); //默认不隐藏顶部按钮
			isFullBtn = moduleContext.optBoolean("isFullBtn",true); //默认开启全屏按钮
			isBackBtn = moduleContext.optBoolean("isBackBtn",false); //默认关闭全屏模式自定义退出按钮
			isReplayView = moduleContext.optBoolean("isReplayView",false);//是否显示重播框
			// Start offset in the player's own position units (elsewhere the code divides these by
			// 1000 to get seconds). It is dropped to 0 for live sources and applied with
			// setPosition right after open.
			int process = moduleContext.optInt("process",0);
			JSONObject rectObj = moduleContext.optJSONObject("rect");
			if(rectObj != null){
				mX = rectObj.optInt("x",0);
				mY = rectObj.optInt("y",0);
				mW = rectObj.optInt("w",RelativeLayout.LayoutParams.WRAP_CONTENT);
				mH = rectObj.optInt("h",RelativeLayout.LayoutParams.WRAP_CONTENT);
			}else{
				mX = 0;mY = 0;mW = RelativeLayout.LayoutParams.WRAP_CONTENT;mH = RelativeLayout.LayoutParams.WRAP_CONTENT;
			}
			if(TextUtils.isEmpty(videoTitle)){
				videoTitle = videoPath;
			}
			mVideoPath = videoPath;
			mFixedOn = moduleContext.optString("fixedOn");
			mFixed = moduleContext.optBoolean("fixed",true);
			// PORTRAIT mode forces fullBtnPlan to 1 whatever init set. The download, collection,
			// videoQingxidu and videoXuanji buttons are then always hidden in that mode.
			mFullscreenMode = moduleContext.optString("fullscreenMode", "LANDSCAPE");
			if("PORTRAIT".equals(mFullscreenMode)){
				fullBtnPlan = 1;
			}
			isShowProcessView = moduleContext.optBoolean("isShowProcessView",true);
			isShowTimeLable = moduleContext.optBoolean("isShowTimeLable",true);
			isOpenGesture = moduleContext.optBoolean("isOpenGesture",true);
			isLive = moduleContext.optBoolean("isLive", checkIsLive(videoPath));
			if(process>0 && isLive){
				process = 0;//如果正在直播，不允许定位
			}
			mVideoView = View.inflate(mContext, UZResourcesIDFinder.getResLayoutID("mo_aplayer_play_video"), null);
	        surfaceView = (SurfaceView) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_view"));
	        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	        mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	        mPlayer = new APlayerAndroid();
	        // The listeners are registered before open, so the open-success callback reaches this
	        // module. That callback installs the gesture handling and starts playback.
	        mPlayer.setOnOpenSuccessListener(this);
	        mPlayer.setOnPlayCompleteListener(this);
	        mPlayer.setOnBufferListener(this);
	        mPlayer.setView(surfaceView);
	        mPlayer.open(mVideoPath);
			if(process > 0 && !isLive){
				mPlayer.setPosition(process);
			}
			String httpCookie = moduleContext.optString("httpCookie");
			String httpReferer = moduleContext.optString("httpReferer");
			String httpCustomHeaders = moduleContext.optString("httpCustomHeaders");
			String httpUserAgent = moduleContext.optString("httpUserAgent");
			// Each HTTP option is passed to setConfig only when non-empty, and only after open has
			// already been called.
			if (!TextUtils.isEmpty(httpCookie)) {
				mPlayer.setConfig(1105, httpCookie);
			}
			if (!TextUtils.isEmpty(httpReferer)) {
				mPlayer.setConfig(1106, httpReferer);
			}
			if (!TextUtils.isEmpty(httpCustomHeaders)) {
				mPlayer.setConfig(1107, httpCustomHeaders);
			}
			if (!TextUtils.isEmpty(httpUserAgent)) {
				mPlayer.setConfig(1108, httpUserAgent);
			}
	        videoToolbar = (RelativeLayout) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_toolbar"));
	        videoExit = (ImageView) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_exit"));
	        videoFilename = (TextView) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_filename"));
	        videoDownload = (ImageView) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_download"));
	        videoCollection = (ImageView) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_collection"));
	        seekBar = (SeekBar) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_seekBar"));
			// All view references are taken from the freshly inflated tree, replacing those of any
			// earlier play.
			seekBar.setOnSeekBarChangeListener(mSeekListener);
			videoBottomBox = (RelativeLayout) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_bottom_box"));
			videoPlay = (ImageView) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_play"));
			videoFullscreen = (ImageView) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_fullscreen"));
			videoReplayIcon = (ImageView) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_replay_icon"));
			videoEndTime = (TextView) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_endTime"));
			videoReplay = (LinearLayout)mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_replay"));
			// Without the replay box it is hidden for the whole session. statusChange shows it
			// again only when isReplayView is true.
			if(isReplayView){
				// setAlpha takes 0–255, so 80 makes the replay box background roughly 31% opaque.
				videoReplay.getBackground().setAlpha(80);
			}else{
				videoReplay.setVisibility(View.GONE);
			}
			videoLoading = (ProgressBar) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_loading"));
			videoVolumeIcon = (ImageView) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_volume_icon"));
			videoBrightnessBox = (LinearLayout) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_brightness_box"));
			videoVolumeBox = (LinearLayout) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_volume_box"));
			videoVolume = (TextView) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_volume"));
			videoBrightness = (TextView) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_brightness"));
			videoFastForwardBox = (LinearLayout) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_fastForward_box"));
			videoFastForward = (TextView) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_fastForward"));
			videoFastForwardTarget = (TextView) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_fastForward_target"));
			videoFastForwardAll = (TextView) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_fastForward_all"));
			videoQingxidu = (TextView) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_qingxidu"));
			videoXuanji = (TextView) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_xuanji"));
			videoLogoImageBar = (RelativeLayout) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_logoimagebar"));
			videoLogoImage = (ImageView) mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_logoimage"));
	        mRoot = mVideoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_touch_area"));
	        // These four icons go to onClick below, which tells them apart by their resource ids.
	        // The four inline listeners that follow only fire their matching event context, and do
	        // nothing if none was registered.
	        videoPlay.setOnClickListener(this);
			videoFullscreen.setOnClickListener(this);
			videoExit.setOnClickListener(this);
			videoReplayIcon.setOnClickListener(this);
			videoDownload.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					JSONObject ret = new JSONObject();
					try {
						ret.put("status", true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (moduleDownloadContext != null) {
						moduleDownloadContext.success(ret, false);
					}
				}
			});
			videoCollection.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					JSONObject ret = new JSONObject();
					try {
						ret.put("status", true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (moduleCollectionContext != null) {
						moduleCollectionContext.success(ret, false);
					}
				}
			});
			videoQingxidu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					JSONObject ret = new JSONObject();
					try {
						ret.put("status", true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (moduleQingxiduContext != null) {
						moduleQingxiduContext.success(ret, false);
					}
				}
			});
			videoXuanji.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					JSONObject ret = new JSONObject();
					try {
						ret.put("status", true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (moduleXuanjiContext != null) {
						moduleXuanjiContext.success(ret, false);
					}
				}
			});
			videoFilename.setText(videoTitle);
			// Asset paths and other local paths are decoded synchronously. An http URL is fetched
			// on a background thread and applied on the UI thread, and any failure along the way
			// is swallowed. The bitmap becomes the replay box background.
			if(!TextUtils.isEmpty(mBackgroundPath)){
				if(mBackgroundPath.startsWith("file:///android_asset/")){
					Bitmap bitMap = UZUtility.getLocalImage(mBackgroundPath);
					if(bitMap!=null){
						videoReplay.setBackground(new BitmapDrawable(bitMap));
					}
				}else if(mBackgroundPath.startsWith("http://")){
					new Thread(new Runnable(){
						public void run(){
							try {
								byte[] data = GetDeviceInfo.getImage(mBackgroundPath);
								final Bitmap bitMap = BitmapFactory.decodeByteArray(data, 0, data.length);  
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try{
											videoReplay.setBackground(new BitmapDrawable(bitMap));
										}catch(Exception e){
										}
									}
								});
							} catch (Exception e) {
							}
						}
					}).start();
				}else{
					Bitmap bitMap = UZUtility.getLocalImage(mBackgroundPath);
					if(bitMap!=null){
						videoReplay.setBackground(new BitmapDrawable(bitMap));
					}
				}
			}
			// Loads the logo in the same three ways as the background. The logo bar is made
			// visible only once a bitmap has actually been set.
			if(!TextUtils.isEmpty(logoimage)){
				if(logoimage.startsWith("file:///android_asset/")){
					Bitmap bitMap = UZUtility.getLocalImage(logoimage);
					if(bitMap!=null){
						videoLogoImage.setImageBitmap(bitMap);
						videoLogoImageBar.setVisibility(View.VISIBLE);
					}
				}else if(logoimage.startsWith("http://")){
					new Thread(new Runnable(){
						public void run(){
							try {
								byte[] data = GetDeviceInfo.getImage(logoimage);
								final Bitmap bitMap = BitmapFactory.decodeByteArray(data, 0, data.length);  
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try{
											videoLogoImage.setImageBitmap(bitMap);
											videoLogoImageBar.setVisibility(View.VISIBLE);
										}catch(Exception e){
										}
									}
								});
							} catch (Exception e) {
							}
						}
					}).start();
				}else{
					Bitmap bitMap = UZUtility.getLocalImage(logoimage);
					if(bitMap!=null){
						videoLogoImage.setImageBitmap(bitMap);
						videoLogoImageBar.setVisibility(View.VISIBLE);
					}
				}
			}
			// With enableFull the view covers the whole window. In LANDSCAPE mode the activity is
			// also rotated; in PORTRAIT mode isPortraitFull is only marked true. Otherwise the
			// view goes to the rect, attached according to fixedOn and fixed.
			isPortraitFull = false;
			if (enableFull){
				if("PORTRAIT".equals(mFullscreenMode)){
					isPortraitFull = true;
				}else{
					mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				params.leftMargin = 0;
				params.topMargin = 0;
				insertViewToCurWindow(mVideoView, params);
			}else{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mW, mH);
				params.leftMargin = mX;
				params.topMargin = mY;
				insertViewToCurWindow(mVideoView, params,mFixedOn,mFixed);
			}
			// Holds a screen wake lock for the session. Every path that ends the session releases
			// it again.
			keepScreenOn(mContext,true);
			JSONObject ret = new JSONObject();
			try{
				ret.put("status", true);
			}catch(JSONException e){
				e.printStackTrace();
			}
			moduleContext.success(ret,true);
		}
	}
	/**
	 * 关闭播放恢复参数
	 */
	@UzJavascriptMethod
	public void jsmethod_stop(final UZModuleContext moduleContext) {
		// Pending handler messages are removed first; they call into mPlayer, which is nulled
		// below. The success reply is posted 300 ms later on the UI thread.
		if (mVideoView != null && mPlayer != null) {
			handler.removeCallbacksAndMessages(null);
			mPlayer.close();
			mPlayer.destroy();
			removeViewFromCurWindow(mVideoView);
			mPlayer = null;
			mVideoView = null;
			enableFull = false;
			keepScreenOn(mContext,false);
			runOnUiThreadDelay(new Runnable() {
				@Override
				public void run() {
					JSONObject ret = new JSONObject();
					try {
						ret.put("status", true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					moduleContext.success(ret, true);
				}
			}, 300);
		}else{
			// Without an active session the call still answers through success, with status false.
			try {
				JSONObject ret = new JSONObject();
				JSONObject err = new JSONObject();
				ret.put("status", false);
				err.put("msg", "请先调用播放接口");
				moduleContext.success(ret, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 开始
	 */
	@UzJavascriptMethod
	public void jsmethod_start(final UZModuleContext moduleContext) {
		if (mVideoView != null && mPlayer != null) {
			// play is called unless the state is 4. statusChange is then run on the UI thread,
			// because the overlay views may only be touched there.
			if (mPlayer.getState() == 4){
				try {
					JSONObject ret = new JSONObject();
					JSONObject err = new JSONObject();
					ret.put("status", false);
					err.put("msg", "正在播放");
					moduleContext.success(ret, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				try {
					JSONObject ret = new JSONObject();
					mPlayer.play();
					ret.put("status", true);
					moduleContext.success(ret, true);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try{
								statusChange();
							}catch(Exception e){
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			try {
				JSONObject ret = new JSONObject();
				JSONObject err = new JSONObject();
				ret.put("status", false);
				err.put("msg", "请先调用播放接口");
				moduleContext.success(ret, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 暂停
	 */
	@UzJavascriptMethod
	public void jsmethod_pause(final UZModuleContext moduleContext) {
		if (mVideoView != null && mPlayer != null) {
			// State 3 is answered with status false and pause is not called; any other state calls
			// pause and refreshes the overlay.
			if (mPlayer.getState() == 3){
				try {
					JSONObject ret = new JSONObject();
					JSONObject err = new JSONObject();
					ret.put("status", false);
					err.put("msg", "已暂停");
					moduleContext.success(ret, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				try {
					JSONObject ret = new JSONObject();
					ret.put("status", true);
					mPlayer.pause();
					moduleContext.success(ret, true);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try{
								statusChange();
							}catch(Exception e){
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			try {
				JSONObject ret = new JSONObject();
				JSONObject err = new JSONObject();
				ret.put("status", false);
				err.put("msg", "请先调用播放接口");
				moduleContext.success(ret, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 跳转到
	 */
	@UzJavascriptMethod
	public void jsmethod_seekTo(final UZModuleContext moduleContext) {
		if (mVideoView != null && mPlayer != null) {
			JSONObject ret = new JSONObject();
			int process = moduleContext.optInt("process",0);
			try {
				// Out-of-range values go to 0, not to the nearest end. With a duration of 60000,
				// process 70000 seeks to 0, and so does -5.
				if(process>mPlayer.getDuration()){
					process = 0;
				}
				if(process<0){
					process = 0;
				}
				mPlayer.setPosition(process);
				ret.put("status", true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			moduleContext.success(ret, true);
		}else{
			try {
				JSONObject ret = new JSONObject();
				JSONObject err = new JSONObject();
				ret.put("status", false);
				err.put("msg", "请先调用播放接口");
				moduleContext.success(ret, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 播放时长
	 */
	@UzJavascriptMethod
	public void jsmethod_getDuration(final UZModuleContext moduleContext) {
		if (mVideoView != null && mPlayer != null) {
			JSONObject ret = new JSONObject();
			int duration = 0;
			try {
				// Returns the player's raw duration value. The internal display code divides that
				// value by 1000.
				duration = mPlayer.getDuration();
				ret.put("status", true);
				ret.put("duration", duration);
			} catch (Exception e) {
				e.printStackTrace();
			}
			moduleContext.success(ret, true);
		}else{
			try {
				JSONObject ret = new JSONObject();
				JSONObject err = new JSONObject();
				ret.put("status", false);
				err.put("msg", "请先调用播放接口");
				moduleContext.success(ret, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 当前播放位置
	 */
	@UzJavascriptMethod
	public void jsmethod_getCurrentPosition(final UZModuleContext moduleContext) {
		if (mVideoView != null && mPlayer != null) {
			JSONObject ret = new JSONObject();
			try {
				// Any exception while reading is swallowed, so the reply can come back without a
				// status field.
				int currentPosition = mPlayer.getPosition();
				ret.put("status", true);
				ret.put("currentPosition", currentPosition);
			} catch (Exception e) {
			}
			moduleContext.success(ret, true);
		}else{
			try {
				JSONObject ret = new JSONObject();
				JSONObject err = new JSONObject();
				ret.put("status", false);
				err.put("msg", "请先调用播放接口");
				moduleContext.success(ret, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 全屏播放
	 */
	@UzJavascriptMethod
	public void jsmethod_full(final UZModuleContext moduleContext) {
		if (mVideoView != null && mPlayer != null) {
			// Only SCREEN_ORIENTATION_LANDSCAPE counts as already full, so reverse landscape goes
			// through the rotate-and-reinsert path.
			if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				try {
					JSONObject ret = new JSONObject();
					JSONObject err = new JSONObject();
					ret.put("status", false);
					err.put("msg", "已经是全屏");
					moduleContext.success(ret, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// Rotates the activity, hides the controls, and re-adds the view at full window
				// size. The call's reply and the full event are sent 300 ms later.
				mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				hide(false);
				removeViewFromCurWindow(mVideoView);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				params.leftMargin = 0;
				params.topMargin = 0;
				insertViewToCurWindow(mVideoView, params);
				runOnUiThreadDelay(new Runnable() {
					@Override
					public void run() {
						JSONObject ret = new JSONObject();
						try {
							ret.put("status", true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						moduleContext.success(ret, true);
						if (moduleFullContext != null) {
							moduleFullContext.success(ret, false);
						}
					}
				}, 300);
			}
		}else{
			try {
				JSONObject ret = new JSONObject();
				JSONObject err = new JSONObject();
				ret.put("status", false);
				err.put("msg", "请先调用播放接口");
				moduleContext.success(ret, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@UzJavascriptMethod
	public void jsmethod_isFullScreen(final UZModuleContext moduleContext){
		JSONObject ret = new JSONObject();
		try {
			// Reports only the computed orientation. It works without a session and ignores
			// PORTRAIT mode's isPortraitFull.
			if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				ret.put("status", true);
			}else{
				ret.put("status", false);
			}
		} catch (Exception e) {
		}
		moduleContext.success(ret, true);
	}
	
	/**
	 * 退出全屏播放
	 */
	@UzJavascriptMethod
	public void jsmethod_unfull(final UZModuleContext moduleContext) {
		if (mVideoView != null && mPlayer != null) {
			// Already portrait is answered with status false; reverse orientations go through the
			// rest.
			if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				try {
					JSONObject ret = new JSONObject();
					JSONObject err = new JSONObject();
					ret.put("status", false);
					err.put("msg", "已经是竖屏");
					moduleContext.success(ret, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				hide(false);
				// In enableFull mode, leaving full screen ends the session: the player is
				// destroyed, the view removed, and playEnd fired 300 ms later. Otherwise the view
				// returns to the saved rect.
				if(enableFull){//如果是 全屏模式则销毁播放器
					mPlayer.close();
					mPlayer.destroy();
					mPlayer = null;
					removeViewFromCurWindow(mVideoView);
					mVideoView = null;
					enableFull = false;
					keepScreenOn(mContext,false);
					runOnUiThreadDelay(new Runnable() {
						@Override
						public void run() {
							JSONObject ret = new JSONObject();
							try {
								ret.put("status", true);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (moduleEndPlayContext != null) {
								moduleEndPlayContext.success(ret, false);
							}
						}
					}, 300);
				}else{
					removeViewFromCurWindow(mVideoView);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mW, mH);
					params.leftMargin = mX;
					params.topMargin = mY;
					insertViewToCurWindow(mVideoView, params,mFixedOn,mFixed);
				}
				// Runs in both branches, so the caller gets its reply and the unfull event also
				// when the session was just ended.
				runOnUiThreadDelay(new Runnable() {
					@Override
					public void run() {
						JSONObject ret = new JSONObject();
						try {
							ret.put("status", true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						moduleContext.success(ret,true);
						if (moduleUnfullContext != null) {
							moduleUnfullContext.success(ret, false);
						}
					}
				}, 300);
			}
		}else{
			try {
				JSONObject ret = new JSONObject();
				JSONObject err = new JSONObject();
				ret.put("status", false);
				err.put("msg", "请先调用播放接口");
				moduleContext.success(ret, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 设置系统音量
	 */
	@UzJavascriptMethod
	public void jsmethod_setVolume(final UZModuleContext moduleContext) {
		if (mVideoView != null && mPlayer != null) {
			JSONObject ret = new JSONObject();
			int volume = moduleContext.optInt("volume",0);
			try {
				if(volume>100){
					volume = 100;
				}
				if(volume<0){
					volume = 0;
				}
				// Maps a percent to a stream index with integer division. With mMaxVolume 15 and
				// volume 50, 15*50/100 gives index 7; 100 gives exactly 15.
				int index = mMaxVolume * volume / 100;
				if (index > mMaxVolume){
					index = mMaxVolume;
				}else if (index < 0){
					index = 0;
				}
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index,0);
				ret.put("status", true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			moduleContext.success(ret, true);
		}else{
			try {
				JSONObject ret = new JSONObject();
				JSONObject err = new JSONObject();
				ret.put("status", false);
				err.put("msg", "请先调用播放接口");
				moduleContext.success(ret, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/***************************手势监听************************************/
	private void doPauseResume(){
		// Toggles playback from the current state. State 3 plays, state 4 pauses and fires pause,
		// and any other non-zero state plays. Each play branch fires the play event, and the play
		// icon is refreshed last.
		statusChange();
		// State 0 reopens mVideoPath on the same player and starts it. It then re-adds the view,
		// full window in landscape or at the saved rect otherwise.
		if(mPlayer.getState() == 0){
			videoReplay.setVisibility(View.GONE);
			mPlayer.open(mVideoPath);
			mPlayer.play();
			removeViewFromCurWindow(mVideoView);
			if(getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				params.leftMargin = 0;
				params.topMargin = 0;
				insertViewToCurWindow(mVideoView, params);
			}else{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mW, mH);
				params.leftMargin = mX;
				params.topMargin = mY;
				insertViewToCurWindow(mVideoView, params,mFixedOn,mFixed);
			}
			JSONObject ret = new JSONObject();
			try {
				ret.put("status", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (modulePlayPlayContext != null) {
				modulePlayPlayContext.success(ret, false);
			}
		}else{
			if(mPlayer.getState() == 3){
				mPlayer.play();
				JSONObject ret = new JSONObject();
				try {
					ret.put("status", true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (modulePlayPlayContext != null) {
					modulePlayPlayContext.success(ret, false);
				}
			}else if(mPlayer.getState() == 4){
				mPlayer.pause();
				JSONObject ret = new JSONObject();
				try {
					ret.put("status", true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (modulePausePlayContext != null) {
					modulePausePlayContext.success(ret, false);
				}
			}else{
				mPlayer.play();
				JSONObject ret = new JSONObject();
				try {
					ret.put("status", true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (modulePlayPlayContext != null) {
					modulePlayPlayContext.success(ret, false);
				}
			}
		}
		updatePausePlay();
	}
	
	private void updateFullScreenButton() {
		// The scale02 icon is shown in landscape and the scale01 icon otherwise; nothing else here
		// checks isPortraitFull.
		if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			videoFullscreen.setImageResource(UZResourcesIDFinder.getResDrawableID("mo_aplayer_nemediacontroller_scale02"));
		} else {
			videoFullscreen.setImageResource(UZResourcesIDFinder.getResDrawableID("mo_aplayer_nemediacontroller_scale01"));
		}
	}
	
	public void hide(boolean force) {
		// force hides even when isShowing is false, which the volume slide relies on. The progress
		// loop is stopped here. The view work is posted to the UI thread because the handler and
		// gesture paths both call this.
		if (force || isShowing) {
			handler.removeMessages(MESSAGE_SHOW_PROGRESS);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showBottomControl(false);
				}
			});
			isShowing = false;
		}
	}
	
	private void showBottomControl(boolean show) {
		// Bottom bar visibility stands in for the shown state, so repeated show or hide calls
		// return before replaying animations. When isTopView is false the toolbar stays GONE.
		if (videoBottomBox.getVisibility() == View.GONE && !show
				|| videoBottomBox.getVisibility() == View.VISIBLE && show) {
			return;
		}
		// Extra toolbar height for the status bar, added only in immersive mode. In PORTRAIT mode
		// it is added only while isPortraitFull; in other modes only in LANDSCAPE orientation. For
		// example, a 24 px status bar gives 35 dp converted to pixels plus 24.
		int topHeight = 0;
		// 状态栏高度
		if (isImmerse) {
			if ("PORTRAIT".equals(mFullscreenMode)) {
				if (isPortraitFull) {
					// getIdentifier returns 0 when the platform has no such dimen, and then
					// nothing is added.
					int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");  
			        if (resourceId > 0) {  
			        	topHeight += mContext.getResources().getDimensionPixelSize(resourceId);  
			        }
				}
			} else {
				if(getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
					int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");  
					if (resourceId > 0) {  
						topHeight += mContext.getResources().getDimensionPixelSize(resourceId);  
					}
				}
			}
		}
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) videoToolbar
				.getLayoutParams();
		linearParams.height = UZUtility.dipToPix(35) + topHeight;
		videoToolbar.setLayoutParams(linearParams);
		if (isTopView) {
			if (show) {
				Animation animation = AnimationUtils.loadAnimation(mContext, UZResourcesIDFinder.getResAnimID("mo_aplayer_btns_top_from_in"));
				videoToolbar.startAnimation(animation);
				videoToolbar.setVisibility(View.VISIBLE);
			} else {
				Animation animation = AnimationUtils.loadAnimation(mContext, UZResourcesIDFinder.getResAnimID("mo_aplayer_btns_top_from_out"));
				videoToolbar.startAnimation(animation);
				videoToolbar.setVisibility(View.GONE);
			}
			// With isBackBtn the exit button follows show in any orientation. Without it, the exit
			// button shows only in landscape.
			if (isBackBtn) {
				videoExit.setVisibility(show ? View.VISIBLE : View.GONE);
			} else {
				if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					videoExit.setVisibility(show ? View.VISIBLE : View.GONE);
				} else {
					videoExit.setVisibility(View.GONE);
				}
			}
			videoFilename.setVisibility(show ? View.VISIBLE : View.GONE);
			// fullBtnPlan 0 shows download and collection only in landscape; plan 1 hides them
			// always.
			if (fullBtnPlan == 1) {
				videoDownload.setVisibility(View.GONE);
				videoCollection.setVisibility(View.GONE);
			} else {
				if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					videoDownload.setVisibility(show ? View.VISIBLE : View.GONE);
					videoCollection.setVisibility(show ? View.VISIBLE : View.GONE);
				} else {
					videoDownload.setVisibility(View.GONE);
					videoCollection.setVisibility(View.GONE);
				}
			}
		} else {
			videoToolbar.setVisibility(View.GONE);
		}
		if (show) {
			Animation animation = AnimationUtils.loadAnimation(mContext, UZResourcesIDFinder.getResAnimID("mo_aplayer_btns_bottom_from_in"));
			videoBottomBox.startAnimation(animation);
			videoBottomBox.setVisibility(View.VISIBLE);
		} else {
			Animation animation = AnimationUtils.loadAnimation(mContext, UZResourcesIDFinder.getResAnimID("mo_aplayer_btns_bottom_from_out"));
			videoBottomBox.startAnimation(animation);
			videoBottomBox.setVisibility(View.GONE);
		}
		videoPlay.setVisibility(show ? View.VISIBLE : View.GONE);
		if (isShowTimeLable) {
			videoEndTime.setVisibility(show ? View.VISIBLE : View.GONE);
		} else {
			videoEndTime.setVisibility(View.GONE);
		}
		// A live source never shows the seek bar. Otherwise isShowProcessView decides whether it
		// follows show.
		if (isLive) {
			seekBar.setVisibility(View.GONE);
		} else {
			if (isShowProcessView) {
				seekBar.setVisibility(show ? View.VISIBLE : View.GONE);
			} else {
				seekBar.setVisibility(View.GONE);
			}
		}
		// Under plan 1 the fullscreen button follows isFullBtn. Under plan 0, landscape swaps it
		// for videoQingxidu and videoXuanji, and portrait shows only the fullscreen button.
		if (fullBtnPlan == 1) {
			videoQingxidu.setVisibility(View.GONE);
			videoXuanji.setVisibility(View.GONE);
			if (isFullBtn) {
				videoFullscreen.setVisibility(show ? View.VISIBLE : View.GONE);
			} else {
				videoFullscreen.setVisibility(View.GONE);
			}
		} else {
			if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				videoQingxidu.setVisibility(show ? View.VISIBLE : View.GONE);
				videoXuanji.setVisibility(show ? View.VISIBLE : View.GONE);
				videoFullscreen.setVisibility(View.GONE);
			} else {
				videoQingxidu.setVisibility(View.GONE);
				videoXuanji.setVisibility(View.GONE);
				videoFullscreen.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		}
	}
	
	// Does nothing when isHavingBtn is false. Otherwise it draws the controls once, restarts the
	// progress loop and replaces any pending fade-out. With timeout 0 they stay until hidden; with
	// show(10000) they fade after ten seconds unless another show comes first.
	public void show(int timeout) {
		if(isHavingBtn){
			if (!isShowing) {
				showBottomControl(true);
				isShowing = true;
			}
			updatePausePlay();
			handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
			handler.removeMessages(MESSAGE_FADE_OUT);
			if (timeout != 0) {
				handler.sendMessageDelayed(
						handler.obtainMessage(MESSAGE_FADE_OUT), timeout);
			}
		}
	}
	
	// percent is the part of the touch area's height dragged since the gesture began, with upward
	// positive. volume holds the index at the start, so the result is absolute. Start 5, max 15,
	// percent 0.2 gives 5+3=8, shown as 53%; zero shows the mute icon and no text.
	private void onVolumeSlide(float percent) {
		if (volume == -1) {
			volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (volume < 0){
				volume = 0;
			}
		}
		// Forced hide clears the controller bars, so only the centre volume box is left on screen
		// while sliding.
		hide(true);
		Log.d("volume>>>>>>>>",volume+"");
		int index = (int) (percent * mMaxVolume) + volume;
		if (index > mMaxVolume){
			index = mMaxVolume;
		}else if (index < 0){
			index = 0;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index,0);
		int i = (int) ((double)index/(double)mMaxVolume*100);
		String s = i + "%";
		if (i == 0) {
			s = "";
		}
		videoVolumeIcon
				.setImageResource(i == 0 ? 
						UZResourcesIDFinder.getResDrawableID("mo_aplayer_volume_off_white_36dp") : 
						UZResourcesIDFinder.getResDrawableID("mo_aplayer_volume_up_white_36dp"));
		videoBrightnessBox.setVisibility(View.GONE);
		videoVolumeBox.setVisibility(View.VISIBLE);
		videoVolume.setText(s);
		videoVolume.setVisibility(View.VISIBLE);
		// Clears any running show or hide animation on the bars so they do not redraw over the
		// centre box.
		videoToolbar.clearAnimation();
		videoToolbar.invalidate();
		videoBottomBox.clearAnimation();
		videoBottomBox.invalidate();
	}

	private void onBrightnessSlide(float percent) {
		// screenBrightness is negative when the window follows the system setting. Negative and
		// zero both start from 0.5, and the result is clamped to 0.01–1.0. Start 0.5 with percent
		// 0.3 gives 0.8, shown as 80%.
		if (brightness < 0) {
			brightness = mContext.getWindow().getAttributes().screenBrightness;
			if (brightness <= 0.00f){
				brightness = 0.50f;
			}else if (brightness < 0.01f){
				brightness = 0.01f;
			}
		}
		videoBrightnessBox.setVisibility(View.VISIBLE);
		WindowManager.LayoutParams lpa = mContext.getWindow().getAttributes();
		lpa.screenBrightness = brightness + percent;
		if (lpa.screenBrightness > 1.0f){
			lpa.screenBrightness = 1.0f;
		}else if (lpa.screenBrightness < 0.01f){
			lpa.screenBrightness = 0.01f;
		}
		videoBrightness.setText(((int) (lpa.screenBrightness * 100)) + "%");
		mContext.getWindow().setAttributes(lpa);
		videoToolbar.clearAnimation();
		videoToolbar.invalidate();
		videoBottomBox.clearAnimation();
		videoBottomBox.invalidate();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_FADE_OUT:
					hide(false);
					break;
				case MESSAGE_SHOW_PROGRESS:
					// Reschedules itself every 1000 ms only while the controls are shown and no
					// drag is active. Hide and drag start remove pending copies, which ends the
					// loop.
					setProgress();
					if (!isDragging && isShowing) {
						msg = obtainMessage(MESSAGE_SHOW_PROGRESS);
						sendMessageDelayed(msg, 1000);
						updatePausePlay();
					}
					break;
				case MESSAGE_SEEK_NEW_POSITION:
					// Converts the seconds target to player units and resets it to -1, so a later
					// ACTION_UP without a slide does not seek again.
					if (!isLive && newPosition >= 0) {
						mPlayer.setPosition(newPosition * 1000);
						newPosition = -1;
					}
					break;
				case MESSAGE_HIDE_CENTER_BOX:
					videoVolumeBox.setVisibility(View.GONE);
					videoBrightnessBox.setVisibility(View.GONE);
					videoFastForwardBox.setVisibility(View.GONE);
					break;
			}
		}
	};
	private int setProgress() {
		// Returns early during a seek bar drag so the thumb is not pulled back under the finger.
		if (isDragging) {
			return 0;
		}
		int position = mPlayer.getPosition()/1000;
		int duration = mPlayer.getDuration()/1000;
		if (seekBar != null) {
			if (duration > 0) {
				// The seek bar runs in percent: 30 s of 120 s gives 25. A duration under one
				// second leaves the bar as it is, and the end label then reads 59:59.
				int pos = 100 * position / duration;
				seekBar.setProgress(pos);
			}
		}
		String time = generateTime(position);
		String endtime = generateTime(duration);
		if("00:00".equals(endtime)){
			endtime = "59:59";
		}
		videoEndTime.setText(time+"/"+endtime);
		return position;
	}
	private String generateTime(int totalSeconds) {
		// 3725 seconds gives 01:02:05, and 125 gives 02:05; the hour field appears only when
		// non-zero.
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format("%02d:%02d:%02d", hours,minutes, seconds): String.format("%02d:%02d", minutes, seconds);
	}
	
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// Stops the progress loop so setProgress cannot move the thumb. show(3600000) keeps
			// the controls up for the length of the drag.
			isDragging = true;
			show(3600000);
			handler.removeMessages(MESSAGE_SHOW_PROGRESS);
			if (instantSeeking){
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
			}
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress,
				boolean fromuser) {
			if (!fromuser) {
				return;
			}
			// Scales progress against the duration from onOpenSuccess: 120 s at progress 25 gives
			// 30 s. Only the label moves unless instantSeeking is on.
			int newPosition = (int) (duration * progress * 1.0 / 100);
			String time = generateTime(newPosition);
			String endtime = generateTime(duration);
			if("00:00".equals(endtime)){
				endtime = "59:59";
			}
			if (instantSeeking) {
				mPlayer.setPosition(newPosition*1000);
			}
			videoEndTime.setText(time+"/"+endtime);
		}
		
		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			if (!instantSeeking) {
				int newPosition = (int) (duration * bar.getProgress() * 1.0 / 100);
				mPlayer.setPosition(newPosition*1000);
			}
			// After the seek the controls get the normal timeout, music is unmuted whether or not
			// it was muted, and the progress loop restarts one second later.
			show(defaultTimeout);
			handler.removeMessages(MESSAGE_SHOW_PROGRESS);
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			isDragging = false;
			handler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 1000);
		}
	};
	
	// A full touch-width drag moves at most 200 s or the remaining time, whichever is smaller.
	// Position 100 of 400 with percent 0.5 gives d=200 and a target of 200. Position 390 of 400
	// with percent -0.5 gives d=10 and delta -5. The seek itself waits for endGesture.
	private void onProgressSlide(float percent) {
		int position = mPlayer.getPosition()/1000;
		int duration = mPlayer.getDuration()/1000;
		int delta = 0;
		int d = Math.min(200, duration - position);
		delta = (int) (d * percent);
		newPosition = delta + position;
		if (newPosition > duration){
			newPosition = duration;
		}else if (newPosition <= 0){
			newPosition = 0;
			delta = -position;
		}
		// A zero delta leaves the fast-forward box as it was.
		if (delta != 0) {
			String text = delta > 0 ? ("+" + delta) : ""+ delta;
			videoFastForwardBox.setVisibility(View.VISIBLE);
			videoFastForward.setText(text+"s");
			String time = generateTime(newPosition);
			String endtime = generateTime(duration);
			if("00:00".equals(endtime)){
				endtime = "59:59";
			}
			videoFastForwardTarget.setText(time+"/");
			videoFastForwardAll.setText(endtime);
		}
	}
	
	
	private void updatePausePlay() {
		// State 4 shows the pause icon, and every other state shows the play icon.
		if (mPlayer.getState() == 4){
			videoPlay.setImageResource(UZResourcesIDFinder.getResDrawableID("mo_aplayer_nemediacontroller_pause"));
		}else{
			videoPlay.setImageResource(UZResourcesIDFinder.getResDrawableID("mo_aplayer_nemediacontroller_play"));
		}
	}
	
	// Handles gestures on the touch area, all of them gated by isHavingBtn. In player state 0 taps
	// and slides are ignored. The three fields carry one gesture's decisions from onDown through
	// its scroll events.
	public class PlayerGestureListener extends SimpleOnGestureListener {
		private boolean firstTouch;
		private boolean toSeek;
		private boolean brightnessControl;

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Double tap toggles playback like the play button, but does not call show.
			if(isHavingBtn){
				if(mPlayer.getState()!=0){
					doPauseResume();
				}
			}
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			if(!isHavingBtn){
				return true;
			}else{
				if(mPlayer.getState()==0){
					return super.onDown(e);
				}else{
					// onDown sets firstTouch so the next scroll picks the gesture kind afresh. It
					// still returns the default false so the detector keeps tracking taps and
					// scrolls.
					firstTouch = true;
					return super.onDown(e);
				}
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if(!isHavingBtn){
				return super.onScroll(e1, e2, distanceX, distanceY);
			}else{
				if(isOpenGesture){
					DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
					if (mPlayer.getState() != 0) {
						int windowWidth = dm.widthPixels;
						float oldX = e1.getX(), oldY = e1.getY();
						float y = e2.getY();
						float x = e2.getX();
						// Both deltas run from the down point, not from the previous event, so the
						// slide handlers receive a total offset with up and right positive.
						float deltaY = oldY - y;
						float deltaX = oldX - x;
						// The first scroll after down decides: horizontal when |dx| ≥ |dy|. A
						// vertical drag starting on the right half of the screen changes
						// brightness, and one on the left half changes volume. The choice holds
						// until the next down.
						if (firstTouch) {
							toSeek = Math.abs(distanceX) >= Math.abs(distanceY);
							brightnessControl = oldX > windowWidth * 0.5f;
							firstTouch = false;
						}
						if (toSeek) {
							if (!isLive) {
								onProgressSlide(-deltaX / mRoot.getWidth());
							}
						} else {
							float percent = deltaY / mRoot.getHeight();
							if (brightnessControl) {
								onBrightnessSlide(percent);
							} else {
								onVolumeSlide(percent);
							}
						}
						return super.onScroll(e1, e2, distanceX, distanceY);
					} else {
						return super.onScroll(e1, e2, distanceX, distanceY);
					}
				}else{
					return super.onScroll(e1, e2, distanceX, distanceY);
				}
			}
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A single tap toggles the controls. It returns true, which makes the touch listener
			// skip endGesture for that ACTION_UP.
			if(isHavingBtn){
				if(mPlayer.getState()!=0){
					if (isShowing) {
						hide(false);
					} else {
						show(defaultTimeout);
					}
				}
			}
			return true;
		}
	}
	
	private void endGesture() {
		// Resets the slide bases for the next gesture and posts any pending seek at once,
		// replacing an older one. The centre boxes are cleared 500 ms later.
		volume = -1;
		brightness = -1f;
		if (newPosition >= 0) {
			handler.removeMessages(MESSAGE_SEEK_NEW_POSITION);
			handler.sendEmptyMessage(MESSAGE_SEEK_NEW_POSITION);
		}
		handler.removeMessages(MESSAGE_HIDE_CENTER_BOX);
		handler.sendEmptyMessageDelayed(MESSAGE_HIDE_CENTER_BOX, 500);
	}
	
	/***************************手势监听************************************/
	
	private boolean isReplayView = false;
	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		// Ids are looked up by name at runtime, so they are compared with if chains rather than
		// switch cases.
		int app_video_fullscreen = UZResourcesIDFinder.getResIdID("app_video_fullscreen");
		int app_video_play = UZResourcesIDFinder.getResIdID("app_video_play");
		int app_video_exit = UZResourcesIDFinder.getResIdID("app_video_exit");
		int app_video_replay_icon = UZResourcesIDFinder.getResIdID("app_video_replay_icon");
		// In PORTRAIT mode the button toggles isPortraitFull without rotating; in other modes it
		// toggles by orientation. Leaving full screen in enableFull mode ends the session and
		// fires playEnd straight away, without the 300 ms delay used for the full and unfull
		// events.
		if (v.getId() == app_video_fullscreen){
			hide(false);
			if("PORTRAIT".equals(mFullscreenMode)){
		    	if(isPortraitFull){
		    		if(enableFull){
		    			mPlayer.close();
		    			mPlayer.destroy();
		    			mPlayer = null;
		    			removeViewFromCurWindow(mVideoView);
		    			mVideoView = null;
		    			enableFull = false;
		    	    	isPortraitFull = false;
		    	    	keepScreenOn(mContext,false);
		    	    	JSONObject ret = new JSONObject();
		    	    	try{
		    	    		ret.put("status", true);
		    	    	}catch(JSONException e){
		    	    		e.printStackTrace();
		    	    	}
		    	    	if (moduleEndPlayContext != null) {
		    				moduleEndPlayContext.success(ret, false);
		    			}
		    		}else{
		    			removeViewFromCurWindow(mVideoView);
		    			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mW, mH);
		    			params.leftMargin = mX;
		    			params.topMargin = mY;
		    			insertViewToCurWindow(mVideoView, params,mFixedOn,mFixed);
		    			isPortraitFull = false;
		    			runOnUiThreadDelay(new Runnable() {
		    				@Override
		    				public void run() {
		    					JSONObject ret = new JSONObject();
		    					try {
		    						ret.put("status", true);
		    					} catch (JSONException e) {
		    						e.printStackTrace();
		    					}
		    					if (moduleUnfullContext != null) {
		    						moduleUnfullContext.success(ret, false);
		    					}
		    				}
		    			}, 300);
		    		}
		    	}else{
		    		removeViewFromCurWindow(mVideoView);
		    	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		    	    params.leftMargin = 0;
		    		params.topMargin = 0;
		    	    insertViewToCurWindow(mVideoView, params);
		    	    isPortraitFull = true;
		    	    runOnUiThreadDelay(new Runnable() {
		    			@Override
		    			public void run() {
		    				JSONObject ret = new JSONObject();
		    				try {
		    					ret.put("status", true);
		    				} catch (JSONException e) {
		    					e.printStackTrace();
		    				}
		    				if (moduleFullContext != null) {
		    					moduleFullContext.success(ret, false);
		    				}
		    			}
		    		}, 300);
		    	}
			}else{
				if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
					mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					if(enableFull){
						mPlayer.close();
						mPlayer.destroy();
						mPlayer = null;
						removeViewFromCurWindow(mVideoView);
						mVideoView = null;
						enableFull = false;
						keepScreenOn(mContext,false);
						JSONObject ret = new JSONObject();
						try {
							ret.put("status", true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (moduleEndPlayContext != null) {
							moduleEndPlayContext.success(ret, false);
						}
					}else{
						removeViewFromCurWindow(mVideoView);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mW, mH);
						params.leftMargin = mX;
						params.topMargin = mY;
						insertViewToCurWindow(mVideoView, params,mFixedOn,mFixed);
						runOnUiThreadDelay(new Runnable() {
							@Override
							public void run() {
								JSONObject ret = new JSONObject();
								try {
									ret.put("status", true);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (moduleUnfullContext != null) {
									moduleUnfullContext.success(ret, false);
								}
							}
						}, 300);
					}
				} else {
					mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					removeViewFromCurWindow(mVideoView);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					params.leftMargin = 0;
					params.topMargin = 0;
					insertViewToCurWindow(mVideoView, params);
					runOnUiThreadDelay(new Runnable() {
						@Override
						public void run() {
							JSONObject ret = new JSONObject();
							try {
								ret.put("status", true);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (moduleFullContext != null) {
								moduleFullContext.success(ret, false);
							}
						}
					}, 300);
				}
			}
			updateFullScreenButton();
		}else if(v.getId() == app_video_play){
			// The play button also restarts the auto-hide timer so the controls stay visible after
			// the toggle.
			doPauseResume();
			show(defaultTimeout);
		}else if(v.getId() == app_video_exit){
			hide(false);
			// In landscape, exit acts like leaving full screen. In any other orientation it only
			// fires the backBtn event, and the player is left untouched.
			if ( getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ) {
				mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				if(enableFull){
					mPlayer.close();
					mPlayer.destroy();
					mPlayer = null;
					removeViewFromCurWindow(mVideoView);
					mVideoView = null;
					enableFull = false;
					keepScreenOn(mContext,false);
					JSONObject ret = new JSONObject();
					try {
						ret.put("status", true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (moduleEndPlayContext != null) {
						moduleEndPlayContext.success(ret, false);
					}
				}else{
					removeViewFromCurWindow(mVideoView);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mW, mH);
					params.leftMargin = mX;
					params.topMargin = mY;
					insertViewToCurWindow(mVideoView, params,mFixedOn,mFixed);
					runOnUiThreadDelay(new Runnable() {
						@Override
						public void run() {
							JSONObject ret = new JSONObject();
							try {
								ret.put("status", true);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (moduleUnfullContext != null) {
								moduleUnfullContext.success(ret, false);
							}
						}
					}, 300);
				}
			}else{
				JSONObject ret = new JSONObject();
				try {
					ret.put("status", true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (moduleBackBtnContext != null) {
					moduleBackBtnContext.success(ret, false);
				}
			}
			updateFullScreenButton();
		}else if(v.getId() == app_video_replay_icon){
			// The replay icon shares the play button's path; in state 0 that path reopens the
			// source.
			doPauseResume();
		}
	}
	/**
	 * 触摸事件监听
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Always returns false, so the view's own touch handling runs.
		return false;
	}
	
	public boolean fileIsExists(String strFile) {
		// Any exception while checking, such as a security failure, counts as not existing.
		try {
			File f = new File(strFile);
			if(!f.exists()) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	/**
	 * 打开成功回调
	 */
	@Override
	public void onOpenSuccess() {
		// Gesture handling is installed only once opening succeeds, and playback starts here
		// rather than in play. The null check skips a callback that arrives after the session was
		// torn down.
		if(mPlayer != null){
			duration = mPlayer.getDuration()/1000;
			final GestureDetector gestureDetector = new GestureDetector(mContext, new PlayerGestureListener());
			mRoot.setClickable(true);
			mRoot.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if(isHavingBtn){
						// After a scroll the detector returns false on ACTION_UP, so endGesture
						// applies the seek and resets the bases. A tap's ACTION_UP returns true
						// from onSingleTapUp and skips it.
						if (gestureDetector.onTouchEvent(event)){
							return true;
						}else{
							switch (event.getAction() & MotionEvent.ACTION_MASK) {
							case MotionEvent.ACTION_UP:
								endGesture();
								break;
							}
						}
					}
					return false;
				}
			});
			mPlayer.play();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try{
						statusChange();
					}catch(Exception e){
					}
				}
			});
			JSONObject ret = new JSONObject();
			try {
				ret.put("status", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (modulePlayPlayContext != null) {
				modulePlayPlayContext.success(ret, false);
			}
		}
	}
	/**
	 * 播放完成回调
	 */
	@Override
	public void onPlayComplete(String ret) {
		// Completion codes are compared as strings. 0x0 with replay view lets statusChange show
		// the replay box; without it, isShowing is reset so show redraws the controls for an hour.
		// 0x1 refreshes and fires playEnd except in enableFull mode, and other codes only refresh.
		if("0x0".equals(ret)){
			if(isReplayView){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
							statusChange();
						}catch(Exception e){
						}
					}
				});
			}else{
				isShowing = false;
				show(3600000);
			}
			JSONObject jRet = new JSONObject();
			try{
				jRet.put("status", true);
			}catch(JSONException e){
				e.printStackTrace();
			}
			if (moduleEndPlayContext != null) {
				moduleEndPlayContext.success(jRet, false);
			}
		}else if("0x1".equals(ret)){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try{
						statusChange();
					}catch(Exception e){
					}
				}
			});
			if(!enableFull){
				JSONObject jRet = new JSONObject();
				try{
					jRet.put("status", true);
				}catch(JSONException e){
					e.printStackTrace();
				}
				if (moduleEndPlayContext != null) {
					moduleEndPlayContext.success(jRet, false);
				}
			}
		}else{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try{
						statusChange();
					}catch(Exception e){
					}
				}
			});
		}
	}
	/**
	 * 缓冲进度回调
	 */
	@Override
	public void onBuffer(int cb) {
		// cb is used directly as the seek bar's secondary progress, so it shares the 0–100 scale.
		// Any value under 100 keeps the loading spinner visible.
		seekBar.setSecondaryProgress(cb);
		if(cb<100){
			videoLoading.setVisibility(View.VISIBLE);
		}else{
			videoLoading.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onClean() {
		// Teardown order matters. The wake lock is released and handler messages dropped before
		// the player is destroyed, so no queued message calls into it. The views and callback
		// contexts are then dropped.
		super.onClean();
		keepScreenOn(mContext,false);
		handler.removeCallbacksAndMessages(null);
		if (mPlayer != null) {
			mPlayer.close();
			mPlayer.destroy();
		}
		if (mVideoView != null) {
			removeViewFromCurWindow(mVideoView);
		}
		mVideoView = null;
		mPlayer = null;
		enableFull = false;
		isShowing = false;
		brightness = -1;
    	volume = -1;
    	newPosition = -1;
    	isLive = false;
		audioManager = null;
		seekBar = null;//进度条
		mRoot = null; //根布局
		mVideoView = null;//播放器整个布局
		videoBottomBox = null; //底部控制器
		videoToolbar = null; //顶部控制器
		videoExit = null; //返回按钮
		videoFilename = null; //文件名
		videoDownload = null;//下载按钮
		videoCollection = null;//收藏按钮
		videoEndTime = null; //播放时间
		videoPlay = null; //播放按钮
		videoFullscreen = null; //全屏
		videoReplay = null;//重播框
		videoReplayIcon = null;//重播
		videoLoading = null;//加载
		videoVolumeIcon = null; //音量和亮度的icon
		videoBrightnessBox = null; //亮度框
		videoVolumeBox = null; //音量框
		videoVolume = null;
		videoBrightness = null; //音量/亮度显示百分比
		videoLogoImageBar = null;
		videoLogoImage = null;
		videoFastForwardBox = null; //快进框
		videoFastForward = null; //快进
		videoFastForwardTarget = null; 
		videoFastForwardAll = null; 
		videoQingxidu = null;
		videoXuanji = null;
		mFixedOn = null;
		moduleEndPlayContext = null;
		modulePlayPlayContext = null;
		modulePausePlayContext = null;
		moduleBackBtnContext = null;
		moduleDownloadContext = null;
		moduleCollectionContext = null;
		moduleQingxiduContext = null;
		moduleXuanjiContext = null;
	}
	
	@SuppressWarnings("deprecation")
	public void keepScreenOn(Context context, boolean bKeepOn) {
		// Each true call releases the stored wake lock and creates a new one; false releases it.
		if(bKeepOn){
			if(wakeLock != null){
				wakeLock.release();
			}
			PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness. ON_AFTER_RELEASE
			// makes it stay on a little longer once released.
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "==KeepScreenOn==");
			wakeLock.acquire();
		}else{
			if(wakeLock != null){
				wakeLock.release();
				wakeLock = null;
			}
		}
	}
	
	public boolean checkIsLive(String currentUrl){
		boolean isLiveUrl = false;
		if(currentUrl != null){
			if(currentUrl.startsWith("rtmp://") || currentUrl.startsWith("rtsp://")){
				isLiveUrl = true;
			}else if(currentUrl.startsWith("http://") && currentUrl.endsWith(".m3u8")){
				isLiveUrl = true;
			}
		}
		return isLiveUrl;
	}
	
	private int getScreenOrientation() {
		// Orientation is derived from rotation plus the current pixel size, which also handles
		// devices whose natural orientation is landscape. A phone at ROTATION_90 with width over
		// height gives LANDSCAPE. A tablet at ROTATION_0 with width over height gives LANDSCAPE,
		// and a square display takes the second branch.
		int rotation = mContext.getWindowManager().getDefaultDisplay().getRotation();
		DisplayMetrics dm = new DisplayMetrics();
		@SuppressWarnings("deprecation")
		Display display = mContext.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int orientation;
		// if the device's natural orientation is portrait:
		if ((rotation == Surface.ROTATION_0
				|| rotation == Surface.ROTATION_180) && height > width ||
				(rotation == Surface.ROTATION_90
				|| rotation == Surface.ROTATION_270) && width > height) {
			switch(rotation) {
				case Surface.ROTATION_0:
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
				case Surface.ROTATION_90:
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
				case Surface.ROTATION_180:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
					break;
				case Surface.ROTATION_270:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					break;
				default:
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;	
					break;
			}
		}
		// if the device's natural orientation is landscape or if the device is square:
		else {
			switch(rotation) {
				case Surface.ROTATION_0:
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
				case Surface.ROTATION_90:
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
				case Surface.ROTATION_180:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					break;
				case Surface.ROTATION_270:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
					break;
				default:
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
			}
		}
		return orientation;
	}
}
