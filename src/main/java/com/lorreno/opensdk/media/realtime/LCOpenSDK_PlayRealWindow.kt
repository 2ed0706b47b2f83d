/*
 * Wraps a native play window and a real-time playback proxy behind the IPlayRealWindow API, so
 * that live streaming, audio, recording, snapshots and touch gestures all go through one object.
 * initPlayWindow must run first: it builds the PlayWindow, an LCMediaPlayListener attached to it,
 * and a PlayRealProxy that observes that listener. Playback calls go to the proxy, while
 * rendering, zoom and pan calls go straight to the window. If either is missing, most methods log
 * an error and return a neutral value. uninitPlayWindow queues the window teardown, detaches the
 * observers and saves interface statistics.
 */
package com.lorreno.opensdk.media.realtime

import android.content.Context
import android.view.ViewGroup

import com.lorreno.common.log.LCLogger
import com.lorreno.common.login.LoginManager
import com.lorreno.common.play.PlayManager
import com.lorreno.common.play.PlayWindow
import com.lorreno.opensdk.Loader
import com.lorreno.opensdk.api.client.ClientEnvironment
import com.lorreno.opensdk.base.LCOpenSDK_TouchListener
import com.lorreno.opensdk.data.InterfaceStatisticsData
import com.lorreno.opensdk.data.StatisticsConfig
import com.lorreno.opensdk.data.UserEnvironmentData
import com.lorreno.opensdk.media.LCMediaPlayListener
import com.lorreno.opensdk.media.LCOpenSDK_ParamReal
import com.lorreno.opensdk.media.PTZControllerInfo
import com.lorreno.opensdk.media.realtime.listener.IPlayRealWindow
import com.lorreno.opensdk.media.realtime.listener.LCOpenSDK_PlayRealListener
import com.lorreno.opensdk.media.rest.RunnableRest

class LCOpenSDK_PlayRealWindow : IPlayRealWindow {
    
    override fun addToPlayGroup(groupId: Long, isGroupBase: Boolean) {
        // The handle is read only for the log line; it is 0 when no window exists yet.
        val handle = mPlayWin?.handle ?: 0L
        // mPlayManager lives in the companion object, so every instance of this class adds groups
        // through the same manager.
        mPlayManager.addPlayerGroup(groupId, isGroupBase)
        LCLogger.e(TAG, "addToPlayGroup groupId: $groupId  isGroupBase:$isGroupBase  handle:$handle")
    }

    
    fun controlMovePTZ(req: PTZControllerInfo) {
        if (playRealProxy != null) {
            playRealProxy!!.controlMovePTZ(req)
        } else {
            LCLogger.e(TAG, "PlayWindow is not initialization")
        }
    }

    
    fun doEZoomBegin() {
        if (mPlayWin != null) {
            mPlayWin!!.onEZoomBegin()
        } else {
            LCLogger.e(TAG, "PlayWindow is not initialization")
        }
    }

    
    fun doEZoomEnd() {
        if (mPlayWin != null) {
            mPlayWin!!.onEZoomEnd()
        } else {
            LCLogger.e(TAG, "PlayWindow is not initialization")
        }
    }

    
    fun doEZooming(scale: Float) {
        if (mPlayWin != null) {
            mPlayWin!!.onEZooming(scale)
        } else {
            LCLogger.e(TAG, "PlayWindow is not initialization")
        }
    }

    
    fun doScale(scale: Float) {
        if (mPlayWin != null) {
            // The product of the current zoom and the requested factor decides the case: with zoom
            // 2.0 and factor 0.4 the product is 0.8, so the view resets to identity; with factor
            // 1.5 the product is 3.0, so the zoom is applied and any translate gesture is closed.
            if (mPlayWin!!.scale * scale <= 1.0F) {
                mPlayWin!!.setIdentity()
            } else {
                mPlayWin!!.onEZooming(scale)
                mPlayWin!!.onTranslateEnd()
            }
        } else {
            LCLogger.e(TAG, "please first realization initPlayWindow() method")
        }
    }

    
    /**
     * Turns raw touch positions into clamped pan steps using preX, preY and mCurrentTime. Unlike
     * the other gesture methods, it does nothing and logs nothing when the window is missing.
     */
    fun doTranslate(x: Float, y: Float) {
        if (mPlayWin != null) {
            val now = System.currentTimeMillis()
            // A touch more than 300 ms after the last one starts a new drag
            if (now > mCurrentTime + 300L) {
                preX = x
                preY = y
                mCurrentTime = now
            } else {
                // Pixel movement is scaled so that the full surface width spans 2 units: on a 1000
                // px wide surface, a 100 px drag gives deltaX 0.2. Y is negated because screen y
                // grows downward.
                var deltaX = 2.0F * (x - preX) / mPlayWin!!.surfaceWidth
                var deltaY = 2.0F * (-(y - preY)) / mPlayWin!!.surfaceHeight
                val scale = mPlayWin!!.scale
                val translateX = mPlayWin!!.translateX
                val translateY = mPlayWin!!.translateY
                // Keep the zoomed image from being moved past its edges
                if (Math.abs(translateX + deltaX) > scale - 1.0F) {
                    deltaX = if (translateX + deltaX > 0.0F) scale - 1.0F - translateX else 1.0F - scale - translateX
                }

                // Same clamp on the vertical axis, using the already inverted deltaY.
                if (Math.abs(translateY + deltaY) > scale - 1.0F) {
                    deltaY = if (translateY + deltaY > 0.0F) scale - 1.0F - translateY else 1.0F - scale - translateY
                }

                mPlayWin!!.onTranslating(deltaX, deltaY)
                // The last point and time are stored after each step, so the next delta is
                // measured from this touch.
                preX = x
                preY = y
                mCurrentTime = now
            }
        }
    }

    
    fun doTranslateBegin(): Boolean {
        return if (mPlayWin != null) mPlayWin!!.onTranslateBegin() else {
            LCLogger.e(TAG, "PlayWindow is not initialization")
            false
        }
    }

    
    fun doTranslateEnd(): Boolean {
        return if (mPlayWin != null) mPlayWin!!.onTranslateEnd() else {
            LCLogger.e(TAG, "PlayWindow is not initialization")
            false
        }
    }

    
    /**
     * Passes x and y to the window unchanged, with none of the normalising or edge clamping done
     * in doTranslate.
     */
    fun doTranslating(x: Float, y: Float) {
        if (mPlayWin != null) {
            mPlayWin!!.onTranslating(x, y)
        } else {
            LCLogger.e(TAG, "PlayWindow is not initialization")
        }
    }

    
    override fun getChannelId(): Int? {
        return if (playRealProxy != null) playRealProxy!!.channelId else null
    }

    
    override fun getDeviceId(): String? {
        return if (playRealProxy != null) playRealProxy!!.deviceId else null
    }

    
    override fun getPlayState(): String {
        // Falls back to "STOPPED" both when the proxy is missing and when it reports no state.
        val playState = playRealProxy?.playState
        return if (playState != null) {
            playState
        } else {
            LCLogger.e(TAG, "please first realization initPlayWindow() method")
            "STOPPED"
        }
    }

    
    fun getScale(): Float {
        // Returns 0.0 without a window, which no initialised window would report as its zoom.
        return if (mPlayWin != null) mPlayWin!!.scale else 0.0F
    }

    
    fun hidePlayRander() {
        if (mPlayWin != null) {
            mPlayWin!!.hidePlayRander()
        } else {
            LCLogger.e(TAG, "PlayWindow is not initialization")
        }
    }

    
    /**
     * Each call builds a new window, listener and proxy and overwrites the three fields. The order
     * matters: the listener is set on the window before the proxy is created with that window and
     * the index, and the proxy is then added as the listener's observer so that it receives the
     * window's playback events.
     */
    override fun initPlayWindow(context: Context, views: ViewGroup, index: Int, enable: Boolean) {
        // The begin time is stored as a string of epoch milliseconds; uninitPlayWindow later
        // stores the matching end time.
        InterfaceStatisticsData.getInstance().setBeginTime(System.currentTimeMillis().toString())
        mPlayWin = PlayWindow(context, views, enable)
        mPlayListener = LCMediaPlayListener()
        mPlayWin!!.setListener(mPlayListener)
        playRealProxy = PlayRealProxy(mPlayWin!!, index)
        mPlayListener!!.addObserver(playRealProxy)
        LoginManager.getInstance().configCPacket()
        if (StatisticsConfig.getInstance().isStatsLog()) {
            RunnableRest.ReportDataList.getInstance().saveData(UserEnvironmentData.getInstance())
        }
    }

    
    override fun isP2P(): Boolean {
        return if (playRealProxy != null) playRealProxy!!.isP2P() else false
    }

    
    fun isRecording(): Boolean {
        return if (mPlayWin != null) mPlayWin!!.isRecording() else {
            LCLogger.e(TAG, "PlayWindow is not initialization")
            false
        }
    }

    
    /**
     * Asks the proxy to pause with true; does nothing, and logs nothing, before initialisation.
     */
    override fun pauseAsync() {
        if (playRealProxy != null) {
            playRealProxy!!.pause(true)
        }
    }

    
    override fun playAudio(): Boolean {
        return if (playRealProxy != null) playRealProxy!!.playAudio() else {
            LCLogger.e(TAG, "please first realization initPlayWindow() method")
            false
        }
    }

    
    @Deprecated("\u6b64\u63a5\u53e3\u4e0d\u518d\u7ef4\u62a4\uff0c\u5efa\u8bae\u4f7f\u7528\u4f20\u53c2\u4e3aLCOpenSDK_ParamReal\u7684\u63a5\u53e3")
    override fun playRtspReal(token: String, deviceID: String, decryptKey: String, channelId: Int, streamType: Int, optimize: Boolean) {
        if (playRealProxy != null) {
            // Packs the legacy arguments into an LCOpenSDK_ParamReal with fixed values for the
            // remaining fields, and labels the call "playRtspReal"; the newer overload passes a
            // different label.
            playRealProxy!!.playRtspReal(LCOpenSDK_ParamReal(token, deviceID, channelId, decryptKey, "", streamType, optimize, true, -1, ""), "playRtspReal")
        } else {
            LCLogger.e(TAG, "please first realization initPlayWindow() method")
        }
    }

    
    fun releaseSubView() {
        if (mPlayWin != null) {
            mPlayWin!!.releaseSubView()
        } else {
            LCLogger.e(TAG, "please first realization initPlayWindow() method")
        }
    }

    
    /**
     * Counterpart of pauseAsync, also silent when no proxy exists.
     */
    override fun resumeAsync() {
        if (playRealProxy != null) {
            playRealProxy!!.resume(true)
        }
    }

    
    fun setCleanScreenColor(red: Int, green: Int, blue: Int, alpha: Int) {
        if (mPlayWin != null) {
            // Passes the window's own handle along with the colour, then shows the render so the
            // colour becomes visible.
            mPlayWin!!.setCleanScreenColor(red, green, blue, alpha, mPlayWin!!.handle)
            mPlayWin!!.showPlayRander()
        } else {
            LCLogger.e(TAG, "PlayWindow is not initialization")
        }
    }

    
    override fun setPlayRealListener(listener: LCOpenSDK_PlayRealListener) {
        if (playRealProxy != null) {
            playRealProxy!!.setPlayListener(listener)
        } else {
            LCLogger.e(TAG, "please first realization initPlayWindow() method")
        }
    }

    
    override fun setRenderPrivateData(enable: Boolean) {
        LCLogger.e(TAG, "setRenderPrivateData b:$enable")
        if (mPlayWin != null) {
            mPlayWin!!.setRenderPrivateData(enable)
        } else {
            LCLogger.e(TAG, "PlayWindow 对象为null")
        }
    }

    
    fun setSEnhanceMode(mode: Int): Boolean {
        return if (mPlayWin != null) {
            // Modes outside -1 to 4 are rejected with false before they reach the window.
            if (mode >= -1 && mode <= 4) mPlayWin!!.setSEnhanceMode(mode) else {
                LCLogger.e(TAG, "mode Invalid parameter")
                false
            }
        } else {
            LCLogger.e(TAG, "PlayWindow is not initialization")
            false
        }
    }

    
    override fun setStreamCallback(callbackMode: Int) {
        if (mPlayWin != null) {
            mPlayWin!!.setStreamCallback(callbackMode)
        } else {
            LCLogger.e(TAG, "please first realization initPlayWindow() method")
        }
    }

    
    override fun setTouchListener(listener: LCOpenSDK_TouchListener?) {
        if (playRealProxy != null) {
            playRealProxy!!.setOnTouchListener(listener)
        } else {
            LCLogger.e(TAG, "please first realization initPlayWindow() method")
        }
    }

    
    fun showPlayRander() {
        if (mPlayWin != null) {
            mPlayWin!!.showPlayRander()
        } else {
            LCLogger.e(TAG, "PlayWindow is not initialization")
        }
    }

    
    override fun snapShot(filePath: String): Boolean {
        return if (playRealProxy != null) playRealProxy!!.snapShot(filePath) else {
            LCLogger.e(TAG, "please first realization initPlayWindow() method")
            false
        }
    }

    
    override fun startRecord(filePath: String, recordType: Int, maxSize: Long): Boolean {
        return if (playRealProxy != null) playRealProxy!!.startRecord(filePath, recordType, maxSize) else {
            LCLogger.e(TAG, "please first realization initPlayWindow() method")
            false
        }
    }

    
    override fun stopAudio(): Boolean {
        return if (playRealProxy != null) playRealProxy!!.stopAudio() else {
            LCLogger.e(TAG, "please first realization initPlayWindow() method")
            false
        }
    }

    
    override fun stopAudioEx() {
        if (playRealProxy != null) {
            playRealProxy!!.stopAudioEx()
        } else {
            LCLogger.e(TAG, "please first realization initPlayWindow() method")
        }
    }

    
    override fun stopRecord(): Boolean {
        return if (playRealProxy != null) playRealProxy!!.stopRecord() else {
            LCLogger.e(TAG, "please first realization initPlayWindow() method")
            false
        }
    }

    
    override fun stopRtspReal(enable: Boolean) {
        if (playRealProxy != null) {
            playRealProxy!!.stopRtspReal(enable)
        } else {
            LCLogger.e(TAG, "please first realization initPlayWindow() method")
        }
    }

    
    override fun uninitPlayWindow() {
        // The window is copied into a local so the queued task tears down this exact instance even
        // if the field changes later.
        val playWin = mPlayWin
        if (playWin != null) {
            val task: RunnableRest = object : RunnableRest() {
                public override fun run(taskId: Long) {
                    playWin.uninit()
                }
            }
            // The task is an instance of the imported rest RunnableRest, but it is queued through
            // the media package's RunnableRest.addTask, keyed by the window handle plus
            // "PlayWindow".
            com.lorreno.opensdk.media.RunnableRest.addTask(task, playWin.handle.toString() + "PlayWindow", 0, 0)
        } else {
            LCLogger.e(TAG, "please first realization initPlayWindow() method")
        }

        // Removing the observers stops the proxy from getting further listener events. This runs
        // even when no window existed, and the fields themselves are not cleared.
        if (mPlayListener != null) {
            mPlayListener!!.deleteObservers()
        }

        InterfaceStatisticsData.getInstance().setEndTime(System.currentTimeMillis().toString())
        val map = InterfaceStatisticsData.getInstance().getMap()
        // Statistics are saved only when the map holds entries, and under a lock on the singleton
        // so the save does not interleave with other users of that lock.
        if (!map.isEmpty()) {
            synchronized(InterfaceStatisticsData.getInstance()) {
                RunnableRest.ReportDataList.getInstance().saveData(InterfaceStatisticsData.getInstance())
            }
        }
    }

    
    override fun playRtspReal(paramReal: LCOpenSDK_ParamReal) {
        LCLogger.d(TAG, "playRtspReal!")
        if (playRealProxy != null) {
            playRealProxy!!.playRtspReal(paramReal, "playRtspReal_V3.10.0")
        } else {
            LCLogger.e(TAG, "please first realization initPlayWindow() method")
        }
    }

    /**
     * Time in milliseconds of the last touch handled by doTranslate, used to tell a new drag from
     * a continuing one.
     */
    private var mCurrentTime: Long = 0
    /**
     * Previous touch position in screen pixels, the origin for the next pan delta.
     */
    private var preX = 0f
    private var preY = 0f
    /**
     * The window, proxy and listener are null until initPlayWindow sets all three together.
     */
    private var mPlayWin: PlayWindow? = null
    private var playRealProxy: PlayRealProxy? = null
    private var mPlayListener: LCMediaPlayListener? = null
    companion object {
        private const val TAG = "LCOpenSDK_PlayRealWindow"
        private val mPlayManager = PlayManager()

        /**
         * Runs once, when the class is first used: Loader.init is called first, then the log file
         * is placed under Logs in the app's external cache directory. No log file is set when the
         * context or that directory is null.
         */
        init {
            Loader.init()
            if (ClientEnvironment.getContext() != null) {
                val cacheDir = ClientEnvironment.getContext().externalCacheDir
                if (cacheDir != null) {
                    LCLogger.setLogFile(cacheDir.path + "/Logs/LCOpenSDK.log", 10485760, 1)
                }
            }
        }

        /**
         * Reads the value that saveTerminalId writes, from the same preferences file and key.
         */
        private fun getTerminalId(context: Context): String? {
            return context.getSharedPreferences("SHARED_InitInfo", 0).getString("terminalId", "")
        }

        private fun saveTerminalId(context: Context, terminalId: String?) {
            // commit writes synchronously on the calling thread, and its success result is not
            // checked.
            context.getSharedPreferences("SHARED_InitInfo", 0).edit().putString("terminalId", terminalId).commit()
        }
    }
}
