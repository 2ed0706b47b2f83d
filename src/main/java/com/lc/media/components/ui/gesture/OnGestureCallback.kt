package com.lc.media.components.ui.gesture

import android.view.MotionEvent

/*
 * Description: 手势回调
 * -----
 */
interface OnGestureCallback {

    /**
     *单指移动是否消费
     *
     * e1 第一次按下时的MotionEvent
     * e2 当前的MotionEvent
     * distanceX 移动的x距离
     * distanceY 移动的y距离
     * dir x加速度方向 -1 则向上移动 1向下移动
     * 返回true表示消费，接下来则不会走底层移动
     */
    fun onCellMoving(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float, dir: Int): Boolean
    /**
     *单指抬起是否消费
     *
     * e1 第一次按下时的MotionEvent
     * e2 当前的MotionEvent
     * velocityX x加速度大小 大于0则向右滑动 反之
     * velocityY y加速度大小 大于0则向下滑动 反之
     * dir x加速度方向 -1 则向上移动 1向下移动
     * 返回true表示消费，接下来则不会走底层移动
     */
    fun onCellMoveEnd(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float, dir: Int, bMustTans: Boolean): Boolean

    fun onCellMoveDown(e: MotionEvent?): Boolean

    /**
     *移动是否消费，双指移动对应多窗口移动，单指移动对应单窗口移动
     *
     * 返回true表示消费
     */
    fun onTranslate(x: Float, y: Float): Boolean

    fun onTranslateBegin(): Boolean

    /**
     * 移动是否消费，只适用多窗口
     * -1 上翻页
     * 1 下翻页
     * true: 消费该时间,去执行翻页
     */
    fun onTranslateEnd(direction: Int): Boolean

    /**
     * With PTZ off, LCLiveGestureCallback treats a dScale above 1 as "large" and below 1 as
     * "small". A value of exactly 1 produces no event.
     */
    fun doDoingZoom(dScale: Float): Unit

    fun doDoingZoomEx(dScale: Float): Unit

    fun doZoomBegin()

    /**
     * LCLiveGestureCallback maps a zoomType of 0 to "small" and every other value to "large".
     */
    fun doZoomEnd(zoomType: Int)

    fun onPageChanged(curPageIndex: Int, pageSizes: Int)

    fun onLongClick(): Boolean

    fun onDoubleClick(rawX: Float, rawY: Float)

    fun onLongClickUp()

    fun isEPTZOpened(): Boolean

    fun setfishEyeEptzPos(posX: Long, posY: Long, isGravitySensor: Boolean): Boolean

    /**
     * 多窗口场景
     */
    fun onWindowSelected(e: MotionEvent?): Unit

    /**
     * 单窗口场景
     */
    fun onFlingBegin(em: Int): Boolean

    fun onFlinging(em: Int): Boolean

    fun onFlingEnd(em: Int): Boolean

    fun onEZoomChanged(winId: Int, scale: Float)

    /**
     * PTZ变倍结束通知抓图需要的一些参数
     */
    fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String)
}
