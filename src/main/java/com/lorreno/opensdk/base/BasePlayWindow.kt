/*
 * Base for play windows that own one PlayWindow and the LCMediaPlayListener it reports to, and
 * pass the IPlayBaseWindow tools on to that window or to the proxy a subclass creates.
 * initPlayWindow restarts the interface statistics period, builds the window and its listener,
 * then calls createProxies. uninitPlayWindow queues the window's teardown as a task, removes the
 * listener's observers and saves the statistics report. All windows share one PlayManager, and the
 * companion object runs Loader.init.
 */
package com.lorreno.opensdk.base

import android.content.Context
import android.view.ViewGroup

import com.lorreno.common.log.LCLogger
import com.lorreno.common.login.LoginManager
import com.lorreno.common.play.PlayManager
import com.lorreno.common.play.PlayWindow
import com.lorreno.opensdk.Loader
import com.lorreno.opensdk.data.InterfaceStatisticsData
import com.lorreno.opensdk.data.StatisticsConfig
import com.lorreno.opensdk.data.UserEnvironmentData
import com.lorreno.opensdk.media.LCMediaPlayListener
import com.lorreno.opensdk.media.rest.RunnableRest

/**
 * What the record and local playback windows share: the PlayWindow and its LCMediaPlayListener,
 * set up and torn down as LCOpenSDK_PlayRealWindow does its own, and the window tools of
 * IPlayBaseWindow, which go to the proxy in use. Before initPlayWindow every call does nothing.
 */
abstract class BasePlayWindow : IPlayBaseWindow {

    protected var mPlayWin: PlayWindow? = null
    protected var mPlayListener: LCMediaPlayListener? = null

    /**
     * The proxy in use, null before initPlayWindow.
     */
    protected abstract val proxy: BasePlayProxy<*>?

    /**
     * Creates the window's proxies; the one in use observes mPlayListener.
     */
    protected abstract fun createProxies(window: PlayWindow, index: Int)

    /**
     * The handle is read only for the log and is 0 when there is no window; the group is added to
     * the shared PlayManager even then.
     */
    override fun addToPlayGroup(groupId: Long, isGroupBase: Boolean) {
        val handle = mPlayWin?.handle ?: 0L
        mPlayManager.addPlayerGroup(groupId, isGroupBase)
        LCLogger.e(TAG, "addToPlayGroup groupId: $groupId  isGroupBase:$isGroupBase  handle:$handle")
    }

    override fun initPlayWindow(context: Context, views: ViewGroup, index: Int, enable: Boolean) {
        // setBeginTime also clears the call counts, so the report saved at uninit covers only
        // calls made from here on.
        InterfaceStatisticsData.getInstance().setBeginTime(System.currentTimeMillis().toString())
        mPlayWin = PlayWindow(context, views, enable)
        mPlayListener = LCMediaPlayListener()
        mPlayWin!!.setListener(mPlayListener)
        // The listener is already set on the window, so proxies made here can observe it.
        createProxies(mPlayWin!!, index)
        LoginManager.getInstance().configCPacket()
        if (StatisticsConfig.getInstance().isStatsLog()) {
            RunnableRest.ReportDataList.getInstance().saveData(UserEnvironmentData.getInstance())
        }
    }

    override fun uninitPlayWindow() {
        // Copied to a local so the queued task tears down this window, even if mPlayWin is
        // replaced before the task runs.
        val playWin = mPlayWin
        if (playWin != null) {
            val task: RunnableRest = object : RunnableRest() {
                public override fun run(taskId: Long) {
                    playWin.uninit()
                }
            }
            // The task key joins the handle and a suffix; for example, handle 42 gives
            // "42PlayWindow".
            com.lorreno.opensdk.media.RunnableRest.addTask(task, playWin.handle.toString() + "PlayWindow", 0, 0)
        } else {
            LCLogger.e(TAG, "please first realization initPlayWindow() method")
        }
        // Runs even when there is no window, so no observer of the listener is left attached after
        // uninit.
        mPlayListener?.deleteObservers()
        InterfaceStatisticsData.getInstance().setEndTime(System.currentTimeMillis().toString())
        // getMap returns a copy, so this checks a snapshot. The lock is the same monitor that
        // setCalls and setBeginTime hold, so the counts can't change while saveData reads them.
        if (!InterfaceStatisticsData.getInstance().getMap().isEmpty()) {
            synchronized(InterfaceStatisticsData.getInstance()) {
                RunnableRest.ReportDataList.getInstance().saveData(InterfaceStatisticsData.getInstance())
            }
        }
    }

    override fun getPlayState(): String {
        // A null from either a missing proxy or the proxy itself leads to the log and "STOPPED".
        val playState = proxy?.playState
        return if (playState != null) {
            playState
        } else {
            LCLogger.e(TAG, "please first realization initPlayWindow() method")
            "STOPPED"
        }
    }

    override fun setStreamCallback(callbackMode: Int) {
        mPlayWin?.setStreamCallback(callbackMode)
    }

    override fun setRenderPrivateData(enable: Boolean) {
        mPlayWin?.setRenderPrivateData(enable)
    }

    override fun setTouchListener(listener: LCOpenSDK_TouchListener?) {
        proxy?.setOnTouchListener(listener)
    }

    override fun snapShot(filePath: String): Boolean {
        // false covers both a failed snapshot and a missing proxy; the record and audio tools
        // below follow the same rule.
        return proxy?.snapShot(filePath) ?: false
    }

    override fun startRecord(filePath: String, recordType: Int, maxSize: Long): Boolean {
        return proxy?.startRecord(filePath, recordType, maxSize) ?: false
    }

    override fun stopRecord(): Boolean {
        return proxy?.stopRecord() ?: false
    }

    override fun playAudio(): Boolean {
        return proxy?.playAudio() ?: false
    }

    override fun stopAudio(): Boolean {
        return proxy?.stopAudio() ?: false
    }

    override fun stopAudioEx() {
        proxy?.stopAudioEx()
    }

    companion object {
        private const val TAG = "BasePlayWindow"

        /**
         * Shared by every window, as LCOpenSDK_PlayRealWindow shares its own.
         */
        private val mPlayManager = PlayManager()

        init {
            Loader.init()
        }
    }
}
