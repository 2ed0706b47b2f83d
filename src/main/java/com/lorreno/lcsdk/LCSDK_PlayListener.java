package com.lorreno.lcsdk;

/**
 * 播放器播放，监听回调
 */
public interface LCSDK_PlayListener {

    /**
     * 播放错误状态
     * @param funcType 媒体流的类型，主要用于区分是BUSINESS_RECORD_PLAY,还是MEDIA_REAL_PLAY
     * @param errCode
     * @param msg
     */
    void onPlayerResult(int funcType,String errCode,int what, String msg);

    /**
     * 录像停止
     * @param funcType 媒体流的类型，主要用于区分是BUSINESS_RECORD_PLAY,还是MEDIA_REAL_PLAY
     * @param stopType 停止类型
     */
    void onRecordStop(int funcType, int stopType);

    /**
     * @param funcType 媒体流的类型，主要用于区分是BUSINESS_RECORD_PLAY,还是MEDIA_REAL_PLAY
     * @param width
     * @param height
     */
    void onResolutionChanged(int funcType, int width,int height);

    /**
     * 网络断开
     * @param funcType 媒体流的类型，主要用于区分是BUSINESS_RECORD_PLAY,还是MEDIA_REAL_PLAY
     */
    void onNetworkDisconnected(int funcType);


    /**
     * 接收数据量
     * @param funcType 媒体流的类型，主要用于区分是BUSINESS_RECORD_PLAY,还是MEDIA_REAL_PLAY
     * @param bytes
     */
    void onReceiveData(int funcType, int bytes);


    /**
     * 开始收取数据
     * @param funcType 媒体流的类型，主要用于区分是BUSINESS_RECORD_PLAY,还是MEDIA_REAL_PLAY
     */
    void onPlayBegan(int funcType);

    /**
     * 不良帧
     * @param funcType 媒体流的类型，主要用于区分是BUSINESS_RECORD_PLAY,还是MEDIA_REAL_PLAY
     */
    void onBadFile(int funcType);

    /**
     * 丢帧
     * @param funcType 媒体流的类型，主要用于区分是BUSINESS_RECORD_PLAY,还是MEDIA_REAL_PLAY
     */
    void onFrameLost(int funcType);

    /**
     * 结束回放
     * @param funcType 媒体流的类型，主要用于区分是BUSINESS_RECORD_PLAY,还是MEDIA_REAL_PLAY
     */
    void onPlayFinished(int funcType);


    /**
     * 播放进度
     * @param funcType 媒体流的类型，主要用于区分是BUSINESS_RECORD_PLAY,还是MEDIA_REAL_PLAY
     * @param dp5000   触发快进的值，范围为[0,5000]，50%为2500
     */
    void onProgressStatus(int funcType, String dp5000);

    /**
     * 单位ms
     * @param funcType 媒体流的类型，主要用于区分是BUSINESS_RECORD_PLAY,还是MEDIA_REAL_PLAY
     * @param position 播放实时进度
     */
    void onPlayerTime(int funcType, long position);

    /**
     * @param funcType 媒体流的类型，主要用于区分是BUSINESS_RECORD_PLAY,还是MEDIA_REAL_PLAY
     * @param streamRtspLog rtsp流数据
     */
    void onStreamLogInfo(int funcType, String streamRtspLog);


    /**
     * 网络状态
     * @param ip 出现网络问题的设备IP地址
     * @param errCode 错误码
     */
    void onNetStatus(String ip, int errCode);

    /**
     * 通知将要进行登录操作
     * @param funcType 媒体流的类型，主要用于区分是BUSINESS_RECORD_PLAY,还是MEDIA_REAL_PLAY
     */
    void onDevPasswordStart(int funcType);

    /**
     * 传递给上层设备的用户名以及登录口令
     * @param funcType 媒体流的类型，主要用于区分是BUSINESS_RECORD_PLAY,还是MEDIA_REAL_PLAY
     * @param password
     * @param userName
     */
    void onDevPassword(int funcType, String password, String userName);


    /**
     * IVS回调
     * @param streamStartTime  当前播放时间段的起始时间
     * @param streamEndTime    当前播放时间段的终止时间
     */
    void onIVSInfo(int handleid, String deviceId,long streamPlayPos, long streamStartTime, long streamEndTime);

    /**
     * 全景信息
     * @param funcType 媒体流的类型，主要用于区分是BUSINESS_RECORD_PLAY,还是MEDIA_REAL_PLAY
     * @param fishEyeInfo
     */
    void onFishEyeInfo(int funcType, String fishEyeInfo);

    /**
     * 自动跟踪状态
     * @param deviceID   设备ID
     * @param autoTrackingStatus true ==  开始自动跟踪   false ==   停止自动跟踪
     */
    void onAutoTrackInfo(String deviceID, boolean autoTrackingStatus);


    /**
     * IVS数据回调
     * @param funcType 媒体流的类型，主要用于区分是BUSINESS_RECORD_PLAY,还是MEDIA_REAL_PLAY
     * @param AIInfo IVS数据
     */
    void onIVSRawInfo(int funcType, String AIInfo,long streamPlayPos,long streamStartTime,long streamEndTime);

    /**
     * 文件开始时间和结束时间
     * @param funcType 媒体流的类型，主要用于区分是BUSINESS_RECORD_PLAY,还是MEDIA_REAL_PLAY
     * @param getStartTime 开始时间
     * @param getEndTime 结束时间
     */
    void onFileTime(int funcType,long getStartTime,long getEndTime);
    /**
     *  回调返回AI协助帧信息
     * @param funcType 媒体流的类型，主要用于区分是BUSINESS_RECORD_PLAY,还是MEDIA_REAL_PLAY
     * @param AssistFrameInfo
     */
    void onAssistFrameInfo(int funcType,String  AssistFrameInfo);

    /**
     * 返回数据分析信息
     * @param funcType 媒体流的类型，主要用于区分是BUSINESS_RECORD_PLAY,还是MEDIA_REAL_PLAY
     * @param analysisInfo 数据分析信息
     */
    void onDataAnalysis(int funcType, String analysisInfo);
}
