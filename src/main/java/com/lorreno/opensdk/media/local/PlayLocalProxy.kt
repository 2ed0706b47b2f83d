/*
 * Plays a local file through a weakly held PlayWindow and relays the window's player events to an
 * LCOpenSDK_PlayLocalListener on the main thread. Each control call first resolves the window and
 * does nothing once it has been collected. Pause, resume and seek are queued through RunnableRest
 * under a key built from the window handle, while playFile and stopFilePlay call the window
 * directly. Observer.update receives events, moves them to the main looper and hands them to
 * switchMainThread, which dispatches them by type. playState changes as a side effect: LOADING on
 * play, PAUSE on pause, PLAYING on a began event and STOPPED on stop or failure.
 */
package com.lorreno.opensdk.media.local

import android.os.Looper
import com.lorreno.common.play.PlayWindow
import com.lorreno.common.play.PlayerParam
import com.lorreno.opensdk.base.BasePlayProxy
import com.lorreno.opensdk.base.event.AssistFrameInfoEvent
import com.lorreno.opensdk.base.event.ConnectInfoConfigEvent
import com.lorreno.opensdk.base.event.PlayBeganEvent
import com.lorreno.opensdk.base.event.PlayFinishedEvent
import com.lorreno.opensdk.base.event.PlayerResultEvent
import com.lorreno.opensdk.base.event.PlayerTimeEvent
import com.lorreno.opensdk.base.event.ProgressStatusEvent
import com.lorreno.opensdk.base.event.ReceiveDataEvent
import com.lorreno.opensdk.base.event.RecordStopEvent
import com.lorreno.opensdk.base.event.ResolutionChangedEvent
import com.lorreno.opensdk.base.event.StreamCallbackEvent
import com.lorreno.opensdk.base.event.StreamLogInfoEvent
import com.lorreno.opensdk.data.Call
import com.lorreno.opensdk.data.InterfaceStatisticsData
import com.lorreno.opensdk.media.RunnableRest
import com.lorreno.opensdk.media.local.listener.LCOpenSDK_PlayLocalListener
import java.util.Observable
import java.util.Observer

internal class PlayLocalProxy(playWindow: PlayWindow, winID: Int) : BasePlayProxy<LCOpenSDK_PlayLocalListener>(playWindow, winID) , Observer, IPlayLocalProxy {
    override fun setPlayListener(playListener: LCOpenSDK_PlayLocalListener) {
        super.playListener = playListener
    }

    override fun playFile(filePath: String) {
        // Returning here means no loading callback fires and playState stays unchanged when the
        // window is gone.
        val playWindow = weakPlayWindow.get() ?: return
        onPlayLoading()
        // A new context is generated for every playFile call, kept in mContext and embedded in the
        // JSON parameters sent to the window.
        mContext = generateContext()
        // The render view is shown before play starts, and only the synchronous stop path hides it
        // again.
        playWindow.showPlayRander()
        InterfaceStatisticsData.getInstance()
            .setCalls(Call("playFile"))
        val param = PlayerParam(filePath)
        param.context = mContext
        playWindow.play(param.toJsonString())
    }

    override fun pause(isAsync: Boolean) {
        val playWindow = weakPlayWindow.get() ?: return
        // The state is set at once on the caller's thread, so it reads PAUSE even while the queued
        // pause task has not yet run.
        playState = "PAUSE"
        InterfaceStatisticsData.getInstance()
            .setCalls(Call(if (isAsync) "pauseAsync" else "pause"))
        // Every task for one window uses the same "<handle>PlayWindow" key; isAsync chooses
        // between the async and blocking window call inside the task.
        RunnableRest.addTask(object : com.lorreno.opensdk.media.rest.RunnableRest() {
            override fun run(unique: Long) {
                if (isAsync) {
                    playWindow.pauseAsync()
                } else {
                    playWindow.pause()
                }
            }
        }, "${playWindow.handle}PlayWindow", 5, 0)
    }

    override fun seek(second: Long?, isAsync: Boolean?) {
        // Boxed arguments; either one being null throws NullPointerException here.
        seekTo(second!!, isAsync!!)
    }

    override fun update(o: Observable, arg: Any) {
        // On the main looper the event is dispatched synchronously, and from any other thread it
        // is posted, so listener callbacks always run on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            switchMainThread(arg)
        } else {
            handler.post { switchMainThread(arg) }
        }
    }

    /**
     * The state is set on the caller's thread before the callback is dispatched or posted.
     */
    public override fun onPlayLoading() {
        playState = "LOADING"
        if (Looper.myLooper() == Looper.getMainLooper()) {
            playListener?.onPlayLoading(winID)
        } else {
            handler.post {
                playListener?.onPlayLoading(winID)
            }
        }
    }

    /**
     * The failure path also sets STOPPED, and onPlayerResult uses it to report file errors.
     */
    public override fun onPlayFail(code: String?, message: String?, resultSource: Int) {
        playState = "STOPPED"
        if (Looper.myLooper() == Looper.getMainLooper()) {
            playListener?.onPlayFail(winID, code, message, resultSource)
        } else {
            handler.post {
                playListener?.onPlayFail(winID, code, message, resultSource)
            }
        }
    }

    /**
     * Resume leaves playState untouched, so it stays as it was until a PlayBeganEvent sets
     * PLAYING.
     */
    override fun resume(isAsync: Boolean) {
        val playWindow = weakPlayWindow.get() ?: return
        InterfaceStatisticsData.getInstance()
            .setCalls(Call(if (isAsync) "resumeAsync" else "resume"))
        RunnableRest.addTask(object : com.lorreno.opensdk.media.rest.RunnableRest() {
            override fun run(unique: Long) {
                if (isAsync) {
                    playWindow.resumeAsync()
                } else {
                    playWindow.resume()
                }
            }
        }, "${playWindow.handle}PlayWindow", 4, 0)
    }

    /**
     * seekSeconds goes to the window unchanged, and playState is not modified.
     */
    fun seekTo(seekSeconds: Long, isAsync: Boolean) {
        val playWindow = weakPlayWindow.get() ?: return
        InterfaceStatisticsData.getInstance()
            .setCalls(Call(if (isAsync) "seekAsync" else "seek"))
        RunnableRest.addTask(object : com.lorreno.opensdk.media.rest.RunnableRest() {
            override fun run(unique: Long) {
                if (isAsync) {
                    playWindow.seekAsync(seekSeconds)
                } else {
                    playWindow.seek(seekSeconds)
                }
            }
        }, "${playWindow.handle}PlayWindow", 3, 0)
    }

    /**
     * Stop is not queued through RunnableRest and runs at once on the caller's thread; the async
     * branch passes true to stopAsyncEx and does not hide the render view.
     */
    override fun stopFilePlay(isAsync: Boolean) {
        val playWindow = weakPlayWindow.get() ?: return
        playState = "STOPPED"
        if (isAsync) {
            playWindow.stopAsyncEx(isAsync)
        } else {
            playWindow.stop()
            playWindow.hidePlayRander()
        }
    }

    // A result of source 2 with code "-1" is reported as a file error
    private fun onPlayerResult(context: String, code: String, resultSource: Int) {
        // Nothing is reported once the window is collected, and any other source or code is
        // dropped; for example, source 1 with code "-1" produces no callback, while source 2 with
        // "-1" sets STOPPED and calls the listener's onPlayFail with source 2.
        if (weakPlayWindow.get() == null) return
        if (2 != resultSource) return
        if ("-1" == code) {
            this.onPlayFail(code, "文件错误", resultSource)
        }
    }

    private fun switchMainThread(arg: Any) {
        // With no listener every event is dropped, including result events, so a file error then
        // leaves playState unchanged.
        if (playListener == null) {
            return
        }
        // Branches are tested in order and each returns after its callback, so an event reaches
        // the listener at most once; unknown event types are ignored.
        if (arg is PlayerResultEvent) {
            val playerResultData: PlayerResultEvent = arg
            val context: String =
                playerResultData.context
            val code: String =
                playerResultData.code
            val playerResultSource: Int =
                playerResultData.resultSource
            this.onPlayerResult(context, code, playerResultSource)
            return
        }

        if (arg is ResolutionChangedEvent) {
            playListener?.onResolutionChanged(winID, (arg as ResolutionChangedEvent).width, (arg as ResolutionChangedEvent).height)
            return
        }

        if (arg is PlayBeganEvent) {
            // This is the only place that sets PLAYING, so the state moves there only when the
            // window reports that playback began.
            playState = "PLAYING"
            playListener?.onPlayBegin(winID, (arg as PlayBeganEvent)?.context)
            return
        }

        if (arg is RecordStopEvent) {
            playListener?.onRecordStop(winID, (arg as RecordStopEvent).context, (arg as RecordStopEvent).error)
            return
        }

        if (arg is ReceiveDataEvent) {
            playListener?.onReceiveData(winID, (arg as ReceiveDataEvent).context, (arg as ReceiveDataEvent).len)
            return
        }

        if (arg is StreamCallbackEvent) {
            playListener?.onStreamCallback(winID, (arg as StreamCallbackEvent).context, (arg as StreamCallbackEvent).data, (arg as StreamCallbackEvent).len)
            return
        }

        if (arg is ProgressStatusEvent) {
            playListener?.onProgressStatus(winID, (arg as ProgressStatusEvent).context, (arg as ProgressStatusEvent).logMessage)
            return
        }

        if (arg is StreamLogInfoEvent) {
            playListener?.onStreamLogInfo(winID, (arg as StreamLogInfoEvent).context, (arg as StreamLogInfoEvent).logMessage)
            return
        }

        // Finishing playback calls the listener but does not change playState.
        if (arg is PlayFinishedEvent) {
            playListener?.onPlayFinished(winID, (arg as PlayFinishedEvent).context)
            return
        }

        if (arg is ConnectInfoConfigEvent) {
            playListener?.onConnectInfoConfig(winID, (arg as ConnectInfoConfigEvent).context, (arg as ConnectInfoConfigEvent).requestId, (arg as ConnectInfoConfigEvent).ip,  (arg as ConnectInfoConfigEvent).localPort, (arg as ConnectInfoConfigEvent).remotePort)
            return
        }

        if (arg is PlayerTimeEvent) {
            playListener?.onPlayTime(winID, (arg as PlayerTimeEvent).context, (arg as PlayerTimeEvent).playTime)
            return
        }

        if (arg is AssistFrameInfoEvent) {
            // This callback carries no context string, unlike the other event callbacks.
            playListener?.onAssistFrameInfo(winID, (arg as AssistFrameInfoEvent).assistFrameInfo)
            return
        }
    }

    companion object {
        private const val TAG = "LCOpenSDK_PlayLocalProxy"
    }
}
