/*
 * Declares what a live-preview window offers beyond IPlayBaseWindow: starting and stopping the
 * live stream of one device channel, reading back its device id, channel and P2P state, and taking
 * a play listener.
 */
package com.lorreno.opensdk.media.realtime.listener;

import com.lorreno.opensdk.base.IPlayBaseWindow;
import com.lorreno.opensdk.media.LCOpenSDK_ParamReal;

/**
 * 实时预览窗口
 */
public interface IPlayRealWindow extends IPlayBaseWindow {
    /**
     * Preferred way to start a live play; the overload below takes the same values as separate
     * arguments.
     */
    public void playRtspReal(LCOpenSDK_ParamReal paramReal);

    /**
     * @deprecated 使用传参为LCOpenSDK_ParamReal的接口
     */
    @Deprecated
    public void playRtspReal(String token, String deviceID, String decryptKey, int channelId,
                             int streamType, boolean optimize);

    public void stopRtspReal(boolean isWaitEnd);

    public String getDeviceId();
    public Integer getChannelId();
    public boolean isP2P();
    public void setPlayRealListener(LCOpenSDK_PlayRealListener listener);
}
