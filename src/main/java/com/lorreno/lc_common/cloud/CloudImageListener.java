package com.lorreno.lc_common.cloud;

/**
 * 云图片地址回调 (LCSDK_Cloud.getCloudImageUrl)
 * id is the caller's request index in every callback.
 */
public interface CloudImageListener {

    /**
     * 获取失败
     * @param code "-1", or the error code the server answered
     * @param type 99 (SDK level)
     */
    void onCloudImageState(int id, String code, int type);

    /** 获取成功: the resolved image address. */
    void onCloudImageReceiveData(int id, String url);

    /** 开始获取设备密码 */
    void onDevPasswordStart(int id);

    /** 设备密码: the device credentials, decoded. */
    void onDevPassword(int id, String password, String userName);
}
