/*
 * Bundles a talk plugin, a live playback plugin, a camera manager and a video encoder behind one
 * interface, and relays events from them. The init block wires the callbacks at construction, so
 * the camera manager, talk plugin and live plugin are created right away despite being lazy. The
 * encoder is created only when a callback or method first touches it. Camera status, live playback
 * events and window gestures fan out to lists of registered listeners, sometimes under different
 * method names. Opening the camera sizes and starts the encoder and turns on talk video, closing
 * reverses this, and uninitPlayWindow tears everything down.
 */
package com.lc.media.components.openSDK

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.camera.LCCameraManager
import com.lc.media.components.live.LCLivePlugin
import com.lc.media.components.live.encoder.VideoEncoder
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.openSDK.observer.LCOpenGestureObserver
import com.lc.media.components.openSDK.observer.LCOpenLiveObserver
import com.lc.media.components.openSDK.observer.LCOpenTalkObserver
import com.lc.media.components.talk.source.LCOpenTalkSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lc.media.components.utils.ex.HandlerUtils
import com.lorreno.lc_common.talk.AudioSampleCfg
import com.lorreno.lc_common.talk.VideoSampleCfg

/**
 * <pre>
 *     desc   : 开放对讲、直播、视频编码 plugin
 * </pre>
 */
class LCOpenVideoTalkPlugin(
    context: Context,
    private val softEncodeMode: Boolean,
    private val width: Int = 240,
    private val height: Int = 320,
    private val encodingChanged: (Boolean) -> Unit = {},
    private val configFilePath: (String, Int) -> String = { _, _ -> "" },
    private val configVideoPath: (String, Int) -> Array<String> = { _, _ -> Array(2) { "" } }
) :
    ILCOpenVideoTalkPlugin {

    companion object {
        private const val TAG = "ILCOpenVideoTalkPlugin------------"
    }

    // Lazy, but the init block registers a talk observer on it, so it is built during
    // construction.
    private val talkPlugin: LCOpenTalkPlugin by lazy {
        LCOpenTalkPlugin()
    }

    // Built during construction, because the init block registers both a live observer and a
    // window observer on it.
    private val livePlugin: LCLivePlugin by lazy {
        LCLivePlugin(context)
    }

    // The encoder gets the soft-encode flag, a check that reads the talk plugin's talking state,
    // and a sink that pushes each (index, data, flag) triple into the talk plugin. Its trailing
    // lambda is given a Boolean, which goes to encodingChanged through
    // HandlerUtils.switchMainThread on the live plugin's handler. The lambda also logs the change.
    internal val videoEncoder: VideoEncoder by lazy {
        VideoEncoder(softEncodeMode, { talkPlugin.isTalking() }, { index, data, flag ->
            talkPlugin.pushMediaData(index, data, flag)
        }) {
            HandlerUtils.switchMainThread(livePlugin.handler) {
                LCMediaLogger.log(Log.INFO, TAG, "hardToSoft")
                encodingChanged(it)
            }
        }
    }

    // Given a CameraManagerListener built with this instance while the constructor is still
    // running, plus the constructor's width and height (240 by 320 by default).
    private val cameraManager: LCCameraManager by lazy {
        LCCameraManager(context, CameraManagerListener(this), width, height)
    }

    // Status listeners added through cameraCallback(); nothing removes them, so a listener added
    // twice is called twice for each status.
    private val cameraStatusCallbacks = ArrayList<(String) -> Unit>()

    // Receives every relayed live playback event in the order the observers were added; the list
    // is only ever appended to.
    private val openLiveSources: ArrayList<LCOpenLiveObserver> by lazy { ArrayList() }

    // Gesture listeners that receive the window events relayed by the window observer below; like
    // the live list, it has no removal path.
    private val playWindowObservers: ArrayList<LCOpenGestureObserver> by lazy { ArrayList() }

    init {
        // Each camera status string is logged and then passed to every status listener. The status
        // "OPENING" first sets isKeyframe on the encoder, which builds the encoder if it does not
        // exist yet.
        cameraManager.cameraCallback = {
            LCMediaLogger.log(Log.INFO, TAG, "cameraCallback:$it")
            if (it == "OPENING") {
                videoEncoder.isKeyframe = true
            }
            cameraStatusCallbacks.forEach { cameraCallback ->
                cameraCallback(it)
            }
        }
        // A successful talk start also sets the encoder's isKeyframe flag, in addition to the
        // OPENING camera status.
        talkPlugin.addTalkObserver(object : LCOpenTalkObserver() {
            override fun onTalkSuccess() {
                super.onTalkSuccess()
                videoEncoder.isKeyframe = true
            }
        })
        // Forwards each live event to every observer in openLiveSources after the base call. Most
        // events keep their names, but onRecordSuccess arrives as onRecordStart. onPlayFailure
        // drops the info text, and onAssistFrameInfo drops dataType.
        livePlugin.addObserver(object : LCLiveObserver() {
            override fun onPlayLoading(winId: Int) {
                super.onPlayLoading(winId)
                openLiveSources.forEach {
                    it.onPlayLoading(winId)
                }
            }

            override fun onPlaySuccess(winId: Int) {
                super.onPlaySuccess(winId)
                openLiveSources.forEach {
                    it.onPlaySuccess(winId)
                }
            }

            override fun onPlayFailure(winId: Int, code: String, type: Int, info: String?) {
                super.onPlayFailure(winId, code, type, info)
                openLiveSources.forEach {
                    it.onPlayFailure(winId, code, type)
                }
            }

            override fun onPlayStop(winId: Int) {
                super.onPlayStop(winId)
                openLiveSources.forEach {
                    it.onPlayStop(winId)
                }
            }

            override fun onPtzAngleChanged(
                winId: Int,
                typeofRotation: Int,
                horizontalAngle: Double,
                verticalAngle: Double
            ) {
                super.onPtzAngleChanged(winId, typeofRotation, horizontalAngle, verticalAngle)
                openLiveSources.forEach {
                    it.onPtzAngleChanged(winId, typeofRotation, horizontalAngle, verticalAngle)
                }
            }

            override fun onReceiveData(winId: Int, len: Int) {
                super.onReceiveData(winId, len)
                openLiveSources.forEach {
                    it.onReceiveData(winId, len)
                }
            }

            override fun onSoundChanged(winId: Int, isAudioOpen: Boolean) {
                super.onSoundChanged(winId, isAudioOpen)
                openLiveSources.forEach {
                    it.onSoundChanged(winId, isAudioOpen)
                }
            }

            override fun onStreamInfo(winId: Int, code: Int, info: String?) {
                super.onStreamInfo(winId, code, info)
                openLiveSources.forEach {
                    it.onStreamInfo(winId, code, info)
                }
            }

            override fun onNetStatus(winId: Int, context: String?, status: Int) {
                super.onNetStatus(winId, context, status)
                openLiveSources.forEach {
                    it.onNetStatus(winId, context, status)
                }
            }

            override fun onRecordFail(winId: Int) {
                super.onRecordFail(winId)
                openLiveSources.forEach {
                    it.onRecordFail(winId)
                }
            }

            override fun onRecordFinish(winId: Int, coverPath: String, duration: Int) {
                super.onRecordFinish(winId, coverPath, duration)
                openLiveSources.forEach {
                    it.onRecordFinish(winId, coverPath, duration)
                }
            }

            override fun onRecordSuccess(winId: Int) {
                super.onRecordSuccess(winId)
                openLiveSources.forEach {
                    it.onRecordStart(winId)
                }
            }

            override fun onSnapPicFail(winId: Int) {
                super.onSnapPicFail(winId)
                openLiveSources.forEach {
                    it.onSnapPicFail(winId)
                }
            }

            override fun onSnapPicSuccess(winId: Int, filePath: String) {
                super.onSnapPicSuccess(winId, filePath)
                openLiveSources.forEach {
                    it.onSnapPicSuccess(winId, filePath)
                }
            }

            override fun onIVSInfo(winId: Int, ivsDirection: Int) {
                super.onIVSInfo(winId, ivsDirection)
                openLiveSources.forEach {
                    it.onIVSInfo(winId, ivsDirection)
                }
            }

            override fun onAssistFrameInfo(winId: Int, dataType: Int, frameInfo: BaseFrame?) {
                super.onAssistFrameInfo(winId, dataType, frameInfo)
                openLiveSources.forEach {
                    it.onAssistFrameInfo(winId, frameInfo)
                }
            }

            override fun onProgressStatus(winId: Int, logMessage: String?) {
                super.onProgressStatus(winId, logMessage)
                openLiveSources.forEach {
                    it.onProgressStatus(winId, logMessage)
                }
            }
        })

        // Maps window gestures onto the gesture listeners. Slide down becomes onDownSwipe, slide
        // to the last page onLeftSwipe, to the next page onRightSwipe, and slide up onUpSwipe.
        // Window selection becomes onSingleClick, and translate begin, move and end become
        // processPanBegin, processPan and processPanEnd.
        livePlugin.addWindowObserver(object : LCPlayWindowObserver() {
            override fun onSlideDownPage(winId: Int) {
                super.onSlideDownPage(winId)
                playWindowObservers.forEach {
                    it.onDownSwipe(winId)
                }
            }

            override fun onSlideLastPage(winId: Int) {
                super.onSlideLastPage(winId)
                playWindowObservers.forEach {
                    it.onLeftSwipe(winId)
                }
            }

            override fun onSlideNextPage(winId: Int) {
                super.onSlideNextPage(winId)
                playWindowObservers.forEach {
                    it.onRightSwipe(winId)
                }
            }

            override fun onSlideUpPage(winId: Int) {
                super.onSlideUpPage(winId)
                playWindowObservers.forEach {
                    it.onUpSwipe(winId)
                }
            }

            override fun onWindowSelected(winId: Int) {
                super.onWindowSelected(winId)
                playWindowObservers.forEach {
                    it.onSingleClick(winId)
                }
            }

            override fun onLongClick(winId: Int) {
                super.onLongClick(winId)
                playWindowObservers.forEach {
                    it.onLongClick(winId)
                }
            }

            override fun onLongUpClick(winId: Int) {
                super.onLongUpClick(winId)
                playWindowObservers.forEach {
                    it.onLongUpClick(winId)
                }
            }

            // The raw touch coordinates are not passed on; listeners get only the window id.
            override fun onDoubleClick(winId: Int, rawX: Float, rawY: Float) {
                super.onDoubleClick(winId, rawX, rawY)
                playWindowObservers.forEach {
                    it.onDoubleClick(winId)
                }
            }

            override fun onEZoomChanged(winId: Int, scale: Float) {
                super.onEZoomChanged(winId, scale)
                playWindowObservers.forEach {
                    it.onEZoomChanged(winId, scale)
                }
            }

            override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
                super.onPTZZoomEndEvent(winId, zoomFocusType)
                playWindowObservers.forEach {
                    it.onPTZZoomEndEvent(winId, zoomFocusType)
                }
            }

            override fun onTranslate(winId: Int, dx: Float, dy: Float) {
                super.onTranslate(winId, dx, dy)
                playWindowObservers.forEach {
                    it.processPan(winId, dx, dy)
                }
            }

            override fun onTranslateBegin(winId: Int) {
                super.onTranslateBegin(winId)
                playWindowObservers.forEach {
                    it.processPanBegin(winId)
                }
            }

            override fun onTranslateEnd(winId: Int) {
                super.onTranslateEnd(winId)
                playWindowObservers.forEach {
                    it.processPanEnd(winId)
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View? {
        // Always builds the view for window index 0.
        return livePlugin.onCreateView(inflater, container, 0)
    }

    override fun addTalkObserver(observer: LCOpenTalkObserver) {
        talkPlugin.addTalkObserver(observer)
    }

    override fun addLiveObserver(observer: LCOpenLiveObserver) {
        openLiveSources.add(observer)
    }

    override fun addWindowObserver(observer: LCOpenGestureObserver) {
        playWindowObservers.add(observer)
    }

    override fun cameraCallback(cameraCallback: (String) -> Unit) {
        cameraStatusCallbacks.add(cameraCallback)
    }

    // A null source is handed to playDeviceRTStream unchanged. A non-null source gets a new
    // AudioSampleCfg and a VideoSampleCfg. Their width and height are swapped from the preview
    // size, so a 320x240 preview yields 240 wide and 320 high. The camera-open flag is read at
    // call time.
    override fun playRtspReal(openLiveSource: LCOpenLiveSource?) {
        if (openLiveSource != null) {
            openLiveSource.audioSampleCfg = AudioSampleCfg()
            openLiveSource.videoSampleCfg =
                VideoSampleCfg(
                    cameraManager.mPreviewSize.height,
                    cameraManager.mPreviewSize.width,
                    2,
                    2,
                    15,
                    cameraManager.isOpenCamera
                )
        }

        livePlugin.playDeviceRTStream(openLiveSource)
    }

    override fun stopRtspReal(isKeepLastFrame: Boolean) {
        livePlugin.playStop(isKeepLastFrame)
    }

    override fun setAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>) {
        livePlugin.setAdapter(coverViewAdapter)
    }

    // Overwrites any videoSampleCfg the caller set, using the same swapped preview size and
    // current camera-open state as playRtspReal, before starting the talk.
    override fun startTalk(talkSource: LCOpenTalkSource) {
        talkSource.videoSampleCfg =
            VideoSampleCfg(
                cameraManager.mPreviewSize.height,
                cameraManager.mPreviewSize.width,
                2,
                2,
                15,
                cameraManager.isOpenCamera
            )
        talkPlugin.startTalk(talkSource)
    }

    override fun getTalkState(): String {
        return talkPlugin.getTalkState()
    }

    override fun getPlayState(): String {
        return livePlugin.getPlayState()
    }

    override fun recoverEZoom() {
        livePlugin.recoverEZoom()
    }

    override fun getEZoomScale(): Float {
        return livePlugin.getEZoomScale()
    }

    // Returns false without a play source. Otherwise the path comes from configFilePath with the
    // source's did and cid, and the result of snapPic is returned.
    override fun snapShot(isCallback: Boolean): Boolean {
        livePlugin.playSource?.let {
            return livePlugin.snapPic(configFilePath(it.did, it.cid), isCallback)
        }
        return false
    }

    // Does nothing when no source is playing. The array from configVideoPath must hold at least
    // two entries, because elements 0 and 1 become the two startRecord arguments.
    override fun startRecord() {
        livePlugin.playSource?.let {
            val configVideoPath = configVideoPath(it.did, it.cid)
            livePlugin.startRecord(configVideoPath[0], configVideoPath[1])
        }
    }

    override fun stopRecord() {
        livePlugin.stopRecord()
    }

    override fun isRecording(): Boolean {
        return livePlugin.isRecording()
    }

    override fun stopTalk() {
        talkPlugin.stopTalk()
    }

    override fun renderVideo(bEnable: Boolean) {
        livePlugin.renderVideo(bEnable)
    }

    // The camera is opened first, so the encoder's codeWidth and codeHeight are read from the
    // preview size that opening produced, again swapped. Encoding starts only after the size is
    // set, and talk video is enabled last.
    override fun openCamera(surface: Surface?) {
        cameraManager.openCamera(surface)
        videoEncoder.codeWidth = cameraManager.mPreviewSize.height
        videoEncoder.codeHeight = cameraManager.mPreviewSize.width
        videoEncoder.startEncode()
        talkPlugin.enableTalkVideo(true)
    }

    override fun isOpenCamera(): Boolean {
        return cameraManager.isOpenCamera
    }

    // Mirrors openCamera: camera closed, encoder stopped, talk video disabled.
    override fun closeCamera() {
        cameraManager.closeCamera()
        videoEncoder.stopEncode()
        talkPlugin.enableTalkVideo(false)
    }

    override fun startAudioCapture() {
        talkPlugin.startSampleAudio()
    }

    override fun playAudio(): Boolean {
        return talkPlugin.playAudio()
    }

    override fun stopAudio(): Boolean {
        return talkPlugin.stopAudio()
    }

    override fun stopAudioCapture() {
        talkPlugin.stopSampleAudio()
    }

    override fun toggleCamera() {
        cameraManager.cameraFliping()
    }

    // Returns an empty string both when no source is playing and when the presenter returns null
    // for the source's did and pid.
    override fun getCurrentStreamMode(): String {
        livePlugin.playSource?.let {
            return livePlugin.presenter.getPlayLinkType(it.did, it.pid) ?: ""
        }
        return ""
    }

    // The live plugin is destroyed outside the try block. The other three steps run in order
    // inside it, so a Throwable from release() skips closing the camera and destroying the talk
    // plugin, and is only printed. Calling release() also builds the encoder if it was never used.
    override fun uninitPlayWindow() {
        livePlugin.onDestroy()

        try {
            videoEncoder.release()
            cameraManager.closeCamera()
            talkPlugin.onDestory()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
