package com.lc.media.components.base.event

// 对讲成功：设备已接通，开始说话
class TalkSuccessEvent
