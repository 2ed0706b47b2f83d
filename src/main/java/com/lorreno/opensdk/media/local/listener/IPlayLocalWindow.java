/*
 * Local-file player window built on IPlayBaseWindow: play a file by path, stop with optional
 * waiting, seek, and register a listener for progress callbacks.
 */
package com.lorreno.opensdk.media.local.listener;

import com.lorreno.opensdk.base.IPlayBaseWindow;

/**
 * 播放本地视频
 */

public interface IPlayLocalWindow extends IPlayBaseWindow {
    /**
     * @param path 播放本地视频路径
     */
    public void playFile(String path);
    public void stopFilePlay(boolean isWait);
    public void seek(long second);

    /**
     * 操作播放进度的回调
     */
    void setPlayLocalListener(LCOpenSDK_PlayLocalListener listener);

}
