package com.lc.media.components.base.event

// 数据分析信息
data class DataAnalysisEvent(val winId: Int, val data: String?)
