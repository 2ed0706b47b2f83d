/*
 * Wraps one native audio talk session identified by a long handle. create builds the session from
 * a TalkerParam's JSON, and the control methods forward to NativeAudioTalker only while the handle
 * is non-zero, otherwise returning a fixed default. The instance registers itself as the native
 * callback listener and relays each event to the LCSDK_TalkerListener given to setListener. Along
 * the way it fills an AnalysisTalkData record with flow, timing, voice-type durations and the
 * result, and reports it as JSON through the report listener when the talk stops or fails. create
 * must run before setListener for native registration to happen, and destroy zeroes the handle.
 */
package com.lorreno.lc_common.talk;

import com.lorreno.common.log.LCLogger;
import com.lorreno.common.talk.NativeAudioTalker;
import com.lorreno.lcsdk.Data.AnalysisData;
import com.lorreno.lcsdk.Data.AnalysisTalkData;
import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.lcsdk.LCSDK_TalkReportListener;
import com.lorreno.lcsdk.LCSDK_TalkerListener;

public class AudioTalker implements TalkerListener {

    private static final String TAG = "LCSDK_AudioTalker----------";

	/**
	 * Per-session analytics record; callbacks only update it while a listener is set, and
	 * reportAnalysisData sends it at most once because of its reported flag.
	 */
	private AnalysisTalkData manalysisData = new AnalysisTalkData();
	private LCSDK_TalkerListener mListerner;
	private LCSDK_TalkReportListener mReportListener;
	public interface TalkStatus {
		boolean isInterceptOnTalkResult(String msg, int msgID);
	}
	/**
	 * Native session handle; 0 means not created or already destroyed, and each native call below
	 * is guarded on it.
	 */
	private long mTalkHandle;
	/**
	 * Start time in milliseconds of the current voice-type interval, reset by startTalk,
	 * onTalkBegan, stopTalk and setSpeechChange when the type changes.
	 */
	private long talkBegin;

	public void create(TalkerParam param) {
		LCLogger.e(TAG, "create TalkerParam");
		mTalkHandle = NativeAudioTalker.createAudioTalker(param.toJsonString());
	}

	public void create(String jsonString) {
		mTalkHandle = NativeAudioTalker.createAudioTalker(jsonString);
	}
	
	public long getTalkHandle() {
		return mTalkHandle;
	}

	/**
	 * The argument must be an LCSDK_TalkerListener or the cast throws ClassCastException. The Java
	 * listener is stored even with no handle, but this object is registered natively only when a
	 * handle exists, so calling before create returns 0 and leaves native callbacks unregistered.
	 */
	public int setListener(Object object) {
		mListerner = (LCSDK_TalkerListener)object;
		if(0 == mTalkHandle){
			return 0;
		}
		return NativeAudioTalker.setListener(mTalkHandle,this);
	}

	public void setReportListener(LCSDK_TalkReportListener rlis){
		mReportListener = rlis;
	}
	public int startTalk() {
		talkBegin = System.currentTimeMillis();
		LCLogger.d(TAG, "startTalk----------mTalkHandle:"+mTalkHandle+", talkBegin:"+talkBegin);
		// A missing handle yields 0 here, while most other int methods in this class return -1.
		if(0 == mTalkHandle){
			return 0;
		}

		return NativeAudioTalker.startTalk(mTalkHandle);
	}

	public boolean enableTalkMute(boolean b) {
		return false;
	}

	public void stopTalk() {
		LCLogger.d(TAG, "stopTalk----------mTalkHandle:"+mTalkHandle);
		if (0 == mTalkHandle){
			return;
		}
		// Credits the interval since talkBegin to the current voice type, e.g. talkBegin 10000 and
		// stop at 25000 adds 15000 ms; this and endView run before the report so the sent record
		// holds the final duration.
		manalysisData.setVoiceChange(manalysisData.getVoiceType(),System.currentTimeMillis()-talkBegin);
		talkBegin = System.currentTimeMillis();
		LCLogger.d(TAG, "stopTalk talkBegin:"+talkBegin);
		manalysisData.endView();
		reportAnalysisData();
		NativeAudioTalker.stopTalk(mTalkHandle);
	}
	
	public int playSound() {
		LCLogger.d(TAG, "playSound----------mTalkHandle:"+mTalkHandle);
		if(0 == mTalkHandle){
			return -1;
		}

		return NativeAudioTalker.playSound(mTalkHandle);
	}
	
	public boolean pushMediaData(int dataType, byte[] data, boolean isEncrypt) {
		if(0 == mTalkHandle){
			return false;
		}
		// data must be non-null; its full length is passed, with no offset.
		LCLogger.i("pushMediaData------","pushMediaData type:"+dataType+",length:"+data.length+",softEncode:"+isEncrypt);
		return NativeAudioTalker.pushMediaData(mTalkHandle,dataType,data,data.length,isEncrypt);
	}
	
	public boolean enableTalkVideo(boolean isEnable) {
		if(0 == mTalkHandle){
			return false;
		}
		LCLogger.d(TAG, "enableTalkVideo isEnable:"+isEnable);
        return NativeAudioTalker.enableTalkVideo(mTalkHandle, isEnable);
    }
	
	public int stopSound() {
		if(0 == mTalkHandle){
			return -1;
		}
		
		LCLogger.d(TAG, "stopSound");
		return NativeAudioTalker.stopSound(mTalkHandle);
	}
	
	public int startSampleAudio() {
		if(0 == mTalkHandle){
			return -1;
		}
		
		LCLogger.d(TAG, "startSampleAudio");
		return NativeAudioTalker.startSampleAudio(mTalkHandle);
	}
	
	public int stopSampleAudio() {
		if(0 == mTalkHandle){
			return -1;
		}
		
		LCLogger.d(TAG, "stopSampleAudio");
		return NativeAudioTalker.stopSampleAudio(mTalkHandle);
	}
	
	public void destroy() {
		if(0 == mTalkHandle){
			return;
		}
		
		LCLogger.i(TAG,"destroy mTalkHandle:"+mTalkHandle);

		NativeAudioTalker.destroyAudioTalker(mTalkHandle);
		// Zeroing the handle sends later calls down their no-handle branch and makes a second
		// destroy do nothing.
		mTalkHandle = 0;
	}

	public boolean isOptHandleOK(String handle) {
		// A null or empty handle string returns false without reaching native code.
		if (0 == mTalkHandle || null == handle || 0 == handle.length()) {
			return false;
		}

		return NativeAudioTalker.isOptHandleOK(mTalkHandle,handle);
	}
	
	public boolean setAudioRecScaling(float gain) {
		if(0 == mTalkHandle){
			return false;
		}
		
		return NativeAudioTalker.setAudioRecScaling(mTalkHandle,gain);
	}


	public boolean setSpeechChange(boolean enableSullivan, int type, final float scaling, int oldType) {
		if (0 == mTalkHandle) {
			return false;
		}
		// Only a real type change closes the interval: with talkBegin at 4000 and a switch at
		// 9000, 5000 ms go to oldType and the next interval starts at 9000. The native call
		// happens either way.
		if (type != oldType){
			// record the time spent with the previous voice type
			long currTime = System.currentTimeMillis();
			manalysisData.setVoiceChange(oldType,currTime -talkBegin);
			talkBegin = currTime;
			LCLogger.d(TAG, "setSpeechChange talkBegin:"+talkBegin);
		}
		return NativeAudioTalker.setSpeechChange(mTalkHandle, enableSullivan, type, scaling);
	}

	public boolean setSoftWareAecEnable(boolean enable) {
		if (0 == mTalkHandle) {
			return false;
		}
		return NativeAudioTalker.setAecEnable(mTalkHandle, enable);
	}

	public boolean setHardwareAecEnable(boolean enable) {
		if (0 == mTalkHandle) {
			return false;
		}
		return NativeAudioTalker.setHardwareAecEnable(mTalkHandle, enable);
	}


	@Override
	public void onTalkPlayReady() {
		if (null != mListerner) {
			mListerner.onTalkPlayReady();
		} else {
			LCLogger.d(TAG, "onTalkPlayReady mListener is null");
		}
	}

	@Override
	public void onTalkResult(String msg, int msgID) {
		LCLogger.d(TAG, "onTalkResult error: "+msg+" type:"+msgID);
		// Intercepted results return before the listener or the analytics see them.
		if (LCSDK_Talk.isInterceptOnTalkResult(msg, msgID)) {
			return;
		}

		// Analytics are only updated when a listener is set, so without one a failure is neither
		// recorded nor reported.
		if (null != mListerner) {
			mListerner.onTalkResult(msg, msgID);
			if(AnalysisData.isFaile(msgID,msg)){
				manalysisData.setRes(AnalysisTalkData.PullStreamResult.fail);
				manalysisData.endView();
				// For msgID 99 the message is stored as a status code instead of a stop
				// description.
				if (msgID != 99){
					manalysisData.setStopdesc(msg);
				}else{
					manalysisData.setMtsInfoStatCode(msg);
				}
				reportAnalysisData();
			} else{
				// A non-failure result records the elapsed cost and marks success, as onTalkBegan
				// also does.
				manalysisData.costTime();
				manalysisData.setRes(AnalysisTalkData.PullStreamResult.success);
			}
		} else {
			LCLogger.d(TAG, "onTalkResult mListener is null");
		}
		
	}

	@Override
	public void onAudioRecord(byte[] data, int offset, int size, int samplerate, int bits) {
		if (null != mListerner) {
			mListerner.onAudioRecord(data, offset, size, samplerate, bits);
		} else {
			LCLogger.d(TAG, "onAudioRecord mListener is null");
		}
	}

	@Override
	public void onAudioReceive(byte[] data, int offset, int size, int samplerate, int bits) {
		if (null != mListerner) {
			mListerner.onAudioReceive(data, offset, size, samplerate, bits);
		} else {
			LCLogger.d(TAG, "onAudioReceive mListener is null");
		}
	}

	@Override
	public void onDataLength(int dataLen) {
		if (null != mListerner) {
			mListerner.onDataLength(dataLen);
			// Received byte counts add to the flow total, only while a listener is set.
			manalysisData.appendFlow(dataLen);
		} else {
			LCLogger.d(TAG, "onDataLength mListener is null");
		}
	}

	@Override
	public void onTalkLogMessage(String msg) {
		if (null != mListerner) {
			mListerner.onTalkLogMessage(msg);
		} else {
			LCLogger.d(TAG, "onTalkLogMessage mListener is null");
		}
	}

	@Override
	public void onTalkStreamLogInfo(String info) {
		if(null != mListerner){
			mListerner.onTalkStreamLogInfo(info);
		}else {
			LCLogger.d(TAG, "onTalkStreamLogInfo mListener is null");
		}
	}

	@Override
	public void onIVSInfo(String jsonInfo, long img, long videoWidth, long videoHeight) {
		if (null != mListerner) {
			mListerner.onIVSInfo(jsonInfo,img,videoWidth,videoHeight);
		} else {
			LCLogger.d(TAG, "onIVSInfo mListener is null");
		}
	}

	@Override
	public void onTalkBegan() {
		LCLogger.d(TAG, "onTalkBegan is ok");
		if (null != mListerner) {
			mListerner.onTalkBegan();
			// The timing interval restarts here, so time between startTalk and this callback is
			// credited to no voice type.
			talkBegin = System.currentTimeMillis();
			LCLogger.d(TAG, "onTalkBegan talkBegin:"+talkBegin);
			manalysisData.costTime();
			manalysisData.setRes(AnalysisTalkData.PullStreamResult.success);
		} else {
			LCLogger.d(TAG, "onTalkBegan mListener is null");
		}
	}

	@Override
	public void onSaveSoundDb(int soundDb) {
		LCLogger.d(TAG, "soundDb is "+soundDb);
		if (null != mListerner) {
			mListerner.onSaveSoundDb(soundDb);
		} else {
			LCLogger.d(TAG, "onSaveSoundDb mListener is null");
		}
	}

	/**
	 * SDK上报data
	 */
	private void reportAnalysisData() {
		// Skips when already reported, when the stream was pulled by handle, or when no result has
		// been set; the flag is set before sending so the stop and failure paths together give one
		// report.
		if (manalysisData.isReported() || manalysisData.isPullStreamByHandle() ||
				manalysisData.getRes().isEmpty()){
			return;
		}
		manalysisData.setReported(true);
		int mode = getStreamMode();
		// getStreamMode returns -1 once the handle is gone, which leaves the link label unchanged.
		if (mode == 3){
			manalysisData.setLink("MTS_QUIC");
		}
		if(mReportListener != null){
			mReportListener.onDataAnalysis(manalysisData.jsonString());
		}
	}

	public AnalysisTalkData getAnalysisData() {
		return manalysisData;
	}

	public boolean setAceDebugSavePath(String path){
		if(0 == mTalkHandle){
			return false;
		}
		return NativeAudioTalker.setAceDebugSavePath(mTalkHandle,path);
	}

	public int getStreamMode(){
		if (0 == mTalkHandle){
			return -1;
		}
		return NativeAudioTalker.getStreamMode(mTalkHandle);
	}

	public boolean isShareLink() {
		if (0 == mTalkHandle){
			return false;
		}
		return NativeAudioTalker.isShareLink(mTalkHandle);
	}
}
