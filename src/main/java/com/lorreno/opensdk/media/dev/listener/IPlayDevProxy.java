/*
 * Operations a device-recording player offers: play a record with a token, seek with a fast-adjust
 * flag, pause, resume, stop with optional waiting, set speed, report device id and channel id, and
 * answer isP2P.
 */
package com.lorreno.opensdk.media.dev.listener;

import com.lorreno.opensdk.media.LCOpenSDK_ParamDeviceRecord;

public interface IPlayDevProxy {
    public void  playDevRecord(LCOpenSDK_ParamDeviceRecord record, String token);
    public void seek(long second,boolean isFastAdjust);
    public void stopDevRecord(boolean isWaitEnd);
    public void pause(boolean removeAudioFocus);
    public void resume(boolean needRefreshSurface);
    public void setPlaySpeed(float speed);
    public String getDeviceId();
    public Integer getChannelId();
    public boolean isP2P();
}
