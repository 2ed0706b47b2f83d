package com.lc.media.components.live.observer

import com.lc.media.components.base.BaseObserver

/**
 * 实时预览播放观察者
 *
 * BaseObserver dispatches every event the live player sends, including the live-only ones
 * (onPrepareSuccess, onNetStatus, onPtzAngleChanged); the hooks only log, so subclasses override
 * the ones they need and may call super to keep the log line.
 */
open class LCLiveObserver : BaseObserver()
