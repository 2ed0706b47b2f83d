package com.lc.media.components.drive_recorder.live.observer

import com.lc.media.components.base.BaseObserver

/**
 * 记录仪实时流播放观察者
 *
 * A live stream has no playback-only events, so BaseObserver's hooks are all there is; they only
 * log, and subclasses override the ones they need.
 */
open class LCRDLiveObserver : BaseObserver()
