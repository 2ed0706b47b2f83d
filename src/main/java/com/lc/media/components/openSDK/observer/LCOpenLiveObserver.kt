/*
 * Gives live-preview listeners a base class whose every hook is an open method that only writes
 * its name and arguments to LCMediaLogger. A subclass overrides just the events it cares about and
 * inherits logging for the rest. Each hook carries the winId of the window concerned, which lets
 * one observer serve every channel window of a multi-lens device. Calling super in an override
 * keeps that log line.
 */
package com.lc.media.components.openSDK.observer

import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.log.LCMediaLogger

/**
 * 开放平台实时预览回调
 *
 * The open-platform live plugins call these hooks directly. The defaults only log; subclasses
 * override the ones they need. A successful start of local recording is reported as onRecordStart.
 */
open class LCOpenLiveObserver {

    /**
     * 开始播放（加载中）
     */
    open fun onPlayLoading(winId: Int) {
        log("onPlayLoading winId:$winId")
    }

    /**
     * 播放成功，多目设备在所有通道都成功后回调一次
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
     * 播放失败
     * @param code 库返回的错误码
     * @param type 协议类型
     */
    open fun onPlayFailure(winId: Int, code: String, type: Int) {
        // code is a String here, while onStreamInfo takes an Int code, so failure codes must be
        // compared as text.
        log("onPlayFailure winId:$winId code:$code type:$type")
    }

    /**
     * 云台角度变化
     */
    open fun onPtzAngleChanged(winId: Int, typeofRotation: Int, horizontalAngle: Double, verticalAngle: Double) {
        log("onPtzAngleChanged winId:$winId typeofRotation:$typeofRotation horizontalAngle:$horizontalAngle verticalAngle:$verticalAngle")
    }

    /**
     * 收到的数据长度
     */
    open fun onReceiveData(winId: Int, len: Int) {
        log("onReceiveData winId:$winId len:$len")
    }

    /**
     * 声音开关变化
     */
    open fun onSoundChanged(winId: Int, isAudioOpen: Boolean) {
        log("onSoundChanged winId:$winId isAudioOpen:$isAudioOpen")
    }

    /**
     * 码流信息
     */
    open fun onStreamInfo(winId: Int, code: Int, info: String?) {
        // A null info is rendered as the text null by the string template rather than throwing.
        log("onStreamInfo winId:$winId code:$code info:$info")
    }

    /**
     * 网络状态
     */
    open fun onNetStatus(winId: Int, context: String?, status: Int) {
        log("onNetStatus winId:$winId context:$context status:$status")
    }

    /**
     * 录像开始
     */
    open fun onRecordStart(winId: Int) {
        log("onRecordStart winId:$winId")
    }

    /**
     * 录像失败
     */
    open fun onRecordFail(winId: Int) {
        log("onRecordFail winId:$winId")
    }

    /**
     * 录像结束
     * @param duration 录像时长，秒
     */
    open fun onRecordFinish(winId: Int, filePath: String, duration: Int) {
        // filePath and duration are logged together, so one line shows where the finished
        // recording went and how many seconds it ran.
        log("onRecordFinish winId:$winId filePath:$filePath duration:$duration")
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
     * 云台转到限位，0-3 表示哪一方向到达限位
     */
    open fun onIVSInfo(winId: Int, ivsDirection: Int) {
        log("onIVSInfo winId:$winId ivsDirection:$ivsDirection")
    }

    /**
     * 智能帧原始数据
     */
    open fun onIVSRawInfo(winId: Int, pBuf: String?, lType: Long, lLen: Long, lReallen: Long) {
        // Only the type and the two lengths are logged; the pBuf payload itself is left out of the
        // line.
        log("onIVSRawInfo winId:$winId lType:$lType lLen:$lLen lReallen:$lReallen")
    }

    /**
     * 辅助帧信息（OSD 等），无法解析时为 null
     */
    open fun onAssistFrameInfo(winId: Int, frameInfo: BaseFrame?) {
        // frameInfo is printed through its toString, and a null frame shows as the text null.
        log("onAssistFrameInfo winId:$winId frameInfo:$frameInfo")
    }

    /**
     * 取流进度日志
     */
    open fun onProgressStatus(winId: Int, logMessage: String?) {
        log("onProgressStatus winId:$winId logMessage:$logMessage")
    }

    /**
     * 码流日志
     */
    open fun onStreamLogInfo(winId: Int, logMessage: String?) {
        log("onStreamLogInfo winId:$winId logMessage:$logMessage")
    }

    /**
     * 数据分析
     */
    open fun onDataAnalysis(winId: Int, data: String?) {
        log("onDataAnalysis winId:$winId data:$data")
    }

    /**
     * 开始找回设备密码
     */
    open fun onDevPasRetrievalStart(winId: Int) {
        log("onDevPasRetrievalStart winId:$winId")
    }

    /**
     * 找回设备密码
     */
    open fun onDevPasRetrieval(winId: Int, password: String, username: String) {
        // The password argument is not written to the log, only winId and username.
        log("onDevPasRetrieval winId:$winId username:$username")
    }

    /**
     * 分辨率变化
     */
    open fun onResolutionChanged(winId: Int, width: Int, height: Int) {
        log("onResolutionChanged winId:$winId width:$width height:$height")
    }

    /**
     * 网络断开
     */
    open fun onNetworkDisconnected(winId: Int) {
        log("onNetworkDisconnected winId:$winId")
    }

    /**
     * Shared by every hook: it writes at level 4 under this class's TAG, so all default lines of
     * this observer can be filtered together.
     */
    private fun log(content: String) {
        LCMediaLogger.log(4, TAG, content)
    }

    companion object {
        /**
         * Differs from the record, gesture and talk observers' tags, which keeps live-preview
         * lines apart in the log.
         */
        private const val TAG = "LCOpenLiveObserver"
    }
}
