package com.lc.media.components.ui.config

/**
 * 小窗口与父布局四边的间距（像素），拖动结束或布局时小窗口停靠在间距以内。
 * The fluent setters only store the value; refresh() then runs onRefresh, which relays the
 * windows out.
 */
class LCMarginLayout(private val onRefresh: () -> Unit) {
    var marginLeft: Int = 0
    var marginTop: Int = 0
    var marginRight: Int = 0
    var marginBottom: Int = 0

    fun setMarginLeft(marginLeft: Int): LCMarginLayout {
        this.marginLeft = marginLeft
        return this
    }

    fun setMarginTop(marginTop: Int): LCMarginLayout {
        this.marginTop = marginTop
        return this
    }

    fun setMarginRight(marginRight: Int): LCMarginLayout {
        this.marginRight = marginRight
        return this
    }

    fun setMarginBottom(marginBottom: Int): LCMarginLayout {
        this.marginBottom = marginBottom
        return this
    }

    fun refresh() {
        onRefresh()
    }

    /**
     * True when any of the four margins is not 0.
     */
    fun hasMargin(): Boolean {
        return marginLeft != 0 || marginTop != 0 || marginRight != 0 || marginBottom != 0
    }
}
