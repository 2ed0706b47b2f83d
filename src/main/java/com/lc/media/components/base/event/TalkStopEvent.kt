package com.lc.media.components.base.event

// 对讲结束
class TalkStopEvent
