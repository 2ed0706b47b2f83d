package com.lc.media.components.multi_cast

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.source.RecordRemoteSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.observer.LCPlayWindowObserver

/** 点播多屏播放控制器插件 */
public interface ILCMultiCastComposePlugin {

    /** 播放源列表 **/
    val playSources: ArrayList<RecordRemoteSource>

    /** 点播来源**/
    var playSource: RecordRemoteSource?

    /** 是否录像中 **/
    val isRecording: Boolean

    /** 播放速度 **/
    var playSpeed: Float

    /** 切换的大屏winID **/
    val winId: Int

    /** 小窗口 winId **/
    val smallWinId: Int

    /**
     * 获取播放状态
     */
    val playState : String

    /** 注册视图变换观察者 **/
    fun addWindowObserver(observer : LCPlayWindowObserver)

    /** 注册播放事件与回调**/
    fun addObserver(observer: LCComObserver)

    /** 播放录像流
     * @param source 播放源
     */
    fun playRecordStream(source: RecordRemoteSource? = null)

    /**
     * 继续录像回放
     */
    fun continuePlay()

    /**
     * 关闭视频
     * @param isKeepLastFrame 是否保留最后一帧
     */
    fun playStop(isKeepLastFrame: Boolean = false)

    /** 暂停流媒体解析  */
    fun pauseAsync()

    /** 恢复流媒体解析 */
    fun resumeAsync()

    /**
     * play audio
     * @param isCallback 是否手动操作
     */
    fun playAudio(isCallback: Boolean = true)

    /**
     * stop audio
     * @param isCallback 是否手动操作
     */
    fun stopAudio(isCallback: Boolean = true)

    /**
     * 视频渲染
     * @param bEnable 是否渲染
     */
    fun renderVideo(bEnable: Boolean)

    /**
     * snap picture
     * @param filePath local file path
     * @param isCallback 是否手动操作
     * @return [true] success，[false] fail
     */
    fun snapPic(filePath: String, isCallback: Boolean = true): Boolean

    /**
     * recording
     * @param coverPath cover file path
     * @param filePath video file path
     */
    fun startRecord(coverPath: String, filePath: String)

    /**
     * stop recording
     */
    fun stopRecord()

    /**
     * 释放资源
     */
    fun onDestory()

    /** 设置画中画模式  */
    var isPipMode: Boolean

    /** 播放结束回调
     * @param isByUser 是否用户手动触发(点击关闭按钮等)
     */
    fun playStopAsync(isByUser : Boolean)

    /**
     * 删除局部位置的放大
     * @param winId 窗口id
     */
    fun recoverEZoom(winId : Int)

    /** 设置用户交换窗口 **/
    fun setSupportWindowSwap(support: Boolean)

    /** 设置视图间隙 **/
    fun setWindowSpace(windowSpace: Int)

    fun supportTranslate(support: Boolean)

    /** 设置窗口交换监听 **/
    fun setSwapChangedListener(onSwapChanged: (startSwap: List<Int>, endSwap: List<Int>) -> Unit)

    /** 设置窗口变换监听 **/
    fun setWindowChangedListener(onWindowChanged: (winIds: List<Int>, prevCid: List<Int>, bSuccess: Boolean) -> Unit)

    /** 反向切割分屏
     * @param toLeft 是否切割到左侧, true-是， false-否
     */
    fun reverseQuadrant(toLeft : Boolean)

    /** 设置清晰度
     * @param mQua 清晰度
     */
    fun setQua(mQua : Int)

    /** 设置子视图播放组件 **/
    fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setChildAdapter(coverViewAdapter : C)

    /** 设置播放组件 **/
    fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter : C)

    /** 创建视图变换
     * @param inflater 视图填充器
     * @param container 容器
     * @param onQuaChanged 清晰度变化回调
     */
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup,
        onQuaChanged : (qua : Int) -> Unit = {},
        gradientColor : Int? = null): View
}
