/*
 * Keeps two playback proxies for one window and switches between them. createProxies builds both
 * together, and each playRecordStream sets isCloud, which picks the proxy returned by proxy and
 * the proxy every control below reaches. The player's observers are cleared on each play, so
 * events reach one proxy at a time. The playback listener is given to both proxies, so switching
 * record type needs no second call.
 */
package com.lorreno.opensdk.media.playback

import com.lorreno.common.log.LCLogger
import com.lorreno.common.play.PlayWindow
import com.lorreno.opensdk.base.BasePlayProxy
import com.lorreno.opensdk.base.BasePlayWindow
import com.lorreno.opensdk.media.LCOpenSDK_ParamCloudRecord
import com.lorreno.opensdk.media.LCOpenSDK_ParamDeviceRecord
import com.lorreno.opensdk.media.LCOpenSDK_ParamRecord
import com.lorreno.opensdk.media.cloud.PlayCloudProxy
import com.lorreno.opensdk.media.cloud.listener.LCOpenSDK_PlayBackListener
import com.lorreno.opensdk.media.dev.PlayDevProxy
import com.lorreno.opensdk.media.playback.listener.IPlayBackWindow

/**
 * Record playback window: a device recording plays through PlayDevProxy, a cloud recording through
 * PlayCloudProxy. Only the proxy of the last playRecordStream hears the window's player events, and
 * the controls go to it (the device proxy until a cloud record plays).
 */
class LCOpenSDK_PlayBackWindow : BasePlayWindow(), IPlayBackWindow {

    private var playDevProxy: PlayDevProxy? = null
    private var playCloudProxy: PlayCloudProxy? = null
    /**
     * False after createProxies and until a cloud record plays; it decides where each of the
     * following calls goes.
     */
    private var isCloud = false

    override val proxy: BasePlayProxy<*>? get() = if (isCloud) playCloudProxy else playDevProxy

    override fun createProxies(window: PlayWindow, index: Int) {
        playDevProxy = PlayDevProxy(window, index)
        playCloudProxy = PlayCloudProxy(window, index)
        isCloud = false
        // Only the device proxy observes at first. mPlayListener must be set before this runs,
        // because !! throws otherwise.
        mPlayListener!!.addObserver(playDevProxy)
    }

    override fun playRecordStream(param: LCOpenSDK_ParamRecord) {
        val listener = mPlayListener
        if (listener == null) {
            LCLogger.e(TAG, "please first realization initPlayWindow() method")
            return
        }
        // The proxy of this record alone observes the player.
        listener.deleteObservers()
        // Any other parameter type is only logged. By then every observer has been removed, so no
        // proxy hears events and isCloud keeps its previous value.
        when (param) {
            is LCOpenSDK_ParamDeviceRecord -> {
                isCloud = false
                listener.addObserver(playDevProxy)
                // !! needs createProxies to have run first; the cloud branch below needs the same.
                playDevProxy!!.playDevRecord(param, "playRecordStream")
            }
            is LCOpenSDK_ParamCloudRecord -> {
                isCloud = true
                listener.addObserver(playCloudProxy)
                playCloudProxy!!.playCloud(param, "playRecordStream")
            }
            else -> LCLogger.e(TAG, "playRecordStream: neither a device nor a cloud record")
        }
    }

    override fun stopRecordStream(isWaitEnd: Boolean) {
        // Stops only the proxy of the last play and leaves the other one untouched.
        if (isCloud) playCloudProxy?.stopCloud(isWaitEnd) else playDevProxy?.stopDevRecord(isWaitEnd)
    }

    override fun seek(second: Long) {
        if (isCloud) playCloudProxy?.seek(second, true) else playDevProxy?.seek(second, true)
    }

    override fun setPlaySpeed(speed: Float) {
        if (isCloud) playCloudProxy?.setPlaySpeed(speed) else playDevProxy?.setPlaySpeed(speed)
    }

    override fun pauseAsync() {
        if (isCloud) playCloudProxy?.pause(true) else playDevProxy?.pause(true)
    }

    override fun resumeAsync() {
        if (isCloud) playCloudProxy?.resume(true) else playDevProxy?.resume(true)
    }

    override fun getDeviceId(): String? {
        return if (isCloud) playCloudProxy?.getDeviceId() else playDevProxy?.getDeviceId()
    }

    /**
     * Null when the chosen proxy was never created, as well as whatever that proxy returns.
     */
    override fun getChannelId(): Int? {
        return if (isCloud) playCloudProxy?.getChannelId() else playDevProxy?.getChannelId()
    }

    override fun isP2P(): Boolean {
        // Cloud records never come over P2P.
        return !isCloud && playDevProxy?.isP2P() == true
    }

    /**
     * Before createProxies both proxies are null and the listener is silently dropped.
     */
    override fun setPlayBackListener(listener: LCOpenSDK_PlayBackListener) {
        // Both proxies hold it, so it hears whichever record plays next.
        playDevProxy?.setPlayListener(listener)
        playCloudProxy?.setPlayListener(listener)
    }

    companion object {
        private const val TAG = "LCOpenSDK_PlayBackWindow"
    }
}
