package com.lc.media.components.base.event

// 对讲开始：正在建立对讲连接
class TalkStartEvent
