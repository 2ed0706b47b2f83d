package com.lorreno.lcsdk;

/**
 * 实时预览的取流参数
 */
public class LCSDK_StreamRTParam {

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

    /**
     * 请求的图像尺寸；-1 (the default) sends none, 0 or more adds "&imagesize=" to the URL.
     */
    public int imageSize = -1;

    @Override
    public String toString() {
        return "LCSDK_StreamRTParam{"
                + "encryptMode_1=" + encryptMode_1
                + ", encryptMode_2=" + encryptMode_2
                + ", devicePid='" + devicePid + '\''
                + ", imageSize=" + imageSize
                + '}';
    }
}
