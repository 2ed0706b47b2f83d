/*
 * Declares the contract a play window implements: setup and teardown inside a parent view group,
 * joining a play group by handle, snapshots, recording, audio, touch forwarding, play-state
 * queries and asynchronous pause and resume.
 */
package com.lorreno.opensdk.base;

import android.content.Context;
import android.view.ViewGroup;

public interface IPlayBaseWindow {
    void addToPlayGroup(long fetchHandle, boolean bOptimization);

    void initPlayWindow(Context context, ViewGroup parent, int sizePolicy, boolean ifRecvJsonData);

    void uninitPlayWindow();

    void setStreamCallback(int videoCount);

    void setTouchListener(LCOpenSDK_TouchListener listener);

    boolean snapShot(String path);

    boolean startRecord(String path, int i, long length);

    boolean stopRecord();

    boolean playAudio();

    boolean stopAudio();

    void stopAudioEx();

    void setRenderPrivateData(boolean need);

    String getPlayState();

    void resumeAsync();

    void pauseAsync();
}
