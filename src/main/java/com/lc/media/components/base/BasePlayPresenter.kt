/*
 * Wraps one LCSDK_MediaPlayWindow per presenter and forwards playback, gesture, snapshot, record,
 * audio, group and view calls to it. A listener of type T is attached through setPlayListener,
 * handed to the SDK window as well, and told about stop, error, snapshot, record and sound events.
 * Apart from the window and listener, it keeps only the audio flag and the auto-track surface.
 * onDestory ends the lifecycle by stopping, detaching and uninitialising the window.
 */
package com.lc.media.components.base

import android.view.Surface

import com.lc.media.components.utils.LCObservable
import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.Data.AnalysisData
import com.lorreno.lcsdk.LCSDK_MediaPlayWindow
import com.lorreno.lcsdk.LCSDK_PlayListener

abstract class BasePlayPresenter<T> : IBasePresenter, IGesturePresenter where T : BasePlayListener {
    // Fields, so that subclasses may also write getPlayManager() and getListener() (below).
    @JvmField
    protected val playManager: LCSDK_MediaPlayWindow = LCSDK_MediaPlayWindow()
    /**
     * Set only by playAudio(true) and stopAudio(true); calls with isCallback false change the SDK
     * audio but leave this flag unchanged.
     */
    var isAudioOpen = false
        private set
   @JvmField
   protected var listener: T? = null
    /**
     * Last surface given to setAutoTrackUIView, stored even when the SDK call returns false.
     */
    var subSurface: Surface? = null

    protected fun getPlayManager(): LCSDK_MediaPlayWindow = playManager

    protected fun getListener(): T? = listener

    init {
        // Configures the SDK window once at construction, before any surface or listener can be
        // attached.
        playManager.setPlayMethod(120, 80, 240, 0)
    }

    override fun setSurface(surface: Surface?) {
        playManager.setSurface(surface)
    }

    override fun refreshPlayView() {
        playManager.refreshPlayView()
    }

    override fun setPlayListener(listener: BasePlayListener) {
        // The T cast is unchecked at run time because of erasure, while the second cast throws
        // ClassCastException unless the listener also implements LCSDK_PlayListener.
        this.listener = listener as T
        playManager.setListener(listener as LCSDK_PlayListener)
    }

    override fun getPlayScale(): Float {
       return playManager.scale
    }

    override fun doTranslateEnd(): Boolean {
        return playManager.doTranslateEnd()
    }

    override fun doTranslateBegin(): Boolean {
        return playManager.doTranslateBegin()
    }

    override fun doEZoomBegin() {
        playManager.doEZoomBegin()
    }

    override fun doEZoomEnd() {
        playManager.doEZoomEnd()
    }

    override fun getScale(): Float {
        return playManager.scale
    }

    override fun renderVideo(bEnable: Boolean) {
        playManager.renderVideo(bEnable)
    }

    override fun doEZooming(scale: Float) {
        playManager.doEZooming(scale)
    }

    override fun doTranslating(x: Float, y: Float) {
        playManager.doTranslating(x, y)
    }

    override fun stopPlay(isKeepLastFrame: Boolean, isCallback: Boolean) {
        // The listener is told before the stop is issued, and isCallback is passed to onPlayStop
        // rather than suppressing the call; true keeps the last frame via stopAsyncEx(true), false
        // uses stopAsync().
        listener?.onPlayStop(isCallback)
        if (isKeepLastFrame) {
            playManager.stopAsyncEx(isKeepLastFrame)
        } else {
            playManager.stopAsync()
        }
    }

    override fun stopPlayAsync(isKeepLastFrame: Boolean, isCallback: Boolean) {
        listener?.onPlayStop(isCallback)
        if (isKeepLastFrame) {
            playManager.stopAsyncEx(isKeepLastFrame)
        } else {
            playManager.stopAsync()
        }
    }

    override fun setResult(pullStreamResult: AnalysisData.PullStreamResult) {
        playManager.setResult(pullStreamResult)
    }

    override fun errorPlay() {
        // An error stops playback without keeping the last frame.
        listener?.onPlayError()
        playManager.stopAsync()
    }

    override fun setRequestId(requestId: String) {
        playManager.setRequestId(requestId)
    }

    override fun snapPic(filePath: String, isCallback: Boolean): Boolean {
        val ret = playManager.snapPic(filePath)
        // Return code 0 means success: ret 0 with isCallback true calls onSnapPicSuccess(filePath)
        // and returns true, while any other code calls onSnapPicFail and returns false.
        val snapSuccess = ret == 0
        if (isCallback) {
            if (snapSuccess) {
                listener?.onSnapPicSuccess(filePath)
            } else {
                listener?.onSnapPicFail()
            }
        }
        return snapSuccess
    }

    override fun setEnableHWDecode(isEnable: Boolean): Boolean {
        return playManager.setEnableHWDecode(isEnable)
    }

    override fun startRecord(filePath: String): Boolean {
        // An active recording returns true at once, with no callback, and the new filePath is
        // ignored.
        if (isRecording()) {
            return true
        }
        val ret = playManager.startRecord(filePath, 1)
        // Code 0 triggers onRecordSuccess; any other code triggers onRecordFail.
        val startRecordSuccess = ret == 0
        if (startRecordSuccess) {
            listener?.onRecordSuccess(filePath)
        } else {
            listener?.onRecordFail()
        }
        return startRecordSuccess
    }

    override fun playAudio(isCallback: Boolean): Boolean {
        playManager.playAudio()
        // Returns true whatever the SDK did; only isCallback true updates isAudioOpen and notifies
        // onSoundChanged.
        if(isCallback) {
            isAudioOpen = true
            listener?.onSoundChanged(true)
        }
        return true
    }

    override fun stopAudio(isCallback: Boolean): Boolean {
        playManager.stopAudio()
        // Mirrors playAudio: isCallback false silences the SDK without touching isAudioOpen or the
        // listener.
        if(isCallback) {
            isAudioOpen = false
            listener?.onSoundChanged(false)
        }
        return true
    }

    override fun addPlayerGroup(groupHandle: Long, isReference: Boolean) {
        playManager.addPlayerGroup(groupHandle, isReference)
    }

    override fun delFromPlayGroup() {
        playManager.delFromPlayGroup()
    }

    override fun stopRecord() {
        LCLogger.d("BasePlayPresenter", "stopRecord:" + isRecording())
        playManager.stopRecord()
    }

    override fun setSEnhanceMode(noiseLevel: Int): Boolean {
       return playManager.setSEnhanceMode(noiseLevel)
    }

    override fun isRecording(): Boolean {
       return playManager.isRecording
    }

    override fun onDestory() {
        // Playback is stopped while the listener is still attached; then observers are removed,
        // the listener is cleared on both sides, and uninit releases the window last.
        playManager.stopAsync()
        listener?.let {
            (it as LCObservable).deleteObservers()
        }
        listener = null
        playManager.setListener(null)
        playManager.uninit()
    }

    override fun setViewProportion(bEnable: Boolean) {
        playManager.setViewProportion(bEnable)
    }

    override fun onViewSizeChange(width: Int, height: Int) {
        playManager.onViewSizeChange(width, height)
    }

    override fun setAutoTrackUIView(surface: Surface?): Boolean {
        subSurface = surface;
        return playManager.setAutoTrackUIView(surface)
    }

    override fun renderChildView(surface: Surface, bEnable: Boolean) {
        playManager.renderChildView(surface, bEnable)
    }

    override fun setMutiWindowAutoTrackEnable(isEnable: Boolean, trackType: Int, surface: Surface?, senceType: Int): Boolean {
        return playManager.setMutiWindowAutoTrackEnable(isEnable, trackType, surface, senceType)
    }

    override fun setPickRegion(centerX: Int, centerY: Int, xSize: Int, ySize: Int) {
        playManager.setPickRegion(centerX, centerY, xSize, ySize)
    }

    override fun setRenderPrivateData(bEnable: Boolean) {
        playManager.setRenderPrivateData(bEnable)
    }

    override fun setFishEyeModeInfo(mode: Int): Boolean {
       return playManager.setFishEyeModeInfo(mode)
    }

    override fun setfishEyeEptzPos(posX: Long, posY: Long): Boolean {
        return playManager.setfishEyeEptzPos(posX, posY)
    }
}
