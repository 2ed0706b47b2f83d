/*
 * Sets up playback in a video view and runs its retry logic, wrapping the base player window for
 * live, device-recording, cloud, local-file and handle-based streams. Public play methods record
 * the request in a fresh VideoPlayParameter and in analysisData, bump mPlayReqTag, and ask helper
 * classes for a stream URL or stream handle; some methods instead pass a ready URL straight to the
 * player. Replies arrive as messages on PlayHandler, which drops replies whose tag is stale, turns
 * numeric replies into error results, and otherwise builds a PlayerParam and calls playAsync.
 * Player errors go through isInterceptOnPlayerResult, which can switch once between P2P and MTS
 * sources or fall back to a secondary encryption mode by posting replay messages to the same
 * handler. Every stop variant bumps the tag, removes any login observer, clears mUUID and reports
 * analysisData through the listener, guarded by the record's reported flag.
 */
package com.lorreno.lcsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lc.media.components.base.data.LCBindDeviceInfo;
import com.lc.stl.util.lang.StringUtils;
import com.lorreno.common.ShareMediaLink.NativeShareLink;
import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.play.PlayWindow;
import com.lorreno.lc_common.play.PlayerParam;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.rest.client.api.GenerateRecordUrlById_inside;
import com.lorreno.lc_common.rest.client.api.GetCloudDiskUrlById_inside;
import com.lorreno.lcsdk.Data.AnalysisData;
import com.lorreno.lcsdk.Data.CloudExtraInfo;
import com.lorreno.lcsdk.Data.LogEvent;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.Data.VideoPlayParameter;
import com.lorreno.lcsdk.LCSDK_StatusCode.DHSTREAM_HANDLER_MODE;
import com.lorreno.lcsdk.LCSDK_StatusCode.LogEventStatus;
import com.lorreno.lcsdk.LCSDK_StatusCode.STREAMMODE;
import com.lorreno.lcsdk.listener.PlayAdaptListener;
import com.lorreno.lcsdk.login.Login;
import com.lorreno.lcsdk.login.LoginListener;
import com.lorreno.lcsdk.login.LoginObserver;
import com.lorreno.lcsdk.rest.DevPasswordAPI;
import com.lorreno.lcsdk.rest.RestApi;
import com.lorreno.lcsdk.utils.PlayWindowUtils;
import com.lorreno.lcsdk.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as PlayStatus for the PlayAdaptListener built in setListener, so the adapter can query
 * and steer this window's retry state.
 */
public final class LCSDK_PlayWindow extends PlayWindow implements PlayAdaptListener.PlayStatus {
    private static final String tag = "LCSDK";
    /**
     * Identifies the current play attempt. A new value is drawn whenever a play or retry starts,
     * and the value is set to 0 by every stop variant. Its decimal string is the uuid handed to
     * every listener callback and becomes the PlayerParam context in playInsideByParam.
     */
    public long mUUID;
    public PlayAdaptListener mPlayListener;
    /**
     * Records which kind of source is playing, as set in this class: 1 for a non-P2P URL stream, 5
     * for a P2P URL stream, 2 for cloud or HLS playback, 8 for cloud-disk playback, 3 for a stream
     * handle and 4 for a local file. LoginHandler acts only when the value is 3.
     */
    private int mCurPlayProtocolType;
    private LoginObserver mLoginObserver;
    /**
     * Generation counter for asynchronous requests. Each new request, retry and stop increments
     * it, and PlayHandler ignores any reply whose arg2 differs. For example, a request sent with
     * tag 1001 and then stopped (tag becomes 1002) has its late reply discarded.
     */
    private int mPlayReqTag = 1000;
    /**
     * True while a P2P source is being set up. It is set when a P2P URL arrives, cleared by
     * onPlayBegan, and flipped by isInterceptOnPlayerResult to pick the other source for a retry.
     */
    private boolean isP2pBegin = false;
    private boolean mIsUseRep = false;
    /**
     * Receives every asynchronous reply for this window. It holds the window only through a weak
     * reference, so queued messages do not keep the view reachable.
     */
    private PlayHandler mHandler = new PlayHandler(this);
    public String mRequestId = "";
    public String mDeviceSn = "";
    /**
     * Parameters of the latest request. The main request methods replace it with a new object, and
     * retries and the *Inside methods read credentials, encryption and timing from it. It stays
     * null until the first request that creates it.
     */
    private VideoPlayParameter mVideoParam;
    /**
     * When false, device authentication error codes "3" and "401000" count as P2P errors and
     * trigger an MTS fallback. Each stop resets it to true, and rePlayByMts sets it to false for
     * the retried attempt.
     */
    private boolean m_isThrowP2pAuthErr = true;
    /**
     * Holds the last error seen, in the form "code_windowIndex", for example "503007_2". It is
     * used to swallow a "503001" that directly follows a "503007" in the same window.
     */
    private String mLatestErrorAndWinIndex = "";
    /**
     * Flag forwarded to each live URL request. requestRTStreamAssistFrame sets it, and every stop
     * variant resets it to 0, so it must be set again before each new live play.
     */
    public int mIsRequestAssistFrame = 0;
    /**
     * Stream mode reported by the player manager. It is -1 until onPlayBegan or a player result
     * refreshes it.
     */
    private int mCurStreamMode = -1;
    /**
     * Per-attempt statistics record. The play methods fill it, the handlers mark success or
     * failure on it, and reportAnalysisData sends it as JSON.
     */
    public AnalysisData analysisData = new AnalysisData();
    /**
     * Connection mode passed as a string to PlayWindowUtils.getDHHandle by playDHRTStream and
     * playDHDevRecordStream. It is changed only through setDHPlayerConnectMode.
     */
    public DHSTREAM_HANDLER_MODE mLoginType = DHSTREAM_HANDLER_MODE.DHHANDLER_COMPAT;
    /**
     * True once the player has started showing frames (onPlayBegan). While it is true,
     * isInterceptOnPlayerResult schedules no retries, and each new request resets it to false.
     */
    public boolean isPlaying = false;

    public LCSDK_PlayWindow(Context context, boolean isPureSurfaceView ){
        super(context, isPureSurfaceView);
    }

    public LCSDK_PlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LCSDK_PlayWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Routes every asynchronous reply and internal command back onto the window. Static with a
     * weak reference, so a pending message does not keep a destroyed view alive.
     */
    private static class PlayHandler extends Handler {
        private WeakReference<LCSDK_PlayWindow> mWeakPlayWindow;

        public PlayHandler(LCSDK_PlayWindow playWindow) {
            mWeakPlayWindow = new WeakReference<>(playWindow);
        }

        /**
         * Checks the message types in a fixed order. First come the three replay commands, which
         * are never tag-checked. Next come progress events, which are any what at or above
         * LogEventStatus.Start and are also not tag-checked. Last are the tagged replies, which
         * are dropped unless arg2 equals the current mPlayReqTag. Because of this order, a replay
         * command stays valid even after the tag has moved on.
         */
        public void handleMessage(Message msg) {
            LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
            if (playWindow == null) {
                LCLogger.d(LCSDK_PlayWindow.tag, "LCSDK_PlayWindow object is null");
                return;
            }
            // Restarts the request after a device-password event. The handler runs it directly
            // because the command is posted only from within this window.
            if (msg.what == PlayWindowUtils.TYPE_RE_DEV_PASSWORD) {
                playWindow.retryDevPassword();
                return;
            }
            // TYPE_RE_PLAY forces the MTS source. TYPE_RE_PLAY_P2P replays with whatever
            // isForceMts stored, so the URL helpers may choose P2P again.
            if (msg.what == PlayWindowUtils.TYPE_RE_PLAY) {
                playWindow.rePlayByMts(true);
                return;
            } else if (msg.what == PlayWindowUtils.TYPE_RE_PLAY_P2P) {
                playWindow.rePlayByMts(false);
                return;
            } else if (msg.what >= LogEventStatus.Start.getValue()) {
                String type = "";
                for (LogEventStatus logEventStatus : LogEventStatus.values()) {
                    if (logEventStatus.getValue() == msg.what) {
                        type = logEventStatus.getMsg();
                        break;
                    }
                }
                long time = System.currentTimeMillis();
                String info = null;
                // The payload decides what the event carries. A Long replaces the timestamp, a
                // String is attached as info, and URLData reports its own time, TLS time and total
                // request time, and also copies those costs into analysisData. The URLData branch
                // returns early so it does not also send the generic event below.
                if (msg.obj != null) {
                    if (msg.obj instanceof Long) {
                        time = ((Long) msg.obj).longValue();
                    } else if (msg.obj instanceof String) {
                        info = (String) msg.obj;
                    } else if (msg.obj instanceof URLData) {
                        long time2 = ((URLData) msg.obj).getCurrentTime();
                        // mPlayListener is dereferenced without a check, so progress messages
                        // require setListener to have been called first.
                        playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(type, playWindow.mRequestId, time2, null, ((URLData) msg.obj).getSslTime(), (int) ((URLData) msg.obj).getTotalTime()));
                        playWindow.analysisData.setSslcost(((URLData) msg.obj).getSslTime());
                        playWindow.analysisData.setApicost(((URLData) msg.obj).getTotalTime());
                        playWindow.analysisData.setAliveUseType(((URLData) msg.obj).getAliveUseType());
                        return;
                    }
                }
                playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(type, playWindow.mRequestId, time, info));
            } else if (playWindow.mPlayReqTag != msg.arg2) {
                LCLogger.d(LCSDK_PlayWindow.tag, "LCSDK_PlayWindow playReqTag is not match: playReqTag = " + playWindow.mPlayReqTag);
                return;
            } else {
                // arg1 carries the source kind for URL replies (0 for a non-P2P URL, otherwise
                // P2P) or the error code for handle replies, and obj carries the URL, response or
                // handle.
                switch (msg.what) {
                    case PlayWindowUtils.TYPE_PLAY_RT:
                        handleRTPlay(playWindow, msg.obj, msg.arg1);
                        break;
                    case PlayWindowUtils.TYPE_PLAY_DEV_RECORD:
                        handleDevRecordPlay(playWindow, msg.obj, msg.arg1);
                        break;
                    case PlayWindowUtils.TYPE_PLAY_CLOUD_RECORD:
                        handleCloudPlay(playWindow, msg.obj);
                        break;
                    case PlayWindowUtils.TYPE_PLAY_DH_RT:
                        handleDHPlay(playWindow, msg.arg1, msg.obj);
                        break;
                    case PlayWindowUtils.TYPE_PLAY_DHHTTP:
                        handleDHHTTPPlay(playWindow, msg.obj, msg.arg1);
                        break;
                    case PlayWindowUtils.TYPE_PLAY_DEV_RECORD_DHHTTP:
                        handleDHHTTPDevRecordPlay(playWindow, msg.obj, msg.arg1);
                        break;
                    case PlayWindowUtils.TYPE_PLAY_CLOUD_DISK_RECORD:
                        handleCloudDiskPlay(playWindow, msg.obj);
                        break;
                    // Counts each device-password attempt on the current parameters before the
                    // listener is told the attempt started.
                    case PlayWindowUtils.TYPE_DEV_PASSWORD_START:
                        playWindow.mVideoParam.addRetryDevPswCount();
                        playWindow.mPlayListener.onDevPasswordStart(String.valueOf(playWindow.mUUID));
                        break;
                    case PlayWindowUtils.TYPE_DEV_PASSWORD:
                        // A payload that is not a DevPasswordResponse is treated as an error-code
                        // string and reported with error type 99.
                        if (!(msg.obj instanceof DevPasswordAPI.DevPasswordResponse)) {
                            String error2 = (String) msg.obj;
                            playWindow.mPlayListener.onPlayerResult(String.valueOf(playWindow.mUUID), error2, 99);
                            break;
                        } else {
                            DevPasswordAPI.DevPasswordResponse response = (DevPasswordAPI.DevPasswordResponse) msg.obj;
                            // Username and password arrive encoded. They are decoded with the
                            // shared IV and the device serial, then stored on mVideoParam so the
                            // next playback uses them, and are then passed to the listener.
                            String playWindowPassword = LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), response.getDevicePassword(), playWindow.mVideoParam.getDeviceSn());
                            String playWindowuserName = LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), response.getDeviceUsername(), playWindow.mVideoParam.getDeviceSn());
                            playWindow.mVideoParam.setUserNameAndPsw(playWindowuserName, playWindowPassword);
                            playWindow.mPlayListener.onDevPassword(String.valueOf(playWindow.mUUID), playWindowPassword, playWindowuserName);
                            break;
                        }
                    // Same flow as TYPE_DEV_PASSWORD, but the credentials are decoded with
                    // StringUtils.decodeRTSPAuthString instead of LCSDK_Utils.
                    case PlayWindowUtils.TYPE_CLOUD_PASSWORD:
                        if (!(msg.obj instanceof DevPasswordAPI.DevPasswordResponse)) {
                            String error3 = (String) msg.obj;
                            playWindow.mPlayListener.onPlayerResult(String.valueOf(playWindow.mUUID), error3, 99);
                            break;
                        } else {
                            DevPasswordAPI.DevPasswordResponse response2 = (DevPasswordAPI.DevPasswordResponse) msg.obj;
                            String playWindowPassword2 = StringUtils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), response2.getDevicePassword(), playWindow.mVideoParam.getDeviceSn());
                            String playWindowuserName2 = StringUtils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), response2.getDeviceUsername(), playWindow.mVideoParam.getDeviceSn());
                            playWindow.mVideoParam.setUserNameAndPsw(playWindowuserName2, playWindowPassword2);
                            playWindow.mPlayListener.onDevPassword(String.valueOf(playWindow.mUUID), playWindowPassword2, playWindowuserName2);
                            break;
                        }
                }
                // Runs after every tagged case, including unknown what values that match no case.
                super.handleMessage(msg);
            }
        }

        /**
         * Turns a live URL reply into playback or an error. errorType 0 means a non-P2P URL, given
         * either as URLData with an IPv6 variant or as a plain String. Any other value means a P2P
         * URL given as a String.
         */
        private void handleRTPlay(LCSDK_PlayWindow playWindow, Object obj, int errorType) {
            String url = "";
            String urlV6 = "";
            if (errorType == 0) {
                if (obj instanceof URLData) {
                    URLData urlData = (URLData) obj;
                    url = urlData.getUrl();
                    urlV6 = urlData.getUrlV6();
                } else {
                    url = (String) obj;
                }
                // A null URL means the URL request failed without a code. The handler logs the
                // failure event, marks the attempt failed and reports "-1" with type 99.
                if (url == null) {
                    playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(LogEventStatus.getMTSUrlFail.getMsg(), playWindow.mRequestId));
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.onPlayResult("" + playWindow.mUUID, "-1", 99);
                } else if (url.matches("^-?\\d+$")) {
                    LogEvent logEvent = new LogEvent();
                    logEvent.setType(LogEventStatus.getMTSUrlFail.getMsg());
                    logEvent.getLog().setErrCode(url).setRequestid(playWindow.mRequestId).setDesc("saas errcode");
                    playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(logEvent));
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.analysisData.setMtsInfoStatCode(url);
                    int code = Integer.parseInt(url);
                    if (code < 0 && code != -2) {
                        url = "-1";
                    }
                    playWindow.onPlayResult("" + playWindow.mUUID, url, 99);
                } else {
                    // Protocol type 1 and isP2p false mark this as a non-P2P stream for later
                    // retry decisions.
                    playWindow.mCurPlayProtocolType = 1;
                    playWindow.playRTStreamInside(url, urlV6, false);
                }
            } else {
                // P2P reply: a numeric string is reported as an error with type 99. Otherwise
                // isP2pBegin is set before playing, so a P2P failure can fall back to MTS.
                String info = (String) obj;
                if (info.matches("^-?\\d+$")) {
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.onPlayResult("" + playWindow.mUUID, info, 99);
                    return;
                }
                playWindow.mCurPlayProtocolType = 5;
                playWindow.isP2pBegin = true;
                playWindow.playRTStreamInside(info, "", true);
            }
        }

        /**
         * Same decision as handleRTPlay, with extra QUIC URLs (IPv4 and IPv6) passed to the
         * player. A URLData payload fills all four URLs, while a plain String gives only the main
         * URL.
         */
        private void handleDHHTTPPlay(LCSDK_PlayWindow playWindow, Object obj, int errorType) {
            String quic_url = null;
            String url = null;
            String quic_urlV6 = null;
            String urlV6 = "";
            if (errorType == 0) {
                if (obj instanceof URLData) {
                    URLData urlData = (URLData) obj;
                    url = urlData.getUrl();
                    quic_url = urlData.getQuic_url();
                    urlV6 = urlData.getUrlV6();
                    quic_urlV6 = urlData.getQuic_urlV6();
                } else {
                    url = (String) obj;
                }
                if (url == null) {
                    playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(LogEventStatus.getMTSUrlFail.getMsg(), playWindow.mRequestId));
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.onPlayResult("" + playWindow.mUUID, "-1", 99);
                } else if (url.matches("^-?\\d+$")) {
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.analysisData.setMtsInfoStatCode(url);
                    int code = Integer.parseInt(url);
                    if (code < 0 && code != -2) {
                        url = "-1";
                    }
                    playWindow.onPlayResult("" + playWindow.mUUID, url, 99);
                    LogEvent logEvent = new LogEvent();
                    logEvent.setType(LogEventStatus.getMTSUrlFail.getMsg());
                    logEvent.getLog().setErrCode(url).setRequestid(playWindow.mRequestId).setDesc("saas errcode");
                    playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(logEvent));
                } else {
                    playWindow.mCurPlayProtocolType = 1;
                    playWindow.playDHHTTPStreamInside(url, quic_url, urlV6, quic_urlV6, false);
                }
            } else {
                // Numeric P2P replies are reported here with error type 5, not 99. The P2P stream
                // gets empty strings for the IPv6 and QUIC URLs.
                String info = (String) obj;
                if (info.matches("^-?\\d+$")) {
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.onPlayResult("" + playWindow.mUUID, info, 5);
                    return;
                }
                playWindow.mCurPlayProtocolType = 5;
                playWindow.isP2pBegin = true;
                playWindow.playDHHTTPStreamInside(info, "", "", "", true);
            }
        }

        /**
         * Playback-by-time counterpart of handleRTPlay. A non-P2P URL plays with protocol type 1,
         * and anything else is played as a P2P URL with isP2pBegin set.
         */
        private void handleDevRecordPlay(LCSDK_PlayWindow playWindow, Object obj, int errorType) {
            String url = "";
            String urlV6 = "";
            if (errorType == 0) {
                if (obj instanceof URLData) {
                    URLData urlData = (URLData) obj;
                    url = urlData.getUrl();
                    urlV6 = urlData.getUrlV6();
                } else {
                    url = (String) obj;
                }
                if (url == null) {
                    playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(LogEventStatus.getMTSUrlFail.getMsg(), playWindow.mRequestId));
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.onPlayResult("" + playWindow.mUUID, "-1", 99);
                } else if (url.matches("^-?\\d+$")) {
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.analysisData.setMtsInfoStatCode(url);
                    int code = Integer.parseInt(url);
                    if (code < 0 && code != -2) {
                        url = "-1";
                    }
                    playWindow.onPlayResult("" + playWindow.mUUID, url, 99);
                    LogEvent logEvent = new LogEvent();
                    logEvent.setType(LogEventStatus.getMTSUrlFail.getMsg());
                    logEvent.getLog().setErrCode(url).setRequestid(playWindow.mRequestId).setDesc("saas errcode");
                    playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(logEvent));
                } else {
                    playWindow.mCurPlayProtocolType = 1;
                    playWindow.playDevRecordStreamInside(url, urlV6, false);
                }
            } else {
                // In this branch the payload is cast straight to String and played as a P2P
                // recording URL.
                playWindow.mCurPlayProtocolType = 5;
                playWindow.isP2pBegin = true;
                playWindow.playDevRecordStreamInside((String) obj, "", true);
            }
        }

        /**
         * File-based recording counterpart of handleDHHTTPPlay. With errorType 0 a non-null
         * payload is cast to URLData, and a null payload leaves url null, so the attempt is
         * reported as failed with "-1".
         */
        private void handleDHHTTPDevRecordPlay(LCSDK_PlayWindow playWindow, Object obj, int errorType) {
            String quic_url = null;
            String url = null;
            String quic_urlV6 = null;
            String urlV6 = null;
            if (errorType == 0) {
                if (obj != null) {
                    URLData urlData = (URLData) obj;
                    url = urlData.getUrl();
                    quic_url = urlData.getQuic_url();
                    urlV6 = urlData.getUrlV6();
                    quic_urlV6 = urlData.getQuic_urlV6();
                }
                if (url == null) {
                    playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(LogEventStatus.getMTSUrlFail.getMsg(), playWindow.mRequestId));
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.onPlayResult("" + playWindow.mUUID, "-1", 99);
                } else if (url.matches("^-?\\d+$")) {
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.analysisData.setMtsInfoStatCode(url);
                    int code = Integer.parseInt(url);
                    if (code < 0 && code != -2) {
                        url = "-1";
                    }
                    playWindow.onPlayResult("" + playWindow.mUUID, url, 99);
                    LogEvent logEvent = new LogEvent();
                    logEvent.setType(LogEventStatus.getMTSUrlFail.getMsg());
                    logEvent.getLog().setErrCode(url).setRequestid(playWindow.mRequestId).setDesc("saas errcode");
                    playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(logEvent));
                } else {
                    playWindow.mCurPlayProtocolType = 1;
                    playWindow.playDHHTTPDevRecordStreamInside(url, quic_url, urlV6, quic_urlV6, false);
                }
            } else {
                playWindow.mCurPlayProtocolType = 5;
                playWindow.isP2pBegin = true;
                playWindow.playDHHTTPDevRecordStreamInside((String) obj, "", "", "", true);
            }
        }

        /**
         * Plays a cloud recording from a generate-URL response. A null response, an empty URL and
         * a numeric URL are all failures. Only a real URL starts playback, with the response token
         * and protocol type 2.
         */
        private void handleCloudPlay(LCSDK_PlayWindow playWindow, Object obj) {
            GenerateRecordUrlById_inside.ResponseData responseData = (GenerateRecordUrlById_inside.ResponseData) obj;
            if (responseData != null) {
                // The numeric test comes first because an empty string does not match the pattern,
                // which needs at least one digit. This way "" reaches the isEmpty branch and is
                // reported as "-1". Collapsing follows the same rule as the live handlers, and it
                // rewrites responseData.url in place.
                if (responseData.url.matches("^-?\\d+$")) {
                    playWindow.analysisData.setMtsInfoStatCode(responseData.url);
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    int code = Integer.parseInt(responseData.url);
                    if (code < 0 && code != -2) {
                        responseData.url = "-1";
                    }
                    playWindow.onPlayResult("" + playWindow.mUUID, responseData.url, 99);
                } else if (responseData.url.isEmpty()) {
                    playWindow.analysisData.setMtsInfoStatCode("-1");
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.onPlayResult("" + playWindow.mUUID, "-1", 99);
                } else {
                    // "0" in the status code marks that URL retrieval succeeded before playback
                    // begins.
                    playWindow.analysisData.setMtsInfoStatCode("0");
                    playWindow.mCurPlayProtocolType = 2;
                    playWindow.playCloudRecordStreamInside(responseData.url, responseData.token);
                }
            } else {
                playWindow.analysisData.setMtsInfoStatCode("-1");
                playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                playWindow.onPlayResult("" + playWindow.mUUID, "-1", 99);
            }
        }

        /**
         * Cloud-disk twin of handleCloudPlay, with the same error rules. It differs only in the
         * response type and in protocol type 8, and it plays through the same cloud-record path.
         */
        private void handleCloudDiskPlay(LCSDK_PlayWindow playWindow, Object obj) {
            GetCloudDiskUrlById_inside.ResponseData responseData = (GetCloudDiskUrlById_inside.ResponseData) obj;
            if (responseData != null) {
                if (responseData.url.matches("^-?\\d+$")) {
                    playWindow.analysisData.setMtsInfoStatCode(responseData.url);
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    int code = Integer.parseInt(responseData.url);
                    if (code < 0 && code != -2) {
                        responseData.url = "-1";
                    }
                    playWindow.onPlayResult("" + playWindow.mUUID, responseData.url, 99);
                } else if (responseData.url.isEmpty()) {
                    playWindow.analysisData.setMtsInfoStatCode("-1");
                    playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    playWindow.onPlayResult("" + playWindow.mUUID, "-1", 99);
                } else {
                    playWindow.analysisData.setMtsInfoStatCode("0");
                    playWindow.mCurPlayProtocolType = 8;
                    playWindow.playCloudRecordStreamInside(responseData.url, responseData.token);
                }
            } else {
                playWindow.analysisData.setMtsInfoStatCode("-1");
                playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                playWindow.onPlayResult("" + playWindow.mUUID, "-1", 99);
            }
        }

        /**
         * obj is a stream handle as a Long and arg1 is the error code. A non-zero handle plays
         * with protocol type 3. A zero handle reports arg1 as the error, with type 3.
         */
        private void handleDHPlay(LCSDK_PlayWindow playWindow, int errorType, Object obj) {
            long streamHandle = ((Long) obj).longValue();
            if (streamHandle != 0) {
                playWindow.mCurPlayProtocolType = 3;
                playWindow.playDHStreamInside(streamHandle);
                return;
            }
            playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
            playWindow.onPlayResult("" + playWindow.mUUID, String.valueOf(errorType), 3);
        }
    }

    /**
     * Receives device disconnect notices while a handle-based stream (protocol type 3) plays. It
     * reports "-1" with type 3 only when the disconnected serial in msg.obj equals the playing
     * device's serial.
     */
    private static class LoginHandler extends Handler {
        private WeakReference<LCSDK_PlayWindow> mWeakPlayWindow;

        public LoginHandler(LCSDK_PlayWindow playWindow) {
            mWeakPlayWindow = new WeakReference<>(playWindow);
        }

        public void handleMessage(Message msg) {
            LCLogger.d(LCSDK_PlayWindow.tag, "LCSDK_PlayWindow receive netsdk disconnect callback");
            LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
            // The window may already be collected, or may now play another kind of source, and in
            // both cases the notice is ignored.
            if (playWindow != null && playWindow.mCurPlayProtocolType == 3) {
                String deviceSn = (String) msg.obj;
                if (playWindow.mVideoParam.getDeviceSn().equals(deviceSn)) {
                    playWindow.onPlayResult("" + playWindow.mUUID, "-1", 3);
                }
            }
        }
    }

    /**
     * Unregisters the disconnect observer from the shared LoginListener and clears the field. It
     * is called before every new playback so that an observer from an earlier handle stream cannot
     * report errors for a different stream.
     */
    private void deleteLoginObserver() {
        if (this.mLoginObserver != null) {
            LoginListener.getInstance().deleteObserver(this.mLoginObserver);
            this.mLoginObserver = null;
        }
    }

    /**
     * Every start path ends here: the PlayerParam is tagged with the current mUUID as its context,
     * serialized to JSON and handed to asynchronous playback.
     */
    private void playInsideByParam(PlayerParam playerParam) {
        playerParam.setContext("" + this.mUUID);
        playAsync(playerParam.toJsonString());
    }

    /**
     * Builds a live PlayerParam from the URL and the credentials, encryption, TLS and retry
     * settings stored in mVideoParam, so mVideoParam must already be set. Both branches assign the
     * same values, and the P2P and MTS cases are told apart only by the fields the caller sets.
     */
    private void playRTStreamInside(String url, String urlV6, boolean isP2p) {
        String streamUrlV6;
        String streamUrl;
        boolean isPlayBack;
        deleteLoginObserver();
        if (isP2p) {
            streamUrlV6 = urlV6;
            streamUrl = url;
            isPlayBack = false;
        } else {
            isPlayBack = false;
            streamUrlV6 = urlV6;
            streamUrl = url;
        }
        // The seek offset is 0.0 for live playback, and the force-MTS and retry flags are sent as
        // 1 or 0.
        PlayerParam param = new PlayerParam(isPlayBack, streamUrl, streamUrlV6, this.mVideoParam.getUserName(), this.mVideoParam.getPassword(), this.mVideoParam.getEncryptMode(), this.mVideoParam.getPSK(), 0.0d, this.mVideoParam.isTls(), this.mVideoParam.getRequestId(), this.mVideoParam.getDeviceSn(), "", "", this.mVideoParam.isForceMts() ? 1 : 0, this.mVideoParam.isRetry() ? 1 : 0);
        playInsideByParam(param);
    }

    /**
     * Live stream with QUIC URLs. Beyond the plain live path it adds the shared-link mode, handle
     * key, WSSE key and mixed-stream and sampling settings from mVideoParam.
     */
    private void playDHHTTPStreamInside(String url, String quic_url, String urlV6, String quic_urlV6, boolean isP2p) {
        deleteLoginObserver();
        PlayerParam param = new PlayerParam(false, url, urlV6, quic_url, quic_urlV6, this.mVideoParam.getUserName(), this.mVideoParam.getPassword(), this.mVideoParam.getEncryptMode(), this.mVideoParam.getPSK(), 0.0d, this.mVideoParam.getDeviceSn(), "", this.mVideoParam.getSharedLinkMode(), this.mVideoParam.getHandleKey(), this.mVideoParam.isTls(), this.mVideoParam.getRequestId(), this.mVideoParam.getWsseKey(), "", "", this.mVideoParam.isForceMts() ? 1 : 0, this.mVideoParam.isRetry() ? 1 : 0, this.mVideoParam.getMixStream(), this.mVideoParam.isMixStream(), this.mVideoParam.getAudioSampleCfg(), this.mVideoParam.getVideoSampleCfg());
        playInsideByParam(param);
    }

    /**
     * Starts live playback identified only by a handle key, with empty URLs and credentials. The
     * key has the form "serial+channel", as built in playRTStream, for example "ABC+1".
     */
    private void playDHHTTPStreamInsideByHandleKey(String HandleKey) {
        deleteLoginObserver();
        PlayerParam param = new PlayerParam(false, "", "", "", "", 0, "", 0.0d, "", "", 2, HandleKey, false, "", "", 0, 0, 0, false);
        if (HandleKey.contains("+")) {
            String devicesn = HandleKey.substring(0, HandleKey.indexOf("+"));
            int channelid = Integer.parseInt(HandleKey.substring(HandleKey.indexOf("+"), HandleKey.length()));
        }
        playInsideByParam(param);
    }

    /**
     * Plays from raw stream handles. Setting pullStreamByHandle keeps reportAnalysisData from
     * reporting this attempt.
     */
    private void playStreamInsideByHandle(long Handle, long HandleEx) {
        deleteLoginObserver();
        this.analysisData.setPullStreamByHandle(true);
        PlayerParam param = new PlayerParam(Handle, HandleEx, "", "", 0);
        playInsideByParam(param);
    }

    /**
     * Recording counterpart of playRTStreamInside, with playback always on. It also passes the
     * offset, end time and speed from mVideoParam.
     */
    private void playDevRecordStreamInside(String url, String urlV6, boolean isP2p) {
        String streamUrlV6;
        String streamUrl;
        boolean isPlayBack;
        deleteLoginObserver();
        if (isP2p) {
            streamUrlV6 = urlV6;
            streamUrl = url;
            isPlayBack = true;
        } else {
            isPlayBack = true;
            streamUrlV6 = urlV6;
            streamUrl = url;
        }
        PlayerParam param = new PlayerParam(isPlayBack, streamUrl, streamUrlV6, this.mVideoParam.getUserName(), this.mVideoParam.getPassword(), this.mVideoParam.getEncryptMode(), this.mVideoParam.getPSK(), this.mVideoParam.getOffsetTime(), this.mVideoParam.getEndTime(), this.mVideoParam.isTls(), this.mVideoParam.getRequestId(), this.mVideoParam.getSpeed(), this.mVideoParam.getDeviceSn(), "", "", this.mVideoParam.isForceMts() ? 1 : 0, this.mVideoParam.isRetry() ? 1 : 0);
        playInsideByParam(param);
    }

    /**
     * QUIC recording start. It takes the offset, speed and mixed-stream settings from mVideoParam
     * and always sends 0 for the force-MTS flag.
     */
    private void playDHHTTPDevRecordStreamInside(String url, String quic_url, String urlV6, String quic_urlV6, boolean isP2p) {
        deleteLoginObserver();
        PlayerParam param = new PlayerParam(true, url, urlV6, quic_url, quic_urlV6, this.mVideoParam.getUserName(), this.mVideoParam.getPassword(), this.mVideoParam.getEncryptMode(), this.mVideoParam.getPSK(), this.mVideoParam.getOffsetTime(), this.mVideoParam.getDeviceSn(), "", this.mVideoParam.isTls(), this.mVideoParam.getRequestId(), this.mVideoParam.getSpeed(), this.mVideoParam.getWsseKey(), "", "", 0, this.mVideoParam.isRetry() ? 1 : 0, this.mVideoParam.getMixStream(), this.mVideoParam.isMixStream());
        playInsideByParam(param);
    }

    /**
     * Starts cloud playback using the REST host, the given URL and token, and the timing, HLS and
     * credential settings in mVideoParam. The cloud extras fall back to null, 0 and 0 when
     * mVideoParam has none.
     */
    private void playCloudRecordStreamInside(String url, String token) {
        List<String> pswArray;
        int businessType;
        int preciseSeekStatus;
        deleteLoginObserver();
        String host = RestApi.getInstance().getHost();
        if (this.mVideoParam.getCloudExtraInfo() != null) {
            pswArray = this.mVideoParam.getCloudExtraInfo().getPswArray();
            businessType = this.mVideoParam.getCloudExtraInfo().getBusinessType();
            preciseSeekStatus = this.mVideoParam.getCloudExtraInfo().getPreciseSeekStatus();
        } else {
            pswArray = null;
            preciseSeekStatus = 0;
            businessType = 0;
        }
        PlayerParam param = new PlayerParam(url, host, this.mVideoParam.getPSK(), this.mVideoParam.getEncryptMode(), this.mVideoParam.getOffsetTime(), this.mVideoParam.getTimeout(), this.mVideoParam.getHlsType(), this.mVideoParam.getExtraInfo(), token, this.mVideoParam.getSpeed(), this.mVideoParam.getUserName(), this.mVideoParam.getPassword(), this.mVideoParam.getDeviceSn(), this.mVideoParam.getPlayframeRate(), preciseSeekStatus, pswArray, businessType);
        playInsideByParam(param);
    }

    /**
     * Chooses the handle-based playback or live start according to whether the stored parameters
     * describe a recording.
     */
    private void playDHStreamInside(long streamHandler) {
        if (this.mVideoParam.isPlayBack()) {
            playDHDevRecordStreamInside(streamHandler);
        } else {
            playDHRTStreamInside(streamHandler);
        }
    }

    /**
     * Registers a fresh disconnect observer after deleting any old one, so only one observer is
     * active and a device logout ends this stream through LoginHandler.
     */
    private void playDHRTStreamInside(long streamHandler) {
        deleteLoginObserver();
        PlayerParam param = new PlayerParam(this.mVideoParam.getChannelId(), this.mVideoParam.getStreamMode(), streamHandler);
        this.mLoginObserver = new LoginObserver(new LoginHandler(this));
        LoginListener.getInstance().addObserver(this.mLoginObserver);
        playInsideByParam(param);
    }

    /**
     * Playback twin of playDHRTStreamInside. It adds the start time, end time and record type
     * saved by playDHDevRecordStream.
     */
    private void playDHDevRecordStreamInside(long streamHandler) {
        deleteLoginObserver();
        PlayerParam param = new PlayerParam(this.mVideoParam.getChannelId(), this.mVideoParam.getStreamMode(), streamHandler, this.mVideoParam.getStartTime(), this.mVideoParam.getEndTime(), this.mVideoParam.getRecordType());
        this.mLoginObserver = new LoginObserver(new LoginHandler(this));
        LoginListener.getInstance().addObserver(this.mLoginObserver);
        playInsideByParam(param);
    }

    /**
     * Restarts the current request from scratch. It stops the running attempt, draws a new mUUID,
     * clears the stored username and password, increments the tag again and re-requests the URL.
     * It reuses the stored parameters, so it needs a prior request that set mVideoParam.
     */
    private void retryDevPassword() {
        this.isPlaying = false;
        LCLogger.d(tag, "retryDevPassword" + this.mVideoParam.isPlayBack());
        // stopAsyncEx has already incremented the tag and reported analytics for the old attempt.
        // The extra increments below give the new request its own tag.
        stopAsyncEx(true);
        this.mUUID = Utils.generateUUID();
        this.mVideoParam.setUserNameAndPsw("", "");
        // Recordings with a file name are requested by file, other recordings by time range, and
        // everything else as live video. This is the same three-way split used by rePlayByMts.
        if (this.mVideoParam.isPlayBack() && this.mVideoParam.getFileName() != null) {
            LCLogger.i(tag, "play Dev RecordEx Stream by");
            this.mPlayReqTag++;
            this.analysisData.setDid(this.mVideoParam.getDeviceSn());
            this.analysisData.setPid(this.mVideoParam.devicePid());
            this.analysisData.setId("playbackbyfile");
            this.analysisData.setCid("" + this.mVideoParam.getChannelId());
            PlayWindowUtils.getDevRecordExUrl(this.mVideoParam.getBindDeviceInfo(), this.mVideoParam.getDeviceSn(), this.mVideoParam.getChannelId(), this.mVideoParam.getPassword(), this.mVideoParam.getFileName(), this.mVideoParam.getEncryptMode(), this.mPlayReqTag, this.mVideoParam.isForceMts(), this.mIsUseRep, this.mVideoParam.getIsOPT(), this.mUUID, this.mHandler, this.mVideoParam.isTls(), this.mVideoParam.getRequestId(), this.mVideoParam.getPaaSServerParam(), this.analysisData, this.mVideoParam.devicePid(), this.iotManager, this.mVideoParam.getQuic());
        } else if (this.mVideoParam.isPlayBack()) {
            LCLogger.i(tag, "play Dev Record Stream by");
            this.mPlayReqTag++;
            this.analysisData.setDid(this.mVideoParam.getDeviceSn());
            this.analysisData.setPid(this.mVideoParam.devicePid());
            this.analysisData.setId("playbackbytime");
            this.analysisData.setCid("" + this.mVideoParam.getChannelId());
            PlayWindowUtils.getDevRecordUrl(this.mVideoParam.getBindDeviceInfo(), this.mVideoParam.getDeviceSn(), this.mVideoParam.getChannelId(), this.mVideoParam.getPassword(), this.mVideoParam.getSubType(), this.mVideoParam.getStartTime(), this.mVideoParam.getEndTime(), this.mVideoParam.getEncryptMode(), this.mPlayReqTag, this.mVideoParam.isForceMts(), this.mIsUseRep, this.mVideoParam.getIsOPT(), this.mUUID, this.mHandler, this.mVideoParam.isTls(), this.mVideoParam.getRequestId(), this.mVideoParam.getPaaSServerParam(), this.analysisData, this.mVideoParam.devicePid(), this.iotManager, this.mVideoParam.getQuic(), this.mVideoParam.getFileType());
        } else {
            LCLogger.d(tag, "LCSDK_PlayWindow retryDevPassword ");
            this.mPlayReqTag++;
            this.analysisData.setId("real");
            this.analysisData.setDid(this.mVideoParam.getDeviceSn());
            this.analysisData.setPid(this.mVideoParam.devicePid());
            this.analysisData.setCid("" + this.mVideoParam.getChannelId());
            int sharedLinkMode = this.mVideoParam.getSharedLinkMode();
            boolean isSharedLink = sharedLinkMode != 0;
            PlayWindowUtils.getRTUrl(this.mVideoParam.getBindDeviceInfo(), this.mVideoParam.getDeviceSn(), this.mVideoParam.getChannelId(), this.mVideoParam.getPassword(), this.mVideoParam.getStreamMode(), this.mVideoParam.getEncryptMode(), this.mPlayReqTag, this.mVideoParam.isForceMts(), this.mIsUseRep, this.mVideoParam.getIsOPT(), this.mUUID, this.mHandler, isSharedLink, this.mVideoParam.getSkipAuth(), this.mVideoParam.isTls(), this.mVideoParam.getRequestId(), this.mVideoParam.getPaaSServerParam(), this.mIsRequestAssistFrame, this.analysisData, this.mVideoParam.imageSize(), this.mVideoParam.devicePid(), this.iotManager, this.mVideoParam.getQuic(), this.mVideoParam.getMixStream());
        }
    }

    /**
     * Replays the stored request after a failed source. It stops and reports the old attempt,
     * draws a new mUUID, restarts the timing and re-derives the stream mode and protocol labels.
     * isMts true forces MTS, while false lets the stored force-MTS flag decide.
     */
    private void rePlayByMts(boolean isMts) {
        this.isPlaying = false;
        if (isMts) {
            LCLogger.d(tag, "LCSDK_PlayWindow p2p error! now mts");
        } else {
            LCLogger.d(tag, "LCSDK_PlayWindow replayByMts isMts = false");
        }
        LCLogger.d(tag, "rePlay" + this.mVideoParam.isPlayBack());
        stopAsyncEx(true);
        this.mUUID = Utils.generateUUID();
        // On the retried attempt, authentication errors count as P2P errors, so a P2P auth failure
        // leads to an MTS fallback instead of reaching the caller.
        this.m_isThrowP2pAuthErr = false;
        this.analysisData.startTime();
        // Stream mode 0 is labeled main, and any other value is labeled sub stream 1.
        if (this.mVideoParam.getStreamMode() == 0) {
            this.analysisData.setVd(STREAMMODE.STREAM_MAIN);
        } else {
            this.analysisData.setVd(STREAMMODE.STREAM_SUB1);
        }
        this.analysisData.setStreamProtocol(this.mVideoParam.getIsOPT() == 1 ? "DHSP" : "RTSP");
        if (this.mVideoParam.isPlayBack() && this.mVideoParam.getFileName() != null) {
            playDevRecordExStreamByMts(isMts);
        } else if (this.mVideoParam.isPlayBack()) {
            playDevRecordStreamByMts(isMts);
        } else {
            playRTStreamByMts(isMts);
        }
    }

    /**
     * Wraps the caller's listener in an adapter that also holds this window, and installs it as
     * the player listener. Progress, password and result callbacks, and the index accessors,
     * depend on this being set.
     */
    public void setListener(LCSDK_PlayListener listener) {
        PlayAdaptListener playAdaptListener = new PlayAdaptListener(listener, this);
        this.mPlayListener = playAdaptListener;
        setPlayerListener(playAdaptListener);
    }

    /**
     * The play methods copy mRequestId into their parameters and log events, so the id must be set
     * before a play call to apply to it.
     */
    public void setRequestId(String requestId) {
        this.mRequestId = requestId;
        this.analysisData.setRequestid(requestId);
    }

    /**
     * The index lives in the listener adapter, so without a listener the call is only logged.
     */
    public void setIndex(int index) {
        if (this.mPlayListener == null) {
            LCLogger.d(tag, "please set listener before setIndex");
        } else {
            this.mPlayListener.setIndex(index);
        }
    }

    /**
     * Returns -1 when no listener is set. This value then appears in mLatestErrorAndWinIndex and
     * in analytics reports.
     */
    public int getIndex() {
        if (this.mPlayListener != null) {
            return this.mPlayListener.getIndex();
        }
        LCLogger.d(tag, "Easy4ipSDK_PlayWindow please set listener before setIndex");
        return -1;
    }

    public int getCurStreamMode() {
        return this.mCurStreamMode;
    }

    /**
     * Starts live playback by asking for a stream URL and returns "0" at once, before the URL
     * arrives. The URL reaches PlayHandler with this call's tag, or the call returns "-2" when the
     * device serial or PSK is missing. The Start event and the analytics timer are started before
     * validation, so a rejected call still leaves them set.
     */
    public String playRTStream(String deviceSn, int channelId, String userName, String password, STREAMMODE streamMode, int encryptMode, String psk, int isOPT, boolean forceMts, int sharedLinkMode, boolean isPrivate, boolean isTls, boolean isThrowP2pAuthErr, ProxySeverParameter proxySeverParameter, String wsseKey) {
        this.isPlaying = false;
        this.mUUID = Utils.generateUUID();
        if (this.mPlayListener != null) {
            this.mPlayListener.onProgressStatus(String.valueOf(this.mUUID), LogEvent.getLogJson(LogEventStatus.Start.getMsg(), this.mRequestId, 0, ""));
        }
        this.analysisData.startTime();
        this.analysisData.setId("real");
        this.analysisData.setDid(deviceSn);
        this.analysisData.setCid("" + channelId);
        this.analysisData.setVd(streamMode);
        this.analysisData.setStreamProtocol(isOPT == 1 ? "DHSP" : "RTSP");
        LCLogger.d("LOG_PLAY_STEP", "" + this.mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(deviceSn, psk)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playRTStream error! param is null");
            return "-2";
        }
        this.m_isThrowP2pAuthErr = isThrowP2pAuthErr;
        this.mDeviceSn = deviceSn;
        int streamType = streamMode.getValue();
        // Built-in credentials are used unless both userName and password are non-empty; one empty
        // value discards the other.
        String streamUserName = "lorreno";
        String streamPsd = "DEFAULT_PASSWORD";
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            streamUserName = userName;
            streamPsd = password;
        }
        LCLogger.d(tag, "LCSDK_PlayWindow playRTStream devicesn,channel,streamMode,encryptMode,PSK,userName,psw,isPriv,forceMts,sharedLinkMode,isTls" + deviceSn + ":" + channelId + ":" + streamType + ":" + encryptMode + ":***:" + streamUserName + ":***:" + isOPT + ":" + forceMts + ": " + sharedLinkMode + ": " + isTls + " isThrowP2pAuthErr : " + isThrowP2pAuthErr + " wsseKey : ***");
        // The increment supersedes any reply still pending from an earlier request on this window.
        this.mPlayReqTag++;
        this.mVideoParam = new VideoPlayParameter();
        // The handle key has the form "serial+channel", for example serial ABC on channel 2 gives
        // "ABC+2".
        String handleKey = deviceSn + "+" + channelId;
        boolean isSharedLink = sharedLinkMode != 0;
        String skipAuthFlag = "";
        // A private device sends the string "true" as the skip-auth flag, and other devices send
        // an empty string.
        if (isPrivate) {
            skipAuthFlag = "true";
        }
        this.mVideoParam.saveRTStreamParam(deviceSn, channelId, streamUserName, streamPsd, streamType, encryptMode, 0, psk, isOPT, sharedLinkMode, handleKey, skipAuthFlag, isTls, this.mRequestId, wsseKey, forceMts, -1, "", null, new LCBindDeviceInfo(), deviceSn, null, null);
        PlayWindowUtils.getRTUrl(new LCBindDeviceInfo(), deviceSn, channelId, streamPsd, streamType, encryptMode, this.mPlayReqTag, forceMts, this.mIsUseRep, isOPT, this.mUUID, this.mHandler, isSharedLink, skipAuthFlag, isTls, this.mRequestId, proxySeverParameter, this.mIsRequestAssistFrame, this.analysisData, -1, "", this.iotManager, null, 1);
        return "0";
    }

    /**
     * Live start like playRTStream, but driven by rtParam. It carries two encryption modes, the
     * device PID and the image size, and it stores the proxy parameters so retries reuse them.
     */
    public String playRealTimeStream(LCSDK_StreamRTParam rtParam, String deviceSn, int channelId, String userName, String password, STREAMMODE streamMode, String psk, int isOPT, boolean forceMts, int sharedLinkMode, boolean isPrivate, boolean isTls, boolean isThrowP2pAuthErr, ProxySeverParameter proxySeverParameter, String wsseKey) {
        this.mUUID = Utils.generateUUID();
        if (this.mPlayListener != null) {
            this.mPlayListener.onProgressStatus(String.valueOf(this.mUUID), LogEvent.getLogJson(LogEventStatus.Start.getMsg(), this.mRequestId, 0, ""));
        }
        // When the service for encryption mode 4 is not ready (result not 1), the request uses the
        // secondary mode and the service is initialized for later calls. For example, modes 4 and
        // 1 with a result of 0 run as mode 1. The caller's rtParam is changed in place.
        if (LCSDK_Login.getInstance().getAhresult() != 1 && rtParam.encryptMode_1 == 4) {
            rtParam.encryptMode_1 = rtParam.encryptMode_2;
            LCSDK_Login.getInstance().initAHEncryptService();
        }
        this.analysisData.startTime();
        this.analysisData.setId("real");
        this.analysisData.setDid(deviceSn);
        this.analysisData.setPid(rtParam.devicePid);
        this.analysisData.setCid("" + channelId);
        this.analysisData.setVd(streamMode);
        this.analysisData.setStreamProtocol(isOPT == 1 ? "DHSP" : "RTSP");
        LCLogger.d("LOG_PLAY_STEP", "" + this.mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(deviceSn, psk)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playRealTimeStream error! param is null");
            return "-2";
        }
        this.m_isThrowP2pAuthErr = isThrowP2pAuthErr;
        this.mDeviceSn = deviceSn;
        int streamType = streamMode.getValue();
        String streamUserName = "lorreno";
        String streamPsd = "DEFAULT_PASSWORD";
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            streamUserName = userName;
            streamPsd = password;
        }
        this.mPlayReqTag++;
        LCLogger.d(tag, "LCSDK_PlayWindow playRealTimeStream devicesn:" + deviceSn + " ,channel: " + channelId + " ,streamMode: " + streamType + " ,encryptMode: " + rtParam.encryptMode_1 + " ,psk: *** ,userName: " + streamUserName + " ,psw: *** ,isOPt: " + isOPT + " ,forceMts: " + forceMts + " ,shareLinkMode: " + sharedLinkMode + " , isTls: " + isTls + " , playReqTag: " + this.mPlayReqTag + " , imageSize: " + rtParam.imageSize);
        this.mVideoParam = new VideoPlayParameter();
        String handleKey = deviceSn + "+" + channelId;
        boolean isSharedLink = sharedLinkMode != 0;
        String skipAuthFlag = "";
        if (isPrivate) {
            skipAuthFlag = "true";
        }
        this.isPlaying = false;
        this.mVideoParam.saveRTStreamParam(deviceSn, channelId, streamUserName, streamPsd, streamType, rtParam.encryptMode_1, rtParam.encryptMode_2, psk, isOPT, sharedLinkMode, handleKey, skipAuthFlag, isTls, this.mRequestId, wsseKey, forceMts, rtParam.imageSize, rtParam.devicePid, null, new LCBindDeviceInfo(), deviceSn, null, null);
        this.mVideoParam.savePaaSServerParam(proxySeverParameter);
        PlayWindowUtils.getRTUrl(new LCBindDeviceInfo(), deviceSn, channelId, streamPsd, streamType, rtParam.encryptMode_1, this.mPlayReqTag, forceMts, this.mIsUseRep, isOPT, this.mUUID, this.mHandler, isSharedLink, skipAuthFlag, isTls, this.mRequestId, proxySeverParameter, this.mIsRequestAssistFrame, this.analysisData, rtParam.imageSize, rtParam.devicePid, this.iotManager, null, 1);
        return "0";
    }

    /**
     * Plays directly from stream handles. A zero Handle is reported as "-1" under the previous
     * mUUID, because the new UUID is drawn only after the check passes.
     */
    public String PlayStreamByHandle(long Handle, long HandleEx) {
        if (Handle == 0) {
            LCLogger.e(tag, "PlayStreamByHandle : handle  is invalid  0 !");
            onPlayResult("" + this.mUUID, "-1", 99);
            return "-1";
        }
        this.analysisData.setPullStreamByHandle(true);
        this.mUUID = Utils.generateUUID();
        playStreamInsideByHandle(Handle, HandleEx);
        return "0";
    }

    /**
     * Checks a handle key through the native share-link layer, passing 0 as the second argument.
     */
    public static boolean isOptHandleOK(String HandleKey) {
        return NativeShareLink.isOptHandleOKEx(HandleKey, 0);
    }

    /**
     * A null or empty key is reported as "-1" under the old UUID. Otherwise a new UUID is drawn
     * and the key is played without requesting a URL.
     */
    public String playRTStreamByHandleKey(String HandleKey) {
        if (HandleKey == null || HandleKey.length() == 0) {
            LCLogger.e(tag, "playDHHTTPRTStreamByHandleKey: handleKey  is not right !");
            onPlayResult("" + this.mUUID, "-1", 99);
            return "-1";
        }
        this.mUUID = Utils.generateUUID();
        this.analysisData.setPullStreamByHandle(true);
        LCLogger.d(tag, "playDHHTTPRTStreamByHandleKey: handleKey is " + HandleKey);
        playDHHTTPStreamInsideByHandleKey(HandleKey);
        return "0";
    }

    /**
     * Plays a URL the caller already has. No URL request is made and no tag increment happens, so
     * a reply still pending from an earlier request on this window can still be accepted.
     * mVideoParam is left as it was, and protocol type 1 is set after playback is queued.
     */
    public String playRTStream(String url, int encryptMode, String psk, String userName, String password, String deviceSn) {
        this.mUUID = Utils.generateUUID();
        if (Utils.checkNUll(url, psk)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playRTStream error! param is null");
            return "-2";
        }
        deleteLoginObserver();
        PlayerParam param = new PlayerParam(false, url, "", userName, password, encryptMode, psk, 0.0d, false, deviceSn, "", "", 0, 0);
        this.analysisData.startTime();
        this.analysisData.setId("real");
        this.analysisData.setDid(deviceSn);
        playInsideByParam(param);
        this.mCurPlayProtocolType = 1;
        return "0";
    }

    /**
     * Re-requests the live URL from the stored parameters for a retry. MTS is used when forced by
     * the stored flag or by isMts. It passes no QUIC setting and 0 as the final flag, where the
     * first request passes 1.
     */
    private void playRTStreamByMts(boolean isMts) {
        boolean bMts = this.mVideoParam.isForceMts() || isMts;
        LCLogger.d(tag, "LCSDK_PlayWindow playRtStreamBy " + (bMts ? "MTS" : "p2p"));
        this.mPlayReqTag++;
        this.analysisData.setId("real");
        this.analysisData.setDid(this.mVideoParam.getDeviceSn());
        this.analysisData.setPid(this.mVideoParam.devicePid());
        this.analysisData.setCid("" + this.mVideoParam.getChannelId());
        int sharedLinkMode = this.mVideoParam.getSharedLinkMode();
        boolean isSharedLink = sharedLinkMode != 0;
        PlayWindowUtils.getRTUrl(this.mVideoParam.getBindDeviceInfo(), this.mVideoParam.getDeviceSn(), this.mVideoParam.getChannelId(), this.mVideoParam.getPassword(), this.mVideoParam.getStreamMode(), this.mVideoParam.getEncryptMode(), this.mPlayReqTag, bMts, this.mIsUseRep, this.mVideoParam.getIsOPT(), this.mUUID, this.mHandler, isSharedLink, this.mVideoParam.getSkipAuth(), this.mVideoParam.isTls(), this.mVideoParam.getRequestId(), this.mVideoParam.getPaaSServerParam(), this.mIsRequestAssistFrame, this.analysisData, this.mVideoParam.imageSize(), this.mVideoParam.devicePid(), this.iotManager, null, 0);
    }

    /**
     * Requests a device recording by time range and returns "0" at once, or "-2" when the serial
     * or PSK is missing. The URL reaches handleDevRecordPlay or a sibling handler with the new
     * tag. The stream label is always main. The proxy parameters go to this request only and are
     * not stored.
     */
    public String playDevRecordStream(String deviceSn, int channelId, String subType, String userName, String password, long startTime, long endTime, int encryptMode, String psk, int wait_second, int isOPT, boolean forceMts, boolean isTls, boolean isThrowP2pAuthErr, int speed, ProxySeverParameter proxySeverParameter, String wsseKey) {
        this.mUUID = Utils.generateUUID();
        if (this.mPlayListener != null) {
            this.mPlayListener.onProgressStatus(String.valueOf(this.mUUID), LogEvent.getLogJson(LogEventStatus.Start.getMsg(), this.mRequestId, 0, ""));
        }
        LCLogger.d("LOG_PLAY_STEP", "" + this.mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(deviceSn, psk)) {
            LCLogger.e(tag, "LCSDK_PlayWindow playDevRecordStream error!Param is null");
            return "-2";
        }
        this.m_isThrowP2pAuthErr = isThrowP2pAuthErr;
        String streamUserName = "lorreno";
        String streamPsd = "DEFAULT_PASSWORD";
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            streamUserName = userName;
            streamPsd = password;
        }
        this.analysisData.startTime();
        this.analysisData.setId("playbackbytime");
        this.analysisData.setDid(deviceSn);
        this.analysisData.setCid("" + channelId);
        this.analysisData.setVd(STREAMMODE.STREAM_MAIN);
        this.analysisData.setStreamProtocol(isOPT == 1 ? "DHSP" : "RTSP");
        LCLogger.d(tag, "LCSDK_PlayWindow playDev RecordStream devicesn,channelId,subtype,startTime,endTime,encryptMode,PSK,username,psw,isOPT,forceMts,isTls" + deviceSn + ":" + channelId + ":" + subType + ":" + startTime + ":" + endTime + ":" + encryptMode + ":***:" + streamUserName + ":***:" + isOPT + ":" + forceMts + ":" + isTls + " isThrowP2pAuthErr : " + isThrowP2pAuthErr + " wsseKey : ***");
        this.mPlayReqTag++;
        this.mVideoParam = new VideoPlayParameter();
        this.isPlaying = false;
        this.mVideoParam.saveDevRecordStreamParam(deviceSn, channelId, subType, streamUserName, streamPsd, startTime, endTime, encryptMode, 0, psk, wait_second, isOPT, isTls, this.mRequestId, speed, wsseKey, forceMts, "", null, new LCBindDeviceInfo(), deviceSn, 1);
        PlayWindowUtils.getDevRecordUrl(new LCBindDeviceInfo(), deviceSn, channelId, streamPsd, subType, startTime, endTime, encryptMode, this.mPlayReqTag, forceMts, this.mIsUseRep, isOPT, this.mUUID, this.mHandler, isTls, this.mRequestId, proxySeverParameter, this.analysisData, "", this.iotManager, null, 1);
        return "0";
    }

    /**
     * Time-range playback driven by timeParam. It applies the same encryption-mode 4 fallback as
     * playRealTimeStream, records the device PID and stores the proxy parameters for retries.
     */
    public String playDevRecordStreamByTime(LCSDK_DevStreamByTimeParam timeParam, String deviceSn, int channelId, String subType, String userName, String password, long startTime, long endTime, String psk, int wit_second, int isOPT, boolean forceMts, boolean isTls, boolean isThrowP2pAuthErr, int speed, ProxySeverParameter proxySeverParameter, String wsseKey) {
        this.mUUID = Utils.generateUUID();
        if (this.mPlayListener != null) {
            this.mPlayListener.onProgressStatus(String.valueOf(this.mUUID), LogEvent.getLogJson(LogEventStatus.Start.getMsg(), this.mRequestId, 0, ""));
        }
        if (Utils.checkNUll(deviceSn, psk)) {
            LCLogger.e(tag, "LCSDK_PlayWindow playDevRecordStreamByTime error!Param is null");
            return "-2";
        }
        this.m_isThrowP2pAuthErr = isThrowP2pAuthErr;
        String streamUserName = "lorreno";
        String streamPsd = "DEFAULT_PASSWORD";
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            streamUserName = userName;
            streamPsd = password;
        }
        // For example, encryptMode_1 of 4, encryptMode_2 of 2 and a service result other than 1
        // run the request in mode 2. timeParam is changed in place.
        if (LCSDK_Login.getInstance().getAhresult() != 1 && timeParam.encryptMode_1 == 4) {
            timeParam.encryptMode_1 = timeParam.encryptMode_2;
            LCSDK_Login.getInstance().initAHEncryptService();
        }
        this.analysisData.startTime();
        this.analysisData.setId("playbackbytime");
        this.analysisData.setDid(deviceSn);
        this.analysisData.setPid(timeParam.devicePid);
        this.analysisData.setCid("" + channelId);
        this.analysisData.setVd(STREAMMODE.STREAM_MAIN);
        this.analysisData.setStreamProtocol(isOPT == 1 ? "DHSP" : "RTSP");
        this.mPlayReqTag++;
        LCLogger.d(tag, "LCSDK_PlayWindow playDevRecordStreamByTime deviceSn: " + deviceSn + " ,channelid: " + channelId + " ,subtype: " + subType + " ,userName:" + streamUserName + " ,psw: *** ,userName: " + streamUserName + " ,psw: *** ,startTime" + startTime + " ,endTime: " + endTime + " ,psk: *** ,offsetTime: " + wit_second + " ,isOpt: " + isOPT + " ,forceMTS: " + forceMts + " ,isTLS: " + isTls + " ,isThrowP2pAuthErr: " + isThrowP2pAuthErr + " ,speed: " + speed + " ,proxyServerParamer: " + proxySeverParameter + " ,wsseKey: *** ,streamParamer: " + timeParam.toString() + " , playReqTag: " + this.mPlayReqTag);
        LCLogger.d("LOG_PLAY_STEP", "" + this.mUUID + "_PlayBegin_" + System.currentTimeMillis());
        this.isPlaying = false;
        this.mVideoParam = new VideoPlayParameter();
        this.mVideoParam.saveDevRecordStreamParam(deviceSn, channelId, subType, streamUserName, streamPsd, startTime, endTime, timeParam.encryptMode_1, timeParam.encryptMode_2, psk, wit_second, isOPT, isTls, this.mRequestId, speed, wsseKey, forceMts, timeParam.devicePid, null, new LCBindDeviceInfo(), deviceSn, 1);
        this.mVideoParam.savePaaSServerParam(proxySeverParameter);
        PlayWindowUtils.getDevRecordUrl(new LCBindDeviceInfo(), deviceSn, channelId, streamPsd, subType, startTime, endTime, timeParam.encryptMode_1, this.mPlayReqTag, forceMts, this.mIsUseRep, isOPT, this.mUUID, this.mHandler, isTls, this.mRequestId, proxySeverParameter, this.analysisData, timeParam.devicePid, this.iotManager, null, 1);
        return "0";
    }

    /**
     * Plays a recording URL the caller already has, from offsetTime, without a URL request or tag
     * change. mVideoParam is left untouched, and protocol type 1 is set afterward.
     */
    public String playDevRecordStream(String url, int encryptMode, String psk, float offsetTime, String userName, String password, String deviceSn) {
        if (Utils.checkNUll(url, psk)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playDevRecordStream error! param is null");
            return "-2";
        }
        deleteLoginObserver();
        this.analysisData.startTime();
        this.analysisData.setDid(deviceSn);
        this.analysisData.setVd(STREAMMODE.STREAM_MAIN);
        PlayerParam param = new PlayerParam(true, url, "", userName, password, encryptMode, psk, offsetTime, false, deviceSn, "", "", 0, 0);
        playInsideByParam(param);
        this.mCurPlayProtocolType = 1;
        return "0";
    }

    /**
     * Retry path for time-range recordings. It re-requests the URL from the stored parameters,
     * forcing MTS when the stored flag or isMts is set, and passes no QUIC setting.
     */
    private void playDevRecordStreamByMts(boolean isMts) {
        boolean bMts = this.mVideoParam.isForceMts() || isMts;
        LCLogger.i(tag, "play Dev Record Stream by" + (bMts ? "MTS" : "p2p"));
        this.mPlayReqTag++;
        this.analysisData.setDid(this.mVideoParam.getDeviceSn());
        this.analysisData.setPid(this.mVideoParam.devicePid());
        this.analysisData.setId("playbackbytime");
        this.analysisData.setCid("" + this.mVideoParam.getChannelId());
        PlayWindowUtils.getDevRecordUrl(this.mVideoParam.getBindDeviceInfo(), this.mVideoParam.getDeviceSn(), this.mVideoParam.getChannelId(), this.mVideoParam.getPassword(), this.mVideoParam.getSubType(), this.mVideoParam.getStartTime(), this.mVideoParam.getEndTime(), this.mVideoParam.getEncryptMode(), this.mPlayReqTag, bMts, this.mIsUseRep, this.mVideoParam.getIsOPT(), this.mUUID, this.mHandler, this.mVideoParam.isTls(), this.mVideoParam.getRequestId(), this.mVideoParam.getPaaSServerParam(), this.analysisData, this.mVideoParam.devicePid(), this.iotManager, null, this.mVideoParam.getFileType());
    }

    /**
     * Requests a device recording by file id and returns "-2" if the serial, file id or PSK is
     * missing. The stored parameters keep the file name, so retries are routed to the by-file
     * path.
     */
    public String playDevRecordStreamEx(String deviceSn, int channelId, String fileId, String userName, String password, int encryptMode, String psk, int wait_second, int isOPT, boolean forceMts, long httpsSeekTime, boolean isTls, boolean isThrowP2pAuthErr, int speed, ProxySeverParameter proxySeverParameter, String wsseKey) {
        this.mUUID = Utils.generateUUID();
        if (this.mPlayListener != null) {
            this.mPlayListener.onProgressStatus(String.valueOf(this.mUUID), LogEvent.getLogJson(LogEventStatus.Start.getMsg(), this.mRequestId, 0, ""));
        }
        LCLogger.d("LOG_PLAY_STEP", "" + this.mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(deviceSn, fileId, psk)) {
            LCLogger.d(tag, "LCSDK_PlayWindow palyDevRecordStreamEx error! param is null");
            return "-2";
        }
        this.mDeviceSn = deviceSn;
        this.m_isThrowP2pAuthErr = isThrowP2pAuthErr;
        String streamUserName = "lorreno";
        String streamPsd = "DEFAULT_PASSWORD";
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            streamUserName = userName;
            streamPsd = password;
        }
        this.analysisData.startTime();
        this.analysisData.setId("playbackbyfile");
        this.analysisData.setDid(deviceSn);
        this.analysisData.setCid("" + channelId);
        this.analysisData.setStreamProtocol(isOPT == 1 ? "DHSP" : "RTSP");
        // The stream label follows encryptMode here: 0 gives main, and any other value gives sub
        // stream 1.
        if (encryptMode == 0) {
            this.analysisData.setVd(STREAMMODE.STREAM_MAIN);
        } else {
            this.analysisData.setVd(STREAMMODE.STREAM_SUB1);
        }
        LCLogger.d(tag, "LCSDK_PlayWindow playDev Record !devecesn, channelId, fileId,  psk, username, psw, isOPT, forceMts,isTls" + deviceSn + " : " + channelId + " : " + fileId + " : ***:" + streamUserName + ":***:" + isOPT + ":" + forceMts + ":" + isTls + " isThrowP2pAuthErr : " + isThrowP2pAuthErr + " wsseKey : ***");
        this.mPlayReqTag++;
        this.mVideoParam = new VideoPlayParameter();
        this.mVideoParam.saveDevRecordStreamParamEx(deviceSn, channelId, fileId, streamUserName, streamPsd, encryptMode, 0, psk, wait_second, isOPT, httpsSeekTime, isTls, this.mRequestId, speed, wsseKey, forceMts, "", null, new LCBindDeviceInfo(), deviceSn);
        PlayWindowUtils.getDevRecordExUrl(new LCBindDeviceInfo(), deviceSn, channelId, streamPsd, fileId, encryptMode, this.mPlayReqTag, forceMts, this.mIsUseRep, isOPT, this.mUUID, this.mHandler, isTls, this.mRequestId, proxySeverParameter, this.analysisData, "", this.iotManager, null);
        return "0";
    }

    /**
     * By-file playback driven by fileParam. It uses the same encryption-mode 4 fallback as the
     * other parameter-object methods, and it stores the device PID and proxy parameters for
     * retries.
     */
    public String playDevRecordStreamByFile(LCSDK_DevStreamByFileParam fileParam, String deviceSn, int channelId, String fileId, String userName, String password, String psk, int wait_second, int isOPT, boolean forceMts, long httpsSeekTime, boolean isTls, boolean isThrowP2pAuthErr, int speed, ProxySeverParameter proxySeverParameter, String wsseKey) {
        this.mUUID = Utils.generateUUID();
        if (this.mPlayListener != null) {
            this.mPlayListener.onProgressStatus(String.valueOf(this.mUUID), LogEvent.getLogJson(LogEventStatus.Start.getMsg(), this.mRequestId, 0, ""));
        }
        LCLogger.d("LOG_PLAY_STEP", "" + this.mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(deviceSn, fileId, psk)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playDevRecordStreamByFile error! param is null");
            return "-2";
        }
        this.mDeviceSn = deviceSn;
        this.m_isThrowP2pAuthErr = isThrowP2pAuthErr;
        String streamUserName = "lorreno";
        String streamPsd = "DEFAULT_PASSWORD";
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            streamUserName = userName;
            streamPsd = password;
        }
        if (LCSDK_Login.getInstance().getAhresult() != 1 && fileParam.encryptMode_1 == 4) {
            fileParam.encryptMode_1 = fileParam.encryptMode_2;
            LCSDK_Login.getInstance().initAHEncryptService();
        }
        this.analysisData.startTime();
        this.analysisData.setId("playbackbyfile");
        this.analysisData.setDid(deviceSn);
        this.analysisData.setPid(fileParam.devicePid);
        this.analysisData.setCid("" + channelId);
        this.analysisData.setVd(STREAMMODE.STREAM_MAIN);
        this.analysisData.setStreamProtocol(isOPT == 1 ? "DHSP" : "RTSP");
        this.mPlayReqTag++;
        LCLogger.d(tag, "LCSDK_PlayWindow playDevRecordStreamByFile !devecesn, channelId, fileId,  psk, username, psw, isOPT, forceMts,isTls" + deviceSn + " : " + channelId + " : " + fileId + " : ***:" + streamUserName + ":***:" + isOPT + ":" + forceMts + ":" + isTls + " isThrowP2pAuthErr : " + isThrowP2pAuthErr + " wsseKey : *** , playReqTag: " + this.mPlayReqTag);
        this.isPlaying = false;
        this.mVideoParam = new VideoPlayParameter();
        this.mVideoParam.saveDevRecordStreamParamEx(deviceSn, channelId, fileId, streamUserName, streamPsd, fileParam.encryptMode_1, fileParam.encryptMode_2, psk, wait_second, isOPT, httpsSeekTime, isTls, this.mRequestId, speed, wsseKey, forceMts, fileParam.devicePid, null, new LCBindDeviceInfo(), deviceSn);
        this.mVideoParam.savePaaSServerParam(proxySeverParameter);
        PlayWindowUtils.getDevRecordExUrl(new LCBindDeviceInfo(), deviceSn, channelId, streamPsd, fileId, fileParam.encryptMode_1, this.mPlayReqTag, forceMts, this.mIsUseRep, isOPT, this.mUUID, this.mHandler, isTls, this.mRequestId, proxySeverParameter, this.analysisData, fileParam.devicePid, this.iotManager, null);
        return "0";
    }

    /**
     * Retry path for file-based recordings. It re-requests the URL by file name from the stored
     * parameters, forcing MTS when the stored flag or isMts is set.
     */
    private void playDevRecordExStreamByMts(boolean isMts) {
        boolean bMts = this.mVideoParam.isForceMts() || isMts;
        LCLogger.i(tag, "play Dev RecordEx Stream by" + (bMts ? "MTS" : "p2p"));
        this.mPlayReqTag++;
        this.analysisData.setDid(this.mVideoParam.getDeviceSn());
        this.analysisData.setPid(this.mVideoParam.devicePid());
        this.analysisData.setId("playbackbyfile");
        this.analysisData.setCid("" + this.mVideoParam.getChannelId());
        PlayWindowUtils.getDevRecordExUrl(this.mVideoParam.getBindDeviceInfo(), this.mVideoParam.getDeviceSn(), this.mVideoParam.getChannelId(), this.mVideoParam.getPassword(), this.mVideoParam.getFileName(), this.mVideoParam.getEncryptMode(), this.mPlayReqTag, bMts, this.mIsUseRep, this.mVideoParam.getIsOPT(), this.mUUID, this.mHandler, this.mVideoParam.isTls(), this.mVideoParam.getRequestId(), this.mVideoParam.getPaaSServerParam(), this.analysisData, this.mVideoParam.devicePid(), this.iotManager, null);
    }

    /**
     * Looks up a cloud recording URL by record id; the reply is handled by handleCloudPlay. Only
     * the PSK is validated, and unlike most other play methods no Start progress event is sent.
     */
    public String playCloudRecordStream(String deviceSn, int channelId, long recordId, String cloudRecordType, String fileId, String recordPath, int hlsType, int offsetTime, int encryptMode, String psk, int timeout, int speed, String userName, String password) {
        this.mUUID = Utils.generateUUID();
        LCLogger.d("LOG_PLAY_STEP", "" + this.mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(psk)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playCloudRecordStream error! param is null");
            return "-2";
        }
        this.analysisData.startTime();
        this.analysisData.setId("playcloudrecord");
        this.analysisData.setDid(deviceSn);
        this.analysisData.setCid("" + channelId);
        this.analysisData.setVd(STREAMMODE.STREAM_MAIN);
        this.mDeviceSn = deviceSn;
        LCLogger.i(tag, "playCloudRecordStream deviceSn" + deviceSn + " channelId : " + channelId + " recordId : " + recordId + " cloudRecordType : " + cloudRecordType + " recordPath : " + recordPath + " hlsType : " + hlsType + " encryptMode : " + encryptMode + " PSK : *** timeout : " + timeout + " speed : " + speed + " userName : " + userName + " passWord : ***");
        this.mPlayReqTag++;
        this.mVideoParam = new VideoPlayParameter();
        this.mVideoParam.saveCloudRecordStreamParam(recordId, cloudRecordType, hlsType, "", offsetTime, encryptMode, psk, timeout, speed, userName, password, deviceSn, "", 0, new CloudExtraInfo());
        // The tag and UUID travel with the REST request, so a reply that arrives after a stop or a
        // newer play is dropped by the tag check.
        RestApi.getInstance().queryGenerateRecordUrlById(deviceSn, channelId, psk, recordId, cloudRecordType, fileId, recordPath, this.mPlayReqTag, this.mUUID, this.mHandler, "");
        return "0";
    }

    /**
     * Same lookup as the previous overload, but it also records the device PID in analytics and
     * passes it to the REST query.
     */
    public String playCloudRecordStream(LCSDK_StreamCloudParam cloudParam, String deviceSn, int channelId, long recordId, String cloudRecordType, String fileId, String recordPath, int hlsType, int offsetTime, int encryptMode, String psk, int timeout, int speed, String userName, String password) {
        this.mUUID = Utils.generateUUID();
        LCLogger.d("LOG_PLAY_STEP", "" + this.mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(psk)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playCloudRecordStream error! param is null");
            return "-2";
        }
        this.analysisData.startTime();
        this.analysisData.setId("playcloudrecord");
        this.analysisData.setDid(deviceSn);
        this.analysisData.setPid(cloudParam.devicePid);
        this.analysisData.setCid("" + channelId);
        this.analysisData.setVd(STREAMMODE.STREAM_MAIN);
        this.mDeviceSn = deviceSn;
        LCLogger.i(tag, "playCloudRecordStream deviceSn" + deviceSn + " channelId : " + channelId + " recordId : " + recordId + " cloudRecordType : " + cloudRecordType + " recordPath : " + recordPath + " hlsType : " + hlsType + " encryptMode : " + encryptMode + " PSK : *** timeout : " + timeout + " speed : " + speed + " userName : " + userName + " passWord : ***");
        this.mPlayReqTag++;
        this.mVideoParam = new VideoPlayParameter();
        this.mVideoParam.saveCloudRecordStreamParam(recordId, cloudRecordType, hlsType, "", offsetTime, encryptMode, psk, timeout, speed, userName, password, deviceSn, cloudParam.devicePid, 0, new CloudExtraInfo());
        RestApi.getInstance().queryGenerateRecordUrlById(deviceSn, channelId, psk, recordId, cloudRecordType, fileId, recordPath, this.mPlayReqTag, this.mUUID, this.mHandler, cloudParam.devicePid);
        return "0";
    }

    /**
     * Cloud-disk version of the record lookup. The reply goes to handleCloudDiskPlay, which plays
     * with protocol type 8.
     */
    public String playCloudDiskRecordStream(String deviceSn, int channelId, long recordId, String cloudRecordType, String fileId, String recordPath, int hlsType, int offsetTime, int encryptMode, String psk, int timeout, int speed, String userName, String password) {
        this.mUUID = Utils.generateUUID();
        LCLogger.d("LOG_PLAY_STEP", "" + this.mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(psk)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playCloudRecordStream error! param is null");
            return "-2";
        }
        this.analysisData.startTime();
        this.analysisData.setId("playcloudrecord");
        this.analysisData.setDid(deviceSn);
        this.analysisData.setCid("" + channelId);
        this.analysisData.setVd(STREAMMODE.STREAM_MAIN);
        this.mDeviceSn = deviceSn;
        LCLogger.i(tag, "playCloudRecordStream deviceSn" + deviceSn + " channelId : " + channelId + " recordId : " + recordId + " cloudRecordType : " + cloudRecordType + " recordPath : " + recordPath + " hlsType : " + hlsType + " encryptMode : " + encryptMode + " PSK : *** timeout : " + timeout + " speed : " + speed + " userName : " + userName + " passWord : ***");
        this.mPlayReqTag++;
        this.mVideoParam = new VideoPlayParameter();
        this.mVideoParam.saveCloudDiskRecordStreamParam(recordId, cloudRecordType, hlsType, "", offsetTime, encryptMode, psk, timeout, speed, userName, password, deviceSn, new CloudExtraInfo());
        RestApi.getInstance().queryGetCloudDiskRecordUrlById(deviceSn, channelId, recordId, cloudRecordType, fileId, recordPath, this.mPlayReqTag, this.mUUID, this.mHandler);
        return "0";
    }

    /**
     * Plays an HLS or cloud URL the caller already has, using the current REST token, with no
     * lookup or tag change. isPreciseSeek is sent as 1 or 0, and the cloud extras are an empty
     * list and 0.
     */
    public String playCloudRecordStream(String url, String hlsPrefix, int hlsType, String seekTime, int offsetTime, int encryptMode, String psk, int timeout, int speed, String userName, String password, String deviceSn, int playframeRate, boolean isPreciseSeek) {
        if (Utils.checkNUll(url, psk)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playCloudRecordStream error! param is null");
            return "-2";
        }
        deleteLoginObserver();
        this.analysisData.startTime();
        this.analysisData.setId("playcloudrecord");
        this.analysisData.setDid(deviceSn);
        this.analysisData.setVd(STREAMMODE.STREAM_MAIN);
        String token = RestApi.getInstance().getToken();
        // The key is only passed on when the stream is encrypted
        String encryptKey = encryptMode <= 0 ? null : psk;
        PlayerParam param = new PlayerParam(url, hlsPrefix, encryptKey, encryptMode, offsetTime, timeout, hlsType, seekTime, token, speed, userName, password, deviceSn, playframeRate, isPreciseSeek ? 1 : 0, new ArrayList(), 0);
        playInsideByParam(param);
        this.mCurPlayProtocolType = 2;
        return "0";
    }

    /**
     * Plays a live HLS URL with the REST token. The UUID is drawn before validation, and no
     * analytics timer is started.
     */
    public String playLiveStream(String url, int playframeRate) {
        this.mUUID = Utils.generateUUID();
        LCLogger.d("LOG_PLAY_STEP", "" + this.mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(url)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playLiveStream error! param is null");
            return "-2";
        }
        String prefix = null;
        // For playlist URLs the segment prefix is everything up to and including the last slash.
        // For example, "x/y/index.m3u8" gives "x/y/", and a URL without a slash gives "". Other
        // URLs pass a null prefix.
        if (url.contains(".m3u")) {
            prefix = url.substring(0, url.lastIndexOf("/") + 1);
        }
        String token = RestApi.getInstance().getToken();
        PlayerParam param = new PlayerParam(url, prefix, "", 0, 0, 0, playframeRate, "", token, 0, new ArrayList(), 0);
        playInsideByParam(param);
        LCLogger.d(tag, "LCSDK_PlayWindow playLiveStream" + param.toJsonString());
        this.mCurPlayProtocolType = 2;
        return "0";
    }

    /**
     * Plays an HLS file URL whose segment prefix is derived by Utils.generateSlicePrefix from
     * slicePrefixType. It uses the offset, seek time and timeout given, and no encryption.
     */
    public String playCloudStreamEx(String fileUrl, int offsetTime, int hlsType, String seekTime, int slicePrefixType, int timeout) {
        this.mUUID = Utils.generateUUID();
        LCLogger.d("LOG_PLAY_STEP", "" + this.mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(fileUrl)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playHlsStreamEx error! param is null");
            return "-2";
        }
        this.analysisData.startTime();
        this.analysisData.setId("playcloudrecord");
        this.analysisData.setVd(STREAMMODE.STREAM_MAIN);
        String hlsPrefixUrl = Utils.generateSlicePrefix(slicePrefixType, fileUrl);
        String token = RestApi.getInstance().getToken();
        PlayerParam param = new PlayerParam(fileUrl, hlsPrefixUrl, "", 0, offsetTime, timeout, hlsType, seekTime, token, 0, new ArrayList(), 0);
        playInsideByParam(param);
        LCLogger.d(tag, "LCSDK_PlayWindow playHlsStreamEx" + param.toJsonString());
        this.mCurPlayProtocolType = 2;
        return "0";
    }

    /**
     * Plays a local file with protocol type 4. The analytics record is marked reported in advance,
     * so no statistics are sent for it.
     */
    public String playLocalFile(String playUrl, int reportEnable) {
        this.mUUID = Utils.generateUUID();
        if (Utils.checkNUll(playUrl)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playLocalFile error! pararm is null");
            return "-2";
        }
        PlayerParam param = new PlayerParam(playUrl);
        this.analysisData.setReported(true);
        playInsideByParam(param);
        LCLogger.d(tag, "LCSDK_PlayWindow playLocalFile" + param.toJsonString());
        this.mCurPlayProtocolType = 4;
        return "0";
    }

    /**
     * Live playback through a device login: it saves the serial, channel and stream type, then
     * asks for a stream handle using mLoginType. The handle reaches handleDHPlay, which calls
     * playDHRTStreamInside. The statistics are marked reported in advance.
     */
    public String playDHRTStream(String deviceSn, int channelId, STREAMMODE streamMode, String userName, String password, String psk, String psw) {
        this.mUUID = Utils.generateUUID();
        LCLogger.d("LOG_PLAY_STEP", "" + this.mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(deviceSn, streamMode, userName, password)) {
            LCLogger.d(tag, "lCSDK_PlayWindow playDHRTStream error! param is null");
            return "-2";
        }
        int streamType = streamMode.getValue();
        LCLogger.i(tag, "LCSDK_PlayWindow playDHRTStream deviceSn,channelId,streamMode + username,passwd" + deviceSn + ":" + channelId + ":" + streamType + ":" + userName + ":***");
        this.analysisData.startTime();
        this.analysisData.setDid(deviceSn);
        this.analysisData.setId("netsdkReal");
        this.analysisData.setCid("" + channelId);
        this.analysisData.setReported(true);
        this.analysisData.setVd(streamMode);
        this.mPlayReqTag++;
        this.mVideoParam = new VideoPlayParameter();
        this.mVideoParam.saveDHRTStreamParam(deviceSn, channelId, streamType);
        // The tag and UUID go with the handle request so that PlayHandler can drop a stale handle.
        PlayWindowUtils.getDHHandle(deviceSn, channelId, userName, password, this.mLoginType.toString(), this.mPlayReqTag, this.mUUID, this.mHandler, psk, psw);
        return "0";
    }

    /**
     * Handle-based recording playback over a time range and record type. Its statistics are marked
     * reported in advance, like playDHRTStream.
     */
    public String playDHDevRecordStream(String deviceSn, int channelId, STREAMMODE streamMode, long startTime, long endTime, int recordType, String userName, String password, String psk, String psw) {
        int streamType;
        this.mUUID = Utils.generateUUID();
        LCLogger.d("LOG_PLAY_STEP", "" + this.mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(deviceSn, streamMode, userName, password)) {
            LCLogger.d(tag, "LCSDK_PlayWindow playDHDevRecrodStream error! param is null");
            return "-2";
        }
        // Here the stream type is 1 for main and 2 for any other mode, unlike the live variant,
        // which uses STREAMMODE.getValue().
        if (!streamMode.equals(STREAMMODE.STREAM_MAIN)) {
            streamType = 2;
        } else {
            streamType = 1;
        }
        LCLogger.i(tag, "LCSDK_PlayWindow playDHDevRecordStream" + deviceSn + channelId + streamType + startTime + endTime + recordType + userName + "***");
        this.analysisData.startTime();
        this.analysisData.setId("getNetsdkPlayBack");
        this.analysisData.setDid(deviceSn);
        this.analysisData.setCid("" + channelId);
        this.analysisData.setReported(true);
        this.analysisData.setVd(streamMode);
        this.mPlayReqTag++;
        this.mVideoParam = new VideoPlayParameter();
        this.mVideoParam.saveDHDevRecordStreamParam(deviceSn, channelId, streamType, startTime, endTime, recordType);
        PlayWindowUtils.getDHHandle(deviceSn, channelId, userName, password, this.mLoginType.toString(), this.mPlayReqTag, this.mUUID, this.mHandler, psk, psw);
        return "0";
    }

    /**
     * Stops without waiting. The state reset comes before super.stopAsync, and the analytics
     * report comes after it. The tag increment drops replies still in flight.
     */
    public void stopAsync() {
        this.mIsRequestAssistFrame = 0;
        this.m_isThrowP2pAuthErr = true;
        this.mPlayReqTag++;
        LCLogger.e("11556699---", "stopAsync---");
        super.stopAsync();
        if (this.mLoginObserver != null) {
            LCLogger.d(tag, "LCSDK_PlayWindow deleteObserver");
            LoginListener.getInstance().deleteObserver(this.mLoginObserver);
            this.mLoginObserver = null;
        }
        this.analysisData.setNetIPType(LCSDK_Login.getInstance().getNetIPType());
        this.analysisData.endView();
        reportAnalysisData();
        this.mUUID = 0;
    }

    /**
     * Blocking stop. All local cleanup and reporting happens before super.stop, whose value is
     * returned.
     */
    public int stop() {
        this.mIsRequestAssistFrame = 0;
        this.m_isThrowP2pAuthErr = true;
        this.mPlayReqTag++;
        LCLogger.e("11556699---", "stop------");
        if (this.mLoginObserver != null) {
            LoginListener.getInstance().deleteObserver(this.mLoginObserver);
            this.mLoginObserver = null;
        }
        this.analysisData.setNetIPType(LCSDK_Login.getInstance().getNetIPType());
        this.analysisData.endView();
        reportAnalysisData();
        this.mUUID = 0;
        return super.stop();
    }

    /**
     * Stop used by the retry paths. It does the same cleanup as stop and then stops the base
     * player, clearing its frame queue when isClearFrameQue is true.
     */
    public void stopAsyncEx(boolean isClearFrameQue) {
        this.mIsRequestAssistFrame = 0;
        this.m_isThrowP2pAuthErr = true;
        this.mPlayReqTag++;
        if (this.mLoginObserver != null) {
            LoginListener.getInstance().deleteObserver(this.mLoginObserver);
            this.mLoginObserver = null;
        }
        this.analysisData.setNetIPType(LCSDK_Login.getInstance().getNetIPType());
        this.analysisData.endView();
        reportAnalysisData();
        this.mUUID = 0;
        super.stopAsyncEx(isClearFrameQue);
    }

    /**
     * Refreshes the cached stream mode from the player manager, if there is one, before the result
     * goes to the listener. Without a listener the result is only logged.
     */
    private void onPlayResult(String uuid, String errorCode, int errorType) {
        if (this.mPlayerManager != null) {
            this.mCurStreamMode = this.mPlayerManager.getStreamMode_2();
        }
        if (this.mPlayListener == null) {
            LCLogger.i(tag, "for getting more information,please set listener");
        } else {
            this.mPlayListener.onPlayerResult(uuid, errorCode, errorType);
        }
    }

    // Result codes after which playback is retried over the other transport (type 0 and type 5 sources)
    private boolean isNeedRetry(String code, int type) {
        // For example, ("408001", 0) and ("0", 0) are retryable, and ("503000", 0) is not. For
        // type 5, ("503000", 5) is retryable, and any other type always returns false.
        if (type == 0) {
            switch (code) {
                case "0":
                case "1":
                case "-1":
                case "10":
                case "11":
                case "408001":
                case "408002":
                case "504008":
                    return true;
                default:
                    return false;
            }
        } else if (type != 5) {
            return false;
        } else {
            switch (code) {
                case "-1":
                case "5000":
                case "400000":
                case "403000":
                case "404000":
                case "408000":
                case "408100":
                case "500000":
                case "503000":
                case "503001":
                case "503006":
                case "503008":
                case "503009":
                case "504000":
                case "504015":
                case "1000000":
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Decides whether a player error is handled here. It returns true after scheduling a replay or
     * swallowing a duplicate, and false when the error should go on to the caller. errorCode must
     * be a decimal integer string wherever the parse below is reached, otherwise Integer.parseInt
     * throws.
     */
    public boolean isInterceptOnPlayerResult(String errorCode, int type) {
        LCLogger.d(tag, "onPlayerResult: " + this.isP2pBegin + " code: " + errorCode + " type: " + type);
        if (this.mPlayerManager != null) {
            this.mCurStreamMode = this.mPlayerManager.getStreamMode_2();
        }
        // A "503001" that directly follows "503007" in the same window is swallowed. For example,
        // last "503007_2" and now "503001" at index 2 returns true and records "503001_2".
        if (this.mLatestErrorAndWinIndex.equals("503007_" + getIndex()) && errorCode.equals("503001")) {
            this.mLatestErrorAndWinIndex = errorCode + "_" + getIndex();
            return true;
        }
        // Any other "503001" is treated as "503000", which the type-5 retry list accepts.
        if (errorCode.equals("503001")) {
            errorCode = "503000";
        }
        this.mLatestErrorAndWinIndex = errorCode + "_" + getIndex();
        // "99" and "503007" are always P2P errors. "3" and "401000" are P2P errors only when
        // authentication errors are not to be passed up.
        boolean isP2pErr = errorCode.equals("99") || errorCode.equals("503007");
        if (errorCode.equals("3") || errorCode.equals("401000")) {
            isP2pErr = !this.m_isThrowP2pAuthErr;
        }
        LCLogger.d(tag, "isP2pBegin " + this.isP2pBegin + " resultSource " + type + " isP2pErr " + isP2pErr + " code " + errorCode);
        // The else branch runs only while a P2P attempt is in progress, the source type is 0 or 5,
        // and the error is a P2P error. In that case it falls back to MTS at once, without
        // consulting the retry count.
        if (!this.isP2pBegin || ((type != 0 && type != 5) || !isP2pErr)) {
            int mErrorCode = Integer.parseInt(errorCode);
            // Applies only to type-0 codes of 134217728 or more. For example, 134217728 + 408001
            // masks to 408001 and is kept, while a masked value outside the three listed codes
            // becomes "1".
            if (type == 0 && mErrorCode >= 134217728) {
                // Large codes carry the actual error in the low 20 bits
                mErrorCode &= 0xfffff;
                if ((mErrorCode + "").equals("408001") || (mErrorCode + "").equals("408002") || (mErrorCode + "").equals("504008")) {
                    errorCode = "" + mErrorCode;
                } else {
                    errorCode = "1";
                }
            }
            // A retry happens only before the first frame. The direction is taken from isP2pBegin
            // and is flipped immediately, even when no retry ends up being sent.
            if (isNeedRetry(errorCode, type) && !this.isPlaying) {
                LCLogger.d(tag, "retry code" + errorCode);
                if (this.isP2pBegin) {
                    LCLogger.d(tag, "p2p error:" + errorCode + " ! run MTS now");
                    this.isP2pBegin = false;
                    if (this.mVideoParam == null) {
                        LCLogger.d(tag, "mVideoParam = null");
                        return false;
                    }
                    // The retry count lives on mVideoParam, so only the first retry per request is
                    // sent. On a second failure the count is 2, and the code falls through to the
                    // encryption check and usually returns false.
                    this.mVideoParam.addRetryCount();
                    if (this.mVideoParam.getRetryCount() <= 1) {
                        this.analysisData.setRes(AnalysisData.PullStreamResult.retrytomts);
                        // mErrorCode is the parsed or masked number, which can differ from
                        // errorCode. For example, a masked value that is not in the list is
                        // reported as "1" in stopdesc but keeps its number here.
                        this.analysisData.setStreamCodeInfo(String.valueOf(mErrorCode));
                        this.analysisData.setStopdesc("" + errorCode);
                        reportAnalysisData();
                        this.mHandler.sendEmptyMessage(PlayWindowUtils.TYPE_RE_PLAY);
                        LCLogger.d(tag, "retry mts code = " + errorCode + " request id = " + this.mVideoParam.getRequestId());
                        return true;
                    }
                } else {
                    LCLogger.d(tag, "mts error :" + errorCode + "  ! run p2p now");
                    this.isP2pBegin = true;
                    if (this.mVideoParam == null) {
                        LCLogger.d(tag, "mVideoParam = null");
                        return false;
                    }
                    this.mVideoParam.addRetryCount();
                    if (this.mVideoParam.getRetryCount() <= 1) {
                        this.analysisData.setRes(AnalysisData.PullStreamResult.retrytop2p);
                        this.analysisData.setStreamCodeInfo(errorCode);
                        this.analysisData.setStopdesc("" + errorCode);
                        reportAnalysisData();
                        this.mHandler.sendEmptyMessage(PlayWindowUtils.TYPE_RE_PLAY_P2P);
                        LCLogger.d(tag, "retry p2p code = " + errorCode + " request id = " + this.mVideoParam.getRequestId());
                        return true;
                    }
                }
            }
            // With encryption mode 4, the listed codes switch the request to its secondary
            // encryption mode and replay it. This replay is not limited by the retry count and
            // goes through rePlayByMts(false).
            if (((errorCode.equals("130000") || errorCode.equals("120000") || errorCode.equals("602019") || errorCode.equals("602017")) && this.mVideoParam != null && this.mVideoParam.getEncryptMode() == 4) && !this.isPlaying) {
                LCLogger.d(tag, "Encrypt failed, retry code" + errorCode);
                if (this.mVideoParam == null) {
                    LCLogger.d(tag, "mVideoParam = null");
                    return false;
                }
                this.analysisData.setRes(AnalysisData.PullStreamResult.retrytop2p);
                this.analysisData.setStreamCodeInfo(errorCode);
                this.analysisData.setStopdesc("" + errorCode);
                reportAnalysisData();
                this.mVideoParam.useSecondaryEncryptMode();
                this.mHandler.sendEmptyMessage(PlayWindowUtils.TYPE_RE_PLAY_P2P);
                return true;
            }
        } else {
            // The handled error ends the timing for this attempt and reports it as a fallback to
            // MTS. The TYPE_RE_PLAY message then runs rePlayByMts(true) on the handler.
            LCLogger.d(tag, "p2p error ! run MTS now");
            this.isP2pBegin = false;
            this.analysisData.setRes(AnalysisData.PullStreamResult.retrytomts);
            this.analysisData.setNetIPType(LCSDK_Login.getInstance().getNetIPType());
            this.analysisData.endView();
            this.analysisData.setStreamCodeInfo(errorCode);
            this.analysisData.setStopdesc("" + errorCode);
            reportAnalysisData();
            this.mHandler.sendEmptyMessage(PlayWindowUtils.TYPE_RE_PLAY);
            return true;
        }
        return false;
    }

    /**
     * The first frame has arrived. isPlaying now blocks further retries, the cost is measured from
     * the start time set by the play method, and the attempt is marked as a success.
     */
    public void onPlayBegan() {
        this.isP2pBegin = false;
        this.isPlaying = true;
        this.mCurStreamMode = this.mPlayerManager.getStreamMode_2();
        this.analysisData.costTime();
        this.analysisData.setRes(AnalysisData.PullStreamResult.success);
    }

    public void showView(boolean isShow) {
        if (isShow) {
            showPlayRander();
        } else {
            hidePlayRander();
        }
    }

    /**
     * Logs the flag and passes it to the base window unchanged.
     */
    public void setRenderPrivateData(boolean isDisplayFormat) {
        LCLogger.d(tag, "call function setRenderPrivateData, the parameter bEnable is: " + isDisplayFormat);
        super.setRenderPrivateData(isDisplayFormat);
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Takes effect on the next playDHRTStream or playDHDevRecordStream, whose handle request is
     * sent with this mode.
     */
    public void setDHPlayerConnectMode(DHSTREAM_HANDLER_MODE streamhandlerType) {
        this.mLoginType = streamhandlerType;
    }

    /**
     * Read by the next live URL request, including retries. Any stop resets it to 0.
     */
    public void requestRTStreamAssistFrame(int inIsRequestAssistFrame) {
        LCLogger.d(tag, "requestRTStreamAssistFrame" + inIsRequestAssistFrame);
        this.mIsRequestAssistFrame = inIsRequestAssistFrame;
    }

    /**
     * Passes the array to the base window, which may fill it, and returns its handle.
     */
    public long getStreamHandle(long[] szHandleExMainSub) {
        return super.getStreamHandle(szHandleExMainSub);
    }

    /**
     * Returns the encryption mode of the player manager in use, or 0 when there is none.
     */
    public int getCurrentEncryptMode() {
        if (this.mPlayerManager != null) {
            return this.mPlayerManager.getEncryptMode();
        }
        return 0;
    }

    /**
     * Locks on analysisData, so concurrent stop and retry paths cannot report the same record
     * twice.
     */
    private void reportAnalysisData() {
        synchronized (this.analysisData) {
            // Skips records already reported, including local-file and handle-based device
            // playback marked in advance, and raw-handle playback.
            if (!this.analysisData.isReported() && !this.analysisData.isPullStreamByHandle()) {
                // An attempt that never reached a result, for example one stopped before the URL
                // arrived, is reported as canceled.
                if (this.analysisData.getRes().isEmpty()) {
                    this.analysisData.setRes(AnalysisData.PullStreamResult.canceled);
                }
                int[] p2pport = new int[1];
                int[] udpport = new int[1];
                // Queries the P2P and UDP ports for the recorded device and PID through the login
                // layer just before reporting, with 1000 and 0 as the other arguments.
                Login.getInstance().getP2PPort(this.analysisData.getDid(), this.analysisData.getPid(), p2pport, 1000, udpport, 0L);
                // Marked reported before the callback, so a report that leads back into this
                // method sends nothing again.
                this.analysisData.setReported(true);
                if (this.mPlayListener != null) {
                    this.mPlayListener.onDataAnalysis(getIndex(), this.analysisData.jsonString());
                }
            }
        }
    }
}
