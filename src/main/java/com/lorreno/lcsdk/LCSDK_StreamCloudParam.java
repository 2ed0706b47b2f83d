/*
 * Carries the device product id for playing and downloading cloud recordings.
 */
package com.lorreno.lcsdk;

/**
 * 云录像播放和下载的参数
 */
public class LCSDK_StreamCloudParam {

    /**
     * 设备的产品id (pid)
     */
    public String devicePid;

    @Override
    public String toString() {
        // A null devicePid prints as 'null' inside the quotes.
        return "LCSDK_StreamCloudParam{"
                + "devicePid='" + devicePid + '\''
                + '}';
    }
}
