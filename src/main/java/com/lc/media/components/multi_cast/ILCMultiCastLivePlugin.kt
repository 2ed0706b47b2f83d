package com.lc.media.components.multi_cast

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.observer.LCPlayWindowObserver

/**
 * describe: 直播多屏插件
 */
interface ILCMultiCastLivePlugin {
    /** 播放源列表 **/
    fun getPlaySources(): ArrayList<LCLiveSource?>

    /** 直播来源**/
    fun getPlaySource(): LCLiveSource?

    /** 是否录像中 **/
    fun isRecording(): Boolean

    /** 选中的窗口ID **/
    fun getSelectWinId(): Int

    /** 小窗口 winId **/
    fun getSmallWinId(): Int

    /**
     * 获取播放状态
     */
    fun getPlayState(): String

    /** 设置支持窗口交换  **/
    fun setSupportWindowSwap(support: Boolean)

    /** 设置窗口间距整形数值 **/
    fun setWindowSpace(windowSpace: Int)

    /** 添加实时音视频直播源
     * @param realSource 主码流
     * @param pairSource 子码流
     */
    fun addLiveSources(realSource: LCLiveSource, pairSource: LCLiveSource)

    /** 设置窗口交换监听 **/
    fun setSwapChangedListener(onSwapChanged : (winIds : List<Int>, prevCid : List<Int>) -> Unit)

    /** 设置窗口变换监听
     * @param onWindowChanged 窗口变换之后回调
     */
    fun setWindowChangedListener(onWindowChanged : (winIds : List<Int>, prevCid : List<Int>, bSuccess : Boolean) -> Unit)

    /** 注册视图变换观察者 **/
    fun addWindowObserver(observer : LCPlayWindowObserver)

    /** 判断事件是否拦截 **/
    fun isIntercepted(event : MotionEvent?) : Boolean

    /** 注册播放事件与回调**/
    fun addObserver(observer: LCLiveObserver)

    /**
     * 关闭视频
     * @param isKeepLastFrame 是否保留最后一帧
     */
    fun playStop(isKeepLastFrame: Boolean = false)

    /** 设置解码方式
     * @param isEnable 是否硬解码
     * @return true-解码方式切换成功，false-解码方式设置失败
     */
    fun setEnableHWDecode(isEnable : Boolean) : Boolean

    /**
     * 开始播放
     */
    fun startPlay()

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
     * 截图
     * @param winId 窗口ID
     * @param filePath 存储位置
     */
    fun snapPic(winId: Int, filePath: String, isCallback: Boolean = true): Boolean

    /** 删除局部位置的放大
     * @param winId 窗口id
     */
    fun recoverEZoom(winId : Int)

    /**
     * operation recording
     * @param coverPath 封面路径
     * @param filePath video file path
     */
    fun startRecord(coverPath : String, filePath: String)

    /**
     * stop recording
     */
    fun stopRecord()

    /**
     * 释放资源
     */
    fun onDestory()

    /**
     * 设置窗口填充颜色
     * @param color 颜色
     */
    fun setFillViewColor(color : Int)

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

    /** 优先放大的窗口
     * @param cid 要放大的窗口ID
     */
    fun setPriorityWinId(cid: Int)

    /** 设置画中画模式  */
    fun isPipMode(): Boolean

    fun setPipMode(isPip: Boolean)

    /** 画中画模式响应  */
    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean)
}
