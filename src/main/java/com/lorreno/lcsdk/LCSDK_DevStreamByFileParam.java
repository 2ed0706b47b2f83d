package com.lorreno.lcsdk;

/**
 * 设备录像按文件回放的取流参数
 */
public class LCSDK_DevStreamByFileParam {

    /**
     * 主加密模式；4 falls back to encryptMode_2 while the AH encryption service is not ready.
     */
    public int encryptMode_1;

    /**
     * 备用加密模式，used when the primary mode cannot be used.
     */
    public int encryptMode_2;

    /**
     * 设备的产品id (pid)
     */
    public String devicePid;

    @Override
    public String toString() {
        return "LCSDK_DevStreamByFileParam{"
                + "encryptMode_1=" + encryptMode_1
                + ", encryptMode_2=" + encryptMode_2
                + ", devicePid='" + devicePid + '\''
                + '}';
    }
}
