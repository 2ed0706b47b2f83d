/*
 * Inflates the play-window layout and keeps references to its texture view, cover layer, gesture
 * layout and fish-eye circle view, and most methods pass listener, gesture and fish-eye settings
 * on to those views. Showing or hiding can fade the root view over 500 ms. Only one animator is
 * kept, so each new call, and onDestory, cancels the fade still running. The cover layer holds at
 * most one full-size view, built by an adapter for this window's winId. onDestory turns the
 * fish-eye sensor off and detaches the gesture callback and surface listener.
 */
package com.lc.media.components.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lc.media.components.R
import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.ui.config.LCWindowConfig
import com.lc.media.components.ui.gesture.OnGestureCallback

/*
*描述：播放窗口
* 包含了 TextureView, 封面布局等
 */
class LCPlayWindow(inflater: LayoutInflater,container:ViewGroup?,val winId:Int=0) {

    // 播放窗口
    val playWindow: TextureView

    val rootView: ViewGroup

    // 将统一当所有模式 第一层surface覆盖层处理
    val coverLayout: ViewGroup

    // 播放布局
    val playLayout: LCGestureLayout

    // 摄像头 鱼眼镜头
    val fishEyeView:LCFishEyeCircleView

    // 窗口位置
    var winPos :Int = winId

    var windowConfig: LCWindowConfig = LCWindowConfig()



    init {
        // attachToRoot is false, so the caller must add rootView to a parent itself.
        rootView = inflater.inflate(R.layout.play_window_layout,container,false) as ViewGroup
        playWindow = (rootView.findViewById(R.id.play_window) as TextureView)
        coverLayout = rootView.findViewById(R.id.cover_layout) as ViewGroup
        playLayout = (rootView.findViewById(R.id.play_layout) as LCGestureLayout)
        fishEyeView = (rootView.findViewById(R.id.fish_eye_view) as LCFishEyeCircleView)
    }


    /*
*  是否展示播放窗口
* */
    var isExIntelShow: Boolean = true

    /**
     * Holds the most recent fade, so a later call or onDestory can cancel it.
     */
    var alphaAnimator: ObjectAnimator? = null;


    // 展示播放窗口
    fun displayPlayWindow(isShow: Boolean,isAnimator:Boolean = false) {
        // The old fade is cancelled first, so its cancel listener runs before the new state is
        // written and cannot override it.
        alphaAnimator?.cancel()
        alphaAnimator = null
        this.isExIntelShow = isShow
        // 需要动画时渐变显示/隐藏，否则直接切换可见性
        takeIf { isAnimator }?.let {
            // Showing fades alpha from 0 to 1 and hiding fades it from 1 to 0.
            val startAlpha = if (isShow) 0f else 1f
            val endAlpha = if (isShow) 1f else 0f
            // The root stays visible during a fade-out too, and only becomes INVISIBLE in the end
            // listener.
            rootView.visibility = View.VISIBLE
            rootView.alpha = startAlpha
            alphaAnimator = ObjectAnimator.ofFloat(rootView, "alpha", startAlpha, endAlpha).apply {
                duration = 500
            }
            alphaAnimator?.start()
            alphaAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                // Alpha goes back to 1 after a fade-out, so a later show without animation does
                // not leave the view transparent.
                override fun onAnimationEnd(animation: Animator) {
                    rootView.alpha =1f
                    rootView.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
                }

                // A cancelled fade ends in the same state as a finished one, so an interrupted
                // fade does not leave a partial alpha.
                override fun onAnimationCancel(animation: Animator) {
                    rootView.alpha =1f
                    rootView.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })

        } ?: run {
            // Without animation, visibility switches at once and alpha is reset in case an earlier
            // fade was cut short.
            rootView.alpha = 1f
            rootView.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
        }
    }


    /*
* 设置 surfaceTextureListener
* */
    fun setSurfaceTextureListener(listener: TextureView.SurfaceTextureListener?) {
        playWindow.surfaceTextureListener = listener
    }

    /*
   * 设置 手势回调
   * */
    fun setGestureCallback(callback: OnGestureCallback? = null) {
        playLayout.setGestureCallback(callback)
    }



    /*
    * 设置是否支持 移动
    * */
    fun supportTranslate(support: Boolean): LCPlayWindow {
        playLayout.supportTranslate(support)
        return this
    }

    /*
    * 设置是否支持 长按
    * */
    fun supportLongClick(support: Boolean): LCPlayWindow {
        playLayout.supportLongClick(support)
        return this
    }

    /*
    * 设置是否支持 缩放
    * */
    fun supportZoom(support: Boolean): LCPlayWindow {
        playLayout.supportZoom(support)
        return this
    }

    /*
* 是由抬起事件
* */
    private var isExIntelConsumed = false

    // 获取由抬起事件
    fun isExIntelConsumed() = isExIntelConsumed

    /**
     * Keeps the local flag and the gesture layout's flag the same.
     */
    fun setExIntelConsumed(isExIntelConsumed: Boolean) :LCPlayWindow{
        this.isExIntelConsumed = isExIntelConsumed
        playLayout.setExIntelConsumed(isExIntelConsumed)
        return this
    }



    /*
    * 鱼眼模式
    *
    * 0: 显示鱼眼圆形视图
    * 3: 打开鱼眼传感器
    * */

    fun setFishEyeMode(fishEyeMode:Int){
        // Mode 0 shows the circle view with the sensor off, mode 3 hides the view and turns the
        // sensor on, and any other value hides the view with the sensor off.
        when(fishEyeMode){
            0->{
                fishEyeView.visibility = View.VISIBLE
                playLayout.openFishEye(false)
            }
            3->{
                fishEyeView.visibility = View.INVISIBLE
                playLayout.openFishEye(true)
            }
            else ->{
                fishEyeView.visibility = View.INVISIBLE
                playLayout.openFishEye(false)
            }
        }
    }


    // 关闭鱼眼传感器
    fun closeFishEyeSensor(){
        playLayout.openFishEye(false)
    }


    /*
    * 设置adapter
    * */
    fun setAdapter(adapter: CoverViewAdapter){
        rootView as? ViewGroup?:return
        // A null convertView is passed, so the adapter builds the view for this winId, with
        // rootView as its parent.
        val view = adapter.getView(winId,null,rootView)
        // Clears the old cover view first, so repeated calls replace the view rather than stack
        // views.
        coverLayout.removeAllViews()
        // -1 is MATCH_PARENT, so the cover view fills the whole cover layer.
        val layoutParams = FrameLayout.LayoutParams(-1,-1)
        view?.layoutParams=layoutParams
        coverLayout.addView(view)
    }


    fun clearAdapter(){
        coverLayout.removeAllViews()
    }


    /**
     * Turns off the sensor, cancels any fade and detaches both listeners, so this window no longer
     * forwards callbacks.
     */
    fun onDestory(){
        playLayout.openFishEye(false)
        alphaAnimator?.cancel()
        alphaAnimator = null
        setGestureCallback(null)
        setSurfaceTextureListener(null)
    }


    companion object{
        private const val TAG = "LCPlayWindow"
        /**
         * The height-to-width ratio 9/16, which is 0.5625.
         */
        const val WINDOW_RADIO_DEFAULT = 9.0/(16.0)
    }

}
