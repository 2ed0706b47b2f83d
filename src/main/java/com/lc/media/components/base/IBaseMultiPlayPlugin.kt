/*
 * Declares what a plugin hosting several play windows exposes, mostly addressed by winId: spacing
 * and margins, window swap, zoom recovery, rendering, snapshots and touch-event interception.
 */
package com.lc.media.components.base

import android.view.MotionEvent

interface IBaseMultiPlayPlugin {
    fun setWindowSpace(windowSpace :Int)
    fun setMargin(marginLeft: Int = -1, marginTop : Int = -1, marginRight : Int = -1, marginBottom : Int = -1)
        fun setSupportWindowSwap(support :Boolean)
    fun isSmallWinId(winId : Int) :Boolean
    fun setExIntelConsumed(isExIntelConsumed :Boolean)
    fun recoverEZooms()
    fun recoverEZoom(winId:Int)
    fun renderVideo(bEnable:Boolean)
    fun doEZooming(winId : Int, scale:Float)
    fun getEZoomScale(winId : Int): Float
    fun snapPic(filePath:String, isCallback : Boolean =true):Boolean
    fun isIntercepted(event : MotionEvent?):Boolean
}
