/*
 * Playback window built on IPlayBaseWindow that starts and stops a record stream from an
 * LCOpenSDK_ParamRecord, seeks, sets speed, reports device id, channel id and isP2P, and takes a
 * playback listener.
 */
package com.lorreno.opensdk.media.playback.listener;

import com.lorreno.opensdk.base.IPlayBaseWindow;
import com.lorreno.opensdk.media.LCOpenSDK_ParamRecord;
import com.lorreno.opensdk.media.cloud.listener.LCOpenSDK_PlayBackListener;

public interface IPlayBackWindow extends IPlayBaseWindow {
    public void playRecordStream(LCOpenSDK_ParamRecord param);
    public void stopRecordStream(boolean isWaitEnd);
    public void seek(long second);
    public void setPlaySpeed(float speed);
    public String getDeviceId();
    public Integer getChannelId();
    public boolean isP2P();
    public void setPlayBackListener(LCOpenSDK_PlayBackListener listener);
}
