/*
 * Declares the player's event callbacks, one method per event; an implementation receives each
 * with the window handle first. Several carry the same values as the base.event classes, such as
 * onRecordStop's error and onReceiveData's len.
 */
package com.lorreno.opensdk.media;

/**
 * 播放器回调，每个回调的第一个参数为播放窗口句柄
 */
public interface IPlayerListener {

    void onBadFile(int handle);

    void onConnectInfoConfig(int handle, String requestId, String ip, int localPort, int remotePort);

    void onFileTime(int handle, long beginTime, long endTime);

    void onFrameLost(int handle);

    void onIVSInfo(int handle, String info, long type, long len, long reallen);

    void onNetworkDisconnected(int handle);

    void onPlayBegan(int handle);

    void onPlayFinished(int handle);

    /**
     * @param code         播放结果码
     * @param resultSource 结果来源
     */
    void onPlayerResult(int handle, String code, int resultSource);

    void onPlayerTime(int handle, long time);

    void onProgressStatus(int handle, String status);

    void onReceiveData(int handle, int len);

    void onRecordStop(int handle, int error);

    void onResolutionChanged(int handle, int width, int height);

    /**
     * data and len arrive as a pair, with len passed apart from the array.
     */
    void onStreamCallback(int handle, byte[] data, int len);

    void onStreamLogInfo(int handle, String message);
}
