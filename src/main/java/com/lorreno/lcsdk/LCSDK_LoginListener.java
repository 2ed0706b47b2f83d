package com.lorreno.lcsdk;

/**
 * 登录模块的监听回调
 */
public interface LCSDK_LoginListener {

    /**
     * NetSDK连接断开
     * @param devId 设备序列号
     */
    void onNetSDKDisconnect(String devId);

    /**
     * 登录结果
     * @param result 登录结果
     * @param token 登录得到的token
     * @param errorCode 错误码
     */
    void onLoginResult(int result, String token, int errorCode);

    /**
     * P2P日志信息
     * @param p2pLogInfo 日志文本
     */
    void onP2PLogInfo(String p2pLogInfo);

    /**
     * P2P ICE日志信息
     * @param jsonString JSON text, with the local receive time in "timestamp"
     */
    void onP2PICELogInfo(String jsonString);

    /**
     * 设备的P2P信息
     * @param jsonString JSON text
     */
    void onGetDevP2PInfo(String jsonString);

    /**
     * NetSDK事件埋点信息
     * @param eventCodeId 事件码
     * @param desc 事件描述
     * @param type 事件类型
     */
    void onNetSDKEventTrackInfo(int eventCodeId, String desc, int type);
}
