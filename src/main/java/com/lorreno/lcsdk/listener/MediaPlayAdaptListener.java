/*
 * Receives player callbacks from the common play layer and forwards them to an LCSDK_PlayListener,
 * replacing the player's string context with the window index set through setIndex. Most callbacks
 * first get the play window from a weak reference and compare the numeric context with the
 * window's mUUID. Events from another player session are dropped that way, and those callbacks
 * deliver nothing once the window has been collected. Player results are rewritten into public
 * codes plus a tip JSON, and the first failure result or play finish builds a single analysis
 * report from the window's analysis data merged with player and P2P report JSON. Connection info
 * updates the shared login session instead of reaching the listener.
 */
package com.lorreno.lcsdk.listener;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.login.LoginManager;
import com.lorreno.lc_common.play.IPlayListener;
import com.lorreno.lcsdk.Data.AnalysisData;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_MediaPlayWindow;
import com.lorreno.lcsdk.LCSDK_PlayListener;
import com.lorreno.lcsdk.LCSDK_Utils;

import java.lang.ref.WeakReference;

public class MediaPlayAdaptListener extends IPlayListener {

    private static final String tag = "MediaPlayAdaptListener-------";

    /**
     * Null is allowed: each forwarding path checks it, and onConnectInfoConfig is the only
     * callback that still acts when it is null.
     */
    private LCSDK_PlayListener mListener;
    /**
     * Held weakly, so this adapter does not keep the window reachable; once get returns null,
     * every context-checked callback becomes a no-op.
     */
    private WeakReference<LCSDK_MediaPlayWindow> mWeakPlayWindow;

    /**
     * Window position handed to the listener in place of the player context; it stays 0 until
     * setIndex is called.
     */
    private int mIndex;

    public MediaPlayAdaptListener(LCSDK_PlayListener listener, LCSDK_MediaPlayWindow playWindow) {
        mListener = listener;
        mWeakPlayWindow = new WeakReference<LCSDK_MediaPlayWindow>(playWindow);
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    public void onAutoTrackInfo(String infoJson, boolean bCallingShell){
        // Forwarded without any context or window check, so it reaches the listener even after the
        // window is gone.
        super.onAutoTrackInfo(infoJson, bCallingShell);
        if (null == mListener) return;
        mListener.onAutoTrackInfo(infoJson, bCallingShell);
    }

    @Override
    public void onNetStatus(String netStatus, int hardDecode) {
        // Like auto-track info, network status carries no context and is not matched against the
        // window.
        super.onNetStatus(netStatus, hardDecode);
        if(null == mListener) return;
        mListener.onNetStatus(netStatus, hardDecode);
    }

    @Override
    public void onAssistFrameInfo(String context, String infoJson) {
        super.onAssistFrameInfo(context, infoJson);
        LCSDK_MediaPlayWindow mediaPlayWindow = mWeakPlayWindow.get();
        if (mediaPlayWindow != null) {
            long lCurrContext = mediaPlayWindow.mUUID;
            // If context is not a decimal long, the parse fails, lCurrContext keeps mUUID and the
            // event counts as this window's. For example, with mUUID 42, context "42" passes, "43"
            // is dropped and "abc" passes. The same matching rule guards the callbacks below.
            try {
                lCurrContext = Long.parseLong(context);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (lCurrContext == mediaPlayWindow.mUUID && mListener != null) {
                mListener.onAssistFrameInfo(mIndex, infoJson);
            }
        }
    }

    @Override
    public void onFishEyeInfo(String context, String info) {
        super.onFishEyeInfo(context, info);
        LCLogger.d(tag, "onFishEyeInfo context " + context +  " index " + mIndex + " info " + info);
        LCSDK_MediaPlayWindow mediaPlayWindow = mWeakPlayWindow.get();
        if(mediaPlayWindow != null ){
            long lCurrContext = mediaPlayWindow.mUUID;
            try {
                lCurrContext = Long.parseLong(context);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            if(mediaPlayWindow.mUUID == lCurrContext && mListener != null){
                mListener.onFishEyeInfo(mIndex,info);
            }
        }
    }

    /**
     * Maps a raw player result to a public code and tip before forwarding it, then files the
     * one-time failure report under the analysis lock.
     */
    @Override
    public void onPlayerResult(String context, String msg, int msgType) {
        super.onPlayerResult(context, msg, msgType);
        LCLogger.d(tag, "onPlayerResult context " + context + " index " + mIndex + " code " + msg + " resultSource " + msgType);

        LCSDK_MediaPlayWindow mediaPlayWindow = mWeakPlayWindow.get();
        // A result that arrives after the window is collected is only logged.
        if (mediaPlayWindow == null) return;

        long lCurrContext = mediaPlayWindow.mUUID;
        try {
            lCurrContext = Long.parseLong(context);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (mediaPlayWindow.mUUID == lCurrContext && mListener != null) {
            // 是否要拦截结果
            if (mediaPlayWindow.isInterceptOnPlayerResult(msg, msgType)) {
                return;
            }

            // Default tip sent with every result unless the live countdown case below replaces it.
            String tipInfo = "{\"proto\":\"unkown\", \"desc\":\"unkown\"}";
            int code = 0;
            // A non-numeric msg leaves code at 0, which skips the flagged branch, and the text
            // itself is still checked by the remaps below.
            if (LCSDK_Utils.isNumeric(msg)) {
                code = Integer.parseInt(msg);
            }

            if (msgType == 0) {
                // 带高位标记的错误码，取低 20 位
                if (code >= 0x8000000) {
                    // Example: code 0x80639C1 masks to 0x639C1, which is 408001, so msg becomes
                    // "408001" and the remap below then turns it into "1". Every flagged code
                    // therefore reaches the listener as "1", whichever branch it takes.
                    int errorCode = code;
                    errorCode &= 0x000fffff;
                    if ((("" + errorCode).equals("408001")) || (("" + errorCode).equals(("408002"))) || (("" + errorCode).equals(("504008")))) {
                        msg = ("" + errorCode) ;
                    }else{
                        msg = "1";
                    }
                }
            } else if (msgType == 5) {
                // This is the only type 5 message that gets a custom tip, and it puts the window's
                // countdown seconds into both countDownTime and desc. For example, 30 gives
                // "devices will sleep after 30s".
                if (msg.equals("16392")) {
                    int countDownTime = mediaPlayWindow.getLiveCountDown();
                    tipInfo = "{\"proto\":\"live_count_down\", \"countDownTime\":" + countDownTime + ", \"desc\":\"devices will sleep after " + countDownTime + "s" + "\"}";
                }
            }

            // These remaps apply to every msgType, not just type 0, so a type 5 result carrying
            // one of these codes is rewritten too.
            if (msg.equals("408002")
                || msg.equals("504008")
                || msg.equals("408001")) {
                msg = "1";
            }

            if (msg.equals("408100")) {
                msg = "408000";
            }


            if (msg.equals("504015")) {
                msg = "504000";
            }

            if (mediaPlayWindow.mPlayerManager != null) {
                mediaPlayWindow.mPlayerManager.getUrlDigest();
            } else {
                LCLogger.e(tag, "playWindow.mPlayerManager is null");
            }

            // The listener receives the rewritten msg, and AnalysisData.isFaile checks that same
            // rewritten value, which is also the one stored as stream code and stop description.
            mListener.onPlayerResult(mIndex, msg, msgType, tipInfo);

            // Locking analysisData pairs with onPlayFinished, so the first of the two to see
            // isReported false builds and sends the report and the other skips it.
            synchronized (mediaPlayWindow.analysisData) {
                if (!mediaPlayWindow.analysisData.isReported() && AnalysisData.isFaile(msgType, msg)) {
                    mediaPlayWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                    // The view is ended before the report JSON is produced, so the report covers
                    // the view up to this failure.
                    mediaPlayWindow.analysisData.endView();
                    mediaPlayWindow.analysisData.setStreamCodeInfo(msg);
                    mediaPlayWindow.analysisData.setStopdesc(msg + "");
                    mediaPlayWindow.analysisData.setReported(true);
                    // A missing player manager gives an empty play report, and the isEmpty check
                    // below skips merging it.
                    String playReportData = mediaPlayWindow.mPlayerManager == null ? "" : mediaPlayWindow.mPlayerManager.getPlayReportData(String.valueOf(mediaPlayWindow.mUUID));
                    String p2pReportData = LoginManager.getInstance().getP2PTraversalReportDatas(mediaPlayWindow.analysisData.getDid(), mediaPlayWindow.analysisData.getPid());
                    // putAll replaces existing entries, so the merge order matters: play report
                    // keys override same-named analysis keys, and P2P keys override both.
                    JSONObject jsonObject = JSON.parseObject(mediaPlayWindow.analysisData.jsonString());
                    if (!TextUtils.isEmpty(playReportData)) {
                        JSONObject urlDigest = JSON.parseObject(playReportData);
                        jsonObject.putAll(urlDigest);
                    }
                    if (!TextUtils.isEmpty(p2pReportData)) {
                        JSONObject p2pJson = JSON.parseObject(p2pReportData);
                        jsonObject.putAll(p2pJson);
                    }
                    // Sent at most once per window, because isReported was set to true above
                    // inside the same lock.
                    mListener.onDataAnalysis(mIndex, jsonObject.toJSONString());
                }
            }
        }
    }

    @Override
    public void onResolutionChanged(String context, int width, int height) {
        LCSDK_MediaPlayWindow mediaPlayWindow = mWeakPlayWindow.get();
        if(mediaPlayWindow != null ){
            long lCurrContext = mediaPlayWindow.mUUID;
            try {
                lCurrContext = Long.parseLong(context);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            if(mediaPlayWindow.mUUID == lCurrContext && mListener != null){
                // Width and height pass through unchanged, and unlike most callbacks here no super
                // call is made first.
                mListener.onResolutionChanged(mIndex,width,height);
            }
        }
    }

    @Override
    public void onFrameLost(String context) {
        LCSDK_MediaPlayWindow mediaPlayWindow = mWeakPlayWindow.get();
        if(mediaPlayWindow != null ){
            long lCurrContext = mediaPlayWindow.mUUID;
            try {
                lCurrContext = Long.parseLong(context);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            if(mediaPlayWindow.mUUID == lCurrContext && mListener != null){
                mListener.onFrameLost(mIndex);
            }
        }
    }

    @Override
    public void onPlayBegan(String context) {
        LCSDK_MediaPlayWindow mediaPlayWindow = mWeakPlayWindow.get();
        if(mediaPlayWindow != null ){
            long lCurrContext = mediaPlayWindow.mUUID;
            try {
                lCurrContext = Long.parseLong(context);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            if(mediaPlayWindow.mUUID == lCurrContext && mListener != null){
                // The window's onPlayBegan runs before the listener's, and neither runs when
                // mListener is null.
                mediaPlayWindow.onPlayBegan();
                mListener.onPlayBegan(mIndex);
            }
        }
    }

    @Override
    public void onRecordStop(String context, int code) {
        LCSDK_MediaPlayWindow mediaPlayWindow = mWeakPlayWindow.get();
        if(mediaPlayWindow != null ){
            long lCurrContext = mediaPlayWindow.mUUID;
            try {
                lCurrContext = Long.parseLong(context);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            if(mediaPlayWindow.mUUID == lCurrContext && mListener != null){
                mListener.onRecordStop(mIndex, code);
            }
        }
    }

    @Override
    public void onReceiveData(String context,int size) {
        LCSDK_MediaPlayWindow mediaPlayWindow = mWeakPlayWindow.get();
        if(mediaPlayWindow != null ){
            long lCurrContext = mediaPlayWindow.mUUID;
            try {
                lCurrContext = Long.parseLong(context);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            if(mediaPlayWindow != null && mediaPlayWindow.mUUID == lCurrContext && mListener != null){
                // Each chunk's size is added to analysisData, so traffic is only counted while a
                // listener is set and the context matches.
                mediaPlayWindow.analysisData.appendFlow(size);
                mListener.onReceiveData(mIndex, size);
            }

        }
    }

    @Override
    public void onPlayFinished(String context) {
        LCSDK_MediaPlayWindow mediaPlayWindow = mWeakPlayWindow.get();
        if(mediaPlayWindow != null ){
            long lCurrContext = mediaPlayWindow.mUUID;
            try {
                lCurrContext = Long.parseLong(context);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            if(mediaPlayWindow != null && mediaPlayWindow.mUUID == lCurrContext && mListener != null){
                // The listener hears about the finish first, then endView runs on every finish
                // outside the lock, even when a failure report was already sent.
                mListener.onPlayFinished(mIndex);
                mediaPlayWindow.analysisData.endView();
                synchronized (mediaPlayWindow.analysisData) {
                    // Skipped when a failure result already filed the report; otherwise the report
                    // is built with the same merge order as in onPlayerResult.
                    if (!mediaPlayWindow.analysisData.isReported()) {
                        mediaPlayWindow.analysisData.setReported(true);
                        String playReportData = mediaPlayWindow.mPlayerManager == null ? "" : mediaPlayWindow.mPlayerManager.getPlayReportData(String.valueOf(mediaPlayWindow.mUUID));
                        String p2pReportData = LoginManager.getInstance().getP2PTraversalReportDatas(mediaPlayWindow.analysisData.getDid(), mediaPlayWindow.analysisData.getPid());
                        JSONObject jsonObject = JSON.parseObject(mediaPlayWindow.analysisData.jsonString());
                        if (!TextUtils.isEmpty(playReportData)){
                            JSONObject urlDigest = JSON.parseObject(playReportData);
                            jsonObject.putAll(urlDigest);
                        }
                        if (!TextUtils.isEmpty(p2pReportData)){
                            JSONObject p2pJson = JSON.parseObject(p2pReportData);
                            jsonObject.putAll(p2pJson);
                        }
                        mListener.onDataAnalysis(mIndex, jsonObject.toJSONString());
                    }
                }
            }
        }
    }

    @Override
    public void onFileTime(String context, long cur, long total) {
        LCSDK_MediaPlayWindow mediaPlayWindow = mWeakPlayWindow.get();
        if(mediaPlayWindow != null ){
            long lCurrContext = mediaPlayWindow.mUUID;
            try {
                lCurrContext = Long.parseLong(context);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            if(mediaPlayWindow != null && mediaPlayWindow.mUUID == lCurrContext && mListener != null){
                mListener.onFileTime(mIndex, cur, total);
            }
        }
    }

    @Override
    public void onPlayerTime(String context, long secondsSinceEpoch) {
        LCSDK_MediaPlayWindow mediaPlayWindow = mWeakPlayWindow.get();
        if(mediaPlayWindow != null ){
            long lCurrContext = mediaPlayWindow.mUUID;
            try {
                lCurrContext = Long.parseLong(context);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            if(mediaPlayWindow != null && mediaPlayWindow.mUUID == lCurrContext && mListener != null){
                mListener.onPlayerTime(mIndex, secondsSinceEpoch);
            }
        }
    }

    @Override
    public void onNetworkDisconnected(String context) {
        LCSDK_MediaPlayWindow mediaPlayWindow = mWeakPlayWindow.get();
        if(mediaPlayWindow != null ){
            long lCurrContext = mediaPlayWindow.mUUID;
            try {
                lCurrContext = Long.parseLong(context);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            if(mediaPlayWindow != null && mediaPlayWindow.mUUID == lCurrContext && mListener != null){
                mListener.onNetworkDisconnected(mIndex);
            }
        }
    }

    @Override
    public void onBadFile(String context) {
        LCSDK_MediaPlayWindow mediaPlayWindow = mWeakPlayWindow.get();
        if(mediaPlayWindow != null ){
            long lCurrContext = mediaPlayWindow.mUUID;
            try {
                lCurrContext = Long.parseLong(context);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            if(mediaPlayWindow != null && mediaPlayWindow.mUUID == lCurrContext && mListener != null){
                mListener.onBadFile(mIndex);
            }
        }
    }

    @Override
    public void onIVSInfo(String context, String eventType, long x, long y, long time) {
        super.onIVSInfo(context, eventType, x, y, time);

        LCSDK_MediaPlayWindow mediaPlayWindow = mWeakPlayWindow.get();
        if (mediaPlayWindow != null) {
            long lCurrContext = mediaPlayWindow.mUUID;
            try{
                lCurrContext = Long.parseLong(context);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The x value picks the route: 7 goes to the raw callback with the same five values,
            // and any other value goes to onIVSInfo.
            if(mediaPlayWindow != null && mediaPlayWindow.mUUID == lCurrContext && mListener != null){
                // 类型 7 走原始信息回调
                if(x == 7)
                    mListener.onIVSRawInfo(mIndex,eventType, x, y, time);
                else
                    mListener.onIVSInfo(mIndex, eventType, x, y, time);
            }
        }
    }

    @Override
    public void onStreamCallback(String context, byte[] data, int length) {
        // Stream bytes are handled only by the base class and never reach the listener.
        super.onStreamCallback(context, data, length);
    }

    @Override
    public void onStreamLogInfo(String context, String info) {
        super.onStreamLogInfo(context, info);

        LCSDK_MediaPlayWindow mediaPlayWindow = mWeakPlayWindow.get();
        if(mediaPlayWindow != null ){
            long lCurrContext = mediaPlayWindow.mUUID;
            try {
                lCurrContext = Long.parseLong(context);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            if(mediaPlayWindow.mUUID == lCurrContext && mListener != null){
                mListener.onStreamLogInfo(mIndex, info);

            }
        }
    }

    @Override
    public void onProgressStatus(String context, String progressDescJson) {
        super.onProgressStatus(context, progressDescJson);

        LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
        if (playWindow != null) {
            long lCurrContext = playWindow.mUUID;
            try {
                lCurrContext = Long.parseLong(context);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (playWindow.mUUID == lCurrContext && mListener != null) {
                mListener.onProgressStatus(mIndex, progressDescJson);

            }
        }
    }

    @Override
    public void onDevPassword(String context, String userName, String password) {
        super.onDevPassword(context, userName, password);

        LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
        if (playWindow != null) {
            long lCurrContext = playWindow.mUUID;
            try {
                lCurrContext = Long.parseLong(context);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (playWindow.mUUID == lCurrContext && mListener != null) {
                // The credentials are forwarded as given and are not stored by this adapter.
                mListener.onDevPassword(mIndex, userName, password);
            }
        }
    }

    @Override
    public void onDevPasswordStart(String context) {
        super.onDevPasswordStart(context);

        LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
        if (playWindow != null) {
            long lCurrContext = playWindow.mUUID;
            try {
                lCurrContext = Long.parseLong(context);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (playWindow.mUUID == lCurrContext && mListener != null) {
                mListener.onDevPasswordStart(mIndex);
            }
        }
    }

    @Override
    public void onConnectInfoConfig(String context, String connectId, String token, int encryptType, int sessionId) {
        super.onConnectInfoConfig(context, connectId, token, encryptType, sessionId);
        // 通知登陆信息更新
        LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
        if (playWindow != null) {
            long lCurrContext = playWindow.mUUID;
            try {
                lCurrContext = Long.parseLong(context);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // This check does not need a listener, and the session is recorded against the
            // window's mDeviceSn.
            if (playWindow.mUUID == lCurrContext) {
                // The short casts keep only the low 16 bits, so a sessionId of 70000 becomes 4464,
                // and encryptType wraps the same way outside -32768 to 32767.
                LCSDK_Login.getInstance().setSessionInfo((short) sessionId, token, (short) encryptType, connectId, playWindow.mDeviceSn);
            }
        }
    }

    @Override
    public void onIVSRawInfo(String context, String infoJson, long value, long reserve, long updataper) {
        super.onIVSRawInfo(context, infoJson, value, reserve, updataper);

        LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
        if (playWindow != null) {
            long lCurrContext = playWindow.mUUID;
            try {
                lCurrContext = Long.parseLong(context);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (playWindow.mUUID == lCurrContext && mListener != null) {
                mListener.onIVSRawInfo(mIndex, infoJson, value, reserve, updataper);
            }
        }
    }

    /**
     * This report has no context and no isReported guard, so each one is enriched and forwarded
     * while the window is alive and a listener is set.
     */
    @Override
    public void onDataAnalysis(int reason, String jsonData) {
        super.onDataAnalysis(reason, jsonData);

        LCSDK_MediaPlayWindow playWindow = mWeakPlayWindow.get();
        if(mListener != null && playWindow != null){
            // P2P data is fetched before play data here, but the merge order matches the other
            // reports: play report keys first, then P2P keys last.
            String p2pReportData = LoginManager.getInstance().getP2PTraversalReportDatas(playWindow.analysisData.getDid(), playWindow.analysisData.getPid());
            String playReportData = playWindow.mPlayerManager == null ? "" : playWindow.mPlayerManager.getPlayReportData(String.valueOf(playWindow.mUUID));
            JSONObject jsonObject = JSON.parseObject(jsonData);
            if (!TextUtils.isEmpty(playReportData)) {
                JSONObject urlDigest = JSON.parseObject(playReportData);
                jsonObject.putAll(urlDigest);
            }
            if (!TextUtils.isEmpty(p2pReportData)) {
                JSONObject p2pJson = JSON.parseObject(p2pReportData);
                jsonObject.putAll(p2pJson);
            }

            mListener.onDataAnalysis(reason, jsonObject.toJSONString());
        }
    }
}
