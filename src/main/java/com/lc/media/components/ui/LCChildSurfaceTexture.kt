/*
 * Waits for a TextureView's surface and hands it to the presenter as a multi-window auto-track
 * target. The four configuration fields are read only in onSurfaceTextureAvailable, so they must
 * be set before the texture becomes available. Later changes reach the presenter only when a new
 * texture appears. The Surface created there is kept until onSurfaceTextureDestroyed releases it.
 */
package com.lc.media.components.ui

import android.graphics.SurfaceTexture
import android.util.Log
import android.view.Surface
import android.view.TextureView

import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.log.LCMediaLogger

class LCChildSurfaceTexture<T : BasePlayListener>(private val basePlayPresenter: BasePlayPresenter<T>) :
    TextureView.SurfaceTextureListener
{
    companion object
    {
        private const val TAG = "LCChildSurfaceTexture"
    }

    var isEnable: Boolean = false
    var trackType: Int = 1
    var surface: Surface? = null
    var senceType: Int = 0
    var isTrackWindow: Boolean = false
    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int)
    {

        val newSurface = Surface(surfaceTexture)
        surface = newSurface
        basePlayPresenter.setMutiWindowAutoTrackEnable(
            isEnable,
            trackType,
            newSurface, senceType
        )
        // The same surface also becomes the auto-track UI view, but only for the window flagged as
        // the track window.
        if (isTrackWindow)
        {
            basePlayPresenter.setAutoTrackUIView(surface)
        }
        LCMediaLogger.log(
            Log.INFO, TAG,
            "onSurfaceTextureAvailable:${surface}" +
                    " isEnable:${isEnable} trackType:${trackType} isTrackWindow:${isTrackWindow}"
        )
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int)
    {
        LCMediaLogger.log(
            Log.INFO, TAG,
            "onSurfaceTextureSizeChanged:${surface}"
        )

    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean
    {

        surface?.release()
        surface = null
        LCMediaLogger.log(
            Log.INFO, TAG,
            "onSurfaceTextureDestroyed:${surface}"
        )
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture)
    {
        LCMediaLogger.log(
            Log.INFO, TAG,
            "onSurfaceTextureUpdated"
        )
    }
}
