package com.lorreno.lcsdk;

import com.lorreno.common.download.DownloadListener;

/**
 * 下载监听回调：the download engine's callbacks plus the device password fetch that some downloads
 * run first.
 */
public interface LCSDK_DownloadListener extends DownloadListener {

    /**
     * 下载数据量
     * @param index 下载序号
     * @param bytes 本次收到的字节数
     */
    @Override
    void onDownloadReceiveData(int index, int bytes);

    /**
     * 收到一帧图片
     * @param index 下载序号
     * @param frame 图片数据
     * @param extra 图片的附加信息
     */
    @Override
    void onRecvImageFrame(int index, byte[] frame, String extra);

    /**
     * 下载状态
     * @param index 下载序号
     * @param code 状态码，"2000" with type 5 means finished
     * @param type 状态类型，99 a failure
     */
    @Override
    void onDownloadState(int index, String code, int type);

    /**
     * 获取到设备密码
     * @param index 下载序号
     * @param deviceSn 设备序列号
     * @param productId 设备产品id
     * @param password 设备密码
     * @param userName 设备用户名
     */
    void onDevPassword(int index, String deviceSn, String productId, String password, String userName);

    /**
     * 开始获取设备密码
     * @param index 下载序号
     */
    void onDevPasswordStart(int index);
}
