/*
 * Resolves the URL an audio talk session should connect to: first it asks for a local P2P port,
 * and if none is obtained it requests a URL from the server side through REST tasks. Both public
 * entry points run their work on the shared CustomExecutor. They report progress and results only
 * as Messages posted to the caller's Handler, so callers must read outcomes from that Handler, not
 * from a return value. Along the way they write the link type and the P2P and MTS status codes
 * into the AudioTalker's analysis data. The two static builders format the loopback URLs used once
 * a P2P port is known.
 */
package com.lorreno.lcsdk.utils;

import android.os.Handler;

import com.lc.lib.http.bean.IotManager;
import com.lc.media.components.base.data.LCBindDeviceInfo;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.login.LoginManager;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.talk.AudioTalker;
import com.lorreno.lcsdk.Data.AnalysisData;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.LCSDK_StatusCode;
import com.lorreno.lcsdk.rest.CustomExecutor;
import com.lorreno.lcsdk.rest.GetTalkDHHttpUrlTask;
import com.lorreno.lcsdk.rest.GetTalkP2PUrlTask;
import com.lorreno.lcsdk.rest.GetTalkRestUrlTask;

public class TalkUtils {
    /**
     * Log tag shared by every LCLogger call in this class.
     */
    private static final String tag = "LCSDK";

    public static final int TYPE_MTS = 0;// MTS方式
    public static final int TYPE_P2P = 1;// P2P方式

    public static final int PROTOCOL_RTSP = 1;// RTSP协议
    public static final int PROTOCOL_HLS = 2;// HLS协议
    public static final int PROTOCOL_NETSDK = 3;// netsdk 协议
    public static final int PROTOCOL_LOCAL = 4; // 仅局域网直连
    public static final int PROTOCOL_P2P = 5;// P2P使用协议
    public static final int PROTOCOL_DHHTTP = 6;// DHHTTP 协议

    public static final int USE_SIGNAL_LINK = 0;			// 复用信令链路
    public static final int USE_SHARE_MAIN_LINK = 1;		// 独占链路
    public static final int USE_SHARE_SUB_LINK = 2;		// 共享链路

    /**
     * Returns at once; the outcome arrives on handler. A Message with what 1 carries the P2P RTSP
     * URL string as obj. A Message with what 0 carries the server-provided URL string, or null
     * after an exception. In both, arg1 and arg2 hold the RTSP ordinal. Intermediate Messages use
     * LogEventStatus values as their what codes, so the caller can follow each stage.
     */
    public static void getRTSPTalkUrl(final String deviceId, final int channelId, final LCBindDeviceInfo deviceInfo, final int subType, final int encryptMode, final boolean forceMts,
                                      final String deviceType, final String talkType, final long ts, final Handler handler, final boolean isAudioEncode, final boolean isTls,
                                      final String requestId, final ProxySeverParameter proxySeverParameter, final AudioTalker mAudioTalker, final boolean isAssistInfo, final String devicePid, final IotManager iotManager)
    {
        CustomExecutor.getInstance().sumbit(() -> {
            // Zero means no P2P port. It also stays zero when the P2P request throws, which sends
            // control to the server branch below.
            int p2pPort = 0;
            // Created even under forceMts, because its state and count are read for the analysis
            // data whichever branch runs.
            GetTalkP2PUrlTask getTalkP2PUrlTask = new GetTalkP2PUrlTask(deviceId, channelId, ts,devicePid);
            // With forceMts set, P2P is not tried, p2pPort stays 0, and control always falls
            // into the MTS branch.
            if(!forceMts){
                try {
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortBegin.getValue()).sendToTarget();
                    p2pPort = getTalkP2PUrlTask.request();
                } catch (Exception e) {
                    // The exception is swallowed so that a P2P failure falls through to the server
                    // request with p2pPort still 0.
                    e.printStackTrace();
                }
            }else {
                mAudioTalker.getAnalysisData().setLink(AnalysisData.LinkType.MTS.toString());
            }

            try {
                LCLogger.d(tag, "LCSDK_Talk p2pPort  : " + p2pPort);
                // Recorded on every path, including forced MTS, where the task was never asked for
                // a port.
                int p2pState = getTalkP2PUrlTask.getP2pState();
                int p2pCount = getTalkP2PUrlTask.getP2pCount();

                mAudioTalker.getAnalysisData().setP2pInfoStatCode(String.valueOf(p2pState));
                mAudioTalker.getAnalysisData().setP2pInfoNattCt(String.valueOf(p2pCount));

                // 向信令服务获取链路信息
                if (p2pPort > 0) {
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortOK.getValue()).sendToTarget();

                    // 拼接p2pUrl
                    String p2pUrl = getRtspTalkUrl(p2pPort, channelId, subType, encryptMode, deviceType, isAssistInfo);
                    // arg1 and arg2 are both the RTSP ordinal, 0.
                    handler.obtainMessage(1, TalkProType.RTSP.ordinal() , TalkProType.RTSP.ordinal(), p2pUrl).sendToTarget();

                    // The P2P link type from LoginManager becomes the link recorded for this
                    // session.
                    int link = LoginManager.getInstance().getP2PLinkType(deviceId, devicePid);
                    mAudioTalker.getAnalysisData().setLink(AnalysisData.LinkType.init(link).toString());
                    LCLogger.d(tag, "LCSDK_Talk p2pUrl     :" + p2pUrl);

                } else {
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortFail.getValue()).sendToTarget();

                    // 向子域名获取rtspUrl
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlBegin.getValue()).sendToTarget();
                    // Unlike the P2P task, which needs only device, channel, timestamp and pid,
                    // this task receives every request option.
                    GetTalkRestUrlTask getTalkRestUrlTask = new GetTalkRestUrlTask(deviceId, channelId, deviceInfo, subType, encryptMode, deviceType, talkType,
                            isAudioEncode, isTls, requestId, proxySeverParameter, isAssistInfo, devicePid, 0, iotManager);
                    URLData urlData = getTalkRestUrlTask.request();

                    // Success needs a non-null URL. Then the status code becomes "0" and the link
                    // is marked MTS; otherwise the code is "-1".
                    if (null != urlData && null != urlData.getUrl()) {
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.getValue(), urlData).sendToTarget();
                        mAudioTalker.getAnalysisData().setLink(AnalysisData.LinkType.MTS.toString());
                        mAudioTalker.getAnalysisData().setMtsInfoStatCode("0");
                    }else {
                        mAudioTalker.getAnalysisData().setMtsInfoStatCode("-1");
                    }
                    LCLogger.d(tag, "LCSDK_Talk rtspUrl  :" + urlData.getUrl());
                    // Posted after the status check on both outcomes. When urlData has no URL, obj
                    // is null.
                    handler.obtainMessage(0, TalkProType.RTSP.ordinal() , TalkProType.RTSP.ordinal(), urlData.getUrl()).sendToTarget();
                }
            } catch (Exception e) {
                // An exception anywhere in resolution, including from the REST task, is first
                // reported as an MTS failure event carrying the exception text. It is then
                // reported as the same what 0 result with a null obj, so the caller still gets a
                // terminal message.
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getValue(), e.toString()).sendToTarget();
                LCLogger.d(tag, "receive an exception" + e.toString());
                handler.obtainMessage(0, TalkProType.RTSP.ordinal(), TalkProType.RTSP.ordinal(), null).sendToTarget();
                e.printStackTrace();
            }
        });
    }


    /**
     * Follows the same flow as getRTSPTalkUrl, but for DHHTTP: needShareLink picks the URL path
     * and quic is passed to the server task. URLs are built or requested only when talkProType is
     * DHHTTP. For any other type, the P2P branch posts no URL message and the fallback posts
     * nothing after its begin event. The fallback result Message carries the whole URLData as obj,
     * not a URL string.
     */
    public static void getDHHTTPTalkUrl(final String deviceId, final int channelId, final LCBindDeviceInfo deviceInfo, final int subType, final int encryptMode, final boolean forceMts,
                                               final String deviceType, final String talkType, final long ts, final Handler handler, final TalkProType talkProType, final boolean needShareLink, final boolean isAudioEncode, final boolean isTls,
                                               final String requestId, final ProxySeverParameter proxySeverParameter, final AudioTalker mAudioTalker, final boolean isAssistInfo, final String devicePid, final IotManager iotManager, final String quic)
    {
        CustomExecutor.getInstance().sumbit(() -> {
            int p2pPort = 0;
            GetTalkP2PUrlTask getTalkP2PUrlTask = new GetTalkP2PUrlTask(deviceId, channelId, ts,devicePid);
            if(!forceMts){
                try {
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortBegin.getValue()).sendToTarget();
                    p2pPort = getTalkP2PUrlTask.request();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                mAudioTalker.getAnalysisData().setLink(AnalysisData.LinkType.MTS.toString());
            }

            try {
                LCLogger.d(tag, "LCSDK_Talk p2pPort  : " + p2pPort);
                int p2pState = getTalkP2PUrlTask.getP2pState();
                int p2pCount = getTalkP2PUrlTask.getP2pCount();

                mAudioTalker.getAnalysisData().setP2pInfoStatCode(String.valueOf(p2pState));
                mAudioTalker.getAnalysisData().setP2pInfoNattCt(String.valueOf(p2pCount));

                // 向信令服务获取链路信息
                if (p2pPort > 0) {
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortOK.getValue()).sendToTarget();

                    // Stays empty when talkProType is not DHHTTP, and the log below then prints it
                    // empty.
                    String p2pUrl = "";
                    // 拼接p2pUrl
                    if (talkProType == TalkProType.DHHTTP){
                        p2pUrl = getDHHTTPTalkUrl(p2pPort, channelId, subType, encryptMode, deviceType, talkType,needShareLink,isAssistInfo);
                        LCLogger.d(tag, "LCSDK_Talk dhHttpP2pUrl :" + p2pUrl);
                        handler.obtainMessage(1, TalkProType.DHHTTP.ordinal() , TalkProType.DHHTTP.ordinal(), p2pUrl).sendToTarget();
                    }

                    int link = LoginManager.getInstance().getP2PLinkType(deviceId, devicePid);
                    mAudioTalker.getAnalysisData().setLink(AnalysisData.LinkType.init(link).toString());
                    LCLogger.d(tag, "LCSDK_Talk p2pUrl     :" +  p2pUrl);

                } else{
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortFail.getValue()).sendToTarget();

                    // 向子域名获取dhHttpUrl
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlBegin.getValue()).sendToTarget();
                    if (talkProType == TalkProType.DHHTTP){
                        // quic is passed here, and the success check below accepts a QUIC URL as
                        // an alternative to a plain URL.
                        GetTalkDHHttpUrlTask getTalkDHHttpUrlTask = new GetTalkDHHttpUrlTask(deviceId, channelId, subType, encryptMode, deviceType, talkType,
                                needShareLink, isAudioEncode, isTls, requestId, proxySeverParameter, isAssistInfo, devicePid, deviceInfo, 1, iotManager, quic);

                        URLData urlData = getTalkDHHttpUrlTask.request();

                        // Either URL is enough: a URLData with only a QUIC URL still sets status
                        // "0" and link MTS.
                        if (null != urlData && (null != urlData.getUrl() || null != urlData.getQuic_url())) {
                            handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.getValue(), urlData).sendToTarget();
                            mAudioTalker.getAnalysisData().setLink(AnalysisData.LinkType.MTS.toString());
                            mAudioTalker.getAnalysisData().setMtsInfoStatCode("0");
                        }else {
                            mAudioTalker.getAnalysisData().setMtsInfoStatCode("-1");
                        }
                        LCLogger.d(tag, "LCSDK_Talk dhHttpUrl :" +  urlData.getUrl());
                        // obj is the URLData itself, so both its plain URL and its QUIC URL reach
                        // the receiver.
                        handler.obtainMessage(0, TalkProType.DHHTTP.ordinal() , TalkProType.DHHTTP.ordinal(), urlData).sendToTarget();
                    }
                }
            } catch (Exception e) {
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getValue(), e.toString()).sendToTarget();
                LCLogger.e(tag, "receive an exception" + e.toString());
                // Same terminal shape as the RTSP path: what 0, the DHHTTP ordinal 1 in arg1 and
                // arg2, and a null obj.
                handler.obtainMessage(0, TalkProType.DHHTTP.ordinal(), TalkProType.DHHTTP.ordinal(), null).sendToTarget();
                e.printStackTrace();
            }
        });
    }

    /**
     * Each constant's ordinal (RTSP 0, DHHTTP 1) is what the result Messages put in arg1 and arg2.
     * getRequest returns the request string given to that constant.
     */
    public enum TalkProType {
        RTSP("RTSP"),
        DHHTTP("RTSV1");

        /**
         * Set once by the constructor for each constant.
         */
        private String request;

        TalkProType(String request) {
            this.request = request;
        }


        public String getRequest() {
            return request;
        }
    }

    public static String getRtspTalkUrl(int port, int channelId, int subType, int encryptMode, String deviceType, boolean isAssistInfo) {
        StringBuilder builder = new StringBuilder("rtsp://127.0.0.1:");
        builder.append(port);
        builder.append("/cam/realmonitor?channel=" + (channelId + 1) + "&subtype=" + subType);
        // Any other mode, such as 0 or 2, adds no encrypt parameter.
        if (encryptMode == 1 || encryptMode == 3 || encryptMode == 4) {
            builder.append("&encrypt=" + encryptMode);
        }
        // Calling equals on the literal makes a null deviceType simply skip the level parameter.
        if ("channel".equals(deviceType)) {
            builder.append("&level=2");
        }
        // Appends nothing when isAssistInfo is false.
        builder.append(isAssistInfo?"&proto=Private3":"");
        return builder.toString();
    }

    public static String getDHHTTPTalkUrl(int port, int channelId, int subType, int encryptMode, String deviceType, String talkType, boolean needShareLink, boolean isAssistInfo) {
        StringBuilder builder = new StringBuilder("127.0.0.1:");
        builder.append(port);
        if (needShareLink) {
            builder.append("/live/visualtalk.xav?channel=" + (channelId + 1) + "&subtype=" + subType);
        } else {
            builder.append("/live/talk.xav?channel=" + (channelId + 1) + "&subtype=" + subType);
        }
        // 加密模式1在DHHTTP链接中对应encrypt=2
        if (encryptMode == 1) {
            builder.append("&encrypt=2");
        } else if (encryptMode == 3 || encryptMode == 4) {
            builder.append("&encrypt=" + encryptMode);
        }
        if ("channel".equals(deviceType)) {
            builder.append("&level=2");
        }
        // talkType is appended as given, so a null value produces talktype=null.
        builder.append("&talktype=" + talkType);
        builder.append(isAssistInfo?"&proto=Private3":"");
        return builder.toString();
    }
}
