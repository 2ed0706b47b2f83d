package com.lorreno.lcsdk;

import com.lc.media.components.base.data.LCBindDeviceInfo;

/**
 * 对讲的取流参数。Every field has a non-null default.
 */
public class LCSDK_TalkStreamParam {

    /**
     * 主加密模式；4 is retried with encryptMode_2 when the device rejects it.
     */
    public int encryptMode_1;

    /**
     * 备用加密模式
     */
    public int encryptMode_2;

    /**
     * 设备的产品id (pid)
     */
    public String devicePid = "";

    /**
     * 关联设备信息；the default names no bound device (bindType -1).
     */
    public LCBindDeviceInfo bindDeviceInfo = new LCBindDeviceInfo();

    /**
     * 终端id
     */
    public String terminalId = "";

    @Override
    public String toString() {
        return "LCSDK_TalkStreamParam{"
                + "encryptMode_1=" + encryptMode_1
                + ", encryptMode_2=" + encryptMode_2
                + ", devicePid='" + devicePid + '\''
                + ", bindDeviceInfo=" + bindDeviceInfo
                + ", terminalId='" + terminalId + '\''
                + '}';
    }
}
