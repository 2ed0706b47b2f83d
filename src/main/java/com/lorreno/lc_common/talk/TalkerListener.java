package com.lorreno.lc_common.talk;

import com.lorreno.common.talk.AudioTalkerListener;

/**
 * 对讲回调 (内部接口,对讲库和LC-SDK之间使用)
 * What a two-way talk reports. AudioTalker implements it and hands itself to the native talk
 * engine (hence the engine's listener type as base); the SDK's LCSDK_TalkerListener extends it for
 * the app.
 */
public interface TalkerListener extends AudioTalkerListener {

    /** 对讲准备就绪: the talk link is ready to play sound. */
    void onTalkPlayReady();

    /**
     * 对讲结果
     * @param code result code of the talk protocol
     * @param type 0 RTSP, 3 NetSDK handle, 5 HTTP, 99 SDK
     */
    @Override
    void onTalkResult(String code, int type);

    /** 本地采集的音频数据 */
    void onAudioRecord(byte[] data, int offset, int size, int sampleRate, int bits);

    /** 收到的设备音频数据 */
    void onAudioReceive(byte[] data, int offset, int size, int sampleRate, int bits);

    /** 对讲流量: the length of talk data received. */
    void onDataLength(int length);

    /** 对讲日志 */
    void onTalkLogMessage(String message);

    /** 对讲码流日志 */
    void onTalkStreamLogInfo(String info);

    /** 智能帧信息 (视频对讲) */
    void onIVSInfo(String jsonInfo, long type, long length, long realLength);

    /** 对讲开始: the device answered and the talk began. */
    @Override
    void onTalkBegan();

    /** 声音分贝: the sound level of the captured audio. */
    void onSaveSoundDb(int soundDb);
}
