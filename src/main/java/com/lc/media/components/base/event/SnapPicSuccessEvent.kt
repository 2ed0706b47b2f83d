package com.lc.media.components.base.event

// 截图成功，filePath 为图片路径
data class SnapPicSuccessEvent(val winId: Int, val filePath: String)
