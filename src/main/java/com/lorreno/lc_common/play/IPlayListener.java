package com.lorreno.lc_common.play;

/**
 * 播放器回调的空实现 (内部接口,PlaySDK和LC-SDK之间使用)
 * Adapter base of the player callbacks: every method does nothing, so a subclass overrides only the
 * events it needs and may call super. Each event carries the "context" of the player JSON it
 * belongs to (PlayerParam.setContext). MediaPlayWindow and PlayWindow hand it to the player
 * engine, which takes the engine's callback interface that this class implements.
 */
public class IPlayListener implements com.lorreno.common.play.IPlayListener {

    /** 开始播放: the first frame of the stream arrived. */
    @Override
    public void onPlayBegan(String context) {
    }

    /** 播放结束: a recording, cloud file or local file played to its end. */
    @Override
    public void onPlayFinished(String context) {
    }

    /** 播放结果: a failure code of the player type resultSource (0 RTSP, 1 HLS, 2 file, 3 NetSDK, 5 HTTP, 99 SDK). */
    @Override
    public void onPlayerResult(String context, String code, int resultSource) {
    }

    /** 当前播放时间: the time stamp of the frame being shown. */
    @Override
    public void onPlayerTime(String context, long time) {
    }

    /** 文件起止时间: the begin and end time of the file being played. */
    @Override
    public void onFileTime(String context, long beginTime, long endTime) {
    }

    /** 收到数据: the length of stream data received. */
    @Override
    public void onReceiveData(String context, int length) {
    }

    /** 分辨率变化: the picture size of the stream. */
    @Override
    public void onResolutionChanged(String context, int width, int height) {
    }

    /** 录像停止: a local recording ended, error 0 when it ended normally. */
    @Override
    public void onRecordStop(String context, int error) {
    }

    /** 丢帧 */
    @Override
    public void onFrameLost(String context) {
    }

    /** 文件损坏 */
    @Override
    public void onBadFile(String context) {
    }

    /** 网络断开 */
    @Override
    public void onNetworkDisconnected(String context) {
    }

    /** 码流回调: raw stream data, when stream callbacks are enabled. */
    @Override
    public void onStreamCallback(String context, byte[] data, int length) {
    }

    /** 码流日志 */
    @Override
    public void onStreamLogInfo(String context, String logInfo) {
    }

    /** 拉流进度: a JSON description of the connection step reached. */
    @Override
    public void onProgressStatus(String context, String status) {
    }

    /** 智能帧信息 */
    @Override
    public void onIVSInfo(String context, String info, long type, long length, long realLength) {
    }

    /** 智能帧原始信息 */
    @Override
    public void onIVSRawInfo(String context, String info, long type, long length, long realLength) {
    }

    /** 辅助帧信息 */
    @Override
    public void onAssistFrameInfo(String context, String info) {
    }

    /** 鱼眼信息 */
    @Override
    public void onFishEyeInfo(String context, String info) {
    }

    /** 连接信息: the relay host, token and ports the stream was connected through. */
    @Override
    public void onConnectInfoConfig(String context, String host, String token, int port, int relayPort) {
    }

    /** 设备密码: the device credentials the player fetched for the stream. */
    @Override
    public void onDevPassword(String context, String password, String user) {
    }

    /** 开始获取设备密码 */
    @Override
    public void onDevPasswordStart(String context) {
    }

    /** 网络状态 */
    @Override
    public void onNetStatus(String context, int status) {
    }

    /** 智能跟踪信息 */
    @Override
    public void onAutoTrackInfo(String context, boolean enable) {
    }

    /** 数据分析: per-session analytics data. */
    @Override
    public void onDataAnalysis(int index, String data) {
    }
}
