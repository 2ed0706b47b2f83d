package com.lc.media.components.openSDK.observer

import com.lc.media.components.log.LCMediaLogger

/**
 * 开放平台播放窗口手势回调
 *
 * The open-platform plugins translate window gestures into these hooks: a slide to the last page
 * is a left swipe, to the next page a right swipe, and selecting a window a single click. The
 * defaults only log.
 */
open class LCOpenGestureObserver {

    /**
     * 左滑（上一页）
     */
    open fun onLeftSwipe(winId: Int) {
        log("onLeftSwipe winId:$winId")
    }

    /**
     * 右滑（下一页）
     */
    open fun onRightSwipe(winId: Int) {
        log("onRightSwipe winId:$winId")
    }

    /**
     * 上滑
     */
    open fun onUpSwipe(winId: Int) {
        log("onUpSwipe winId:$winId")
    }

    /**
     * 下滑
     */
    open fun onDownSwipe(winId: Int) {
        log("onDownSwipe winId:$winId")
    }

    /**
     * 单击（选中窗口）
     */
    open fun onSingleClick(winId: Int) {
        log("onSingleClick winId:$winId")
    }

    /**
     * 双击
     */
    open fun onDoubleClick(winId: Int) {
        log("onDoubleClick winId:$winId")
    }

    /**
     * 长按
     */
    open fun onLongClick(winId: Int) {
        log("onLongClick winId:$winId")
    }

    /**
     * 长按抬起
     */
    open fun onLongUpClick(winId: Int) {
        log("onLongUpClick winId:$winId")
    }

    /**
     * 电子放大倍数变化
     */
    open fun onEZoomChanged(winId: Int, scale: Float) {
        log("onEZoomChanged winId:$winId scale:$scale")
    }

    /**
     * 云台变倍结束
     * @param zoomFocusType "small" 缩小，"large" 放大
     */
    open fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
        log("onPTZZoomEndEvent winId:$winId zoomFocusType:$zoomFocusType")
    }

    /**
     * 开始拖动画面
     */
    open fun processPanBegin(winId: Int) {
        log("processPanBegin winId:$winId")
    }

    /**
     * 拖动画面
     */
    open fun processPan(winId: Int, distanceX: Float, distanceY: Float) {
        log("processPan winId:$winId distanceX:$distanceX distanceY:$distanceY")
    }

    /**
     * 结束拖动画面
     */
    open fun processPanEnd(winId: Int) {
        log("processPanEnd winId:$winId")
    }

    private fun log(content: String) {
        LCMediaLogger.log(4, TAG, content)
    }

    companion object {
        private const val TAG = "LCOpenGestureObserver"
    }
}
