package com.lorreno.opensdk.base;

import android.view.View;

/**
 * Playback controls for one play window: talk audio, snapshot, local recording, touch listeners,
 * load and failure notices, and zoom and pan.
 */
public interface IBasePlayProxy {
    /**
     * 语音对讲
     *
     * @return 是否成功
     */
    boolean playAudio();

    /**
     * 停止语音对讲
     *
     * @return 是否成功
     */
    boolean stopAudio();

    /**
     * 停止语音对讲
     */
    void stopAudioEx();

    /**
     * 抓图
     *
     * @param filePath
     * @return 是否成功
     */
    boolean snapShot(String filePath);

    /**
     * 录像
     *
     * @param recordFile
     * @param type
     * @param fileSize
     * @return 是否成功
     */
    boolean startRecord(String recordFile, int type, long fileSize);

    /**
     * 停止录像
     */
    boolean stopRecord();

    void setOnTouchListener(LCOpenSDK_TouchListener listener);

    void setOnCustomTouchListener(View.OnTouchListener listener);

    void onPlayLoading();

    void onPlayFail(String errorCode, String errorMessage, int cost);

    float getScale();

    void doScale(float scale);

    void doTranslate(float dx, float dy);

    boolean doTranslateBegin();

    boolean doTranslateEnd();
}
