/*
 * Operations a cloud-recording player offers: start a record with a token, seek with a fast-adjust
 * flag, pause, resume, stop with optional waiting, set speed, and report device id and channel id.
 */
package com.lorreno.opensdk.media.cloud.listener;

import com.lorreno.opensdk.media.LCOpenSDK_ParamCloudRecord;

public interface IPlayCloudProxy {
    public void playCloud(LCOpenSDK_ParamCloudRecord record, String token);
    public void seek(long second,boolean isFastAdjust);
    public void stopCloud(boolean isWaitEnd);
    public void pause(boolean removeAudioFocus);
    public void resume(boolean needRefreshSurface);
    public void setPlaySpeed(float speed);
    public String getDeviceId();
    public Integer getChannelId();
}
