/*
 * Turns player callbacks into observer notifications: each handled callback wraps its arguments in
 * a matching event object and hands it to every registered Observer. Most handled callbacks write
 * a debug log line first; onReceiveData and onAssistFrameInfo do not. Several callbacks have empty
 * bodies, so those events reach no observer. Observers run on the thread that delivers the
 * callback, because notifyObservers calls them directly.
 */
package com.lorreno.opensdk.media;

import android.os.Handler;
import android.os.Looper;

import com.lorreno.common.log.LCLogger;
import com.lorreno.common.play.IPlayListener;
import com.lorreno.opensdk.base.event.AssistFrameInfoEvent;
import com.lorreno.opensdk.base.event.BadFileEvent;
import com.lorreno.opensdk.base.event.ConnectInfoConfigEvent;
import com.lorreno.opensdk.base.event.FileTimeEvent;
import com.lorreno.opensdk.base.event.FrameLostEvent;
import com.lorreno.opensdk.base.event.IVSInfoEvent;
import com.lorreno.opensdk.base.event.NetworkDisconnectedEvent;
import com.lorreno.opensdk.base.event.PlayBeganEvent;
import com.lorreno.opensdk.base.event.PlayFinishedEvent;
import com.lorreno.opensdk.base.event.PlayerResultEvent;
import com.lorreno.opensdk.base.event.PlayerTimeEvent;
import com.lorreno.opensdk.base.event.ProgressStatusEvent;
import com.lorreno.opensdk.base.event.ReceiveDataEvent;
import com.lorreno.opensdk.base.event.RecordStopEvent;
import com.lorreno.opensdk.base.event.ResolutionChangedEvent;
import com.lorreno.opensdk.base.event.StreamCallbackEvent;
import com.lorreno.opensdk.base.event.StreamLogInfoEvent;

import java.util.Observable;

/**
 * 
 * @function 播放接口回调消息通知
 */
public class LCMediaPlayListener extends Observable implements IPlayListener {

	/**
	 * Tag for every debug log line this class writes.
	 */
	public static final String TAG = "LCMediaPlayListener";

	/**
	 * Handler bound to the main thread's Looper; anything posted to it runs on the UI thread.
	 */
	public Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onBadFile(String context) {
		LCLogger.d(TAG, "onBadFile context:" + context);
		// setChanged must come first, because Observable.notifyObservers notifies only while the
		// changed flag is set and clears it afterwards, so each event needs its own call.
		setChanged();
		notifyObservers(new BadFileEvent(context));
	}

	/**
	 * Ignored: nothing is logged or sent to observers.
	 */
	@Override
	public void onDataAnalysis(int index, String data) {
	}

	@Override
	public void onAssistFrameInfo(String context, String info) {
		setChanged();
		// The event gets 0 in place of the context string, and only info is passed along.
		notifyObservers(new AssistFrameInfoEvent(0, info));
	}

	@Override
	public void onConnectInfoConfig(String context, String callType,
			String serverStreamId, int connId, int ssrcIndex) {
		// The log labels differ from the parameter names: callType is printed as requestId,
		// serverStreamId as ip, and connId and ssrcIndex as the two ports.
		LCLogger.d(TAG, "onConnectInfoConfig context:" + context
				+ ",requestId:" + callType + ",ip:" + serverStreamId
				+ ",localPort:" + connId + ",remotePort:" + ssrcIndex);
		setChanged();
		notifyObservers(new ConnectInfoConfigEvent(context, callType,
				serverStreamId, connId, ssrcIndex));
	}

	@Override
	public void onFileTime(String context, long begingTime, long endTime) {
		LCLogger.d(TAG, "onFileTime context:" + context + ",begineTime:"
				+ begingTime + ",endTime:" + endTime);
		setChanged();
		notifyObservers( new FileTimeEvent(context, begingTime, endTime));
	}

	@Override
	public void onFrameLost(String context) {
		LCLogger.d(TAG, "onFrameLost context:" + context);
		setChanged();
		notifyObservers( new FrameLostEvent(context));
	}

	@Override
	public void onIVSInfo(String context, String ivsInfo, long type, long length,
			long realLength) {
		LCLogger.d(TAG, "onIVSInfo context:" + context + ",ivsInfo:" + ivsInfo
				+ ",type:" + type + ",len:" + length + ",realLen:" + realLength);
		setChanged();
		notifyObservers( new IVSInfoEvent(context, ivsInfo, type, length, realLength));
	}

	@Override
	public void onIVSRawInfo(String context, String info, long type, long length,
			long realLength) {

	}

	@Override
	public void onNetworkDisconnected(String context) {
		LCLogger.d(TAG, "onNetworkDisconnected context:" + context);
		setChanged();
		notifyObservers( new NetworkDisconnectedEvent(context));
	}

	@Override
	public void onPlayBegan(String context) {
		LCLogger.d(TAG, "onPlayBegan context:" + context);
		setChanged();
		notifyObservers( new PlayBeganEvent(context));
	}

	@Override
	public void onPlayFinished(String context) {
		LCLogger.d(TAG, "onPlayFinished context:" + context);
		setChanged();
		notifyObservers( new PlayFinishedEvent(context));
	}

	@Override
	public void onPlayerResult(String context, String code, int resultSource) {
		LCLogger.d(TAG, "onPlayerResult context:" + context + ",code:" + code
				+ ",resultSource:" + resultSource);
		setChanged();
		notifyObservers( new PlayerResultEvent(context, code, resultSource));
	}

	@Override
	public void onPlayerTime(String context, long playTime) {
		LCLogger.d(TAG, "onPlayerTime context:" + context + ",time:"
				+ playTime);
		setChanged();
		notifyObservers( new PlayerTimeEvent(context, playTime));
	}

	@Override
	public void onProgressStatus(String context, String logMessage) {
		LCLogger.d(TAG, "onProgressStatus context:" + context + ",logMessage:"
				+ logMessage);
		setChanged();
		notifyObservers( new ProgressStatusEvent(context, logMessage));
	}

	@Override
	public void onReceiveData(String context, int len) {
		setChanged();
		// No log line here, unlike most of the forwarding callbacks.
		notifyObservers(new ReceiveDataEvent(context, len));
	}

	@Override
	public void onRecordStop(String context, int error) {
		LCLogger.d(TAG, "onRecordStop context:" + context + ",error:" + error);
		setChanged();
		notifyObservers( new RecordStopEvent(context, error));
	}

	@Override
	public void onResolutionChanged(String context, int cameraId, int taskId) {
		// The log prints the two ints under width and height labels.
		LCLogger.d(TAG, "onResolutionChanged context:" + context
				+ ",width:" + cameraId + ",height:" + taskId);
		setChanged();
		notifyObservers( new ResolutionChangedEvent(context, cameraId, taskId));
	}

	@Override
	public void onStreamCallback(String context, byte[] data, int nSize) {
		// Only the byte count goes into the log, not the data itself.
		LCLogger.d(TAG, "onStreamCallback context:" + context + ",len:"
				+ nSize);
		setChanged();
		notifyObservers( new StreamCallbackEvent(context, data, nSize));
	}

	@Override
	public void onStreamLogInfo(String context, String logMessage) {
		LCLogger.d(TAG, "onStreamLogInfo context:" + context + ",logMessage:"
				+ logMessage);
		setChanged();
		// The argument order is reversed from the other events: the message comes first and the
		// context second.
		notifyObservers( new StreamLogInfoEvent(logMessage, context));
	}

	@Override
	public void onNetStatus(final String context, final int status) {
	}

	@Override
	public void onAutoTrackInfo(String context, boolean enable) {

	}

	@Override
	public void onDevPassword(String context, String user, String password) {
		
	}

	@Override
	public void onDevPasswordStart(String context) {
	}

	@Override
	public void onFishEyeInfo(String context, String fishEyeInfo) {
	}

}
