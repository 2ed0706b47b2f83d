/*
 * Passes each local file control to the one PlayLocalProxy that createProxies makes and registers
 * with the window's player listener. Each control and setPlayLocalListener goes through a safe
 * call, so anything called before createProxies does nothing.
 */
package com.lorreno.opensdk.media.local

import com.lorreno.common.play.PlayWindow
import com.lorreno.opensdk.base.BasePlayProxy
import com.lorreno.opensdk.base.BasePlayWindow
import com.lorreno.opensdk.media.local.listener.IPlayLocalWindow
import com.lorreno.opensdk.media.local.listener.LCOpenSDK_PlayLocalListener

/**
 * Local file playback window: the file plays through PlayLocalProxy, which hears the window's
 * player events.
 */
class LCOpenSDK_PlayLocalWindow : BasePlayWindow(), IPlayLocalWindow {

    private var playLocalProxy: PlayLocalProxy? = null

    override val proxy: BasePlayProxy<*>? get() = playLocalProxy

    override fun createProxies(window: PlayWindow, index: Int) {
        playLocalProxy = PlayLocalProxy(window, index)
        // mPlayListener must already be set here, because !! throws otherwise.
        mPlayListener!!.addObserver(playLocalProxy)
    }

    override fun playFile(path: String) {
        playLocalProxy?.playFile(path)
    }

    override fun stopFilePlay(isWait: Boolean) {
        playLocalProxy?.stopFilePlay(isWait)
    }

    /**
     * Seeks always go through the asynchronous path here.
     */
    override fun seek(second: Long) {
        playLocalProxy?.seek(second, true)
    }

    /**
     * A listener set before createProxies is dropped, because the proxy is still null.
     */
    override fun setPlayLocalListener(listener: LCOpenSDK_PlayLocalListener) {
        playLocalProxy?.setPlayListener(listener)
    }

    override fun pauseAsync() {
        playLocalProxy?.pause(true)
    }

    override fun resumeAsync() {
        playLocalProxy?.resume(true)
    }
}
