/*
 * Starts and tracks recording downloads from cloud storage, cloud disk, device playback addresses,
 * a DH login handle and thumbnail sources, and hands each one to the native DownloadManager. Most
 * public start methods bump mDownloadTag, save the download's settings in instance fields, and ask
 * RestApi, PlayWindowUtils or a background task for an address. That address comes back as a
 * message on MyHandler with the tag in arg2. MyHandler drops messages whose tag is stale, then
 * routes the address to a startDownloadInside variant chosen by stream type, which calls
 * DownloadManager and reports failures to the static listeners. DownloadManager callbacks arrive
 * at the inner LCSDK_DownloadListener_inside, which passes them on to the main, delayed and image
 * listeners and moves the time-lapse queue forward when an item completes. The listeners and the
 * timeout are static, so setting them through one instance changes them for every instance.
 */
package com.lorreno.lcsdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lc.lib.http.bean.IotManager;
import com.lc.media.components.base.data.LCBindDeviceInfo;
import com.lc.media.components.utils.LCMediaConfig;
import com.lc.media.components.utils.MD5Helper;
import com.lc.media.components.utils.help.LCSDKPlayHelper;
import com.lorreno.common.download.DownloadManager;
import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.rest.client.api.GenerateRecordUrlById_inside;
import com.lorreno.lc_common.rest.client.api.GetCloudDiskUrlById_inside;
import com.lorreno.lcsdk.Data.CloudExtraInfo;
import com.lorreno.lcsdk.Data.LCMediaDownLoadInfo;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.rest.CustomExecutor;
import com.lorreno.lcsdk.rest.DevPasswordAPI;
import com.lorreno.lcsdk.rest.GetRecordRestUrlTask;
import com.lorreno.lcsdk.rest.RestApi;
import com.lorreno.lcsdk.source.LCDevFileDownloadSource;
import com.lorreno.lcsdk.source.LCDevImageFileSource;
import com.lorreno.lcsdk.source.LCDevThumbFileSource;
import com.lorreno.lcsdk.source.LCDevThumbTimeSource;
import com.lorreno.lcsdk.source.LCDevTimeDownloadSource;
import com.lorreno.lcsdk.source.LCIPDevFileSource;
import com.lorreno.lcsdk.source.LCIPDevTimeSource;
import com.lorreno.lcsdk.utils.PlayWindowUtils;
import com.lorreno.lcsdk.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * @csmodulename MSDK
 * @cscompgroupname MediaComp
 * @csdesc 该类定义了录像下载的方法，包括云存储录像、设备录像、云盘录像以及录像缩略图的下载。
 */
public class LCSDK_Download {
    /**
     * @csdesc 日志标签
     */
    private static final String tag = "LCSDK_DownLoad";
    /**
     * @csdesc 监听回调
     */
    private static LCSDK_DownloadListener mListener;
    /**
     * @csdesc 延迟监听回调
     */
    public static LCSDK_DownloadListener delayedListener;
    /**
     * @csdesc 图片下载监听回调
     */
    public static LCSDK_DownloadListener imageListener;
    /**
     * @csdesc 下载标签，用于丢弃过期下载的消息
     */
    private int mDownloadTag = 0;
    /**
     * @csdesc HLS类型
     */
    private int mHlsType;
    /**
     * @csdesc 录像类型
     */
    private int mRecordType;
    /**
     * @csdesc 起始时间
     */
    private long mStartTime;
    /**
     * @csdesc 截止时间
     */
    private long mEndTime;
    /**
     * @csdesc NETSDKHANDLE下载录像超时时间
     */
    private static final int GETNETSDKHANDLE_TIMEOUT = 15000;
    /**
     * @csdesc 超时时间
     */
    private static int mTimeOut = 1000;
    /**
     * @csdesc 用户名
     */
    private String mUserName;
    /**
     * @csdesc 图片下载帧率
     */
    private int mFrameRate = 3;
    /**
     * @csdesc 密码
     */
    private String mPassWord;
    /**
     * @csdesc 设备编号
     */
    private String mDeviceSn;
    /**
     * @csdesc 加密模式
     */
    private int mEncryptMode;
    /**
     * @csdesc 密钥
     */
    private String mPSK;
    /**
     * @csdesc 文件地址
     */
    private String mFilePath;
    /**
     * @csdesc ID
     */
    private int mId;
    /**
     * @csdesc 是否为图片
     */
    private boolean mImage;
    /**
     * @csdesc 是否为tls
     */
    private boolean mIsTls;
    /**
     * @csdesc 下载结束位置
     */
    private long endPos;

    /**
     * @csdesc 独立产品ID
     */
    private String mProductId;
    /**
     * @csdesc 通道ID
     */
    private int mChannelId;
    /**
     * @csdesc 码流模式
     */
    private int mStreamMode;
    /**
     * @csdesc 标志一次下载的UUID
     */
    private long mUUID;
    /**
     * @csdesc 下载句柄
     */
    private String mNetSdkHandler;
    /**
     * @csdesc DH登录类型
     */
    public LCSDK_StatusCode.DHSTREAM_HANDLER_MODE mLoginType = LCSDK_StatusCode.DHSTREAM_HANDLER_MODE.DHHANDLER_COMPAT;

    /**
     * Built with the default Handler constructor, so messages run on the Looper of the thread that
     * constructs this object. The handler holds this object only weakly, so replies that arrive
     * after the object is collected are discarded.
     */
    private MyHandler myHandler = new MyHandler(this);

    /**
     * mTimeOut is static and is read when a cloud or cloud-disk download starts, including from
     * the static startDownload helper. A new value therefore applies to every download started
     * afterwards by any instance, not to ones already running.
     */
    public static void setTimeOut(int mTimeOut) {
        LCLogger.d(tag, "LCSDK_Download set download timeout" + mTimeOut);
        LCSDK_Download.mTimeOut = mTimeOut;
    }

    /**
     * @csdesc 自行传入url下载
     * @csparam url 音视频回放地址
     * @csparam quicUrl quic Url
     * @csparam token
     * @csparam streamtype
     */
    private void startLocalDownloadInside(String url, String quicUrl, String token, int streamtype, int msgarg1) {
        /**
         * @csdesc 当传入参数为空时,返回异常
         */
        if (null == url || null == mFilePath || null == mPSK) {
            // Reached when the address, the target path or the PSK is null. Nothing is started,
            // and the failure is reported as info -1 with state 99, the same pair this class uses
            // for most address and start failures.
            if (null != mListener) {
                mListener.onDownloadState(mId, "-1", 99);
            }
        } else if (url.matches("^-?\\d+$")) {
            // An address made only of digits with an optional leading minus, for example -5 or 12,
            // is treated as an error code returned in place of a URL. It is forwarded unchanged as
            // the info string with state 99.
            if (null != mListener) {
                mListener.onDownloadState(mId, url, 99);
            }
        } else {
            LCLogger.d(tag, "LCSDK_Download, get url");
            // Handles only stream types 1 and 6. For any other type, ret stays false and the
            // failure report below fires. Unlike startDownloadInside, the type-6 branch sets no
            // end position and passes true as the last argument.
            boolean ret = false;
            if (1 == streamtype) {
                ret = DownloadManager.startDownloadLocal(mId, mFilePath, url, mUserName, mPassWord, mDeviceSn, mEncryptMode, mPSK, 0, 1, mIsTls, 1.0f);
            } else if (6 == streamtype) {
                // A missing quic address is replaced by an empty string before it reaches
                // DownloadManager.
                String temp = quicUrl == null ? "" : quicUrl;
                ret = DownloadManager.startDownloadHttp(mId, mFilePath, url, temp, mUserName,
                        mPassWord, mDeviceSn, mEncryptMode, mPSK, 0, 1, mIsTls, 1.0f, true);
            }

            if (!ret) {
                if (null != mListener) {
                    mListener.onDownloadState(mId, "-1", 99);
                }
            }
        }
    }

    /**
     * @csdesc 自行传入url下载
     * @csparam url 音视频回放地址
     * @csparam quicUrl quic Url
     * @csparam token
     * @csparam streamtype
     */
    private void startDownloadInside(String url, String quicUrl, String token, int streamtype, int msgarg1) {
        /**
         * @csdesc 当传入参数为空时,返回异常
         */
        if (null == url || null == mFilePath || null == mPSK) {
            // Replies from the device, cloud, cloud-disk and non-local DHHTTP paths all pass these
            // same null and numeric-code checks before any DownloadManager call.
            if (null != mListener) {
                mListener.onDownloadState(mId, "-1", 99);
            }
        } else if (url.matches("^-?\\d+$")) {
            if (null != mListener) {
                mListener.onDownloadState(mId, url, 99);
            }
        } else {
            LCLogger.d(tag, "LCSDK_Download, get url");
            boolean ret = false;
            /**
             * @csdesc  取云存储的录像，通过url下载
             */
            if (2 == streamtype) {
                // Type 2 comes from a TYPE_PLAY_CLOUD_RECORD reply. The current REST host is sent
                // along with the token carried in that reply.
                String cmsHost = RestApi.getInstance().getHost();
                // mImage is set by the start method that issued the lookup. Only
                // startDownloadCloudImages sets it to true, and that method also stores
                // mFrameRate. startDownload and startDownloadCloudRecordFile set it to false, so
                // their replies start a video download.
                if (mImage) {
                    ret = DownloadManager.startDownloadCloudImages(mId, mFilePath, url, cmsHost, mHlsType, mEncryptMode, mPSK, 1,
                            mTimeOut, "", token, mDeviceSn, mUserName, mPassWord, mFrameRate);

                } else {
                    ret = DownloadManager.startDownload(mId, mFilePath, url, cmsHost, mHlsType, mEncryptMode, mPSK, 1,
                            mTimeOut, "", token, mDeviceSn, mUserName, mPassWord);

                }
            } else if (1 == streamtype) {
                // Type 1 comes from TYPE_PLAY_DEV_RECORD messages and uses the credentials, PSK
                // and TLS flag stored by the start method that issued the lookup.
                ret = DownloadManager.startDownloadLocal(mId, mFilePath, url, mUserName, mPassWord, mDeviceSn, mEncryptMode, mPSK, 0, 1, mIsTls, 1.0f);
            } else if (6 == streamtype) {
                LCLogger.e("306846", "url = " + url + " quicurl = " + quicUrl + ",endPos = " + endPos);
                String temp = quicUrl == null ? "" : quicUrl;
                // The end position is applied to the downloader before the HTTP download starts.
                // endPos starts at 0 and is assigned only in startDownLoadPhotography_inside from
                // the queued item.
                DownloadManager.setDownloadEndPos(mId, 1, endPos);
                // While a time-lapse queue is running, the mode argument is 2 instead of 1. The
                // flag is instance state: startDownLoadTimeLapsePhotography sets it, and the
                // listener clears it once the queue is empty.
                if (!isPhotographyDownLoad) {
                    ret = DownloadManager.startDownloadHttp(mId, mFilePath, url, temp, mUserName,
                            mPassWord, mDeviceSn, mEncryptMode, mPSK, 0, 1, mIsTls, 1.0f, false);
                } else {/**
                 * @csdesc  延时摄影下载
                 */
                    ret = DownloadManager.startDownloadHttp(mId, mFilePath, url, temp, mUserName,
                            mPassWord, mDeviceSn, mEncryptMode, mPSK, 0, 2, mIsTls, 1.0f, false);
                }
                /**
                 * @csdesc  云盘
                 */
            } else if (8 == streamtype) {
                // Type 8 comes from a TYPE_PLAY_CLOUD_DISK_RECORD reply and uses the same
                // DownloadManager.startDownload call as cloud video, with the reply's token.
                String cmsHost = RestApi.getInstance().getHost();
                LCLogger.d(tag, "LCSDK_Download startDownload ,mId : " + mId + " FilePath : " + mFilePath + "  url : " + url);
                ret = DownloadManager.startDownload(mId, mFilePath, url, cmsHost, mHlsType, mEncryptMode, mPSK, 1,
                        mTimeOut, "", token, mDeviceSn, mUserName, mPassWord);
            }

            // A false result from any DownloadManager start, or a stream type with no branch, ends
            // here with info -1 and state 99.
            if (!ret) {
                if (null != mListener) {
                    mListener.onDownloadState(mId, "-1", 99);
                }
            }
        }
    }


    /**
     * @csdesc 自行传入NetSDKHandle
     * @csparam NetSdkHandle 下载句柄
     */
    private void startDownloadInside(String NetSdkHandle, int streamType) {

        /**
         * @csdesc 当传入参数为空时,返回异常
         */
        if (null == NetSdkHandle || null == mFilePath) {
            // This runs on the Thread_getDHHandle thread, so this callback and the one below reach
            // the listener off the handler thread. Failures on this path use state 3 instead of
            // 99.
            LCLogger.d(tag, "LCSDK_Download, get netSdkHandler error! param  or filePath is null");
            if (null != mListener) {
                mListener.onDownloadState(mId, "-1", 3);
            }
        } else {
            // The handle is kept in mNetSdkHandler as the decimal string made by
            // startDownloadDHDevRecordFile.
            mNetSdkHandler = NetSdkHandle;
            LCLogger.d(tag, "LCSDK_Download, get netSdkHandler ");
            boolean ret = false;
            /**
             * @csdesc   下载文件
             */
            if (3 == streamType) {
                // Every record parameter comes from the fields set by startDownloadDHDevRecordFile
                // just before it started the thread: channel, stream mode 1 or 2, time range and
                // record type.
                ret = DownloadManager.startDownloadDHDevRecordFile(mId, mFilePath, mNetSdkHandler,
                        mChannelId, mStreamMode, mStartTime, mEndTime, mRecordType, 1);
            }

            if (!ret) {
                if (null != mListener) {
                    LCLogger.d(tag, "LCSDK_Download, retval of startDownloadDHDevRecordFile is false");
                    mListener.onDownloadState(mId, "-1", 3);
                }
            }
        }
    }

    /**
     * @csdesc    按时间下载录像缩略图
     * @csparam data  缩略图地址
     */
    private void startDownLoadDevThumbsByTime(URLData data) {
        // devThumbSource is set by startDownLoadDeviceRecordThumbsByTime. If a password reply
        // arrived in between, its auth name and password have already been replaced with the
        // decoded values.
        if (null != devThumbSource) {
            String did = devThumbSource.getDid();
            // For a bound device whose bind type is 1, the bound device id is used instead of the
            // source's own id. This matches the id chosen for mDeviceSn when the request started.
            if (devThumbSource.getBindDeviceInfo() != null && devThumbSource.getBindDeviceInfo().getBindType() == 1) {
                did = devThumbSource.getBindDeviceInfo().getBindDid();
            }
            // The downloader is identified by the source's own index, not mId. In this time-based
            // form the final file-id argument is null.
            DownloadManager.DownLoadDeviceRecordThumbs(devThumbSource.getIndex(), data.getUrl(), data.getQuic_url() == null ? "" : data.getQuic_url(),
                    devThumbSource.getAuthName(), devThumbSource.getAuthPassword(), did,
                    devThumbSource.getEncryptMode(), devThumbSource.getPsk(), devThumbSource.isTls(), devThumbSource.getSpeed(), false, null);
        }

    }

    /**
     * @csdesc 按文件ID下载录像缩略图
     * @csparam data 缩略图地址
     */
    private void startDownLoadDevThumbsByFileId(URLData data) {
        // devThumbFileSource is set by startDownLoadDeviceRecordThumbsByFileId and, like the time
        // source, may hold credentials updated by the password reply.
        if (null != devThumbFileSource) {
            String did = devThumbFileSource.getDid();
            if (devThumbFileSource.getBindDeviceInfo() != null && devThumbFileSource.getBindDeviceInfo().getBindType() == 1) {
                did = devThumbFileSource.getBindDeviceInfo().getBindDid();
            }
            // This is the same call as the time-based variant, except that the final argument
            // carries the source's file id.
            DownloadManager.DownLoadDeviceRecordThumbs(devThumbFileSource.getIndex(), data.getUrl(), data.getQuic_url() == null ? "" : data.getQuic_url(),
                    devThumbFileSource.getAuthName(), devThumbFileSource.getAuthPassword(), did,
                    devThumbFileSource.getEncryptMode(), devThumbFileSource.getPsk(), devThumbFileSource.isTls(), devThumbFileSource.getSpeed(), false, devThumbFileSource.getFileId());
        }

    }

    /**
     *  * @csdesc 从CMS下载录像。
     *  * 1、先从CMS得到流地址。
     *  * 2、再调用LCSDK_DownloadListener开始下载。
     *  * <p>
     *  * 开启下载
     *  * @csparam index 下载通道
     *  * @csparam deviceSn 设备序列号
     *  * @csparam channelId 通道Id
     *  * @csparam beginTime 开始时间
     *  * @csparam endTime 结束时间
     *  * @csparam regionCode 区域编码
     *  * @csparam PDAInfo 终端信息
     *  * @csparam hlstype 是否需要M3U8类型
     *  * @csparam filePath 下载文件存储路径
     *  * @csparam encryptMode 是否加密
     *  * @csparam encryptKey 加密密钥
     */
    public void startDownload(int index, String deviceSn, int channelId, long beginTime, String endTime, String regionCode, String PDAInfo, int hlsType, String filePath, int encryptMode, String encryptKey, String mUsername, String mPassWord) {
        // Incrementing the tag first cancels any reply still pending for an earlier start on this
        // instance. For example, if the tag is 4 and an address request for tag 4 is in flight,
        // the tag becomes 5 and MyHandler drops that older reply.
        mDownloadTag++;
        this.mId = index;
        this.mHlsType = hlsType;
        this.mFilePath = filePath;
        this.mEncryptMode = encryptMode;
        this.mPSK = encryptKey;
        this.mUserName = mUsername;
        this.mPassWord = mPassWord;
        this.mDeviceSn = deviceSn;
		/*得到URL*/
        this.mImage = false;
        // The current tag and myHandler travel with the request so the reply can be matched in
        // handleMessage. The last argument is empty here, while the cloud-record and cloud-image
        // variants pass streamCloudParam.devicePid.
        RestApi.getInstance().queryGenerateRecordUrlById(deviceSn, channelId, encryptKey, beginTime,
                endTime, regionCode, PDAInfo, mDownloadTag, mId, myHandler, "");


    }

    public void startRDVideoDownload(int index, String filePath, String server, String uuid) {
        StringBuffer bfurl = new StringBuffer("http://");
        bfurl.append(server).append(uuid);
        LCLogger.d("startRDVideoDownload", "filePath:" + filePath + ",ipAddress:" + server + ",fileId: " + uuid);
        DownloadManager.startStdHttpDownload(index, filePath, 1, bfurl.toString(), false);
    }

    /**
     *  * @csdesc 从CMS下载录像。
     *  * 1、先从CMS得到流地址。
     *  * 2、再调用LCSDK_DownloadListener开始下载。
     *  * <p>
     *  * 开启下载
     *  * @csparam index 下载通道
     *  * @csparam deviceSn 设备序列号
     *  * @csparam channelId 通道Id
     *  * @csparam beginTime 开始时间
     *  * @csparam endTime 结束时间
     *  * @csparam regionCode 区域编码
     *  * @csparam PDAInfo 终端信息
     *  * @csparam hlstype 是否需要M3U8类型
     *  * @csparam filePath 下载文件存储路径
     *  * @csparam encryptMode 是否加密
     *  * @csparam encryptKey 加密密钥
     *  * @csparam cloudExtra 额外参数，不为空时直接用其流地址下载
     */
    public void startDownloadCloudRecordFile(LCSDK_StreamCloudParam streamCloudParam, int index, String deviceSn, int channelId, long beginTime, String endTime, String regionCode, String PDAInfo, int hlsType, String filePath, int encryptMode, String encryptKey, String mUsername, String mPassWord, CloudExtraInfo cloudExtra) {
        // The tag is bumped and the fields are stored even when cloudExtra is supplied, so a
        // pending reply from an earlier lookup is still cancelled.
        mDownloadTag++;
        this.mId = index;
        this.mHlsType = hlsType;
        this.mFilePath = filePath;
        this.mEncryptMode = encryptMode;
        this.mPSK = encryptKey;
        this.mUserName = mUsername;
        this.mPassWord = mPassWord;
        this.mDeviceSn = deviceSn;
		/*得到URL*/
        this.mImage = false;
        // Without extra info, the address is fetched through RestApi and arrives later through
        // MyHandler. With extra info, the download starts at once using an empty url, the extra
        // info's stream address as host, its string form as extra and no token, so no tag-matched
        // reply is involved. streamCloudParam is read only in the lookup branch.
        if(cloudExtra == null) {
            RestApi.getInstance().queryGenerateRecordUrlById(deviceSn, channelId, encryptKey, beginTime,
                    endTime, regionCode, PDAInfo, mDownloadTag, mId, myHandler, streamCloudParam.devicePid);
        } else {
            // The region code is written into the caller's cloudExtra object before its toString()
            // result is passed to DownloadManager.
            cloudExtra.setRegionId(regionCode);
            if(!DownloadManager.startDownload(mId, mFilePath, "", cloudExtra.getStreamAddr(), mHlsType, mEncryptMode, mPSK,  1,
                    mTimeOut, cloudExtra.toString(),null, mDeviceSn, mUserName, mPassWord)) {
                if (null != mListener) {
					/*发通知LCSDK_Download失败*/
                    mListener.onDownloadState(mId, "-1", 99);
                }
            }
        }

    }

    /**
     * @csdesc 从CMS下载录像图片。
     * 1、先从CMS得到流地址。
     * 2、再调用LCSDK_DownloadListener开始下载。
     * <p>
     * 开启下载
     * @csparam index 下载通道
     * @csparam deviceSn 设备序列号
     * @csparam channelId 通道Id
     * @csparam beginTime 开始时间
     * @csparam endTime 结束时间
     * @csparam regionCode 区域编码
     * @csparam PDAInfo 终端信息
     * @csparam hlstype 是否需要M3U8类型
     * @csparam filePath 下载文件存储路径
     * @csparam encryptMode 是否加密
     * @csparam encryptKey 加密密钥
     * @csparam frameRate 帧率
     */
    public void startDownloadCloudImages(LCSDK_StreamCloudParam streamCloudParam, int index, String deviceSn, int channelId, long beginTime, String endTime, String regionCode, String PDAInfo, int hlsType, String filePath, int encryptMode, String encryptKey, String mUsername, String mPassWord, int frameRate)

    {
        mDownloadTag++;
        this.mId = index;
        this.mHlsType = hlsType;
        this.mFilePath = filePath;
        this.mEncryptMode = encryptMode;
        this.mPSK = encryptKey;
        this.mUserName = mUsername;
        this.mPassWord = mPassWord;
        this.mDeviceSn = deviceSn;
        // The frame rate and mImage set to true are stored so that the type-2 reply for this tag
        // goes to startDownloadCloudImages rather than a video download.
        this.mFrameRate = frameRate;
        this.mImage = true;
		/*得到URL*/
        RestApi.getInstance().queryGenerateRecordUrlById(deviceSn, channelId, encryptKey, beginTime,
                endTime, regionCode, PDAInfo, mDownloadTag, mId, myHandler, streamCloudParam.devicePid);

    }

    /**
     * @csdesc 按文件ID通过P2P地址下载设备录像，isOpt为1时走HTTP方式。
     */
    public void startDownLoadDeviceRecordV2(int index, String filePath, LCIPDevFileSource devSource) {
        // devSource is used for logging before anything else, so a null source throws before any
        // state changes.
        LCLogger.d(tag, "startDownLoadDeviceRecordV2 start , index : [" + index + "],FilePath : [" + filePath
                + "],LCIPDevFileSource : [" + devSource.toString() + "]");
        mDownloadTag++;
        this.mId = index;
        this.mFilePath = filePath;
        this.mEncryptMode = devSource.getEncryptMode();
        // In this file-id form, the PSK field is filled from the source's auth password, the same
        // value stored as mPassWord.
        this.mPSK = devSource.getAuthPassword();
        this.mUserName = devSource.getAuthName();
        this.mPassWord = devSource.getAuthPassword();
        this.mDeviceSn = devSource.getDid();
        this.mIsTls = devSource.isTls();

        String uuid = System.currentTimeMillis() + " id[" + mId + "]";

        // The P2P address is built locally from the source, so no REST round trip happens before
        // the message is posted.
        String url = Utils.buildDHHTTPP2pUrl(devSource.getDid(), devSource.getP2pIp(), devSource.getP2pPort(), 0,
                devSource.getEncryptMode(), devSource.getFileId(), devSource.getBindDeviceInfo());
        URLData data = new URLData();
        data.setUrl(url);
        data.setTotalTime(0);
        data.setSslTime(0);
        // Marking the data as local sends a DHHTTP message to startLocalDownloadInside instead of
        // startDownloadInside.
        data.setLocal(true);
        data.setCurrentTime(System.currentTimeMillis());
        // The message carries the index in arg1 and the tag just taken in arg2. Posting through
        // myHandler means it is handled later on the Looper thread, and it still passes the tag
        // check unless another start or stop on this instance runs first. isOpt equal to 1 chooses
        // the DHHTTP type.
        myHandler.obtainMessage(devSource.isOpt() == 1 ? PlayWindowUtils.TYPE_PLAY_DEV_RECORD_DHHTTP : PlayWindowUtils.TYPE_PLAY_DEV_RECORD, index, mDownloadTag, data).sendToTarget();

    }

    /**
     * @csdesc 按图片ID下载时保存设备鉴权信息
     */
    public void startDownloadDeviceByImageIds(int index, LCDevImageFileSource devImageFileSource) {
        // Only stores the source's credentials, encryption settings and TLS flag and bumps the
        // tag. No request or download starts here, and mFilePath keeps its previous value.
        LCLogger.d(tag, "startDownloadDeviceRecordByImageIds start , index : [" + index + "],LCDevImageFileSource : ["
                + devImageFileSource.toString() + "]");
        mDownloadTag++;
        this.mId = index;
        this.mEncryptMode = devImageFileSource.getEncryptMode();
        this.mPSK = devImageFileSource.getAuthPassword();
        this.mUserName = devImageFileSource.getAuthName();
        this.mPassWord = devImageFileSource.getAuthPassword();
        this.mDeviceSn = devImageFileSource.getDid();
        this.mIsTls = devImageFileSource.isTls();

    }

    /**
     * @csdesc IP下载
     */
    public void startDownLoadDeviceRecordByTimeV2(int index, String filePath, LCIPDevTimeSource devSource) {
        LCLogger.d(tag, "startDownLoadCombine start , index : [" + index + "],FilePath : [" + filePath
                + "],LCIPDevTimeSource : [" + devSource.toString() + "]");
        mDownloadTag++;
        this.mId = index;
        this.mFilePath = filePath;
        this.mEncryptMode = devSource.getEncryptMode();
        // Unlike the file-id V2 variant, the PSK here comes from the source's own getPsk rather
        // than its auth password.
        this.mPSK = devSource.getPsk();
        this.mUserName = devSource.getAuthName();
        this.mPassWord = devSource.getAuthPassword();
        this.mDeviceSn = devSource.getDid();
        this.mIsTls = devSource.isTls();

        String uuid = System.currentTimeMillis() + " id[" + mId + "]";
        /**
         * @csdesc  兼容CID
         */
        String url = Utils.buildDHHTTPP2pUrl(devSource.getDid(), devSource.getP2pIp(), devSource.getP2pPort(), devSource.getCid(),
                0, devSource.getEncryptMode(), devSource.getStartPlayTime(), devSource.getEndPlayTime(), devSource.getFileType(), devSource.getBindDeviceInfo());
        // The locally built address goes through MyHandler the same way as in
        // startDownLoadDeviceRecordV2, with the local flag set and a zero total and SSL time.
        URLData data = new URLData();
        data.setUrl(url);
        data.setTotalTime(0);
        data.setSslTime(0);
        data.setLocal(true);
        data.setCurrentTime(System.currentTimeMillis());
        /*isOpt为1时按HTTP方式(6)处理，否则按地址直接下载(1)*/
        myHandler.obtainMessage(devSource.isOpt() == 1 ? PlayWindowUtils.TYPE_PLAY_DEV_RECORD_DHHTTP : PlayWindowUtils.TYPE_PLAY_DEV_RECORD, index, mDownloadTag, data).sendToTarget();

    }

    /**
     * @csdesc 开启直连下载。
     * <p>
     * 开启下载
     * @csparam index 下载通道
     * @csparam filePath 下载文件存储路径
     * @csparam fileName 文件名称
     * @csparam channelId 通道Id
     * @csparam hlsType 是否需要M3U8类型
     * @csparam streamMode 码流模式
     * @csparam userName 用户名
     * @csparam pw 密码
     * @csparam token Token信息
     * @csparam encryptMode 是否加密
     * @csparam recordType 录像类型
     * @csparam uuid
     * @csparam isTls 是否为tls
     */
    public void startDownLoadDeviceRecordEx(int index, String filePath, String fileName, int channelId, int hlsType, LCSDK_StatusCode.STREAMMODE streamMode, String userName, String pw, String token, int encryptMode, int recordType, String uuid, boolean isTls) {
        // DownloadManager is called directly, so the tag increment only cancels earlier pending
        // replies. filePath is passed through without being stored, and no listener is told if the
        // start fails.
        mDownloadTag++;
        this.mId = index;
        this.mUserName = userName;
        this.mPassWord = pw;

        // The stream mode maps STREAM_MAIN to 1 and every other value to 2. mStreamMode is stored
        // as well as passed.
        mStreamMode = 1;/*主码流*/
        if (!streamMode.equals(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN)) {
            mStreamMode = 2;/*辅码流*/
        }
        DownloadManager.startDownloadEx(index, filePath, fileName, channelId, hlsType, userName, pw, token, encryptMode, mStreamMode, recordType, uuid, isTls);
    }

    /**
     *  @csdesc 通过CloudId、StartTime、EndTime下载云盘录像
     * @csparam cloudId 设备云服ID，为空时使用设备序列号
     * @csparam beginTime 开始时间
     * @csparam endTime 结束时间
     * @csparam regionCode 区域编码
     * @csparam PDAInfo 终端信息
     */
    public void startDownloadCloudDiskRecord(int index, String cloudId, String deviceSn, int channelId, long beginTime, String endTime, String regionCode, String PDAInfo, int hlsType, String filePath, int encryptMode, String encryptKey, String mUsername, String mPassWord, CloudExtraInfo cloudExtra) {
        LCLogger.d(tag, "11111LCSDK startDownload start");

        mDownloadTag++;
        this.mId = index;
        this.mHlsType = hlsType;
        this.mFilePath = filePath;
        this.mEncryptMode = encryptMode;
        this.mPSK = encryptKey;
        this.mUserName = mUsername;
        this.mPassWord = mPassWord;
        this.mDeviceSn = deviceSn;
        // A null or empty cloud id falls back to the device serial. For example, cloudId "" with
        // deviceSn S sends S in the lookup.
        String strcloudId = !TextUtils.isEmpty(cloudId) ? cloudId : deviceSn;

        LCLogger.d(tag, "22222LCSDK startDownload start " + mDownloadTag);

		/*得到URL*/
        if(null == cloudExtra) {
            // The cloud-disk lookup takes the chosen id and no encryption key or product id. Its
            // reply is expected as a TYPE_PLAY_CLOUD_DISK_RECORD message checked against this tag.
            RestApi.getInstance().queryGetCloudDiskRecordUrlById(strcloudId, channelId, beginTime, endTime,
                    regionCode, PDAInfo,  mDownloadTag, mId, myHandler);
        } else {
            // As in startDownloadCloudRecordFile, extra info skips the lookup and starts at once,
            // with the region code written into the caller's object.
            cloudExtra.setRegionId(regionCode);
            if(!DownloadManager.startDownload(mId, mFilePath, "", cloudExtra.getStreamAddr(), mHlsType, mEncryptMode, mPSK,  1,
                    mTimeOut, cloudExtra.toString(),null, mDeviceSn, mUserName, mPassWord)) {
                if (null != mListener) {
					/*发通知LCSDK_Download失败*/
                    mListener.onDownloadState(mId, "-1", 99);
                }
            }
        }

    }

    /**
     * Static helper that bypasses the instance fields, the tag and the listeners. It reads the
     * current token from RestApi and returns DownloadManager's result unchanged, so the caller
     * must handle false itself.
     */
    public static boolean startDownload(int index, String url, String host, int hlsType, String extra, String filePath, int encryptMode, String encryptKey,
                                        String userName, String passWord, String deviceSn) {
        String token = RestApi.getInstance().getToken();
        return DownloadManager.startDownload(index, filePath, url, host, hlsType, encryptMode, encryptKey, 1, mTimeOut, extra, token, deviceSn, userName, passWord);
    }

    /**
     * @csdesc 开启Rtsp模式下载
     * <p>
     * @csparam index 下载通道
     * @csparam deviceSn 设备序列号
     * @csparam channelId 通道Id
     * @csparam fileId 文件ID
     * @csparam filePath 下载文件存储路径
     * @csparam encryptMode 是否加密
     * @csparam encryptKey 加密密钥
     * @csparam isTls 是否为tls
     * @csparam userName 用户名
     * @csparam passWord 密码
     */
    public void startDownLoadRtsp(int index, String deviceSn, int channelId, String fileId, String filePath, int encryptMode, String encryptKey, boolean isTls, String userName, String passWord) {
        LCLogger.d(tag, "startDownLoadRtsp start, index : [" + index + "],FilePath : [" + filePath + "]," + "encryptMode : [" +
                encryptMode + "],deviceSn : [" + deviceSn + "],channelId : [" + channelId + "],fileId : [" + fileId + "]" +
                " userName : " + userName);
        // Tag and fields are set before the lookup so the reply is matched against this attempt
        // and startDownloadInside uses these credentials and PSK.
        mDownloadTag++;

        this.mId = index;
        this.mFilePath = filePath;
        this.mEncryptMode = encryptMode;
        this.mPSK = encryptKey;
        this.mUserName = userName;
        this.mPassWord = passWord;
        this.mDeviceSn = deviceSn;
        this.mIsTls = isTls;

        // The current time plus the index is sent as the identifier string for this address
        // request.
        String max = System.currentTimeMillis() + " id[" + mId + "]";
        // The sixth argument is 0 here and 1 in startDownLoadHttp. The deprecated
        // startDownLoadDeviceRecord passes the caller's fileFlag in that position.
        RestApi.getInstance().getRecordPlayAddressEx(passWord, deviceSn, channelId, fileId, encryptMode, 0,
                max, this.mIsTls,
                mDownloadTag, myHandler, index, false, "", null, null, true);
    }

    /**
     * @csdesc  按时间下载设备录像。
     * 1、先获取设备密码。
     * 2、再获取录像地址并调用LCSDK_DownloadListener开始下载。
     * <p>
     * @csparam index  下载通道
     * @csparam filePath  下载文件存储路径
     * @csparam deviceSn  设备序列号
     * @csparam channelId  通道Id
     * @csparam productId  产品ID
     * @csparam IP  设备IP
     * @csparam UserName  用户名
     * @csparam PassWord  密码
     * @csparam startTime  下载开始时间
     * @csparam endTime  下载结束时间
     * @csparam encryptMode  是否加密
     * @csparam encryptKey  加密密匙
     * @csparam hlsType  为1时按HTTP方式下载
     * @csparam isTls  是否为TLS下载
     * @csparam severParam  代理服务参数
     * @csparam threadNum 下载线程数量
     */
    public void startDownLoadByTime(int index, String filePath, String deviceSn, int channelId, String productId, String IP, String UserName, String PassWord, long startTime, long endTime, int encryptMode, String encryptKey, int hlsType, boolean isTls, String severParam, int threadNum) {
        mDownloadTag++;
        this.mId = index;
        this.mFilePath = filePath;
        this.mEncryptMode = encryptMode;
        this.mPSK = encryptKey;
        this.mUserName = UserName;
        this.mPassWord = PassWord;
        this.mDeviceSn = deviceSn;
        this.mIsTls = isTls;
        this.mProductId = productId;
        // The uuid string is built here, but the GetRecordRestUrlTask below receives its own value
        // from Utils.generateUUID.
        String uuid = System.currentTimeMillis() + " id[" + mId + "]";//标志这次下载

        // The tag is copied before the task is submitted, and the lambda uses only the copy. If a
        // later start or stop changes mDownloadTag, the message posted below fails the check in
        // MyHandler.
        final int downloadTag = mDownloadTag;
        CustomExecutor.getInstance().sumbit(() -> {
            // The password lookup runs first on the executor thread. When it returns false, the
            // task ends and nothing is posted from here. Otherwise the record address is requested
            // synchronously on the same thread.
            if (!PlayWindowUtils.getDevPassword(PassWord, deviceSn, productId, channelId, downloadTag, myHandler, null)) {
                return;
            }

            // A thread count below 1 is raised to 1, so 0 or -3 both become 1. The proxy
            // parameters are built from the severParam string before the request.
            URLData urlData = new GetRecordRestUrlTask(deviceSn, channelId, IP, startTime, endTime, encryptMode, hlsType, Utils.generateUUID(), isTls, "",
                    LCSDKPlayHelper.INSTANCE.createSeverParameterV4(severParam, null), productId, new LCBindDeviceInfo(deviceSn, channelId, productId, -1), iotManager, "0", Math.max(threadNum, 1), true).request();
            // hlsType 1 selects the DHHTTP message type, and any other value selects the plain
            // device-record type, which starts a type-1 download.
            int type = hlsType == 1 ? PlayWindowUtils.TYPE_PLAY_DEV_RECORD_DHHTTP : PlayWindowUtils.TYPE_PLAY_DEV_RECORD;
            myHandler.obtainMessage(type, index, downloadTag, urlData).sendToTarget();

        });
    }

    /**
     * @csdesc HTTP/HTTPS私有协议下载。
     * <p>
     * @csparam index 下载通道
     * @csparam deviceSn 设备序列号
     * @csparam channelId 通道Id
     * @csparam fileId 文件ID
     * @csparam filePath 下载文件存储路径
     * @csparam encryptMode 是否加密
     * @csparam encryptKey 加密密钥
     * @csparam isTls 是否为TLS
     * @csparam userName 用户名
     * @csparam passWord 密码
     */
    public void startDownLoadHttp(int index, String deviceSn, int channelId, String fileId, String filePath, int encryptMode, String encryptKey, boolean isTls, String userName, String passWord) {
        LCLogger.d(tag, "startDownLoadHttp start , index : [" + index + "],FilePath : [" + filePath + "],encryptMode : ["
                + encryptMode + "],deviceSn : [" + deviceSn + "],channelId : [" + channelId + "],fileId : [" + fileId
                + "]");
        // Same flow as startDownLoadRtsp except that 1 is passed where that method passes 0.
        mDownloadTag++;

        this.mId = index;
        this.mFilePath = filePath;
        this.mEncryptMode = encryptMode;
        this.mPSK = encryptKey;
        this.mUserName = userName;
        this.mPassWord = passWord;
        this.mDeviceSn = deviceSn;
        this.mIsTls = isTls;

        String max = System.currentTimeMillis() + " id[" + mId + "]";//标志这次下载
        RestApi.getInstance().getRecordPlayAddressEx(passWord, deviceSn, channelId, fileId,
                encryptMode, 1, max, this.mIsTls,
                mDownloadTag, myHandler, index, false, "", null, null, true);
    }

    /**
     * @csdesc 按文件下载设备录像
     * <p>
     * @csparam index 下载通道
     * @csparam deviceSn 设备序列号
     * @csparam channelId 通道Id
     * @csparam fileId 文件ID
     * @csparam filePath 下载文件存储路径
     * @csparam encryptMode 是否加密
     * @csparam encryptKey 加密密钥
     * @csparam isTls 是否为TLS
     * @csparam UserName 用户名
     * @csparam PassWord 密码
     * @csparam pid 产品ID
     * @csparam fileFlag 文件标志
     * @csparam isOptimization 是否开启文件回放优化
     */
    @Deprecated
    public void startDownLoadDeviceRecord(int index, String deviceSn, int channelId, String fileId, String filePath, int encryptMode, String encryptKey, boolean isTls, String UserName, String PassWord, String pid, int fileFlag, boolean isOptimization) {
        LCLogger.d(tag, "startDownLoadCombine start , index : [" + index + "],FilePath : [" + filePath + "],encryptMode : ["
                + encryptMode + "],deviceSn : [" + deviceSn + "],channelId : [" + channelId + "],fileId : [" + fileId
                + "],pid : [" + pid + "],protoType  :[ " + fileFlag + " ]");
        // pid is stored as mProductId, which the password reply in MyHandler reports back to every
        // listener.
        mDownloadTag++;

        this.mId = index;
        this.mFilePath = filePath;
        this.mEncryptMode = encryptMode;
        this.mPSK = encryptKey;
        this.mUserName = UserName;
        this.mPassWord = PassWord;
        this.mDeviceSn = deviceSn;
        this.mIsTls = isTls;
        this.mProductId = pid;

        // isOptimization is sent as the string 1 or 0, and fileFlag fills the slot that the Rtsp
        // and Http variants fix at 0 and 1.
        String max = System.currentTimeMillis() + " id[" + mId + "]";//标志这次下载
        RestApi.getInstance().getRecordPlayAddressEx(PassWord, deviceSn, channelId, fileId,
                encryptMode, fileFlag, max, this.mIsTls, mDownloadTag, myHandler,
                index, false, pid, null, isOptimization ? "1" : "0"/*文件回放优化*/, true);
    }

    /**
     * @csdesc 按时间获取录像缩略图地址并下载缩略图。
     */
    public void startDownLoadDeviceRecordThumbsByTime(LCDevThumbTimeSource source) {
        // The source is kept so the password reply can update its credentials and the address
        // reply can start the thumbnail download from it. A later call replaces it.
        this.devThumbSource = source;

        LCLogger.d(tag, "startDownLoadDeviceRecordThumbs start , devThumbSource:" + source.toString());
        mDownloadTag++;
        this.mId = source.getIndex();
        // mDeviceSn follows the same bound-device rule as the thumbnail download, and MyHandler
        // uses it to decode a password reply.
        mDeviceSn = source.getDid();
        if (source.getBindDeviceInfo() != null && source.getBindDeviceInfo().getBindType() == 1) {
            mDeviceSn = source.getBindDeviceInfo().getBindDid();
        }
        /*得到URL*/
        RestApi.getInstance().getRecordImageAddressByTime(mDownloadTag, source, iotManager, false, myHandler);
    }

    /**
     *        @csdesc 按文件下载设备录像。
     * 1、获取录像地址，并返回给主线程。
     * 2、调用 LCSDK_DownLoad 下载。
     * <p>
     * @csparam index 下载通道
     * @csparam filePath 文件路径
     * @csparam source  下载源
     */
    public void startDownLoadDeviceRecord(int index, String filePath, LCDevFileDownloadSource source) {
        LCLogger.d(tag,"startDownLoadDeviceRecord start , index : [" + index + "] LCFileDevSource:" + source.toString());
        mDownloadTag++;
        this.mId = index;
        this.mFilePath = filePath;
        this.mEncryptMode = source.getEncryptMode();
        this.mPSK = source.getPsk();
        // The PSK passed as source.getPsk() is always replaced. Outside Easy4ip mode it is derived
        // from the device id, PSK and encryption mode. In Easy4ip mode MD5Helper.encryptPsk is
        // applied to the PSK alone.
        if (!LCMediaConfig.isEasy4ip()) {
            this.mPSK = LCSDKPlayHelper.getMd5Psk(source.getDid(), source.getPsk(), source.getEncryptMode());
        } else {
            this.mPSK = MD5Helper.encryptPsk(source.getPsk());
        }
        this.mUserName = source.getAuthName();
        this.mPassWord = source.getAuthPassword();
        this.mDeviceSn = source.getDid();
        // For a bound device whose bind type is 1, the bound id replaces the source id as
        // mDeviceSn. That changes both the serial sent to DownloadManager and the key used to
        // decode password replies.
        if (source.getBindDeviceInfo() != null && source.getBindDeviceInfo().getBindType() == 1) {
            this.mDeviceSn = source.getBindDeviceInfo().getBindDid();
        }
        this.mIsTls = source.isTls();

        // PlayWindowUtils receives the index, the current tag and myHandler, so whatever it posts
        // back is checked against this tag in handleMessage. The true flag and iotManager are
        // passed through as they are.
        PlayWindowUtils.getDevRecordExUrlByFile(index, mDownloadTag, source, true, iotManager, myHandler);

    }

    /**
     * @csdesc 按时间下载设备录像
     * 1、获取录像地址，并返回给主线程。
     * 2、调用 LCSDK_DownLoad 下载。
     * <p>
     * @csparam index   下载通道
     * @csparam filePath  文件路径
     * @csparam source  下载源
     */
    public void startDownLoadDeviceRecord(int index, String filePath, LCDevTimeDownloadSource source) {
        LCLogger.d(tag, "startDownLoadDeviceRecord start , index : [" + index + "] LCTimeDevSource:" + source.toString());
        mDownloadTag++;
        this.mId = index;
        this.mFilePath = filePath;
        this.mEncryptMode = source.getEncryptMode();
        this.mPSK = source.getPsk();
        if (!LCMediaConfig.isEasy4ip()) {
            // The PSK is derived exactly as in the file-based overload, so both overloads hand the
            // same form of key to DownloadManager.
            this.mPSK = LCSDKPlayHelper.getMd5Psk(source.getDid(), source.getPsk(), source.getEncryptMode());
        } else {
            this.mPSK = MD5Helper.encryptPsk(source.getPsk());
        }
        this.mUserName = source.getAuthName();
        this.mPassWord = source.getAuthPassword();
        this.mDeviceSn = source.getDid();
        if (source.getBindDeviceInfo() != null && source.getBindDeviceInfo().getBindType() == 1) {
            this.mDeviceSn = source.getBindDeviceInfo().getBindDid();
        }
        this.mIsTls = source.isTls();

        // Same hand-off as the file-based overload, but the address is resolved from the source's
        // time range.
        PlayWindowUtils.getDevRecordExUrlByTime(index, mDownloadTag, source, true, iotManager, myHandler);

    }


    /**
     * @csdesc 按文件ID获取录像缩略图地址并下载缩略图。
     * <p>
     * @csparam  devThumbFileSource 下载源
     */
    public void startDownLoadDeviceRecordThumbsByFileId(LCDevThumbFileSource devThumbFileSource) {
        // mDeviceSn is left unchanged here, unlike the time-based thumbnail start, so a password
        // reply is decoded with the serial an earlier start stored.
        this.devThumbFileSource = devThumbFileSource;
        LCLogger.d(tag, "startDownLoadDeviceRecordThumbs start , devThumbSource:" + devThumbFileSource.toString());
        mDownloadTag++;
        this.mId = devThumbFileSource.getIndex();
        /*得到URL*/
        RestApi.getInstance().getRecordImageAddressByFileId(mDownloadTag, devThumbFileSource, iotManager, false, myHandler);

    }



    /**
     *  @csdesc DH设备录像下载。
     * 使用传入的登录句柄，在子线程中调用LCSDK_DownloadListener开始下载。
     * <p>
     * @csparam index 下载通道
     * @csparam netSdkHandle 登录句柄
     * @csparam mFilePath  下载文件存储路径
     * @csparam channelId  通道Id
     * @csparam streamMode 码流模式
     * @csparam startTime  开始时间
     * @csparam endTime   结束时间
     * @csparam recordType 录像类型
     */
    public void startDownloadDHDevRecordFile(int index, long netSdkHandle, String mFilePath,
                                             int channelId, LCSDK_StatusCode.STREAMMODE streamMode, long startTime, long endTime, int recordType) {
        LCLogger.d(tag, "startDownloadDHDevRecord , index : [" + index + "],FilePath : [" + mFilePath + "],"
                + "loginHandle : [" + netSdkHandle + "],channelId : [" + channelId + "], streammode : [" + streamMode + "],  RecordType : [" +
                recordType + "], startTime : [" + startTime + "],endTime : " + endTime);
        mDownloadTag++;

        this.mId = index;
        this.mFilePath = mFilePath;
        this.mChannelId = channelId;
        this.mStreamMode = 1;
        // Any stream mode other than STREAM_MAIN becomes 2, and STREAM_MAIN stays 1.
        if (!streamMode.equals(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN)) {
            this.mStreamMode = 2;
        }
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mRecordType = recordType;
        /*用来标志一次下载整个链路*/
        mUUID = Utils.generateUUID();

        LCLogger.d("startDownloadDHDevRecord", mUUID + "_downBegin_" + System.currentTimeMillis());
        // The start runs on a new thread named Thread_getDHHandle, so this method returns before
        // DownloadManager is called. Nothing on this path is checked against the tag.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The long login handle is turned into its decimal string. For example, 12345
                // becomes "12345", which cannot be null, so only a null file path fails the first
                // check.
                startDownloadInside(String.valueOf(netSdkHandle), 3);
            }
        }, "Thread_getDHHandle").start();
    }

    /**
     * @csdesc 停止下载某一个下载。
     * 1、调用Native下载层接口停止下载。
     * </p>
     * 下载分配的下载器id
     * @csparam index 下载ID
     */
    public boolean stopDownload(int index) {
        // The tag is incremented before the native stop so that any address reply still pending
        // for this instance is dropped instead of starting a download that was just stopped. The
        // boolean comes straight from DownloadManager.
        mDownloadTag++;
        return DownloadManager.stopDownload(index);
    }

    /**
     * @csdesc DH设置登陆类型
     * @csparam loginType 登陆类型
     */
    public void setDHPlayerConnectMode(LCSDK_StatusCode.DHSTREAM_HANDLER_MODE loginType) {
        // Only stores the mode in the public mLoginType field.
        this.mLoginType = loginType;
    }

    /**
     * @csdesc LCSDK_DownloadListener 只允许设置一个监听器，当其由另外一个调用时，后面会覆盖前面
     * @csparam mListener 设置监听的LCSDK_Download
     */
    public boolean setListener(LCSDK_DownloadListener mListener) {
        // mListener is static, so this replaces the main listener for every instance. Registering
        // this instance's listener_inside routes DownloadManager callbacks through this instance's
        // time-lapse queue and flag.
        LCSDK_Download.mListener = mListener;
        return DownloadManager.setListener(listener_inside);
    }

    /**
     * @csdesc 设置延迟监听
     * @csparam mListener 设置监听的LCSDK_Download
     */
    public boolean setDelayListener(LCSDK_DownloadListener mListener) {
        // delayedListener is static and receives the time-lapse states. It must be set for the
        // queue in the state callback to move forward.
        LCSDK_Download.delayedListener = mListener;
        return DownloadManager.setListener(listener_inside);
    }
    /**
     * @csdesc 设置图片下载的监听回调方法
     * @csparam mListener 图片下载的监听回调方法
     */
    public boolean setImageListener(LCSDK_DownloadListener mListener) {
        // Although reached through this, imageListener is static and shared by all instances.
        this.imageListener = mListener;
        return DownloadManager.setListener(listener_inside);
    }

    /**
     * @csdesc 移除延迟监听
     */
    public void removeListener() {
        // Only the delayed listener is cleared. The main listener and the registration with
        // DownloadManager stay in place.
        if (delayedListener != null) {
            delayedListener = null;
        }
    }

    /**
     * @csdesc  移除图片监听
     */
    public void removeImageListener() {
        if (imageListener != null) {
            imageListener = null;
        }
    }

    /**
     * @csdesc 销毁下载层的监听
     */

    public static void destroyListener() {
        // Static pass-through that asks DownloadManager to drop its listener. It does not clear
        // the static listener fields here.
        DownloadManager.destroyListener();
    }

    /**
     * Each instance owns one forwarding listener, and every setListener variant registers it with
     * DownloadManager.
     */
    private LCSDK_DownloadListener_inside listener_inside = new LCSDK_DownloadListener_inside();

    /**
     * Each callback forwards to a different set of the static listeners. Received data goes to the
     * main and delayed listeners, image frames go to the delayed and image listeners, download
     * states go either to the delayed listener alone or to the main and image listeners, and
     * password events go to all three.
     */
    class LCSDK_DownloadListener_inside implements LCSDK_DownloadListener {


        @Override
        public void onDownloadReceiveData(int i, int j) {
            LCLogger.d("LCSDK_DownLoad306846", "index = " + i + "  onDownloadReceiveData dataLen = " + j);
            if (null != mListener) {
                mListener.onDownloadReceiveData(i, j);
            }
            if (null != delayedListener) {
                delayedListener.onDownloadReceiveData(i, j);
            }

        }

        @Override
        public void onRecvImageFrame(int i, byte[] j, String extra) {
            // The frame array is read for logging, so a null array throws before any listener is
            // called.
            LCLogger.d("LCSDK_DownLoad306846", "index = " + i + "  onRecvImageFrame data" + j.length);
            if (null != delayedListener) {
                delayedListener.onRecvImageFrame(i, j, extra);
            }
            if (null != imageListener) {
                imageListener.onRecvImageFrame(i, j, extra);
            }
        }

        @Override
        public void onDownloadState(int index, String info, int type) {
            LCLogger.d("LCSDK_DownLoad306846", "index = " + index + "  code = " + info + "  Type = " + type);
            LCLogger.d("LCSDK_DownLoad306846", "delayedListener =" + (delayedListener != null) + "Listener =" + (mListener != null));

            // Time-lapse handling applies only while the flag is set and a delayed listener
            // exists. Without a delayed listener, states take the normal branch and the queue does
            // not move forward.
            if (isPhotographyDownLoad && delayedListener != null) {
                // Info "2000" with type 5 is the pair this class treats as a finished download:
                // the downloader is stopped and the queue moves on.
                if (info.equals("2000") && type == 5) {
                    DownloadManager.stopDownload(index);
                    // The finished head is removed and the new head is started, but it stays
                    // queued until its own completion. For a queue [A, B]: A finishes, A is
                    // removed and B starts; B finishes, B is removed, the queue is empty, the flag
                    // clears and the delayed listener gets a single 2000/5.
                    queue.remove();
                    if (!queue.isEmpty()) {
                        startDownLoadPhotography_inside(queue.peek());
                    } else {
                        isPhotographyDownLoad = false;
                        delayedListener.onDownloadState(index, "2000", 5);

                    }
                } else {
                    // While the queue runs, every other state goes only to the delayed listener.
                    // The main and image listeners receive nothing.
                    delayedListener.onDownloadState(index, info, type);
                }
            } else {
                // Outside a time-lapse run, the downloader is stopped on completion before the
                // main and image listeners hear about it. The delayed listener is not called on
                // this branch.
                if (info.equals("2000") && type == 5) {
                    DownloadManager.stopDownload(index);
                }
                if (null != mListener) {
                    mListener.onDownloadState(index, info, type);
                }

                if (null != imageListener) {
                    imageListener.onDownloadState(index, info, type);
                }
            }
        }



        @Override
        public void onDevPassword(int i, String deviceSn, String productId, String password, String userName) {

            // Password events are passed on unchanged to every listener that is set, in main,
            // delayed, image order.
            if (null != mListener) {
                mListener.onDevPassword(i, deviceSn, productId, password, userName);
            }
            if (null != delayedListener) {
                delayedListener.onDevPassword(i, deviceSn, productId, password, userName);
            }
            if (null != imageListener) {
                imageListener.onDevPassword(i, deviceSn, productId, password, userName);
            }
        }

        @Override
        public void onDevPasswordStart(int i) {
            if (null != mListener) {
                mListener.onDevPasswordStart(i);
            }
            if (null != delayedListener) {
                delayedListener.onDevPasswordStart(i);
            }
            if (null != imageListener) {
                imageListener.onDevPasswordStart(i);
            }
        }

    }

    /**
     * Thumbnail sources saved by the start methods. MyHandler updates their credentials, and the
     * thumbnail download helpers read them.
     */
    private LCDevThumbTimeSource devThumbSource = null;
    private LCDevThumbFileSource devThumbFileSource = null;
    /**
     * One IotManager, built with the log tag, is passed to every device-record and thumbnail
     * address lookup made by this instance.
     */
    private IotManager iotManager = new IotManager(tag);


    /**
     * @csdesc 通过弱引用持有下载对象，处理地址查询及设备密码查询的结果
     */
    static class MyHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep the download object alive.
         */
        private WeakReference<LCSDK_Download> mWeakDownload;

        public MyHandler(LCSDK_Download download) {
            mWeakDownload = new WeakReference<LCSDK_Download>(download);
        }

        @Override
        public void handleMessage(Message msg) {
            LCLogger.d(tag, "receive the msg");
            LCSDK_Download download = mWeakDownload.get();//返回被引用对象的强引用(如果存在)
            if (null == download) {
                LCLogger.d(tag, "LCSDK_Download mWeakDownload.get() is null");
                return;
            }
            LCLogger.d(tag, "receive the msg mDownloadTag" + download.mDownloadTag);

            // arg2 carries the tag taken when the request was made, and arg1 carries the download
            // index. For example, after start (tag 6) and stop (tag 7), a reply with arg2 6 is
            // ignored.
            if (download.mDownloadTag != msg.arg2) {//判断消息是否属于最新一次下载
                LCLogger.d(tag, "LCSDK_Download,not newest download,maybe call startDownload or stopDownload many times  download.mDownloadTag : " + download.mDownloadTag + " msg.arg2 : " + msg.arg2);
                return;
            }
            LCLogger.d(tag, "startDownLoadRtsp start, msg : " + msg.what);
            switch (msg.what) {

                case PlayWindowUtils.TYPE_DEV_PASSWORD:/*返回设备密码或错误信息*/
                case PlayWindowUtils.TYPE_CLOUD_PASSWORD:
                    // A password message holds either a decoded response object or, otherwise, a
                    // String error code. Any other object type would fail the String cast below.
                    if (msg.obj instanceof DevPasswordAPI.DevPasswordResponse) {
                        DevPasswordAPI.DevPasswordResponse rspData = (DevPasswordAPI.DevPasswordResponse) msg.obj;
                        // Both values are decoded with the shared IV and mDeviceSn, so they depend
                        // on the serial stored by the start method that issued the request.
                        download.mPassWord = LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), rspData.getDevicePassword(), download.mDeviceSn);
                        download.mUserName = LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), rspData.getDeviceUsername(), download.mDeviceSn);
                        // Queued time-lapse items get the decoded credentials before the next item
                        // is started from the queue, so later address requests use them.
                        if (download.queue != null) {
                            for (LCMediaDownLoadInfo info : download.queue) {
                                info.setPassWord(download.mPassWord);
                                info.setUserName(download.mUserName);
                            }
                        }
                        if (download.devThumbSource != null) {
                            download.devThumbSource.setAuthPassword(download.mPassWord);
                            download.devThumbSource.setAuthName(download.mUserName);
                        }
                        if (download.devThumbFileSource != null) {
                            download.devThumbFileSource.setAuthPassword(download.mPassWord);
                            download.devThumbFileSource.setAuthName(download.mUserName);
                        }
                        // Each listener receives the stored id, serial, product id and the decoded
                        // credentials.
                        if (null != mListener) {
                            mListener.onDevPassword(download.mId, download.mDeviceSn, download.mProductId, download.mPassWord, download.mUserName);
                        }
                        if (null != delayedListener) {
                            delayedListener.onDevPassword(download.mId, download.mDeviceSn, download.mProductId, download.mPassWord, download.mUserName);
                        }
                        if (null != imageListener) {
                            imageListener.onDevPassword(download.mId, download.mDeviceSn, download.mProductId, download.mPassWord, download.mUserName);
                        }

                    } else {/**
                     * @csdesc   否则obj为错误码
                     */
                        String info = (String) msg.obj;
                        // The error code is reported with state 99 to each listener that is set.
                        if (null != mListener) {
                            mListener.onDownloadState(download.mId, info, 99);
                        }

                        if (null != delayedListener) {
                            delayedListener.onDownloadState(download.mId, info, 99);
                        }

                        if (null != imageListener) {
                            imageListener.onDownloadState(download.mId, info, 99);
                        }

                    }
                    break;

                /**
                 * @csdesc 开始获取设备密码
                 */
                case PlayWindowUtils.TYPE_DEV_PASSWORD_START:
                    if (null != mListener) {
                        mListener.onDevPasswordStart(download.mId);
                    }
                    if (null != delayedListener) {
                        delayedListener.onDevPasswordStart(download.mId);
                    }
                    if (null != imageListener) {
                        imageListener.onDevPasswordStart(download.mId);
                    }
                    break;

                case PlayWindowUtils.TYPE_PLAY_DEV_RECORD:/*设备取到的回放结果*/
                    // A device-record reply starts a type-1 download from the URLData address. The
                    // quic address and token are not used on this path.
                    download.startDownloadInside(((URLData) msg.obj).getUrl(), null, "", 1, msg.arg1);
                    break;

                /**
                 * @csdesc startDownload MessageTag cms侧rest录像
                 */
                case PlayWindowUtils.TYPE_PLAY_CLOUD_RECORD: {
                    // The cloud reply object supplies both the address and the token for the
                    // type-2 start.
                    GenerateRecordUrlById_inside.ResponseData data = (GenerateRecordUrlById_inside.ResponseData) msg.obj;
                    download.startDownloadInside(data.url, null, data.token, 2, msg.arg1);
                    break;
                }
                case PlayWindowUtils.TYPE_PLAY_DEV_RECORD_DHHTTP:
                    URLData urlData = (URLData) msg.obj;
                    // Only the URLData built by the V2 start methods is marked local here. Those
                    // go to startLocalDownloadInside, and everything else goes through
                    // startDownloadInside, which applies endPos and the time-lapse mode.
                    if (urlData.isLocal()) {

                        download.startLocalDownloadInside(urlData.getUrl(), urlData.getQuic_url(), "", 6, msg.arg1);

                    } else {

                        download.startDownloadInside(urlData.getUrl(), urlData.getQuic_url(), "", 6, msg.arg1);

                    }
                    break;
                /**
                 * @csdesc startDownload MessageTag 这里是云盘录像
                 */
                case PlayWindowUtils.TYPE_PLAY_CLOUD_DISK_RECORD: {
                    // Same handling as the cloud record reply, but starting stream type 8.
                    GetCloudDiskUrlById_inside.ResponseData data = (GetCloudDiskUrlById_inside.ResponseData) msg.obj;
                    download.startDownloadInside(data.url, null, data.token, 8, msg.arg1);
                    break;
                }

                /**
                 * @csdesc MessageTag   按时间下载缩略图的分支
                 */
                case PlayWindowUtils.TYPE_DOWNLOAD_SD_THUMB_BY_TIME:

                    // A thumbnail address is used only if it is non-empty and not purely numeric.
                    // A null object, an empty address or a code such as -1 all fall through to the
                    // failure report.
                    if (msg.obj != null) {
                        URLData urlData1 = (URLData) msg.obj;
                        if (!TextUtils.isEmpty(urlData1.getUrl()) && !urlData1.getUrl().matches("^-?\\d+$")) {
                            download.startDownLoadDevThumbsByTime(urlData1);
                            // return rather than break, so the failure reports after the if are
                            // skipped once the thumbnail download starts.
                            return;
                        }
                    }
                    // Thumbnail failures go only to the main and image listeners, as info -1 with
                    // state 99.
                    if (null != mListener) {
                        mListener.onDownloadState(download.mId, "-1", 99);
                    }
                    if (null != imageListener) {
                        imageListener.onDownloadState(download.mId, "-1", 99);
                    }
                    break;
                /**
                 * @csdesc MessageTag   按文件ID下载缩略图的分支
                 */
                case PlayWindowUtils.TYPE_DOWNLOAD_SD_THUMB_BY_FILE_ID:
                    if (msg.obj != null) {
                        URLData urlData2 = (URLData) msg.obj;
                        if (!TextUtils.isEmpty(urlData2.getUrl()) && !urlData2.getUrl().matches("^-?\\d+$")) {
                            download.startDownLoadDevThumbsByFileId(urlData2);
                            return;
                        }
                    }
                    if (null != mListener) {
                        mListener.onDownloadState(download.mId, "-1", 99);
                    }
                    if (null != imageListener) {
                        imageListener.onDownloadState(download.mId, "-1", 99);
                    }
                    break;
                // Message types with no case are ignored after passing the tag check.
                default:
                    break;
            }
        }
    }


    /*延时下载用Download的队列*/
    private Queue<LCMediaDownLoadInfo> queue;

    /*是否为延时下载*/
    boolean isPhotographyDownLoad = false;


    /*延时下载使用的代理服务参数*/
    private ProxySeverParameter severParameter;

    /**
     * @csdesc 开启延时下载。
     * 1、调用接口（getRecordPlayAddressEx）得到流地址。
     * 2、再调用LCSDK_DownloadListener依次下载队列中的文件。
     * <p>
     * @csparam list 下载集
     * @csparam severParameter 代理服务参数
     */
    public void startDownLoadTimeLapsePhotography(ArrayList<LCMediaDownLoadInfo> list, ProxySeverParameter severParameter) {
        LCLogger.d("LCSDK_DownLoad306846", String.valueOf(list));
        // The flag is set before the first item starts, so its address reply takes the time-lapse
        // mode in startDownloadInside and its states are routed to the delayed listener.
        this.isPhotographyDownLoad = list != null && list.size() > 0;
        this.severParameter = severParameter;
        // With a null or empty list, the flag is cleared and the proxy parameter is still set but
        // nothing starts. The list is copied, so later changes by the caller do not affect the
        // queue. The head stays in the queue until its completion state removes it.
        if (list != null && list.size() > 0) {
            queue = new LinkedList<>(list);
            // Only the head is started now. The rest start one by one from the state callback.
            LCMediaDownLoadInfo info = queue.peek();
            startDownLoadPhotography_inside(info);
        }
    }

    /**
     * @csdesc 开启延时下载
     * 1、获取录像地址。
     * 2、调用LCSDK_DownloadListener开始下载。
     */
    private void startDownLoadPhotography_inside(LCMediaDownLoadInfo info) {
        LCLogger.d("LCSDK_DownLoad306846", info.toString());
        // Each queued item takes a new tag, so a late reply for the previous item cannot start a
        // second download.
        mDownloadTag++;
        this.mId = info.getIndex();
        this.mFilePath = info.getFilePath();
        this.mEncryptMode = info.getEncryptMode();
        this.mPSK = info.getEncryptKey();
        this.mUserName = info.getUserName();
        this.mPassWord = info.getPassWord();
        this.mDeviceSn = info.getDeviceSn();
        this.mChannelId = info.getChannelId();
        // endPos is read by startDownloadInside when this item's type-6 reply arrives and is
        // applied as the downloader's end position.
        this.endPos = info.getEndPos();
        this.mIsTls = info.isTls();

        // The reply is matched by mDownloadTag like any other request. The call passes the shared
        // proxy parameter, the item's product id and its quic flag as 1 or 0, and it passes false
        // as the last argument, where the single-file requests pass true.
        String max = System.currentTimeMillis() + " id[" + mId + "]";//标志这次下载
        /**
         * @csdesc 这里写死HTTP
         */
        RestApi.getInstance().getRecordPlayAddressEx(mPassWord, mDeviceSn, mChannelId, info.getFileId(), mEncryptMode, 1, max, mIsTls, mDownloadTag, myHandler,
                mId, false, info.getProductId(), severParameter, info.isQuic() ? "1" : "0", false);


    }

    /**
     * Pass-through to DownloadManager for the given downloader index. The result is returned
     * unchanged.
     */
    public boolean setFirstFrameStoragePath(int index, String path) {
        boolean ret = DownloadManager.setFirstFrameStoragePath(index, path);
        return ret;
    }

    /**
     * @csdesc 检测文件大小
     * @csparam file 文件
     */
    public int getLocalStreamFileSize(String file) {
        // Pass-through that asks DownloadManager for the size of a local stream file and returns
        // its value unchanged.
        int nSize = DownloadManager.getLocalStreamFileSize(file);
        return nSize;
    }

    /**
     * @csdesc 检测文件时长
     * @csparam file 文件
     */
    public int getLocalStreamFileDuration(String file) {
        // Pass-through that asks DownloadManager for the duration of a local stream file and
        // returns its value unchanged.
        int nDuration = DownloadManager.getLocalStreamFileDuration(file);
        return nDuration;
    }

    /**
     * @csdesc 得到断点录像恢复后的文件ID
     * @csparam fileName 文件名字
     */
    public String getPausedFileID(String fileName){
        // Pass-through that returns DownloadManager's file id for a paused download by file name,
        // without checking it here.
        String fileID = DownloadManager.getPausedFileID(fileName);
        return  fileID;
    }
}
