/*
 * Fetches a playable cloud recording URL in two steps and reports each outcome to a listener that
 * all instances share. getCloudImageUrl stores the request's device and session details and asks
 * RestApi for a record URL, with MyHandler as the reply target. A what-2 reply carries a raw URL
 * and token, which getCloudImageUrlInside resolves through DownloadManager on a CustomExecutor
 * worker. The resolved URL is posted back to the same handler as a what-1 message and forwarded
 * with the session id from arg2. Device-password replies are decoded with the stored device
 * serial, so getCloudImageUrl must have run first.
 */
package com.lorreno.lcsdk;

import android.os.Handler;
import android.os.Message;

import com.lorreno.common.download.DownloadManager;
import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.cloud.CloudImageListener;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.rest.client.api.GenerateRecordUrlById_inside;
import com.lorreno.lcsdk.Data.LCMediaDownLoadInfo;
import com.lorreno.lcsdk.rest.CustomExecutor;
import com.lorreno.lcsdk.rest.DevPasswordAPI;
import com.lorreno.lcsdk.rest.RestApi;

import java.lang.ref.WeakReference;
import java.util.Queue;

public class LCSDK_Cloud {

    private static final String tag = "LCSDK_DownLoad";
    private static final int GETNETSDKHANDLE_TIMEOUT = 15000;


    /**
     * Static, so setListener on any instance replaces the listener for every instance, including
     * callbacks whose owning instance was already collected.
     */
    private static CloudImageListener mListener;
    private ProxySeverParameter severParameter;

    private String mPassWord;
    private String mUserName;
    private String mNetSdkHandler;

    private String mPSK;
    private int mEncryptMode;
    private boolean mIsTls;
    public static final int TYPE_GET_CLOUD_IMAGE_URL                    = 1;  // 获取云存储录像段URL
    Queue<LCMediaDownLoadInfo> queue ;

    /**
     * Static like the listener, so setTimeOut on one instance changes the timeout used by every
     * later DownloadManager resolution.
     */
    private  static int mTimeOut = 1000;

    boolean isPhotographyDownLoad = false;

    private long mStartTime;
    private long mEndTime;
    private int mRecordType;
    private int mStreamMode;
    private String mFilePath;
    private long mUUID;


    private int mId;
    private int mHlsType;
    private String mDeviceSn;
    private int mChannelId;
    private String mPid;
    private int mDownloadTag = 0;

    public void setTimeOut(int timeOut){
        mTimeOut = timeOut;
    }

    public static LCSDK_DownloadListener delayedListener;
    public void setListener(CloudImageListener telephotographyDownloadListener) {
        LCSDK_Cloud.mListener = telephotographyDownloadListener;
    }

    public LCSDK_StatusCode.DHSTREAM_HANDLER_MODE mLoginType = LCSDK_StatusCode.DHSTREAM_HANDLER_MODE.DHHANDLER_COMPAT; // 默认兼容NetSDK

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs this object. That thread must have a Looper, and all listener callbacks run on
     * it.
     */
    private MyHandler myHandler = new MyHandler(this);


    /**
     * The session is passed twice to RestApi and comes back as msg.arg2 on every reply, which is
     * the id each listener callback reports. mHlsType and mDeviceSn belong to the instance and are
     * overwritten by the next call.
     */
    public void getCloudImageUrl(String pid, int session,String sn,String endTime,int channelId,long key, String token, String extra, String host, int hlsType) {
        mDownloadTag++;
        mId = session;
        mHlsType = hlsType;
        mDeviceSn = sn;
        mChannelId = channelId;
        mPid = pid;
        RestApi.getInstance().queryGenerateRecordUrlById(sn,channelId,endTime,key,token,extra,host,session,session,this.myHandler,pid);
    }


    static class MyHandler extends Handler {
        /**
         * Weak so pending messages do not keep the instance alive. Once it is gone, any message is
         * answered with "-1" and state 99, whatever its code.
         */
        private WeakReference<LCSDK_Cloud> mWeakCloud;

        public MyHandler(LCSDK_Cloud cloud) {
            mWeakCloud = new WeakReference<LCSDK_Cloud>(cloud);
        }

        @Override
        public void handleMessage(Message msg) {
            LCLogger.d(tag, "receive the msg");
            LCSDK_Cloud cloud = mWeakCloud.get();
            if(cloud==null){
                LCLogger.d(tag, "LCSDK_Cloud mWeakDownload.get() is null");
                if (mListener != null) {
                    mListener.onCloudImageState(msg.arg2, "-1", 99);
                }
                return;
            }
            LCLogger.d(tag, "getCloudImageUrl start, msg : " + msg.what);
            switch (msg.what) {
                case TYPE_GET_CLOUD_IMAGE_URL:
                    String url = (String)msg.obj;
                    if(mListener!=null){
                        mListener.onCloudImageReceiveData(msg.arg2, url);
                    }
                    break;

                case 2:{
                    GenerateRecordUrlById_inside.ResponseData mData = (GenerateRecordUrlById_inside.ResponseData)msg.obj;
                    cloud.getCloudImageUrlInside(msg.arg2,mData.url,mData.token);
                }
                break;
                case -100: {
                    if(mListener!=null){
                        mListener.onDevPasswordStart(msg.arg2);
                    }
                }break;
                case -103:
                case -102: {
                    String passwd = "";
                    String userName = "";
                    // A -102 or -103 reply carries either a password response or an error string.
                    // The string is forwarded as state 99, and onDevPassword is not called.
                    if(msg.obj instanceof DevPasswordAPI.DevPasswordResponse){
                        DevPasswordAPI.DevPasswordResponse mData = (DevPasswordAPI.DevPasswordResponse)msg.obj;
                        String encryptionIv = LCSDK_Utils.getEncryptIV();
                        passwd = LCSDK_Utils.decodeRTSPAuthString(encryptionIv, mData.getDevicePassword(), cloud.mDeviceSn);
                        userName = LCSDK_Utils.decodeRTSPAuthString(encryptionIv, mData.getDeviceUsername(), cloud.mDeviceSn);
                    }else {
                        String res = (String)msg.obj;
                        if(mListener!=null){
                            mListener.onCloudImageState(msg.arg2, res, 99);
                        }
                        return;
                    }
                    if(mListener!=null){
                        mListener.onDevPassword(msg.arg2, passwd, userName);
                    }
                }break;

                default:
                    break;
            }
        }
    }

    private void getCloudImageUrlInside(int id, String url, String token) {
        if (url == null) {
            if (mListener != null) {
                mListener.onCloudImageState(id, "-1", 99);
            }
            return;
        }
        //对返回错误码的过滤
        if (url.matches("^-?\\d+$")) {
            if (mListener != null) {
                mListener.onCloudImageState(id, url, 99);
            }
            return;
        }

        LCLogger.d(tag, "LCSDK_Download, get url");
        String host = RestApi.getInstance().getHost();
        final String temUrl = url;
        // Resolution runs off the handler thread. mHlsType and mTimeOut are read when the task
        // runs, so a later getCloudImageUrl or setTimeOut can change them.
        CustomExecutor.getInstance().sumbit(() -> {
            String realUrl = DownloadManager.getCloudImageUrl(id, temUrl, host, mHlsType, "", token,mTimeOut);
            // arg1 is 0 and arg2 is the session id, which handleMessage hands to
            // onCloudImageReceiveData.
            myHandler.obtainMessage(LCSDK_Cloud.TYPE_GET_CLOUD_IMAGE_URL, 0, id, realUrl).sendToTarget();
        });
    }


}
