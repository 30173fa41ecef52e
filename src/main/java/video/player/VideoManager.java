/*
 * Global manager for video playback, held as a singleton that is created lazily or replaced from
 * outside. Static helpers look up the full-screen player view by FULL_VIEW_ID in the activity's
 * content view. They route pause, resume, seek and release requests to the current instance's
 * listener when one is set. copyWithListener clones the current instance's playback state into a
 * new manager bound to a different listener.
 */
package video.player;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elnoren.videoplayer.R;
import com.elnoren.videoplayer.base.ABSVideoPlayer;

import video.listener.PlayerListener;
import video.utils.CommonUtil;

/**
 * 播放的统一管理类
 */
public class VideoManager extends ScheduleSyncHelper {

	public static VideoManager instance;

	/**
	 * 播放内核的唯一tag
	 */
	public static String TAG = "GSYVideoManager";

	/**
	 * 当前小屏播放的id
	 */
	public final static int SMALL_VIEW_ID = R.id.small_id;

	/**
	 * 当前全屏播放的id
	 */
	public final static int FULL_VIEW_ID = R.id.full_id;

	public VideoManager() {
		// Every construction, including copies, runs init() before any fields are copied in.
		init();
	}

	/**
	 * 退出全屏，主要用于返回键
	 * 
	 * @param context 当前播放所在的上下文
	 * 
	 * @return 当前如果是全屏，返回true，否则返回false
	 */
	public static boolean exitFullScreen(Context context) {
		ViewGroup vp = (ViewGroup) CommonUtil.scanForActivity(context)
				.findViewById(Window.ID_ANDROID_CONTENT);
		final View oldF = vp.findViewById(FULL_VIEW_ID);
		// Full screen is detected only by whether a view with FULL_VIEW_ID is attached under the
		// content view. lastListener is notified after restoreScreen has run.
		if (oldF != null) {
			CommonUtil.restoreScreen(context);

			if (getInstance().lastListener() != null) {
				getInstance().lastListener().onBackFullscreen();
			}
			return true;
		}
		return false;
	}

	/**
	 * 单例管理器
	 * 
	 */
	public static synchronized void setInstance(VideoManager videoManager) {
		// Replaces the global instance, so later getInstance calls return this one instead of
		// creating one.
		instance = videoManager;
	}

	/**
	 * 单例管理器
	 *
	 */
	public synchronized static VideoManager getInstance() {
		// Lazy creation happens under the class lock, so concurrent first calls get the same
		// manager.
		if (instance == null) {
			instance = new VideoManager();
		}
		return instance;
	}

	/**
	 * 当前是否有全屏的播放器在显示
	 * 
	 */
	public static boolean isFullScreenShowing(Activity activity) {
		final ViewGroup vp = (ViewGroup) CommonUtil.scanForActivity(activity)
				.findViewById(Window.ID_ANDROID_CONTENT);
		final View full = vp.findViewById(FULL_VIEW_ID);
		ABSVideoPlayer gsyVideoPlayer = null;
		if (full != null) {
			// The cast throws ClassCastException if the full-screen view is not an ABSVideoPlayer;
			// otherwise any found view yields true.
			gsyVideoPlayer = (ABSVideoPlayer) full;
		}
		return gsyVideoPlayer != null;
	}

	/**
	 * 暂停播放
	 */
	public static void pausePlayer() {
		if (getInstance().listener() != null) {
			getInstance().listener().onVideoPause();
		}
	}

	/**
	 * 恢复暂停
	 */
	public static void resumePlayer() {
		if (getInstance().listener() != null) {
			getInstance().listener().onVideoResume();
		}
	}

	/**
	 * 恢复暂停，并指定是否seek
	 */
	public static void setSeekOnStart(boolean seek) {
		if (getInstance().listener() != null) {
			getInstance().listener().onVideoResume(seek);
		}
	}

	/**
	 * 释放所有
	 */
	public static void releaseAll() {
		// The listener sees completion before the media player is released.
		if (getInstance().listener() != null) {
			getInstance().listener().onCompletion();
		}
		getInstance().releaseMediaPlayer();
	}

	/**
	 * 复制当前管理器的状态，并设置新的播放监听
	 */
	public synchronized static VideoManager copyWithListener(PlayerListener gsyVideoModel) {
		VideoManager videoManager = new VideoManager();
		// Reads the static instance directly, so it must already exist. Objects such as
		// optionModelList are shared by reference, not duplicated. The copy is returned without
		// becoming the global instance.
		videoManager.bufferPoint = instance.bufferPoint;
		videoManager.optionModelList = instance.optionModelList;
		videoManager.playTag = instance.playTag;
		videoManager.currentVideoWidth = instance.currentVideoWidth;
		videoManager.currentVideoHeight = instance.currentVideoHeight;
		videoManager.context = instance.context;
		videoManager.playPosition = instance.playPosition;
		videoManager.timeOut = instance.timeOut;
		videoManager.needMute = instance.needMute;
		videoManager.needTimeOutOther = instance.needTimeOutOther;
		videoManager.cachedState = instance.cachedState;
		videoManager.setListener(gsyVideoModel);
		return videoManager;
	}
}
