package com.lorreno.opensdk.media;

import android.content.Context;
import android.view.ViewGroup;

import com.lorreno.common.log.LCLogger;
import com.lorreno.common.play.IPlayListener;
import com.lorreno.common.play.PlayWindow;
import com.lorreno.common.play.PlayerParam;
import com.lorreno.open_sdk.media.Device;
import com.lorreno.opensdk.listener.LCOpenSDK_EventListenerProxy;
import com.lorreno.opensdk.media.realtime.RealPlayParameter;

import java.lang.ref.WeakReference;

/**
 * 实时预览窗口. Plays the live stream of one device channel in a PlayWindow and reports through
 * an IPlayerListener whose first argument is the window's handle. Play, stop and uninit are
 * queued as RunnableRest tasks keyed by the window handle plus "PlayWindow". Player events go
 * through an LCOpenSDK_EventListenerProxy, which may replay a failed P2P play once.
 */
public class LCOpenSDK_PlayWindow {
	private static final String TAG = "LCOpenSDK_PlayWindow";

	/**
	 * Protocol of a P2P play address, passed on as its ordinal.
	 */
	public enum ProtoType {
		RTSP, // rtsp://127.0.0.1:port/cam/realmonitor...
		LCHTTP // 127.0.0.1:port/live/realmonitor.xav...
	}

	private PlayWindow mPlayWin;
	/** The listener given to setEventListener. */
	private IPlayerListener mWindowListener;
	/** Wraps mWindowListener; receives the player events. */
	private volatile IPlayerListener mEventProxy;
	/**
	 * Parameter of the play in progress: set by playRtspReal, cleared once play began, so a
	 * replay can only follow a play that never started.
	 */
	private volatile RealPlayParameter mVideoParameter;
	/** Whether the last play went through a P2P address, and whether to an easy4ip device. */
	private volatile boolean mIsP2P;
	private volatile boolean mIsEasy4ip;

	public void initPlayWindow(Context context, ViewGroup views, int index, boolean enable) {
		mPlayWin = new PlayWindow(context, views, enable);
		mPlayWin.setListener(new PlayListener());
	}

	/**
	 * The listener hears the player's events; results that start no replay, and the failures of
	 * the address lookup (resultSource 99), come to it directly.
	 */
	public void setEventListener(IPlayerListener listener) {
		mWindowListener = listener;
		mEventProxy = new LCOpenSDK_EventListenerProxy(this, listener);
	}

	public IPlayerListener getWindowListener() {
		return mWindowListener;
	}

	public PlayWindow getPlayWindow() {
		return mPlayWin;
	}

	public void setVideoParameter(RealPlayParameter videoParameter) {
		mVideoParameter = videoParameter;
	}

	public void playRtspReal(LCOpenSDK_ParamReal paramReal) {
		if (mPlayWin == null) {
			LCLogger.e(TAG, "please first realization initPlayWindow() method");
			return;
		}
		setVideoParameter(new RealPlayParameter().setToken(paramReal.getAccessToken())
				.setDeviceID(paramReal.getDeviceID()).setChannelID(paramReal.getChannelId())
				.setDecryptKey(paramReal.getPsk()).setPlayToken(paramReal.getPlayToken())
				.setBateMode(paramReal.getBateMode()).setIsOpt(paramReal.isOpt())
				.setDevLoginPassword(paramReal.getDevLoginPassword()).setImageSize(paramReal.getImageSize())
				.setProductId(paramReal.getProductId()));
		mPlayWin.showPlayRander();
		RunnableRest.addTask(new PlayRealTask(this, false, false), mPlayWin.getHandle() + "PlayWindow", 1, 0);
	}

	/**
	 * Stops the stream and hides the render; the last play's parameter stays for a replay.
	 */
	public void stopRtspReal() {
		final PlayWindow playWin = mPlayWin;
		if (playWin == null) {
			LCLogger.e(TAG, "please first realization initPlayWindow() method");
			return;
		}
		RunnableRest.addTask(new RunnableRest() {
			@Override
			public void run(long taskId) {
				playWin.stopAsyncEx(false);
			}
		}, playWin.getHandle() + "PlayWindow", 2, 0);
		playWin.hidePlayRander();
	}

	public void uninitPlayWindow() {
		final PlayWindow playWin = mPlayWin;
		if (playWin == null) {
			LCLogger.e(TAG, "please first realization initPlayWindow() method");
			return;
		}
		RunnableRest.addTask(new RunnableRest() {
			@Override
			public void run(long taskId) {
				playWin.uninit();
			}
		}, playWin.getHandle() + "PlayWindow", 0, 0);
	}

	/**
	 * True when a P2P play of a device that is not easy4ip failed at the transport or hit the
	 * stream limit and was not replayed yet: it is played again through the relay.
	 */
	public boolean isReplayWithLorreno(String code) {
		RealPlayParameter parameter = mVideoParameter;
		return parameter != null && !parameter.isReplay() && mIsP2P && !mIsEasy4ip && isP2PFailure(code);
	}

	/**
	 * As isReplayWithLorreno, for an easy4ip device: it is played again through a P2P address
	 * that carries the device's login name and password.
	 */
	public boolean isReplayWithEasy4ip(String code) {
		RealPlayParameter parameter = mVideoParameter;
		return parameter != null && !parameter.isReplay() && mIsP2P && mIsEasy4ip && isP2PFailure(code);
	}

	/**
	 * Transport failure ("3", "99") or stream limit ("401000", "503007"): the codes of
	 * PlayRealProxy.isP2PMax, but from any resultSource, as the listener proxy passes only the code.
	 */
	private static boolean isP2PFailure(String code) {
		return "3".equals(code) || "99".equals(code) || "401000".equals(code) || "503007".equals(code);
	}

	/** A failure of the address lookup, to the window's listener. */
	private void onPlayFail(int handle, String code) {
		IPlayerListener listener = mWindowListener;
		if (listener != null) {
			listener.onPlayerResult(handle, code, 99);
		}
	}

	/**
	 * Plays the window's RealPlayParameter through RunnableRest.playReal. Lookup failures go to the
	 * window's listener; a play remembers whether it went over P2P and to an easy4ip device.
	 */
	public static class PlayRealTask extends RunnableRest {
		private final WeakReference<LCOpenSDK_PlayWindow> windowRef;
		private final RealPlayParameter parameter;
		private final boolean forceMts;
		private final boolean easy4ip;

		/**
		 * forceMts or easy4ip make this the replay of the window's parameter, which is tried once.
		 */
		protected PlayRealTask(LCOpenSDK_PlayWindow window, boolean forceMts, boolean easy4ip) {
			this.windowRef = new WeakReference<LCOpenSDK_PlayWindow>(window);
			this.parameter = window.mVideoParameter;
			this.forceMts = forceMts;
			this.easy4ip = easy4ip;
			if (parameter != null && (forceMts || easy4ip)) {
				parameter.setReplay(true);
			}
		}

		@Override
		public void run(long taskId) {
			final LCOpenSDK_PlayWindow window = windowRef.get();
			if (window == null || window.mPlayWin == null || parameter == null) {
				return;
			}
			PlayWindow playWin = window.mPlayWin;
			final int handle = (int) playWin.getHandle();
			playReal(taskId, playWin, parameter, forceMts, easy4ip, new RealPlayCallback() {
				@Override
				public void onPlayFail(String code, String msg) {
					window.onPlayFail(handle, code);
				}

				@Override
				public void onPlay(PlayerParam playerParam, Device device, boolean isP2p) {
					window.mIsP2P = isP2p;
					window.mIsEasy4ip = device.isEasy4ipDevice();
				}
			});
		}
	}

	/**
	 * Turns the PlayWindow's events into IPlayerListener calls with the window's handle, for the
	 * listener proxy. Events without an IPlayerListener counterpart are dropped.
	 */
	private class PlayListener implements IPlayListener {

		private int handle() {
			return (int) mPlayWin.getHandle();
		}

		@Override
		public void onPlayBegan(String context) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onPlayBegan(handle());
			}
		}

		@Override
		public void onPlayFinished(String context) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onPlayFinished(handle());
			}
		}

		@Override
		public void onPlayerResult(String context, String code, int resultSource) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onPlayerResult(handle(), code, resultSource);
			}
		}

		@Override
		public void onPlayerTime(String context, long time) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onPlayerTime(handle(), time);
			}
		}

		@Override
		public void onFileTime(String context, long beginTime, long endTime) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onFileTime(handle(), beginTime, endTime);
			}
		}

		@Override
		public void onReceiveData(String context, int length) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onReceiveData(handle(), length);
			}
		}

		@Override
		public void onResolutionChanged(String context, int width, int height) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onResolutionChanged(handle(), width, height);
			}
		}

		@Override
		public void onRecordStop(String context, int error) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onRecordStop(handle(), error);
			}
		}

		@Override
		public void onFrameLost(String context) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onFrameLost(handle());
			}
		}

		@Override
		public void onBadFile(String context) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onBadFile(handle());
			}
		}

		@Override
		public void onNetworkDisconnected(String context) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onNetworkDisconnected(handle());
			}
		}

		@Override
		public void onStreamCallback(String context, byte[] data, int length) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onStreamCallback(handle(), data, length);
			}
		}

		@Override
		public void onStreamLogInfo(String context, String logInfo) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onStreamLogInfo(handle(), logInfo);
			}
		}

		@Override
		public void onProgressStatus(String context, String status) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onProgressStatus(handle(), status);
			}
		}

		@Override
		public void onIVSInfo(String context, String info, long type, long length, long realLength) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onIVSInfo(handle(), info, type, length, realLength);
			}
		}

		@Override
		public void onConnectInfoConfig(String context, String host, String token, int port, int relayPort) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onConnectInfoConfig(handle(), host, token, port, relayPort);
			}
		}

		@Override
		public void onIVSRawInfo(String context, String info, long type, long length, long realLength) {
		}

		@Override
		public void onAssistFrameInfo(String context, String info) {
		}

		@Override
		public void onFishEyeInfo(String context, String info) {
		}

		@Override
		public void onDevPassword(String context, String password, String user) {
		}

		@Override
		public void onDevPasswordStart(String context) {
		}

		@Override
		public void onNetStatus(String context, int status) {
		}

		@Override
		public void onAutoTrackInfo(String context, boolean enable) {
		}

		@Override
		public void onDataAnalysis(int index, String data) {
		}
	}
}
