package com.lc.media.components.openSDK.observer

import com.lc.media.components.log.LCMediaLogger

/**
 * 开放平台对讲回调
 *
 * The open talk plugin relays the SDK's talk events here; the SDK's "start" arrives as
 * onTalkLoading. The defaults only log.
 */
open class LCOpenTalkObserver {

    /**
     * 对讲开始（连接中）
     */
    open fun onTalkLoading() {
        log("onTalkLoading")
    }

    /**
     * 对讲成功
     */
    open fun onTalkSuccess() {
        log("onTalkSuccess")
    }

    /**
     * 对讲失败，100001 为超时
     */
    open fun onTalkFailure(code: Int) {
        log("onTalkFailure code:$code")
    }

    /**
     * 对讲结束
     */
    open fun onTalkStop() {
        log("onTalkStop")
    }

    /**
     * 缓存字节长度
     */
    open fun onDataLength(length: Int) {
        log("onDataLength length:$length")
    }

    /**
     * 音频分析（分贝）
     */
    open fun onSaveSoundDb(soundDb: Int) {
        log("onSaveSoundDb soundDb:$soundDb")
    }

    /**
     * 对讲日志
     */
    open fun onTalkLogMessage(logMessage: String) {
        log("onTalkLogMessage logMessage:$logMessage")
    }

    /**
     * 对讲流日志
     */
    open fun onTalkStreamLogInfo(streamLog: String) {
        log("onTalkStreamLogInfo streamLog:$streamLog")
    }

    private fun log(content: String) {
        LCMediaLogger.log(4, TAG, content)
    }

    companion object {
        private const val TAG = "LCOpenTalkObserver"
    }
}
