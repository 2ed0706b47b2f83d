package com.lc.media.components.base;

/**
 * <p>
 * Description: 播放窗口的状态查询接口（窗口 id、位置、播放状态、放大倍数、录像与跟踪状态），其余接口见 IBasePlayPlugin。
 * The getters are declared in Java so that Kotlin callers may read them as properties
 * (plugin.winId, plugin.playState, plugin.isRecording) as well as call them.
 *
 */
public interface IBasePlayInfo {

    /**
     * 窗口 id，窗口未创建时为 0
     */
    int getWinId();

    /**
     * 窗口位置，窗口未创建时为 0
     */
    int getWinPos();

    /**
     * 播放状态：PLAYING、LOADING、PAUSE、PLAY_ERROR、STOPPED
     */
    String getPlayState();

    /**
     * 当前电子放大倍数，未播放时为 1.0
     */
    float getEZoomScale();

    /**
     * 是否正在录像
     */
    boolean isRecording();

    /**
     * 主窗口是否为跟踪窗口
     */
    boolean isMainTrackWindow();
}
