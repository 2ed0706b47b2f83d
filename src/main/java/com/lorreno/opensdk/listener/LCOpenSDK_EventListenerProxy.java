/*
 * Adapts player callbacks for one play window: most events pass straight to the wrapped
 * IPlayerListener, while play start and player results also act on the window. The window is held
 * through a weak reference, so once it has been collected the window steps are skipped and a
 * player result is dropped. A player result whose code calls for a replay stops the real-time RTSP
 * stream and queues a replay task instead of being reported.
 */
package com.lorreno.opensdk.listener;

import com.lorreno.common.log.LCLogger;
import com.lorreno.common.play.PlayWindow;
import com.lorreno.opensdk.media.IPlayerListener;
import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow;
import com.lorreno.opensdk.media.RunnableRest;
import com.lorreno.opensdk.runnable.ReplayEasy4ipTask;
import com.lorreno.opensdk.runnable.ReplayLorrenoTask;

import java.lang.ref.WeakReference;

public class LCOpenSDK_EventListenerProxy implements IPlayerListener {

	/**
	 * Receives every forwarded event; it must be non-null, because each forwarder calls it without
	 * a check.
	 */
	public IPlayerListener listener;

	/**
	 * Weak, so the proxy does not keep the window alive; each use must check get() for null.
	 */
	public WeakReference<LCOpenSDK_PlayWindow> windowRef;

	public LCOpenSDK_EventListenerProxy(LCOpenSDK_PlayWindow window, IPlayerListener listener) {
		super();

		this.listener = listener;
		this.windowRef = new WeakReference<LCOpenSDK_PlayWindow>(window);
	}

	@Override
	public void onBadFile(int handle) {
		listener.onBadFile(handle);
	}

	@Override
	public void onConnectInfoConfig(int i, String s, String s1, int i2, int i3) {
		listener.onConnectInfoConfig(i, s, s1, i2, i3);
	}

	@Override
	public void onFileTime(int handle, long begineTime, long endTime) {
		listener.onFileTime(handle, begineTime, endTime);
	}

	@Override
	public void onFrameLost(int handle) {
		listener.onFrameLost(handle);
	}

	@Override
	public void onIVSInfo(int i, String s, long l1, long l2, long l3) {
		listener.onIVSInfo(i, s, l1, l2, l3);
	}

	@Override
	public void onNetworkDisconnected(int handle) {
		listener.onNetworkDisconnected(handle);
	}

	@Override
	public void onPlayBegan(int handle) {
		// Clears the window's video parameter before the listener hears that play began; if the
		// window is gone, only the forward happens.
		LCOpenSDK_PlayWindow window = windowRef.get();
		if (window != null) {
			window.setVideoParameter(null);
		}
		listener.onPlayBegan(handle);
	}

	@Override
	public void onPlayFinished(int handle) {
		listener.onPlayFinished(handle);
	}

	@Override
	public void onPlayerResult(int handle, String code, int resultSource) {

		// Logs every result code and source before any check, even when the window is already
		// gone.
		LCLogger.e("33221144","code:"+code+", resultSource:"+resultSource);
		LCOpenSDK_PlayWindow window = windowRef.get();
		// With no window left there is neither a replay to run nor a window listener to report to,
		// so the result is discarded.
		if (window == null) {
			return;
		}

		// The two replay checks are tried in order; a code that matches the first never reaches
		// the second.
		if (window.isReplayWithLorreno(code)) {
			window.stopRtspReal();
			PlayWindow pw = window.getPlayWindow();
			if (pw != null) {
				pw.showPlayRander();
				// The task is queued under the window handle plus "PlayWindow"; for example,
				// handle 7 gives the name "7PlayWindow".
				RunnableRest.addTask(new ReplayLorrenoTask(window), pw.getHandle()
						+ "PlayWindow",
						1, 0);
			}
		} else if (window.isReplayWithEasy4ip(code)) {
			window.stopRtspReal();
			PlayWindow pw = window.getPlayWindow();
			if (pw != null) {
				pw.showPlayRander();
				RunnableRest.addTask(new ReplayEasy4ipTask(window),
						pw.getHandle() + "PlayWindow",
						1, 0);
			}
		} else {
			// Results that need no replay go to the window's own listener, not to the listener
			// field.
			window.getWindowListener().onPlayerResult(handle, code,
					resultSource);
		}
	}

	@Override
	public void onPlayerTime(int i, long l) {
		listener.onPlayerTime(i, l);
	}

	@Override
	public void onProgressStatus(int i, String s) {
		listener.onProgressStatus(i, s);
	}

	@Override
	public void onReceiveData(int i, int l) {
		listener.onReceiveData(i, l);
	}

	@Override
	public void onRecordStop(int i, int l) {
		listener.onRecordStop(i, l);
	}

	@Override
	public void onResolutionChanged(int i, int l, int l1) {
		listener.onResolutionChanged(i, l, l1);
	}

	@Override
	public void onStreamCallback(int i, byte[] bytes, int l) {
		listener.onStreamCallback(i, bytes, l);
	}

	@Override
	public void onStreamLogInfo(int i, String s) {
		listener.onStreamLogInfo(i, s);
	}

}
