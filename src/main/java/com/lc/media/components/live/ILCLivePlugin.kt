package com.lc.media.components.live

import com.lc.media.components.base.IBasePlayPlugin
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCRealSource

/**
 * @desc 单窗口实时预览
 */
interface ILCLivePlugin : IBasePlayPlugin<LCLiveObserver> {

    /**
     * 添加要播放的实况视频的信息，不开始播放
     */
    fun prepareLiveSource(realSource: LCRealSource)

    /**
     * 是否渲染私有数据（智能框等）
     */
    fun setRenderPrivateData(bEnable: Boolean)

    /**
     * 播放实时视频。不传播放源时重新播放已保存的播放源
     */
    fun playDeviceRTStream(realSource: LCRealSource? = null)

    /**
     * 获取视频流播放身份信息，[端口, 句柄]；未在播放时为 [0, 0]
     */
    fun getStreamHandle(): LongArray

    /**
     * 双指缩放是否用作云台变倍，false 时为电子放大
     */
    fun setOpenPTZ(isOpenPTZ: Boolean)

    /**
     * 继续播放：播放中则恢复，加载中不处理，其余情况重新播放
     */
    fun continuePlay()
}
