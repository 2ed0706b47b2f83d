/*
 * Gives record-playback listeners a base class of open hooks that by default only log their name
 * and arguments, so a subclass overrides just the events it needs. Compared with the live
 * observer, it adds pause, finish, player-time, speed-change and auto-track hooks, and it has no
 * PTZ-angle or network-status hooks. Each hook receives the winId of the window concerned, so one
 * observer can follow all channels of a synchronised playback.
 */
package com.lc.media.components.openSDK.observer

import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.log.LCMediaLogger

/**
 * 开放平台录像回放回调
 *
 * The open-platform record plugin calls these hooks directly. The defaults only log; subclasses
 * override the ones they need. A successful start of local recording is reported as onRecordStart.
 */
open class LCOpenRecordObserver {

    /**
     * 开始播放（加载中）
     */
    open fun onPlayLoading(winId: Int) {
        log("onPlayLoading winId:$winId")
    }

    /**
     * 播放成功，多通道回放在所有通道都成功后回调一次
     */
    open fun onPlaySuccess(winId: Int) {
        log("onPlaySuccess winId:$winId")
    }

    /**
     * 播放停止
     */
    open fun onPlayStop(winId: Int) {
        log("onPlayStop winId:$winId")
    }

    /**
     * 播放暂停
     */
    open fun onPlayPause(winId: Int) {
        // Pause is a hook of its own, separate from onPlayStop, so a subclass can tell a paused
        // stream from a stopped one.
        log("onPlayPause winId:$winId")
    }

    /**
     * 回放结束
     */
    open fun onPlayFinished(winId: Int) {
        // Separate from onPlayStop; override both when the end of playback and a requested stop
        // need the same handling.
        log("onPlayFinished winId:$winId")
    }

    /**
     * 当前播放时间
     */
    open fun onPlayerTime(winId: Int, time: Long) {
        // time is a Long, while ILCOpenMediaRecordPlugin.seek takes an Int, so convert explicitly
        // when feeding a reported time back into seek.
        log("onPlayerTime winId:$winId time:$time")
    }

    /**
     * 播放失败
     * @param code 库返回的错误码
     * @param type 协议类型
     */
    open fun onPlayFailure(winId: Int, code: String, type: Int) {
        log("onPlayFailure winId:$winId code:$code type:$type")
    }

    /**
     * 播放速度变化
     */
    open fun onPlaySpeedChanged(winId: Int, oldSpeed: Float, newSpeed: Float) {
        // Both the old and the new rate are passed, so a subclass needs no stored copy to tell a
        // speed-up from a slow-down; for example, 1.0 to 2.0 is a doubling.
        log("onPlaySpeedChanged winId:$winId oldSpeed:$oldSpeed newSpeed:$newSpeed")
    }

    /**
     * 自动跟踪信息
     */
    open fun onAutoTrackInfo(winId: Int, context: String?, enable: Boolean) {
        log("onAutoTrackInfo winId:$winId context:$context enable:$enable")
    }

    /**
     * 数据分析
     */
    open fun onDataAnalysis(winId: Int, data: String?) {
        log("onDataAnalysis winId:$winId data:$data")
    }

    /**
     * 声音开关变化
     */
    open fun onSoundChanged(winId: Int, isAudioOpen: Boolean) {
        log("onSoundChanged winId:$winId isAudioOpen:$isAudioOpen")
    }

    /**
     * 云台转到限位，0-3 表示哪一方向到达限位
     */
    open fun onIVSInfo(winId: Int, ivsDirection: Int) {
        log("onIVSInfo winId:$winId ivsDirection:$ivsDirection")
    }

    /**
     * 辅助帧信息（OSD 等），无法解析时为 null
     */
    open fun onAssistFrameInfo(winId: Int, frameInfo: BaseFrame?) {
        // A null frameInfo is written as the text null by the string template.
        log("onAssistFrameInfo winId:$winId frameInfo:$frameInfo")
    }

    /**
     * 截图成功
     */
    open fun onSnapPicSuccess(winId: Int, filePath: String) {
        log("onSnapPicSuccess winId:$winId filePath:$filePath")
    }

    /**
     * 截图失败
     */
    open fun onSnapPicFail(winId: Int) {
        log("onSnapPicFail winId:$winId")
    }

    /**
     * 分辨率变化
     */
    open fun onResolutionChanged(winId: Int, width: Int, height: Int) {
        log("onResolutionChanged winId:$winId width:$width height:$height")
    }

    /**
     * 录像开始
     */
    open fun onRecordStart(winId: Int) {
        log("onRecordStart winId:$winId")
    }

    /**
     * 录像结束
     * @param duration 录像时长，秒
     */
    open fun onRecordFinish(winId: Int, filePath: String, duration: Int) {
        log("onRecordFinish winId:$winId filePath:$filePath duration:$duration")
    }

    /**
     * 录像失败
     */
    open fun onRecordFail(winId: Int) {
        log("onRecordFail winId:$winId")
    }

    /**
     * 码流信息
     */
    open fun onStreamInfo(winId: Int, code: Int, info: String?) {
        log("onStreamInfo winId:$winId code:$code info:$info")
    }

    /**
     * 码流日志
     */
    open fun onStreamLogInfo(winId: Int, logMessage: String?) {
        log("onStreamLogInfo winId:$winId logMessage:$logMessage")
    }

    /**
     * 收到的数据长度
     */
    open fun onReceiveData(winId: Int, len: Int) {
        log("onReceiveData winId:$winId len:$len")
    }

    /**
     * 取流进度日志
     */
    open fun onProgressStatus(winId: Int, logMessage: String?) {
        log("onProgressStatus winId:$winId logMessage:$logMessage")
    }

    /**
     * 网络断开
     */
    open fun onNetworkDisconnected(winId: Int) {
        log("onNetworkDisconnected winId:$winId")
    }

    /**
     * 找回设备密码
     */
    open fun onDevPasRetrieval(winId: Int, password: String, username: String) {
        // Only winId and username reach the log; the password argument is left out.
        log("onDevPasRetrieval winId:$winId username:$username")
    }

    /**
     * 开始找回设备密码
     */
    open fun onDevPasRetrievalStart(winId: Int) {
        log("onDevPasRetrievalStart winId:$winId")
    }

    /**
     * 智能帧原始数据
     */
    open fun onIVSRawInfo(winId: Int, pBuf: String?, lType: Long, lLen: Long, lReallen: Long) {
        // The pBuf payload is not logged, only its type and the two lengths.
        log("onIVSRawInfo winId:$winId lType:$lType lLen:$lLen lReallen:$lReallen")
    }

    /**
     * Every default hook goes through here, at level 4 with this class's TAG.
     */
    private fun log(content: String) {
        LCMediaLogger.log(4, TAG, content)
    }

    companion object {
        /**
         * Kept separate from the live observer's tag so playback and preview lines can be told
         * apart, even though both log the same hook names.
         */
        private const val TAG = "LCOpenRecordObserver"
    }
}
