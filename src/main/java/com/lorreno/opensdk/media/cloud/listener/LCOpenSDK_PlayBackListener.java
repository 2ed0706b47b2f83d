/*
 * Callbacks one record playback window uses to report loading, failure, start and finish, play
 * time, resolution, recording stop, and stream data and diagnostics. An implementation must handle
 * every method, since the interface has no default bodies.
 */
package com.lorreno.opensdk.media.cloud.listener;

/**
 * 录像回放回调，每个回调的第一个参数为窗口索引，context 为本次播放的上下文
 */
public interface LCOpenSDK_PlayBackListener {

    void onPlayLoading(int index);

    /**
     * @param code         错误码
     * @param msg          错误描述
     * @param resultSource 错误来源
     */
    void onPlayFail(int index, String code, String msg, int resultSource);

    void onPlayBegin(int index, String context);

    void onPlayFinished(int index, String context);

    void onPlayTime(int index, String context, long time);

    /**
     * Has no context argument, so the call can't be tied to a particular play through it.
     */
    void onResolutionChanged(int index, int width, int height);

    void onRecordStop(int index, String context, int error);

    void onReceiveData(int index, String context, int len);

    void onStreamCallback(int index, String context, byte[] data, int len);

    void onProgressStatus(int index, String context, String status);

    void onStreamLogInfo(int index, String context, String message);

    void onConnectInfoConfig(int index, String context, String requestId, String ip,
                             int localPort, int remotePort);

    /**
     * Also has no context argument, only the window index and the info text.
     */
    void onAssistFrameInfo(int index, String info);
}
