/*
 * Runs a two-way audio and video call by tying the camera, a video encoder and a talk session
 * together. Preview frames reach onPreview as the camera listener and go to the encoder. The
 * encoder pushes encoded frames into the talk only while a talk is active. Camera status events go
 * out to every registered callback, and an "OPENING" status makes the encoder mark its next frame
 * as a key frame. openCamera sets the encoder size from the preview before encoding starts.
 * closeCamera and onDestroy tear down the same pieces in turn, and most talk calls pass straight
 * to the talk plugin.
 */
package com.lc.media.components.live

import android.content.Context
import android.view.Surface

import com.lc.media.components.camera.Camera2Listener
import com.lc.media.components.camera.LCCameraManager
import com.lc.media.components.live.encoder.VideoEncoder
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCRealSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.talk.LCTalkPlugin
import com.lc.media.components.talk.observer.LCTalkObserver
import com.lc.media.components.talk.source.LCTalkSource
import com.lc.media.components.utils.ex.switchMainThread
import com.lorreno.lc_common.talk.AudioSampleCfg
import com.lorreno.lc_common.talk.VideoSampleCfg
import com.lorreno.lcsdk.Data.LCTalkConfig

/**
 * 音视频通话Plugin
 */
class LCVideoTalkPlugin(
    context: Context,
    val softEncodeMode: Boolean,
    val width: Int = 240,
    val height: Int = 320,
    val encodingChanged:(Boolean)->Unit = {}
) :
    LCLivePlugin(context), ILCVideoTalkPlugin, Camera2Listener {


    // LCTalkConfig carries the call-view name and the talk type, which stays "talk". The talk
    // plugin is created on first use, which the encoder, forwarding and destroy calls trigger.
    private val talkPlugin by lazy {
        LCTalkPlugin(
            LCTalkConfig(
                "visual_call_view"
            )
        )
    }

    // The encoder gets three callbacks: a gate that lets frames through only while the talk
    // reports it is talking, a sink that pushes each encoded frame with its key-frame flag, and a
    // mode-change notice that is logged and handed to encodingChanged on the main thread through
    // the inherited handler.
    private val videoEncoder by lazy {
        VideoEncoder(
            softEncodeMode,
            {
                talkPlugin.isTalking
            }, { type, data, isKeyFrame ->
                talkPlugin.pushMediaData(type, data, isKeyFrame)
            }, {
                handler.switchMainThread {
                    LCMediaLogger.log(4, TAG, "hardToSoft")
                    encodingChanged(it)
                }
            }
        )
    }

    // Created during construction because the init block reads it; this plugin is passed in as the
    // listener that receives the preview frames.
    private val cameraManager by lazy {
        LCCameraManager(context, this, width, height)
    }

    // Declared before init, so the list already exists when the camera callback is set; entries
    // are only added, never removed.
    private val cameraStatusCallbacks: ArrayList<(String) -> Unit> = ArrayList()

    init {
        //回调相机状态
        cameraManager.cameraCallback = { status ->
            LCMediaLogger.log(4, TAG, "cameraCallback:${status}")
            if (status == "OPENING") {
                // Makes the encoder start the freshly opened camera stream on a key frame.
                videoEncoder.isKeyframe = true
            }
            cameraStatusCallbacks.forEach {
                it(status)
            }
        }
    }

    override fun addObserver(observer: LCTalkObserver) {
        talkPlugin.addObserver(observer)
    }

    override fun cameraCallback(cameraCallback: (String) -> Unit) {
        cameraStatusCallbacks.add(cameraCallback)
    }

    override fun playDeviceRTStream(realSource: LCRealSource?) {
        (realSource as? LCLiveSource)?.apply {
            val audioSampleCfg = AudioSampleCfg()
            this.audioSampleCfg = audioSampleCfg
            // The preview height is passed as the first size and the width as the second, the same
            // swap openCamera applies to the encoder.
            val videoSampleCfg = VideoSampleCfg(
                cameraManager.mPreviewSize.height,
                cameraManager.mPreviewSize.width,
                2,
                2,
                15,
                cameraManager.isOpenCamera
            )
            this.videoSampleCfg = videoSampleCfg
        }
        super.playDeviceRTStream(realSource)
    }

    override fun startTalk(talkSource: LCTalkSource) {
        talkSource.apply {
            val videoSampleCfg = VideoSampleCfg(
                cameraManager.mPreviewSize.height,
                cameraManager.mPreviewSize.width,
                2,
                2,
                15,
                cameraManager.isOpenCamera
            )
            this.videoSampleCfg = videoSampleCfg
        }
        talkPlugin.startTalk(talkSource)
    }

    override val isP2PTalk: Boolean
        get() = talkPlugin.isP2PTalk

    override val streamMode: Int
        get() = talkPlugin.streamMode

    override fun getTalkState(signKey: String): String {
        return talkPlugin.getTalkState(signKey)
    }

    override val isTalking: Boolean
        get() = talkPlugin.isTalking

    override fun stopTalk() {
        talkPlugin.stopTalk()
    }

    override fun openCamera(surface: Surface?) {
        cameraManager.openCamera(surface)
        // A preview 320 wide and 240 high gives an encoder frame 240 wide and 320 high; both sizes
        // are set before startEncode so encoding starts with them.
        videoEncoder.codeWidth = cameraManager.mPreviewSize.height
        videoEncoder.codeHeight = cameraManager.mPreviewSize.width
        videoEncoder.startEncode()
        // Talk video is switched on only once the encoder is running.
        talkPlugin.enableTalkVideo(true)
    }

    override val isOpenCamera: Boolean
        get() = cameraManager.isOpenCamera

    override fun closeCamera() {
        cameraManager.closeCamera()
        // Only video stops here; audio capture and the talk session keep running until stopTalk.
        videoEncoder.stopEncode()
        talkPlugin.enableTalkVideo(false)
    }

    override fun startAudioCapture() {
        talkPlugin.setSampleAudio(true)
    }

    override fun setSound(isOpen: Boolean): Boolean {
        return talkPlugin.setSound(isOpen)
    }

    override fun stopAudioCapture() {
        talkPlugin.setSampleAudio(false)
    }

    override fun setVideoRecordPath(path: String) {
        videoEncoder.setVideoRecordPath(path)
    }

    override fun setAudioRecordPath(path: String) {}

    override fun onPreview(data: ByteArray) {
        videoEncoder.putYUVData(data)
    }

    override fun cameraFliping() {
        cameraManager.cameraFliping()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown runs encoder, then camera, then talk; if any step throws, the later steps are
        // skipped and the error is only printed.
        try {
            videoEncoder.release()
            cameraManager.closeCamera()
            talkPlugin.onDestory()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val TAG = "LCVideoTalkPlugin"
    }
}
