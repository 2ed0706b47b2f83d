/*
 * Receives the playback events of a live-preview window, which registers it through
 * IPlayRealWindow.setPlayRealListener; the index and context arguments let one listener serve
 * several windows and tell their plays apart.
 */
package com.lorreno.opensdk.media.realtime.listener;

/**
 * 实时预览回调，每个回调的第一个参数为窗口索引，context 为本次播放的上下文。
 * Every method has an empty default, so a listener overrides only what it needs.
 */
public interface LCOpenSDK_PlayRealListener {

    /**
     * Carries only the window index, unlike most callbacks here, which also pass the play context.
     */
    default void onPlayLoading(int index) {
    }

    /**
     * @param code         错误码
     * @param msg          错误描述
     * @param resultSource 错误来源
     */
    default void onPlayFail(int index, String code, String msg, int resultSource) {
    }

    default void onPlayBegin(int index, String context) {
    }

    default void onPlayFinished(int index, String context) {
    }

    default void onPlayTime(int index, String context, long time) {
    }

    /**
     * Like onPlayLoading, gets no play context, so a listener must tie it to the current play
     * through the index alone.
     */
    default void onResolutionChanged(int index, int width, int height) {
    }

    default void onRecordStop(int index, String context, int error) {
    }

    default void onReceiveData(int index, String context, int len) {
    }

    default void onStreamCallback(int index, String context, byte[] data, int len) {
    }

    default void onProgressStatus(int index, String context, String status) {
    }

    default void onStreamLogInfo(int index, String context, String message) {
    }

    default void onConnectInfoConfig(int index, String context, String requestId, String ip,
                                     int localPort, int remotePort) {
    }

    /**
     * Takes the window index and an info string but no play context.
     */
    default void onAssistFrameInfo(int index, String info) {
    }
}
