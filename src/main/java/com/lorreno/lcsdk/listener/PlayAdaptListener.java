/*
 * Bridges player engine callbacks, which identify a play session by a numeric string context, to
 * an LCSDK_PlayListener that identifies it by a window index. Nearly every callback resolves the
 * weakly held play window, parses the context as a long and forwards only when it equals the
 * window's mUUID, so events from a session the window has replaced or cleared are dropped.
 * onPlayerResult also rewrites result codes, builds a reminder JSON and, together with
 * onPlayFinished, fills the window's shared analysisData and emits one merged analytics report per
 * session. setIndex should be called before callbacks arrive, since mIndex is 0 until then.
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
import com.lorreno.lcsdk.LCSDK_PlayListener;
import com.lorreno.lcsdk.LCSDK_PlayWindow;

import java.lang.ref.WeakReference;

public class PlayAdaptListener extends IPlayListener {

    private static final String tag = "LCSDK";

    /**
     * Receives every forwarded event; each forwarding call checks it for null first, so a null
     * listener silences callbacks without stopping the window-side bookkeeping.
     */
    private LCSDK_PlayListener mListener;
    /**
     * Window index passed as the first argument of every forwarded event except onDataAnalysis,
     * which forwards the index it is given.
     */
    private int mIndex;


    /**
     * Held weakly so this adapter does not keep the window alive; each callback returns without
     * effect once get() yields null.
     */
    private WeakReference<LCSDK_PlayWindow> mWeakPlayWindow;

    public PlayAdaptListener(LCSDK_PlayListener listener,LCSDK_PlayWindow playWindow)
    {
        mListener = listener;
        mWeakPlayWindow = new WeakReference<>(playWindow);
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex()
    {
        return mIndex;
    }

    @Override
    public void onAssistFrameInfo(String context, String info) {
        super.onAssistFrameInfo(context,info);
        // If the context does not parse, uuid keeps the window's own mUUID, so the check below
        // passes and the info is forwarded anyway, unlike the callbacks that parse without a
        // fallback.
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = 0;
        if(playWindow != null){
            uuid = playWindow.mUUID;
            try {
                uuid = Long.parseLong(context);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if(playWindow != null && playWindow.mUUID == uuid && null != mListener) {
            mListener.onAssistFrameInfo(mIndex,info);
        }
    }

    @Override
    public void onFishEyeInfo(String context, String info) {
        super.onFishEyeInfo(context,info);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = 0;
        if(playWindow != null){
            uuid = playWindow.mUUID;
            try {
                // Same fallback as onAssistFrameInfo: a non-numeric context still matches the
                // current window's uuid.
                uuid = Long.parseLong(context);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if(playWindow != null && playWindow.mUUID == uuid && null != mListener) {
            mListener.onFishEyeInfo(mIndex,info);
        }
    }

    @Override
    public void onPlayerResult(String context, String code, int resultSource) {
        super.onPlayerResult(context,code,resultSource);
        LCLogger.d(tag,"onPlayerResult context " + context + " index " + mIndex + " code " + code + " resultSource " + resultSource);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = 0;
        // Parsed before the window null check, so a non-numeric context throws
        // NumberFormatException out of this callback even when the window is gone.
        uuid = Long.parseLong(context);

        if(playWindow != null) {
            // A result for an older session, for example context "17" while the window now holds
            // 42, is only logged.
            if (playWindow.mUUID != uuid) {
                LCLogger.d(tag, "onPlayerResult do not throw: context " + context
                        + " index " + mIndex + " code " + code + " resultSource " + resultSource);
                return;
            }
            if(resultSource == 0 && code.equals("3")
                    || resultSource == 5 && code.equals("401000"))
            {
                // Clearing mUUID makes every later callback carrying this context fail the uuid
                // check, so the session goes silent after these two results; uuid keeps the old
                // value for the report lookup below.
                playWindow.mUUID = 0;
            }

            // The window may consume the result itself; then nothing is forwarded and no failure
            // report is written, even though mUUID may already be cleared.
            if(!playWindow.isInterceptOnPlayerResult(code,resultSource)) {
                String remind = "{\"proto\":\"unkown\", \"desc\":\"unkown\"}";
                // errorcode keeps the numeric form of the engine code and later goes into
                // streamCodeInfo, while code is the rewritten string sent to the listener.
                int errorcode = Integer.parseInt(code);
                if(resultSource == 0)
                {
                    // Only engine-sourced codes at or above 0x8000000 are masked to their low 20
                    // bits. Example: "134217729" (0x8000001) masks to 1, which is not in the kept
                    // list, so code becomes "1" and errorcode is 1.
                    if(errorcode >= 0x8000000)
                    {
                        errorcode &= 0x000fffff;
                        int lowShort = errorcode&0x000fffff;
                        // A masked value equal to one of the three kept codes survives here, but
                        // the check below still turns it into "1". Example: 134625729 masks to
                        // 408001, then code becomes "1".
                        if(!(lowShort+"").equals("408001") && !(lowShort+"").equals("408002") && !(lowShort+"").equals("504008"))
                            code = "1";
                        else
                        {
                            code = (lowShort + "");
                        }
                    }

                } else if(resultSource == 5 &&code.equals("16392"))
                {
                    // Example: a countdown of 30 produces a remind with countDownTime 30 and desc
                    // "devices will sleep after 30s".
                    int liveTime = playWindow.getLiveCountDown();
                    remind = "{\"proto\":\"live_count_down\", \"countDownTime\":" + liveTime + ", \"desc\":\"devices will sleep after " + liveTime + "s\"}";
                }
                // Applies for every result source, so a source-5 "408001" is also reported as "1".
                if(code.equals("408002") || code.equals("504008") || code.equals("408001"))
                {
                    code = "1";
                }

                // Two more remappings, again independent of the source, fold the left-hand codes
                // into the right-hand ones before forwarding.
                if(code.equals("408100"))
                {
                    code = "408000";
                }

                if(code.equals("504015"))
                {
                    code = "504000";
                }

                if(playWindow.mPlayerManager != null)
                {
                    playWindow.mPlayerManager.getUrlDigest();
                }else
                {
                    LCLogger.e(tag,"playWindow.mPlayerManager is null");
                }

                // The listener is notified before the report is built, so it sees the rewritten
                // code and remind even when no report follows.
                if (null != mListener) mListener.onPlayerResult(mIndex, code, resultSource, remind);
                // Locked on analysisData because onPlayFinished also checks and sets the reported
                // flag. The lock plus the flag mean only the first of a failure here or a finish
                // there emits a report.
                synchronized (playWindow.analysisData)
                {
                    //Report data analyse info.
                    if (!playWindow.analysisData.isReported() && AnalysisData.isFaile(resultSource, code))
                    {
                        // The rewritten code decides failure and becomes the stop description,
                        // while streamCodeInfo receives errorcode. In the masked example these are
                        // "1" and "1", but for unmasked codes they are simply the original number.
                        playWindow.analysisData.setRes(AnalysisData.PullStreamResult.fail);
                        playWindow.analysisData.setNetIPType(LCSDK_Login.getInstance().getNetIPType());
                        playWindow.analysisData.endView();
                        playWindow.analysisData.setStreamCodeInfo(String.valueOf(errorcode));
                        playWindow.analysisData.setStopdesc(code+"");
                        playWindow.analysisData.setReported(true);

                        // mUUID may already be 0 here if the reset above ran, so the report data
                        // is looked up under the session's uuid.
                        String playPara = playWindow.mPlayerManager == null ? "" : playWindow.mPlayerManager.getPlayReportData(String.valueOf(uuid));
                        String p2PInfo = LoginManager.getInstance().getP2PTraversalReportDatas(playWindow.analysisData.getDid(),playWindow.analysisData.getPid());

                        // putAll overwrites keys, so for a key present in several sources, P2P
                        // traversal data wins over player report data, which wins over the
                        // window's own analysis fields.
                        JSONObject parameters = JSON.parseObject(playWindow.analysisData.jsonString());
                        if(!TextUtils.isEmpty(playPara))
                        {
                            parameters.putAll(JSON.parseObject(playPara));
                        }
                        if(!TextUtils.isEmpty(p2PInfo))
                        {
                            parameters.putAll(JSON.parseObject(p2PInfo));
                        }
                        if (null != mListener) mListener.onDataAnalysis(mIndex,parameters.toJSONString());
                    }
                }
            }
        }
    }

    @Override
    public void onResolutionChanged(String context, int width, int height) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = 0;
        uuid = Long.parseLong(context);

        if(playWindow != null && playWindow.mUUID == uuid && null != mListener) {
            // Unlike most forwarders, this one and several below do not call the superclass first;
            // only the uuid filter runs before forwarding.
            mListener.onResolutionChanged(mIndex,width,height);
        }
    }

    @Override
    public void onDevPasswordStart(String context) {
        super.onDevPasswordStart(context);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = 0;
        uuid = Long.parseLong(context);

        if(playWindow != null && playWindow.mUUID == uuid && null != mListener) {
            mListener.onDevPasswordStart(mIndex);
        }
    }

    @Override
    public void onDevPassword(String context, String pwd,String id) {
        super.onDevPassword(context,pwd,id);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = 0;
        uuid = Long.parseLong(context);

        if(playWindow != null && playWindow.mUUID == uuid && null != mListener) {
            mListener.onDevPassword(mIndex,pwd,id);
        }
    }

    @Override
    public void onFrameLost(String context) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = 0;
        uuid = Long.parseLong(context);

        if(playWindow != null && playWindow.mUUID == uuid && null != mListener) {
            mListener.onFrameLost(mIndex);
        }
    }

    @Override
    public void onPlayBegan(String context) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = 0;
        uuid = Long.parseLong(context);

        if(playWindow != null && playWindow.mUUID == uuid) {
            // The window is told before the listener, so it has already updated its own state when
            // onPlayBegan reaches the listener.
            playWindow.onPlayBegan();
                if(null != this.mListener) {
                    mListener.onPlayBegan(mIndex);
                }
        }
    }

    @Override
    public void onRecordStop(String context, int reason) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = 0;
        uuid = Long.parseLong(context);

        if(playWindow != null && playWindow.mUUID == uuid && null != mListener) {
            mListener.onRecordStop(mIndex,reason);
        }
    }

    @Override
    public void onReceiveData(String context,int length) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = 0;
        uuid = Long.parseLong(context);

        if(playWindow != null && playWindow.mUUID == uuid) {
            // Received byte counts accumulate into the analytics flow even when no listener is
            // set, so reports still carry traffic totals.
            playWindow.analysisData.appendFlow(length);

            if (null != mListener) {
                mListener.onReceiveData(mIndex, length);
            }
        }
    }

    @Override
    public void onPlayFinished(String context) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = 0;
        uuid = Long.parseLong(context);

        if(playWindow != null && playWindow.mUUID == uuid) {
            if (null != mListener) {
                mListener.onPlayFinished(mIndex);
            }
            // The end of viewing is recorded on every finished session, but the report below is
            // emitted only if a failure in onPlayerResult has not already emitted one.
            playWindow.analysisData.endView();

            synchronized (playWindow.analysisData) {
                //Report data analyse info.
                if (!playWindow.analysisData.isReported()) {
                    playWindow.analysisData.setReported(true);

                    // Here mUUID still equals the context's uuid, because the check above passed,
                    // so report data is fetched for the finishing session.
                    String playParas = playWindow.mPlayerManager == null ? "" : playWindow.mPlayerManager.getPlayReportData(String.valueOf(playWindow.mUUID));
                    String p2PInfo  = LoginManager.getInstance().getP2PTraversalReportDatas(playWindow.analysisData.getDid(),playWindow.analysisData.getPid());
                    // Merge order and override rules match the failure report in onPlayerResult.
                    JSONObject parameters = JSON.parseObject(playWindow.analysisData.jsonString());
                    if(!TextUtils.isEmpty(playParas))
                    {
                        parameters.putAll(JSON.parseObject(playParas));
                    }
                    if(!TextUtils.isEmpty(p2PInfo))
                    {
                        parameters.putAll(JSON.parseObject(p2PInfo));
                    }
                    if (null != mListener) mListener.onDataAnalysis(mIndex,parameters.toJSONString());
                }
            }
        }
    }

    @Override
    public void onFileTime(String context,long frameTime,long fileTime) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = 0;
        uuid = Long.parseLong(context);

        if(playWindow != null && playWindow.mUUID == uuid && null != mListener) {
            mListener.onFileTime(mIndex,frameTime,fileTime);
        }
    }

    @Override
    public void onPlayerTime(String context, long time) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = 0;
        uuid = Long.parseLong(context);

        if(playWindow != null && playWindow.mUUID == uuid && null != mListener) {
            mListener.onPlayerTime(mIndex,time);
        }
    }

    @Override
    public void onNetworkDisconnected(String context) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = 0;
        uuid = Long.parseLong(context);

        if(playWindow != null && playWindow.mUUID == uuid && null != mListener) {
            mListener.onNetworkDisconnected(mIndex);
        }
    }

    @Override
    public void onBadFile(String context) {
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = 0;
        uuid = Long.parseLong(context);

        if(playWindow != null && playWindow.mUUID == uuid && null != mListener) {
            mListener.onBadFile(mIndex);
        }
    }

    @Override
    public void onIVSInfo(String context, String info,long type, long ts, long frameID) {
        super.onIVSInfo(context,info,type,ts,frameID);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = 0;
        uuid = Long.parseLong(context);

        if(playWindow != null && playWindow.mUUID == uuid && null != mListener) {

            // Type 7 entries are redirected to onIVSRawInfo on the listener, so listener code for
            // that type must live there rather than in onIVSInfo.
            if(type == 7)
            {
                mListener.onIVSRawInfo(mIndex,info,type,ts,frameID);
            } else
                mListener.onIVSInfo(mIndex, info,type,ts,frameID);

        }
    }

    @Override
    public void onStreamCallback(String context, byte[] data, int type) {
        // Stream data is passed to the superclass only and never reaches the SDK listener.
        super.onStreamCallback(context,data,type);
    }

    @Override
    public void onStreamLogInfo(String context,String logInfo)
    {
        super.onStreamLogInfo(context,logInfo);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = 0;
        uuid = Long.parseLong(context);

        if(playWindow != null && playWindow.mUUID == uuid && null != mListener) {
            mListener.onStreamLogInfo(mIndex,logInfo);
        }
    }

    @Override
    public void onProgressStatus(String context,String reason)
    {
        super.onProgressStatus(context,reason);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = 0;
        uuid = Long.parseLong(context);

        if(playWindow != null && playWindow.mUUID == uuid && null != mListener) {
            mListener.onProgressStatus(mIndex,reason);
        }
    }

    @Override
    public void onConnectInfoConfig(String context,String host,String token,int port,int relay_port)
    {
        super.onConnectInfoConfig(context,host,token,port,relay_port);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = 0;
        uuid = Long.parseLong(context);

        if(playWindow != null && playWindow.mUUID == uuid) {
            // Session details go to the login singleton under this window's device serial. The int
            // ports are narrowed to short, so values above 32767 wrap negative; for example 40000
            // becomes -25536.
            LCSDK_Login.getInstance().setSessionInfo((short)relay_port,token,(short)port,host,playWindow.mDeviceSn);
        }

    }

    @Override
    public void onIVSRawInfo(String context, String info,long type, long ts, long frameID)
    {
        super.onIVSRawInfo(context,info,type,ts,frameID);
        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
        long uuid = 0;
        uuid = Long.parseLong(context);
        if(playWindow != null && playWindow.mUUID == uuid && null != mListener) {
            mListener.onIVSRawInfo(mIndex,info,type,ts,frameID);
        }
    }

    @Override
    public void onDataAnalysis(int index, String data)
    {
        // No uuid check applies here: any analytics data for a live window is enriched and
        // forwarded under the given index, independent of the reported flag.
        super.onDataAnalysis(index,data);

        LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();

        if(null !=  mListener && playWindow != null) {

            String p2PTInfo = LoginManager.getInstance().getP2PTraversalReportDatas(playWindow.analysisData.getDid(),playWindow.analysisData.getPid());
            // Report data is looked up under the window's current mUUID, which is 0 after the
            // reset in onPlayerResult.
            String playParas = playWindow.mPlayerManager == null ? "" : playWindow.mPlayerManager.getPlayReportData(String.valueOf(playWindow.mUUID));
            JSONObject parameters = JSON.parseObject(data);

            if(!TextUtils.isEmpty(playParas)) {
                parameters.putAll(JSON.parseObject(playParas));
            }
            if(!TextUtils.isEmpty(p2PTInfo))
            {
                parameters.putAll(JSON.parseObject(p2PTInfo));
            }
            mListener.onDataAnalysis(index,parameters.toJSONString());
        }
    }

    /**
     * Declares hooks with the same names as the two calls this adapter makes on the play window: a
     * start notification, and a filter whose true result stops onPlayerResult from forwarding and
     * reporting.
     */
    public interface PlayStatus
    {
        void onPlayBegan();
        boolean isInterceptOnPlayerResult(String code, int resultSource);
    }

}
