/*
 * Wraps a device-playback plugin and a cloud-playback plugin behind one view and one API, and
 * picks between them by the runtime type of playSource. onCreateView must run first: it inflates
 * the compose layout, lets each plugin inflate its own view into the play container, and keeps
 * both views so playRecordStream can show one and hide the other. Most playback calls then go to
 * cloudPlugin when playSource is an LCCloudSource, to devPlugin otherwise, and fall back to a
 * default when playSource is null. View settings, observers and teardown go to both plugins.
 */
package com.lc.media.components.compose

import android.content.Context
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lc.media.components.R
import com.lc.media.components.cloud.LCCloudPlugin
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.dev.LCDevPlugin
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.source.RecordRemoteSource
import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.observer.LCPlayWindowObserver

@Deprecated("使用 LCMultiComPlugin 代替")
class LCComposePlugin(context: Context) {
    /**
     * Decides which plugin handles routed calls. playRecordStream sets it when given a source, and
     * every routing method reads it. While it is null, nothing routes and getters return their
     * defaults.
     */
    var playSource:RecordRemoteSource? = null
    /**
     * Views returned by each plugin's onCreateView, kept so playRecordStream can toggle their
     * visibility. They stay null before onCreateView or when a plugin returns no view.
     */
    private var devView:View? = null
    private var cloudView:View? = null
    /**
     * Root of the inflated layout. getWinId treats null here as the play window not yet created.
     */
    internal var composeView:ViewGroup? = null
    private var playContainor:ViewGroup? = null

    /**
     * Holds the single cover view supplied through setAdapter. Its children are replaced wholesale
     * on each call.
     */
    private var composeCoverLayout: ViewGroup? = null
    /**
     * Both plugins are built at construction with the same context, so they exist before any view
     * is created.
     */
    private val devPlugin = LCDevPlugin(context)
    private val cloudPlugin = LCCloudPlugin(context)

    /**
     * Inflates with attachToRoot false, so the caller must add the returned view itself. Each
     * plugin inflates against composeView, and the results are added to playContainor device
     * first, then cloud. winId is passed unchanged to both plugins.
     */
    public fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        winId: Int = 0,
    ):View? {
        composeView = inflater.inflate(R.layout.play_compose_layout,container,false) as ViewGroup
        playContainor = composeView?.findViewById(R.id.play_containor)
        composeCoverLayout = composeView?.findViewById(R.id.compose_cover_layout)
        devPlugin.onCreateView(inflater,composeView,winId)?.also {
            devView = it
            playContainor?.addView(it)
        }
        cloudPlugin.onCreateView(inflater,composeView,winId)?.also {
            cloudView = it
            playContainor?.addView(it)
        }
        return composeView
    }

    /**
     * Thumbnail-frame calls act only for a cloud source. With a device source or no source they do
     * nothing.
     */
    fun showThumbFrameBegin(winId:Int,view:Surface,width:Int,height:Int,playRate:Int){
        if(playSource is LCCloudSource){
            cloudPlugin.showThumbFrameBegin(view,width,height,playRate)
        }
    }

    /**
     * Inside run, a null playSource fails the is-check just as a device source does, so both cases
     * reach the else branch and return false.
     */
    fun showThumbFrameByTime(winId: Int,frameTime:Long):Boolean{
        return playSource.run {
            if(this is LCCloudSource){
                cloudPlugin.showThumbFrameByTime(frameTime)
            }else{
                false
            }
        }
    }

    fun showThumbFrameEnd(winId:Int){
        if(playSource is LCCloudSource){
            cloudPlugin.showThumbFrameEnd()
        }
    }

    /**
     * Casts the typed adapter to CoverViewAdapter and asks for position 0 with no convert view,
     * parented to composeCoverLayout. Old children are removed first, so only one cover exists at
     * a time. The values -1, -1 mean MATCH_PARENT in both dimensions. Nothing happens before
     * onCreateView.
     */
    fun <H: LCCoverViewAdapter.LCCoverHolder, C: LCCoverViewAdapter<H>>setAdapter(coverViewAdapter:C){
        composeCoverLayout?.also {
            val view = (coverViewAdapter as CoverViewAdapter).getView(0,null,it)
            it.removeAllViews()
            val layoutParams = FrameLayout.LayoutParams(-1,-1)
            view?.setLayoutParams(layoutParams)
            it.addView(view)
        }
    }

    /**
     * Applied to both plugins, so the setting holds whichever one plays later.
     */
    fun setViewProportion(bEnable:Boolean){
        devPlugin.setViewProportion(bEnable)
        cloudPlugin.setViewProportion(bEnable)
    }

    fun supportGestureZoom(support:Boolean){
        devPlugin.supportGestureZoom(support)
        cloudPlugin.supportGestureZoom(support)
    }

    fun onViewSizeChange(width:Int,height:Int){
        devPlugin.onViewSizeChange(width, height)
        cloudPlugin.onViewSizeChange(width, height)
    }

    /**
     * Registered on both plugins through addObserver1, so events arrive whatever the source type.
     */
    fun addObserver(observer: LCComObserver){
        devPlugin.addObserver1(observer)
        cloudPlugin.addObserver1(observer)
    }

    fun addWindowObserver(observer: LCPlayWindowObserver){
        devPlugin.addWindowObserver(observer)
        cloudPlugin.addWindowObserver(observer)
    }

    /**
     * After onCreateView this returns the cloud plugin's id for a cloud source and the device
     * plugin's id otherwise, including when playSource is null. Before onCreateView it throws only
     * while logging is open; otherwise execution falls through to return 0.
     */
    fun getWinId():Int{
        if(composeView!=null) {
            return if (playSource is LCCloudSource) {
                cloudPlugin.getWinId()
            } else {
                devPlugin.getWinId()
            }
        }else {
            showExcetion {
                throw RuntimeException("play window not create")
            }
        }
        return 0
    }

    @JvmOverloads
    fun playRecordStream(source:RecordRemoteSource? = null){
        // This check throws only while logging is open. Otherwise it continues with playSource
        // still null, which is not an LCCloudSource, so the device branch runs.
        if (source == null && playSource == null) {
            showExcetion {
                throw NullPointerException("no playSource")
            }
        }
        // A non-null argument replaces the stored source; a null argument keeps the previous one.
        if(source!=null){
            playSource = source
        }
        val isCloud = playSource is LCCloudSource
        if(isCloud){
            cloudView?.visibility = View.VISIBLE
            devView?.visibility = View.GONE
            // Each plugin receives the argument cast to its own source type. That cast is null
            // when the method is called without a source, or when the source is of another type.
            cloudPlugin.playCloudRecordStream((source as? LCCloudSource))
        }else{
            cloudView?.visibility = View.GONE
            devView?.visibility = View.VISIBLE
            devPlugin.playDeviceRecordStream((source as? BaseDevSource))
        }
    }

    /**
     * 是否默认绘制视频
     */
    fun renderVideo(bEnable:Boolean) {
        cloudPlugin.renderVideo(bEnable)
        devPlugin.renderVideo(bEnable)
    }

    /**
     * 设置鱼眼颜色通道
     */
    fun setFishEyeColor(color:Int){
        cloudPlugin.setFishEyeColor(color)
        devPlugin.setFishEyeColor(color)
    }

    /**
     * 设置鱼眼模式
     */
    fun setFishEyeModeInfo(mode:Int){
        cloudPlugin.setFishEyeModeInfo(mode)
        devPlugin.setFishEyeModeInfo(mode)
    }

    /**
     * 设置播放速度
     */
    fun setPlaySpeed(speed:Float) {
        // Pattern shared by the playback methods below: a no-op when playSource is null,
        // cloudPlugin for an LCCloudSource, and devPlugin for any other source.
        playSource?.also {
            if(it is LCCloudSource)
                cloudPlugin.setPlaySpeed(speed)
            else
                devPlugin.setPlaySpeed(speed)
        }
    }

    /**
     * 获取播放速度
     */
    fun getPlaySpeed():Float{
        // The return inside the inline also lambda exits getPlaySpeed itself, so 1.0f is reached
        // only when playSource is null.
        playSource?.also {
            return if(it is LCCloudSource)
                cloudPlugin.getPlaySpeed()
            else
                devPlugin.getPlaySpeed()
        }
        return 1.0f
    }

    /**
     * seek到指定位置
     */
    fun seekAsync(playTime:Long) {
        playSource?.also {
            if(it is LCCloudSource)
                cloudPlugin.seekAsync(playTime)
            else
                devPlugin.seekAsync(playTime)
        }
    }

    /**
     * 获取电子放大比例
     */
    fun getEZoomScale():Float{
        playSource?.also {
            return if(it is LCCloudSource)
                cloudPlugin.getEZoomScale()
            else
                devPlugin.getEZoomScale()
        }
        return 1.0f
    }

    /**
     * 继续播放（仅设备录像）
     */
    fun continuePlay(){
        // Only a BaseDevSource resumes. A cloud source or any other RecordRemoteSource subtype is
        // ignored, unlike the other methods, which send every non-cloud source to devPlugin.
        playSource?.also {
            if(it is BaseDevSource)
                devPlugin.continuePlay()
        }
    }

    /**
     * 恢复电子放大
     */
    fun recoverEZoom() {
        playSource?.also {
            if(it is LCCloudSource)
                cloudPlugin.recoverEZoom()
            else
                devPlugin.recoverEZoom()
        }
    }

    /**
     * 是否支持双击
     */
    fun setSupportDoubleClick(isSupport: Boolean) {
        playSource?.also {
            if(it is LCCloudSource)
                cloudPlugin.setSupportDoubleClick(isSupport)
            else
                devPlugin.setSupportDoubleClick(isSupport)
        }
    }

    /**
     * 暂停
     */
    fun pauseAsync() {
        playSource?.also {
            if(it is LCCloudSource)
                cloudPlugin.pauseAsync()
            else
                devPlugin.pauseAsync()
        }
    }

    /**
     * 继续播放
     */
    fun resumeAsync(){
        playSource?.also {
            if(it is LCCloudSource)
                cloudPlugin.resumeAsync()
            else
                devPlugin.resumeAsync()
        }
    }

    /**
     * 获取播放状态
     */
    fun getPlayState():String{
        playSource?.also  {
            // A null state from either plugin and a null playSource both map to "STOPPED".
            return (if(it is LCCloudSource)
                cloudPlugin.getPlayState()
            else
                devPlugin.getPlayState())?:"STOPPED"
        }
        return "STOPPED"
    }

    /**
     * The synchronous and async stop route the same way and pass isByUser through unchanged.
     */
    fun playStop(isByUser:Boolean){
        playSource?.also {
            if(it is LCCloudSource)
                cloudPlugin.playStop(isByUser)
            else
                devPlugin.playStop(isByUser)
        }
    }

    fun playStopAsync(isByUser:Boolean){
        playSource?.also {
            if(it is LCCloudSource)
                cloudPlugin.playStopAsync(isByUser)
            else
                devPlugin.playStopAsync(isByUser)
        }
    }

    /**
     * @param filePath: 抓图存储地址
     * @return 是否成功
     * */
    @JvmOverloads
    fun snapPic(filePath: String,isCallback:Boolean = true):Boolean{
        // Returns false when there is no source. isCallback defaults to true through
        // @JvmOverloads.
        playSource?.also {
            return if(it is LCCloudSource)
                cloudPlugin.snapPic(filePath,isCallback)
            else
                devPlugin.snapPic(filePath,isCallback)
        }
        return false
    }

    fun startRecord(coverPath: String, filePath: String){
        playSource?.also  {
            if(it is LCCloudSource)
                cloudPlugin.startRecord(coverPath,filePath)
            else
                devPlugin.startRecord(coverPath,filePath)
        }
    }

    fun stopRecord(){
        playSource?.also  {
            if(it is LCCloudSource)
                cloudPlugin.stopRecord()
            else
                devPlugin.stopRecord()
        }
    }

    /**
     * Reports false with no source; otherwise it returns the routed plugin's own recording state.
     */
    fun isRecording():Boolean{
        playSource?.also  {
           return if(it is LCCloudSource)
            cloudPlugin.isRecording()
        else
            devPlugin.isRecording()
        }
        return false
    }

    @JvmOverloads
    fun playAudio(isCallback: Boolean = true): Boolean{
        playSource?.also  {
            return if(it is LCCloudSource)
                cloudPlugin.playAudio(isCallback)
            else
                devPlugin.playAudio(isCallback)
        }
        return false
    }

    @JvmOverloads
    fun stopAudio(isCallback: Boolean = true): Boolean{
        playSource?.also  {
            return if(it is LCCloudSource)
                cloudPlugin.stopAudio(isCallback)
            else
                devPlugin.stopAudio(isCallback)
        }
        return false
    }

    /**
     * Applied to both plugins whatever playSource is.
     */
    fun supportTranslate(support: Boolean){
        cloudPlugin.supportTranslate(support)
        devPlugin.supportTranslate(support)
    }

    fun setRequestId(requestId:String){
        playSource?.also {
            if(it is LCCloudSource)
                cloudPlugin.setRequestId(requestId)
            else
                devPlugin.setRequestId(requestId)
        }
    }

    /**
     * Runs func only while LCMediaLogger logging is open. Callers place their throw inside it, so
     * with logging closed the error is skipped and the caller carries on.
     */
    internal fun showExcetion(func:()->Unit){
        if (LCMediaLogger.isLogOpen()) {
            func.invoke()
        }
    }

    /**
     * Destroys the cloud plugin, then the device plugin. playSource and the kept views are left as
     * they are.
     */
    fun onDestory(){
        cloudPlugin.onDestroy()
        devPlugin.onDestroy()
    }
}
