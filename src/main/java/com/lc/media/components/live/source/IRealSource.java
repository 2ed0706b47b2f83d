package com.lc.media.components.live.source;

import com.lc.media.components.base.data.LCBindDeviceInfo;
import com.lc.media.components.ui.config.LCWindowConfig;

/**
 * The RemoteSource getters that the live plugins call by name. RemoteSource (Kotlin) already
 * implements every one of them through its properties; declaring them again here, in Java, lets
 * Kotlin callers of the live sources write both source.did and source.getDid().
 */
public interface IRealSource {

    /**
     * 实际连接的设备Id
     */
    String getDid();

    /**
     * did对应的通道号
     */
    int getCid();

    /**
     * 设备的产品id
     */
    String getPid();

    /**
     * 降噪等级，-1 为不降噪
     */
    int getNoiseLevel();

    LCWindowConfig getWindowConfig();

    LCBindDeviceInfo getBindDeviceInfo();
}
