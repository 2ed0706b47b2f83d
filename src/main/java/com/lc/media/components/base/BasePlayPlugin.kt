/*
 * Hosts a video player window and forwards player commands to a presenter built by a subclass.
 * Construction creates the presenter, the play listener and the gesture callback in that order,
 * then links them. onCreateView builds the LCPlayWindow and its surface listener, and applies any
 * adapter, config or translate flag that was set before the window existed. Surface-dependent
 * auto-track calls go through isSurfaceValid1, which retries on the main-thread handler until the
 * main surface is valid. onDestroy cancels pending retries and tears down the window, presenter,
 * listener and observers.
 */
package com.lc.media.components.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.text.TextUtilsCompat

import com.lc.media.components.R
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.LCChildGestureLayout
import com.lc.media.components.ui.LCChildSurfaceTexture
import com.lc.media.components.ui.LCGestureCallback
import com.lc.media.components.ui.LCPlayWindow
import com.lc.media.components.ui.LCSurfaceTexture
import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.config.LCWindowConfig
import com.lc.media.components.ui.interface_.LCChildWindowListener
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lc.media.components.utils.LCObserver
import com.lorreno.common.log.LCLogger

abstract class BasePlayPlugin<T:LCObserver, L:BasePlayListener,P:BasePlayPresenter<L>>(val context : Context):
    IBasePlayPlugin<T> {

    companion object{
        private const val TAG = "BasePlayPlugin"
        /**
         * Most retries isSurfaceValid1 makes before it reports failure; at 50 ms per retry this
         * allows about two seconds.
         */
        private const val RETRY_COUNT = 40
        const val PLAY_WINDOW_NOT_CREATE = "play window not create"
    }

    /**
     * Bound to the main looper, so delayed surface retries run on the UI thread; onDestroy clears
     * its queue.
     */
    internal val handler = Handler(Looper.getMainLooper())
    internal var playWindow : LCPlayWindow? = null
    /**
     * Call form of playWindow, for callers that write getPlayWindow().
     */
    fun getPlayWindow(): LCPlayWindow? = playWindow
    internal val presenter : P
    internal var internalObserver : T? = null
    private var childTextureView : TextureView? = null
    private var surfaceTexture : LCSurfaceTexture<L>? = null
    private var childSurfaceTexture : LCChildSurfaceTexture<L>? = null
    private var observer : LCPlayWindowObserver? = null
    private var supportTranslate = false
    /**
     * Holds an adapter given before onCreateView so it can be attached once the window is built.
     */
    private var coverViewAdapter : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>? = null
    /**
     * Kept here so a config set before the window exists still reaches it in onCreateView.
     */
    private var windowConfig = LCWindowConfig()
    private var retryCount = 0
    /**
     * Retry counter for isSurfaceValid1; it is reset to zero on success, on giving up, and at the
     * start of setChildTrackWindow.
     */
    private var retryCount1 = 0

    /**
     * Property initializers and init blocks run in declaration order, so the presenter must exist
     * before the listener is created and attached to it below.
     */
    init {
        presenter = createPresenter()
    }

    internal val playListener : L = this.createPlayListener()

    init {
        presenter.setPlayListener(playListener)
    }

    internal val gestureCallback = this.createGestureCallback()

    init {
        // Keeps the window's fisheye mode in step with each fisheye report from the player.
        playListener.addObserver(object : BaseObserver(){
            override fun onFishEyeInfo(winId: Int, fishEyeMode: Int, isInternalCallback: Boolean) {
                super.onFishEyeInfo(winId, fishEyeMode, isInternalCallback)
                LCMediaLogger.log(Log.INFO, "com.lc.media.components.base.BaseObserver", "onFishEyeInfo winId:$winId fishEyeMode:$fishEyeMode")
                playWindow?.setFishEyeMode(fishEyeMode)
            }
        })
    }

    internal abstract fun createGestureCallback() : LCGestureCallback

    internal abstract fun createPlayListener() : L
    internal abstract fun createPresenter() : P

    /**
     * Creating the view gives the listener and gesture callback their window id and attaches the
     * surface listener, so surface-based calls only work after this has run.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, winId: Int): View {
        playWindow = LCPlayWindow(inflater, container, winId)
        // Applies an adapter that setAdapter stored while no window existed.
        coverViewAdapter?.let {
            playWindow?.setAdapter(it)
        }
        playListener.winId = winId
        playWindow?.windowConfig = windowConfig
        surfaceTexture = LCSurfaceTexture(presenter, playListener)
        gestureCallback.winId = playWindow!!.winId

        //rtl布局方向
        gestureCallback.isRtl = ((TextUtilsCompat.getLayoutDirectionFromLocale(inflater.context.resources.configuration.locale) == View.LAYOUT_DIRECTION_RTL))
        playWindow!!.setSurfaceTextureListener(surfaceTexture)
        playWindow!!.setGestureCallback(gestureCallback)
        playWindow!!.supportTranslate(supportTranslate)
        return playWindow!!.rootView
    }

    override fun setFishEyeColor(color: Int) {
        playWindow?.fishEyeView?.setFishEyeColor(color)
    }

    /**
     * Returns null when the main window has not been created yet. The inflated root is only used
     * as a LCChildGestureLayout, and its TextureView reports to a new LCChildSurfaceTexture that
     * replaces any earlier one.
     */
    override fun openChildView(container: ViewGroup?, coverViewAdapter: CoverViewAdapter?, childWindowListener: LCChildWindowListener?): View? {
        if(playWindow != null) {
            val view = LayoutInflater.from(playWindow!!.rootView.context)
                    .inflate(R.layout.play_child_window_layout, container, false)
            var childGestureLayout : LCChildGestureLayout? = null
            if(view is LCChildGestureLayout){
                childGestureLayout = view
            }
            childGestureLayout?.childWindowListener = childWindowListener

            childSurfaceTexture = LCChildSurfaceTexture(presenter)
            // Only the adapter's view at position 0 is used, and it is stretched to fill the child
            // cover container.
            coverViewAdapter?.let {
                val container = childGestureLayout!!.findViewById<ViewGroup>(R.id.child_cover_layout)
                val view = it.getView(0, null, container)
                container!!.removeAllViews()
                val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                view?.layoutParams = layoutParams
                container.addView(view)
            }
            val childTextureView = childGestureLayout!!.findViewById<TextureView>(R.id.play_child_window)
            childTextureView.surfaceTextureListener = childSurfaceTexture
            this.childTextureView = childTextureView
            return childGestureLayout
        }
        return null
    }

    override fun setPickRegion(centerX: Int, centerY: Int, xSize: Int, ySize: Int)
    {
        presenter.setPickRegion(centerX, centerY, xSize, ySize)
    }

    /**
     * 设置双眼魔镜、单目全景矫正模式
     */
    override fun setFishEyeModeInfo(mode: Int): Boolean
    {
        playListener.setFishEyeModeInfo(mode)
        playWindow?.setFishEyeMode(mode)
        // The listener and the window are updated first, and the result comes only from the
        // presenter.
        return presenter.setFishEyeModeInfo(mode)
    }

    override fun setMutiWindowAutoTrackEnable(isEnable: Boolean, trackType: Int, senceType: Int) {

        // Settings are always stored on the child texture, but they are passed to the presenter
        // only if the child surface already exists.
        childSurfaceTexture?.isEnable = isEnable
        childSurfaceTexture?.trackType = trackType
        childSurfaceTexture?.senceType = senceType
        LCMediaLogger.log(Log.INFO, "setMutiWindow", "isEnable:$isEnable  childSurfaceTexture?.surface:${childSurfaceTexture?.surface}" )
        if(childSurfaceTexture?.surface != null){
            presenter.setMutiWindowAutoTrackEnable(isEnable, trackType, childSurfaceTexture?.surface, senceType)
        }
    }


    override fun displayPlayWindow(isShow: Boolean, isAnimator: Boolean) {
        playWindow?.displayPlayWindow(isShow, isAnimator)
    }

    override fun setWindowConfig(windowConfig: LCWindowConfig) {
        this.windowConfig = windowConfig
        LCLogger.d(TAG, "setWindowConfig:$windowConfig")
        playWindow?.windowConfig = windowConfig
    }

    /**
     * Once the main surface is valid, child rendering is turned on and the main surface becomes
     * the auto-track view. Each step is skipped if its surface is missing.
     */
    override fun openAutoTrack() {
        isSurfaceValid1 {
            if(childSurfaceTexture != null) {
                if (childSurfaceTexture!!.surface != null) {
                    presenter.renderChildView(childSurfaceTexture!!.surface!!, true)
                }
            }
            if(surfaceTexture != null) {
                if (surfaceTexture!!.surface != null) {
                    presenter.setAutoTrackUIView(surfaceTexture!!.surface!!)
                }
            }
        }
    }

    fun setChildTrackWindow() {
        // Resets the counter so this request gets the full retry budget even after an earlier
        // failed attempt.
        retryCount1 = 0
        isSurfaceValid1 {
            childSurfaceTexture?.isTrackWindow = true
            if(childSurfaceTexture?.surface != null){
                presenter.setAutoTrackUIView(childSurfaceTexture?.surface)
            }
        }
    }

    fun setMainTrackWindow() {
        // The flag is cleared right away, while the presenter is only switched to the main surface
        // once it is valid.
        childSurfaceTexture?.isTrackWindow = false
        isSurfaceValid1 {
            if(surfaceTexture != null) {
                if (surfaceTexture!!.surface != null) {
                    presenter.setAutoTrackUIView(surfaceTexture!!.surface!!)
                }
            }
        }
    }

    /**
     * Flips the auto-track view between the child and main surfaces by checking which one the
     * presenter holds now. It does nothing when the presenter has none.
     */
    override fun swapAutoTrack() {
        if(presenter.subSurface != null) {
            if (presenter.subSurface === childSurfaceTexture?.surface) {
                presenter.setAutoTrackUIView(surfaceTexture?.surface)
            } else {
                presenter.setAutoTrackUIView(childSurfaceTexture?.surface)
            }
        }
    }

    /**
     * Returns false whenever the main surface is missing, whatever the presenter holds.
     */
    override fun isMainTrackWindow() : Boolean{
        if(surfaceTexture?.surface != null) {
            return presenter.subSurface == surfaceTexture?.surface
        }
        return false
    }

    /**
     * Order matters: the main surface takes back tracking, child rendering stops, and only then
     * are the child texture and the presenter's sub-surface cleared.
     */
    override fun closeAutoTrack() {
        childSurfaceTexture?.isTrackWindow = false
        surfaceTexture?.surface?.let {
            presenter.setAutoTrackUIView(it)
        }
        childSurfaceTexture?.surface?.let {
            presenter.renderChildView(it, false)
        }
        childSurfaceTexture = null
        presenter.subSurface = null
    }

    override fun supportTranslate(support: Boolean) {
        supportTranslate = support
        playWindow?.supportTranslate(support)
    }

    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter : C) {
        // When no window exists yet, the adapter is stored and attached later in onCreateView.
        playWindow?.setAdapter(coverViewAdapter) ?: let {
            this.coverViewAdapter = coverViewAdapter
        }
    }

    override fun supportGestureZoom(support: Boolean) {
        gestureCallback.supportZoom = support
    }

    override fun clearAdapter(){
        playWindow?.clearAdapter()
    }

    override fun setExIntelConsumed(isExIntelConsumed: Boolean) {
        playWindow?.setExIntelConsumed(isExIntelConsumed) ?: showExcetion {
            throw RuntimeException(PLAY_WINDOW_NOT_CREATE)
        }
    }

    /**
     * Returns 0 when the window has not been created.
     */
    override fun getWinId(): Int = playWindow?.winId ?: 0

    override fun getWinPos() : Int= playWindow?.winPos ?: 0.also {
        showExcetion {
            throw RuntimeException(PLAY_WINDOW_NOT_CREATE)
        }
    }

    internal fun isSurfaceValid(func : () -> Unit) {
        retryCount = 0
        func.invoke()
    }

    /**
     * Runs func at once if the window exists and its main surface is valid. Otherwise it reposts
     * itself every 50 ms. The counter goes from 0 to 41, so after 41 retries the next check
     * reports failure through playListener and func is dropped.
     */
    internal fun isSurfaceValid1(func : () -> Unit) {
        if(playWindow != null) {
            if (surfaceTexture?.surface != null && surfaceTexture!!.surface!!.isValid) {
                retryCount1 = 0
                return func.invoke()
            }
        }
        LCMediaLogger.log(Log.INFO, "isSurfaceValid1", "retryCount1:$retryCount1")
        if(retryCount1 > RETRY_COUNT){
            retryCount1 = 0
            return playListener.onPlayFailure(100003, "surface is valid")
        }
        retryCount1 ++
        handler.postDelayed({
            isSurfaceValid1(func)
        }, 50)
    }
    /**
     * Runs playFunction only when paramCheck passes; otherwise it reports failure to the listener
     * instead of playing.
     */
    internal fun isParamValid(paramCheck : () -> Boolean, playFunction : () -> Unit) {
        if(paramCheck.invoke()){
            playFunction.invoke()
        }else{
            return playListener.onPlayFailure(100004, "param is valid")
        }
    }

    override fun addObserver(observer: T) {
        playListener.addObserver(observer)
    }
    override fun addPlayerGroup(groupHandle: Long, isRefrence : Boolean) {
        presenter.addPlayerGroup(groupHandle, isRefrence)
    }
    override fun delFromPlayGroup() {
        presenter.delFromPlayGroup()
    }

    override fun setEnableHWDecode(isEnable: Boolean): Boolean {
        return presenter.setEnableHWDecode(isEnable)
    }

    internal fun addObserver1(observer: LCObserver) {
        playListener.addObserver(observer)
    }

    /**
     * 添加播放窗口观察者
     */
    override fun addWindowObserver(observer: LCPlayWindowObserver) {
        gestureCallback.addObserver(observer)
    }

    override fun setFreezeMode(isFreezeMode: Boolean) {
        gestureCallback.isFreezeMode = isFreezeMode
    }

    override fun isFreezeMode(): Boolean {
        return gestureCallback.isFreezeMode
    }

    override fun setSupportSlide(isSupportSlide: Boolean) {
        gestureCallback.isSupportSlide = isSupportSlide
    }

    override fun setSupportDoubleClick(isSupport: Boolean) {
        gestureCallback.supportDoubleClick = isSupport
    }

    override fun setSupportLongClick(isSupport: Boolean) {
        gestureCallback.supportLongClick = isSupport
    }

    internal fun setSEnhanceMode(noiseLevel: Int) : Boolean{
        return presenter.setSEnhanceMode(noiseLevel)
    }

    override fun snapPic(filePath: String, isCallback: Boolean) : Boolean {
        // An empty path returns false without calling the presenter.
        return (if(filePath.isNotEmpty()) filePath else null)?.let {
            presenter.snapPic(it, isCallback)
        } ?: false
    }


    /**
     * Nothing happens unless both paths are non-empty. The cover image is taken first with no
     * callback, and recording starts only if that snapshot succeeds; otherwise onRecordFail is
     * raised.
     */
    override fun startRecord(coverPath: String, filePath: String){
        (if(coverPath.isNotEmpty() && filePath.isNotEmpty()) this else null)?.let {
            if(snapPic(coverPath, false)){
                presenter.startRecord(filePath)
            }else{
                playListener.onRecordFail()
            }
        }
    }

    override fun stopRecord(){
        presenter.stopRecord()
    }

    override fun isRecording() : Boolean {
        return presenter.isRecording()
    }

    override fun playAudio(isCallback: Boolean): Boolean {
        return presenter.playAudio(isCallback)
    }

    override fun stopAudio(isCallback: Boolean): Boolean {
        return presenter.stopAudio(isCallback)
    }

    /**
     * The presenter's scale is used only while PLAYING or PAUSE; every other state, and a null
     * state, gives 1.0.
     */
    override fun getEZoomScale(): Float{
        return getPlayState()?.let {
            if(it == "PLAYING" || it == "PAUSE") presenter.getScale() else 1.0f
        }?: 1.0f
    }

    override fun doEZooming(scale: Float) {
        gestureCallback.doDoingZoomEx(scale)
    }

    /**
     * Zooms by the inverse of the current scale to return to 1: for example, a scale of 2.0 leads
     * to a zoom step of 0.5.
     */
    override fun recoverEZoom(){
        gestureCallback.doDoingZoomEx(1 / presenter.getScale())
    }
    override fun getPlayState() = playListener.playStatus

    /**
     * The presenter is asked to stop only in PLAYING, LOADING or PAUSE, but the fisheye sensor is
     * closed in every case.
     */
    override fun playStop(isKeepLastFrame: Boolean, isCallback: Boolean) {
        getPlayState()?.let {
            if(it == "PLAYING" || it == "LOADING" || it == "PAUSE"){
                presenter.stopPlay(isKeepLastFrame, isCallback)
                LCMediaLogger.log(Log.INFO, TAG, "playStop:${this}")
            }
        }
        playWindow?.closeFishEyeSensor()
    }

    /**
     * Same state rule as playStop, but the presenter's asynchronous stop is used.
     */
    override fun playStopAsync(isKeepLastFrame: Boolean, isCallback: Boolean) {
        getPlayState()?.let {
            if(it == "PLAYING" || it == "LOADING" || it == "PAUSE"){
                presenter.stopPlayAsync(isKeepLastFrame, isCallback)
                LCMediaLogger.log(Log.INFO, TAG, "playStopAsync:${this}")
            }
        }
        playWindow?.closeFishEyeSensor()
    }

    override fun setRequestId(requestId: String) {
        presenter.setRequestId(requestId)
    }

    override fun renderVideo(bEnable : Boolean){
        presenter.renderVideo(bEnable)
    }

    override fun onDestroy() {
        // Pending surface retries are cancelled first so that no queued isSurfaceValid1 call runs
        // against torn-down objects.
        handler.removeCallbacksAndMessages(null)
        surfaceTexture = null
        childSurfaceTexture = null
        // Detaches the child TextureView from whatever parent openChildView's caller placed it in.
        childTextureView?.parent?.let{
            (it as? ViewGroup)?.removeView(childTextureView)
        }
        playWindow?.onDestory()
        presenter.onDestory()
        playListener.onDestory()
        gestureCallback.deleteObservers()
        this.delFromPlayGroup()
        this.clearAdapter()
    }

    override fun setViewProportion(bEnable : Boolean){
        presenter.setViewProportion(bEnable)
    }

    override fun onViewSizeChange(width: Int, height: Int) {
        presenter.onViewSizeChange(width, height)
    }

    // func is intentionally not invoked
    internal fun showExcetion(func : () -> Unit) {
    }

}
