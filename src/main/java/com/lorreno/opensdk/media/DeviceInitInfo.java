package com.lorreno.opensdk.media;

/**
 * 局域网搜索到的设备初始化信息
 */
public class DeviceInitInfo {
    public String mSerialNo;// 设备序列号
    public String mMac;
    public String mIp;
    /**
     * The two low bits of the init status byte.
     */
    public int mStatus;
    public int mPort;
    public int mInitStatus;// 初始化状态
    public int mPwdResetWay;// 密码重置方式
    public int mSpecialAbility;
    public int mIPVersion;
}
