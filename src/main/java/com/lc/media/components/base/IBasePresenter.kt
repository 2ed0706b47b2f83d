/*
 * Declares the presenter contract that BasePlayPresenter fulfils by delegating to the SDK play
 * window: surface, stop, error, pull-stream result, snapshot, record, audio, group, auto-track and
 * fisheye calls.
 */
package com.lc.media.components.base

import android.view.Surface

import com.lorreno.lcsdk.Data.AnalysisData

interface IBasePresenter {

    /**
     * The three thumbnail-frame methods have default bodies that do nothing, and
     * showThumbFrameByTime returns false, so only implementers that support thumbnails need to
     * override them; BasePlayPresenter keeps these defaults.
     */
    fun showThumbFrameBegin(view: Surface?, width: Int, height: Int, playRate: Int) {

    }

    fun showThumbFrameByTime(frameTime: Long): Boolean {
        return  false
    }

    fun showThumbFrameEnd() {

    }

    fun setSurface(surface: Surface?)

    fun refreshPlayView()

    fun setPlayListener(listener: BasePlayListener)

    fun stopPlay(isKeepLastFrame: Boolean = false, isCallback: Boolean = true)

    fun stopPlayAsync(isKeepLastFrame: Boolean = false, isCallback: Boolean = true)

    fun errorPlay()

    fun setResult(pullStreamResult: AnalysisData.PullStreamResult)

    fun setRequestId(requestId: String)

    fun snapPic(filePath: String, isCallback: Boolean = true): Boolean

    fun setEnableHWDecode(isEnable:Boolean):Boolean;

    fun startRecord(filePath:String):Boolean

    fun stopRecord()
    /***************audio***************/
    fun playAudio(isCallback:Boolean = true):Boolean
    fun stopAudio(isCallback:Boolean = true): Boolean

    fun addPlayerGroup(groupHandle:Long, isReference:Boolean)

    fun delFromPlayGroup()

    fun setSEnhanceMode(noiseLevel :Int):Boolean
    fun isRecording():Boolean

    fun onDestory()

    fun setAutoTrackUIView(surface: Surface?) :Boolean

    fun renderChildView(surface: Surface, bEnable: Boolean)

    fun setMutiWindowAutoTrackEnable(isEnable :Boolean, trackType: Int, surface:Surface?, senceType: Int) :Boolean

    fun setPickRegion(centerX :Int, centerY :Int, xSize :Int, ySize:Int)

    fun setRenderPrivateData(bEnable :Boolean)

    fun setFishEyeModeInfo(mode: Int): Boolean

    fun setfishEyeEptzPos(posX :Long, posY :Long): Boolean
}
