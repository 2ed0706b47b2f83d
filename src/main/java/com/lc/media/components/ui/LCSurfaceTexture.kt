/*
 * Links a TextureView's surface lifecycle to a play presenter. When the texture becomes available,
 * it is wrapped in a new Surface that is passed to the presenter, followed by a view refresh and
 * the view size. A size change sends the same Surface again with the new size. On destruction, the
 * presenter's surface is cleared before the Surface is released and dropped.
 */
package com.lc.media.components.ui

import android.graphics.SurfaceTexture
import android.util.Log
import android.view.Surface
import android.view.TextureView
import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.log.LCMediaLogger

/*
* surfaceTexture监听
* */
class LCSurfaceTexture<T: BasePlayListener>(private val basePlayPresenter: BasePlayPresenter<T>,
                                            private val playListener:BasePlayListener
)
: TextureView.SurfaceTextureListener {
    var surface: Surface? = null

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        surface = Surface(surfaceTexture)
        basePlayPresenter.setSurface(surface) // 设置surface
        basePlayPresenter.refreshPlayView()
        basePlayPresenter.onViewSizeChange(width,height)
        LCMediaLogger.log(
            Log.INFO, TAG,
            "onSurfaceTextureAvailable:" + surface +" width:"+width+" height:"+height
        )
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        basePlayPresenter.setSurface(surface) // 设置surface
        basePlayPresenter.refreshPlayView()
        basePlayPresenter.onViewSizeChange(width,height)
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "onSurfaceTextureSizeChanged:" + surface+" width:"+width+" height:"+height
        )

    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        // The presenter lets go of the Surface before it is released, so it never holds a released
        // Surface.
        basePlayPresenter.setSurface(null) // 设置surface
        surface?.release()
        surface = null
       LCMediaLogger.log(
            Log.INFO,
            TAG,
            "onSurfaceTextureDestroyed:" + surface
        )
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        // Runs for every new frame, so this logs once per frame.
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "onSurfaceTextureUpdated"
        )
    }

    companion object {
        private const val TAG = "LCSurfaceTexture"
    }
}
