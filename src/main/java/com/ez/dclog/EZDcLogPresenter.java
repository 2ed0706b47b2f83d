/*
 * Buffers log event objects in memory and uploads them in batches through an HTTP helper on one
 * background thread. init with enable true must come first; until then baseSubmit returns early.
 * Each submitted event gets client identity fields stamped onto it and is queued, and a flush is
 * scheduled when the queue reaches fifty entries or the upload interval has passed. While an
 * upload runs, new events go to a side list that doUpload merges back into the main queue when it
 * finishes.
 */
package com.ez.dclog;

import android.content.Context;
import android.os.Process;

import com.ez.baselib.utils.GsonUtils;
import com.ez.baselib.utils.LogUtil;
import com.ez.dclog.params.ERTCBaseParams;
import com.ez.network.BaseRTC;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EZDcLogPresenter {
    private static final String TAG = "EZDcLog";
    /**
     * Milliseconds, so 20 seconds between time-triggered uploads.
     */
    private static final int UPLOAD_TIME_INTERVAL = 20*1000;
    private EZDcLogHttpHelper mHttpHelper;
    private static EZDcLogPresenter dcLogPresenter;
    private boolean isNeedUpLoadLog = false;
    private final List<ERTCBaseParams> mLogCaches = new ArrayList<>();
    /**
     * Holds events that arrive while doUpload is running; baseSubmit caps it at 31 entries.
     */
    private final List<ERTCBaseParams> mUploadingLogCaches = new ArrayList<>();
    /**
     * Stays negative until the first queued event sets it.
     */
    private long lastUpLoadTime = -1;
    private boolean isOnUploading = false;
    /**
     * A single worker, so uploads run one at a time in the order they were scheduled.
     */
    private ExecutorService cachedThreadPool = Executors.newSingleThreadExecutor();

    public static EZDcLogPresenter getInstance(){
        if (dcLogPresenter == null){
            dcLogPresenter = new EZDcLogPresenter();
        }
        return dcLogPresenter;
    }

    private EZDcLogPresenter(){
    }

    /**
     * With enable false nothing is set, so later submits are dropped; a repeat call keeps the
     * existing helper and its host but empties both queues.
     */
    public void init(Context context, boolean enable, String serverHost){
        if (!enable){
            return;
        }
        LogUtil.i(TAG, "初始化成功，服务地址：" + serverHost);
        if (mHttpHelper == null) {
            mHttpHelper = new EZDcLogHttpHelper();
            mHttpHelper.init(context, serverHost);
        }
        mLogCaches.clear();
        mUploadingLogCaches.clear();
        isNeedUpLoadLog = true;
    }

    /**
     * Switches to the application context and swallows any exception, so logging failures never
     * reach the caller.
     */
    public void submit(Context context, final ERTCBaseParams ertcParams){
        try {
            baseSubmit(context.getApplicationContext(),ertcParams);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void baseSubmit(Context context, ERTCBaseParams ertcParams){
        LogUtil.d(TAG, "submit = " + GsonUtils.toJson(ertcParams));
        if (mHttpHelper == null){
            return;
        }
        if (ertcParams == null){
            LogUtil.d(TAG,"submit ertc_params = null");
            return;
        }
        //去除相关信息

        String appId = BaseRTC.getInstance().getAppId();
        String hc = BaseRTC.getInstance().getHardwareCode(context);
        int clnType = 204;
        String clnVer = BaseRTC.getInstance().getVersion();

        ertcParams.appId = appId;
        ertcParams.hc = hc;
        ertcParams.clnVer = clnVer;
        ertcParams.clnType = clnType;

        // The stripped string is only written to the local log; the cached object still carries
        // the stamped fields when it is uploaded.
        String str = GsonUtils.toJson(ertcParams);
        if (str != null){
            str = str.replace(appId, "");
            str = str.replace(hc, "");
            str = str.replace(clnVer,"");
            str = str.replace(EZDcLogManager.roomUuid,"");
            str = str.replace(EZDcLogManager.userId, "");
            str = str.replace(EZDcLogManager.sessionId,"");
        }
        else {
            return;
        }

        if (!isNeedUpLoadLog){
            return;
        }
        LogUtil.i(TAG, "submit=" + str);
        synchronized (mLogCaches) {
            if (isOnUploading){
                // The oldest entry is dropped once the size exceeds 30, so this list never holds
                // more than 31 events.
                if (mUploadingLogCaches.size() > 30){
                    mUploadingLogCaches.remove(0);
                }
                mUploadingLogCaches.add(ertcParams);
                return;
            }

            long currentTime = System.currentTimeMillis();
            boolean needForceUploadInTime = false;
            // Backdating the first call by 10 seconds makes the first time-based flush come about
            // 10 seconds after the first event instead of 20.
            if (lastUpLoadTime < 0){
                lastUpLoadTime = currentTime - 10000;
            }else if (currentTime - lastUpLoadTime > UPLOAD_TIME_INTERVAL){
                needForceUploadInTime = true;
            }
            // Size is checked before adding, so with 50 queued the 51st event triggers the flush
            // and goes out in that batch.
            if (mLogCaches.size() >= 50 || needForceUploadInTime){
                // Above 150 queued events, the whole backlog and this event are discarded instead
                // of uploaded.
                if (mLogCaches.size() > 150){
                    mLogCaches.clear();
                    return;
                }
                lastUpLoadTime = currentTime;
                mLogCaches.add(ertcParams);
                cachedThreadPool.submit(this::doUpload);
            }else{
                mLogCaches.add(ertcParams);
            }
        }
    }


    /**
     * Pulls in events parked during an upload and schedules one more flush regardless of queue
     * size or elapsed time.
     */
    public void upLoadLastAndClose(){
        synchronized (mLogCaches) {
            mLogCaches.addAll(mUploadingLogCaches);
            mUploadingLogCaches.clear();
        }
        cachedThreadPool.submit(this::doUpload);
    }

    /**
     * Marking the upload as running makes baseSubmit park new events in the side list until the
     * finally block merges them back.
     */
    private synchronized void doUpload(){
        isOnUploading = true;
        if (!mLogCaches.isEmpty()) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
            try {
                int size;
                List<String> logList = new ArrayList<>();
                // Serializes a snapshot under the lock, then sends it outside the lock so
                // submitters are not blocked during the request.
                synchronized (mLogCaches) {
                    size = mLogCaches.size();
                    for (int i = 0; i < size; i++){
                        logList.add(GsonUtils.toJson(mLogCaches.get(i)));
                    }
                }
                LogUtil.i(TAG, "开始上传日志 size:" + size);
                mHttpHelper.submit(logList);
                synchronized (mLogCaches) {
                    // Removes only the snapshotted entries, so events added meanwhile stay queued;
                    // if the send throws, this is skipped and the batch is retried on the next
                    // flush.
                    mLogCaches.subList(0, size).clear();
                }
            }catch (Exception e){
                LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
            }finally {
                synchronized (mLogCaches) {
                    mLogCaches.addAll(mUploadingLogCaches);
                    mUploadingLogCaches.clear();
                }
            }
        }
        isOnUploading = false;
    }

}
