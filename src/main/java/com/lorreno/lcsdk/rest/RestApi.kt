/*
 * Wraps the platform's media REST endpoints behind one process-wide singleton. Most address
 * methods fill an endpoint request object, POST it through LCApi and RequestClient, reduce the
 * returned code with filtration, and turn the response into a URLData, a string or a Handler
 * message. The init overloads and setUserAuthInfo set up the shared HsviewClient_inside and the
 * host, token and credentials that later calls read, so they must run before setUserAuthInfo or
 * loginRemoteServers. The synchronous methods return their result directly. The queries that take
 * a Handler run on CustomExecutor or a new Thread and report back with
 * obtainMessage(...).sendToTarget(). Failures travel in-band: a url field holds either a playable
 * address or a numeric code written as text.
 */
package com.lorreno.lcsdk.rest

import android.os.Handler

import com.lc.btl.lf.http.LfResult
import com.lc.lib.http.bean.IotManager
import com.lc.lib.http.client.RequestClient
import com.lc.lib.http.http.LCApi
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lc.stl.exception.BusinessException
import com.lc.stl.http.IResult
import com.lorreno.common.log.LCLogger
import com.lorreno.lc_common.rest.client.HsviewClientEnvironment_inside
import com.lorreno.lc_common.rest.client.HsviewClient_inside
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lc_common.rest.client.api.GenerateRecordUrlById_inside
import com.lorreno.lc_common.rest.client.api.GetCloudDiskUrlById_inside
import com.lorreno.lc_common.rest.client.api.GetDownloadStreamUrlByFile_inside
import com.lorreno.lc_common.rest.client.api.GetDownloadStreamUrlByTime_inside
import com.lorreno.lc_common.rest.client.api.GetPlaybackTransferStreamUrlByFile_inside
import com.lorreno.lc_common.rest.client.api.GetPlaybackTransferStreamUrlByTime_inside
import com.lorreno.lc_common.rest.client.api.GetRealTransferStreamUrl_inside
import com.lorreno.lc_common.rest.client.api.GetServerConfig_inside
import com.lorreno.lc_common.rest.client.api.GetTalkTransferStreamUrl_inside
import com.lorreno.lcsdk.Data.URLData
import com.lorreno.lcsdk.LCSDK_StatusCode
import com.lorreno.lcsdk.login.ServerInfo
import com.lorreno.lcsdk.source.LCDevThumbFileSource
import com.lorreno.lcsdk.source.LCDevThumbTimeSource
import com.lorreno.lcsdk.utils.PlayWindowUtils
import com.lorreno.lcsdk.utils.TalkUtils
import com.lorreno.lcsdk.utils.Utils

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.Future

import kotlin.jvm.JvmStatic

/**
 * 对rest的api的封装
 */
class RestApi private constructor() {

    /**
     * Client configured by the init overloads and setUserAuthInfo. The address requests below go
     * through RequestClient rather than this object, and loginRemoteServers builds its own client
     * for each server.
     */
    private var mClient: HsviewClient_inside? = null
    var host: String? = null
        private set
    /**
     * Empty until init_Md5 runs; after that it holds the md5 password passed there. The other init
     * overloads leave it unchanged.
     */
    var token = ""
        private set
    /**
     * Checked by every init overload. A new client is built when this is false or mClient is null;
     * otherwise the existing client is reconfigured in place.
     */
    private var mInit = false

    /**
     * Plain credentials saved by the first two init overloads and reused by loginRemoteServers for
     * its per-server clients. init_Md5 does not set them.
     */
    private var mUserName: String? = null
    private var mAuthPsw: String? = null

    /**
     * 初始化HsAuiClient
     *
     * @param host     设备地址/域名
     * @param type     访问设备的协议:http（值为0）、https（值为1）
     * @param userName 认证方式为HTTPBASIC认证，其值为认证用户名，即设备上配置的用户名，主要是Admin用户。
     * @param passwd   认证方式为HTTPBASIC，其值为认证密码，即设备上配置的密码，主要是Admin用户密码。
     */
    fun init(host: String, type: Int, userName: String?, passwd: String?) {
        // The client must exist before setHost and setAuth run, because both are called through
        // mClient?. and would silently do nothing on null.
        if (!mInit || mClient == null)
            mClient = HsviewClient_inside()
        mClient?.setHost(host, type)
        // Only type 0 gives http. Any other type, such as 1 or 2, produces an https base URL,
        // while the raw type is still handed to setHost unchanged.
        if (type == 0)
            this.host = "http://$host"
        else
            this.host = "https://$host"
        mClient?.setAuth(userName, passwd)
        // Saved so that loginRemoteServers can authenticate its own per-server clients with the
        // same user and password.
        this.mUserName = userName
        this.mAuthPsw = passwd
    }

    /**
     * Same steps as the four-argument init, except that the User environment is also passed to
     * setHost together with host and type.
     */
    fun init(host: String, type: Int, userName: String, passwd: String?, user: HsviewClientEnvironment_inside.User?) {
        if (!mInit || mClient == null)
            mClient = HsviewClient_inside()
        mClient?.setHost(host, type, user)
        if (type == 0)
            this.host = "http://$host"
        else
            this.host = "https://$host"
        mClient?.setAuth(userName, passwd)
        this.mUserName = userName
        this.mAuthPsw = passwd
    }

    /**
     * 设置临时接入对接token
     */
    fun setUserAuthInfo(appkey: String?, appsecret: String?, accessToken: String?) {
        // Forwards the app key, secret and access token to the existing client. If no init has
        // created a client yet, nothing is stored and only an error is logged, so this must be
        // called after init.
        val intance = mClient
        if (intance != null) {
            intance.apply {
                mClient?.setUserAuthInfo(appkey, appsecret, accessToken)
            }
        } else {
            LCLogger.e("LCSDK", " mClient is null.please call setUserAuthInfo after init function")
        }
    }

    /**
     * 初始化HsAuiClient
     *
     * @param host           设备地址/域名
     * @param type           访问设备的协议:http（值为0）、https（值为1）
     * @param userName       认证方式为HTTPBASIC认证，其值为认证用户名，即设备上配置的用户名，主要是Admin用户。
     * @param passwdWithMd5  认证方式为HTTPBASIC，其值为认证密码的md5，即设备上配置的密码，主要是Admin用户密码。
     */
    fun init_Md5(
            host: String, type: Int, userName: String,
            passwdWithMd5: String
    ) {
        if (!mInit || mClient == null)
            mClient = HsviewClient_inside()
        mClient?.setHost(host, type)
        if (type == 0)
            this.host = "http://$host"
        else
            this.host = "https://$host"
        // Unlike init, the md5 password also becomes the public token, and setAuthWithMd5 receives
        // it in place of a plain password. mUserName and mAuthPsw keep whatever an earlier init
        // stored.
        this.token = passwdWithMd5
        mClient?.setAuthWithMd5(userName, passwdWithMd5)
    }

    /**
     * 转换rest返回结果
     *
     * @param mHsviewResponse rest返回结果
     * @return 对rest返回结果映射后的值
     */
    fun filtration(mHsviewResponse: IResult<*>?): Int {
        // Collapses a request result to one int that every address method branches on. A null
        // result (no response, or a non-business exception) gives -1, success codes give 0, and
        // any other code passes through unchanged.
        if (mHsviewResponse == null) {
            return -1
        }
        // Codes 0, 200, 1000 and 10000 all count as success. For example, a result with code 401
        // returns 401, which callers then write into URLData.url as "401".
        when (mHsviewResponse.code()) {
            0, HttpCode.SC_OK, 1000, 10000 -> return 0
            else -> return mHsviewResponse.code()
        }
    }

    /***
     *  获取实时PLAY URL
     * @param deviceCode 设备sn
     * @param channelId 设备通道
     * @param streamMode 码流（0：主码流、1子码流）
     * @param isOPT （0：协同码流、1 opt码流）
     * @return 播放url
     */
    fun getRealPlayAddress(
            deviceCode: String, channelId: Int, streamMode: Int, encryptMode: Int, isOPT: Int, context: Long,
            isSharedLink: Boolean, skipAuth: String?, isTls: Boolean, requestId: String?, severParameter: ProxySeverParameter?, isAssistFrame: Int, imageSize: Int, devicePid: String?, audioType:Int
    ): URLData {
        // The returned URLData is never null. Its url holds the stream address on success, or a
        // code as text: "-1", "-102", "-103", "-104" or the server's own code. sslTime and
        // totalTime are filled only when a real address is returned.
        val data  = URLData()
        LCLogger.d("LOG_PLAY_STEP", "${context}_MTS_GetUrlBegin_${System.currentTimeMillis()}")
        LCLogger.d(tag, "deviceCode:$deviceCode,channelId:$channelId,streamMode:$streamMode,encryptMode:$encryptMode,isOPT:$isOPT")

        var result: IResult<*>? = null
        var response: GetRealTransferStreamUrl_inside.Response? = null
        val getUrlApi = GetRealTransferStreamUrl_inside()
        getUrlApi.data.deviceId = deviceCode
        getUrlApi.data.channelId = channelId.toString()
        getUrlApi.data.streamId = streamMode.toString()
        // With isOPT 1 the request is marked ownerType base and type RTSV1, and encryptMode is
        // remapped: 0 stays "0", 1 becomes "2", and 3 and 4 stay as given. Any other value is only
        // logged, and encrypt is left unassigned here.
        if (isOPT == 1) {
            getUrlApi.data.ownerType = "base"
            getUrlApi.data.type = "RTSV1"
            if (encryptMode == 0) {
                getUrlApi.data.encrypt = encryptMode.toString()
            } else if (encryptMode == 1) {
                getUrlApi.data.encrypt = "2"
            } else if (encryptMode == 3 || encryptMode == 4) {
                getUrlApi.data.encrypt = encryptMode.toString()
            } else {
                LCLogger.e(tag, "encryptMode is  invalid parmeter")
            }
            getUrlApi.data.owner = ""
        } else {
            // Without OPT the mode is sent as its own digits. So encryptMode 1 goes out as "1"
            // here but as "2" in the OPT branch.
            getUrlApi.data.encrypt = encryptMode.toString()
        }
        /**
         * 如果是共享免登陆的read only的设备，走设备
         */
        if (isSharedLink) {
            getUrlApi.data.design = "second"
        } else {
            getUrlApi.data.design = "first"
        }

        getUrlApi.data.skipAuth = skipAuth

        // Any nonzero isAssistFrame, for example 2, sends "true"; only 0 sends "false".
        if (isAssistFrame != 0) {
            getUrlApi.data.assistStream = "true"
        } else {
            getUrlApi.data.assistStream = "false"
        }
        getUrlApi.data.imageSize = imageSize

        getUrlApi.data.productId = devicePid

        getUrlApi.data.audioType = audioType;

        val api = LCApi.POST(
                "things.media.GetRealTransferStreamUrl", GetRealTransferStreamUrl_inside.ResponseData::class.java
        ).setCodeFilterEnable(false)
        try {
            // The host is supplied as a lambda over severParameter; with a null severParameter the
            // lambda yields null.
            api.setHost { severParameter?.host }
            // Blocks on the request with RTSP_TIMEOUT (20000 ms) and the caller's requestId. The
            // payload is then cast to this endpoint's ResponseData.
            result = RequestClient.request(api, getUrlApi.data, RestApi.RTSP_TIMEOUT, requestId)
            response = GetRealTransferStreamUrl_inside.Response()
            response.data =
                    result.data() as GetRealTransferStreamUrl_inside.ResponseData?
        } catch (e: Exception) {
            e.printStackTrace()
            // A BusinessException is rebuilt as a failed result so that filtration reports its
            // errorCode. Any other exception leaves result null, which filtration maps to -1.
            if (e is BusinessException) {
                result = LfResult.fail<Any>(e.errorCode, e.errorDescription, e.errorReminder)
            }
        }
        LCLogger.d("LOG_PLAY_STEP", "${context}_MTS_GetUrlEnd_${System.currentTimeMillis()}")
        // Checks run in a fixed order: first the code, then whether a payload exists, then the TLS
        // or plain resource chosen by isTls. Each dead end writes a distinct negative code into
        // url.
        val filtration = filtration(result)
        // Stamped once the request has returned, whether it succeeded or failed.
        data.currentTime = System.currentTimeMillis()
        if (filtration == 0 || filtration == 10000) {
            if (null == response?.data) {
                LCLogger.e(tag, "AsynGetRealPlayAddress success data is null")
                data.url = DATA_NULL.toString()
            } else {
                // isTls picks tls_resource over resource; the other field is ignored even when it
                // is present.
                if (isTls) {
                    if (null == response.data.tls_resource) {
                        LCLogger.e(tag, "AsynGetRealPlayAddress success resp.data.tls_resource is null")
                        data.url = DATA_TLS_RESOURCR_NULL.toString()
                    } else {
                        data.url = response!!.data.tls_resource
                        // Timings come from the result's apiCost and default to 0 when no cost
                        // object is attached.
                        data.sslTime = result?.apiCost()?.sslCost() ?: 0
                        data.totalTime = result?.apiCost()?.totalCost() ?: 0
                    }
                } else {
                    if (null == response.data.resource) {
                        LCLogger.e(tag, "AsynGetRealPlayAddress success resp.data.resource is null")
                        data.url = RESP_DATA_RESOURCR_NULL.toString()
                    } else {
                        data.url = response!!.data.resource
                        data.sslTime = result?.apiCost()?.sslCost() ?: 0
                        data.totalTime = result?.apiCost()?.totalCost() ?: 0
                    }
                }
            }
        } else {
            // The failure code is written as text. For example, a BusinessException with errorCode
            // 401 yields url "401", and a generic exception yields "-1".
            data.url = "$filtration"
            LCLogger.d(tag, "GetRealPlayAddress faied : $filtration")
        }
        return data
    }

    //return maybe null,if null mean get fail
    fun getRealPlayAddressByMTS(
            deviceCode: String, channelId: Int, streamMode: Int, encryptMode: Int, isOPT: Int, context: Long, skipAuth: String?, requestId: String?
    ): String? {
        // String variant of getRealPlayAddress. It returns the plain resource on success and the
        // failure code as text otherwise. It returns null when the call succeeds but carries no
        // data or no resource. It sets no design, assist stream, image size, product id, audio
        // type or custom host, and never reads tls_resource.
        var url: String? = null
        LCLogger.d("LOG_PLAY_STEP", "${context}_MTS_GetUrlBegin_${System.currentTimeMillis()}")
        LCLogger.d(tag, "deviceCode:$deviceCode,channelId:$channelId,streamMode:$streamMode,encryptMode:$encryptMode,isOPT:$isOPT")

        var result: IResult<*>? = null
        var response: GetRealTransferStreamUrl_inside.Response? = null
        val getUrlApi = GetRealTransferStreamUrl_inside()
        getUrlApi.data.deviceId = deviceCode
        getUrlApi.data.channelId = channelId.toString()
        getUrlApi.data.streamId = streamMode.toString()

        if (isOPT == 1) {
            getUrlApi.data.ownerType = "base"
            getUrlApi.data.type = "RTSV1"
            if (encryptMode == 0) {
                getUrlApi.data.encrypt = encryptMode.toString()
            } else if (encryptMode == 1) {
                getUrlApi.data.encrypt = "2"
            } else if (encryptMode == 3 || encryptMode == 4) {
                getUrlApi.data.encrypt = encryptMode.toString()
            } else {
                LCLogger.e(tag, "encryptMode is  invalid parmeter")
            }
            getUrlApi.data.owner = ""
        } else {
            getUrlApi.data.encrypt = encryptMode.toString()
        }
        getUrlApi.data.skipAuth = skipAuth

        val api = LCApi.POST(
                "things.media.GetRealTransferStreamUrl", GetRealTransferStreamUrl_inside.ResponseData::class.java
        ).setCodeFilterEnable(false)
        try {
            // No setHost call precedes this request, unlike the other address methods in this
            // class.
            result = RequestClient.request(api, getUrlApi.data, RestApi.RTSP_TIMEOUT, requestId)
            response = GetRealTransferStreamUrl_inside.Response()
            response.data =
                    result.data() as GetRealTransferStreamUrl_inside.ResponseData?
        } catch (e: Exception) {
            e.printStackTrace()
            if (e is BusinessException) {
                result = LfResult.fail<Any>(e.errorCode, e.errorDescription, e.errorReminder)
            }
        }
        LCLogger.d("LOG_PLAY_STEP", "${context}_MTS_GetUrlEnd_${System.currentTimeMillis()}")
        val filtration = filtration(result)
        // Only filtration 0 counts as success here. url stays null on an empty success, which
        // keeps it distinct from a failure, since a failure always produces a code string.
        if (filtration == 0) {
            if (null == response?.data) {
                LCLogger.e(tag, "GetRealPlayAddressByMTS success data is null")
            } else {
                if (null == response!!.data.resource) {
                    LCLogger.e(tag, "GetRealPlayAddressByMTS success data is null")
                } else {
                    url = response!!.data.resource
                }
            }
        } else {
            url = "$filtration"
            LCLogger.d(tag, "GetRealPlayAddressByMTS faied : $filtration")
        }
        return url
    }

    /**
     * 获取流媒体转发的对讲地址
     * @param deviceCode 设备sn
     * @param channelId 设备通道
     * @param talkType
     * @param requestId
     * @param isTls 是否是tls协议
     */
    fun asynGetTalkPlayAddress(
            deviceCode: String, channelId: Int, subType: Int, encryptMode: Int, deviceType: String?,
            talkType: String?, type: String, isSharedLink: Boolean, isAudioEncode: Boolean, isTls: Boolean, requestId: String?, severParameter: ProxySeverParameter?, isAssistInfo: Boolean, devicePid: String?, audioType: Int
    ): URLData? {
        // Requests an intercom address and returns a URLData, or null when the call succeeds
        // without a payload. When the payload lacks the chosen TLS or plain resource, the returned
        // URLData has no url set, only currentTime. The method returns only after
        // RequestClient.request returns.
        LCLogger.d("LOG_TALK_STEP", "MTS_GetUrlBegin_${System.currentTimeMillis()}")
        var result: IResult<*>? = null
        var response: GetTalkTransferStreamUrl_inside.Response? = null
        var data: URLData? = URLData()
        val getUrlApi = GetTalkTransferStreamUrl_inside()
        getUrlApi.data.deviceId = deviceCode
        getUrlApi.data.channelId = channelId.toString()
        // Here the encryption mapping depends on the talk protocol type, not on isOPT. An RTSP
        // request sends encryptMode unchanged; every other type gets the 1 to "2" remapping. For
        // example, encryptMode 1 becomes "2" unless type equals the RTSP request value.
        if (TalkUtils.TalkProType.RTSP.request == type) {
            getUrlApi.data.encrypt = encryptMode.toString()
        } else {
            if (encryptMode == 0) {
                getUrlApi.data.encrypt = encryptMode.toString()
            } else if (encryptMode == 1) {
                getUrlApi.data.encrypt = "2"
            } else if (encryptMode == 3 || encryptMode == 4) {
                getUrlApi.data.encrypt = encryptMode.toString()
            } else {
                LCLogger.e(tag, "encryptMode is  invalid parmeter")
            }
        }

        getUrlApi.data.deviceType = deviceType
        getUrlApi.data.talkType = talkType
        getUrlApi.data.type = type
        getUrlApi.data.productId = devicePid

        getUrlApi.data.audioType = audioType

        /**
         * 如果是共享免登陆的read only的设备，走设备
         */
        if (isSharedLink) {
            getUrlApi.data.design = "second"
        } else {
            getUrlApi.data.design = "first"
        }

        // 支持音频编码时，按subType选择对讲码流
        if (isAudioEncode) {
            getUrlApi.data.streamId = subType.toString()
        }

        // Sent as the Boolean's text, either "true" or "false".
        getUrlApi.data.assistStream = isAssistInfo.toString()

        val api = LCApi.POST(
                "things.media.GetTalkTransferStreamUrl", GetTalkTransferStreamUrl_inside.ResponseData::class.java
        ).setCodeFilterEnable(false)
        try {
            api.setHost { severParameter?.host }
            result = RequestClient.request(api, getUrlApi.data, RestApi.RTSP_TIMEOUT, requestId)
            response = GetTalkTransferStreamUrl_inside.Response()
            response.data =
                    result.data() as GetTalkTransferStreamUrl_inside.ResponseData?
        } catch (e: Exception) {
            // BusinessException is rebuilt as a failed result; any other exception leaves result
            // null and is reported as url "-1".
            e.printStackTrace()
            if (e is BusinessException) {
                result = LfResult.fail<Any>(e.errorCode, e.errorDescription, e.errorReminder)
            }
        }

        LCLogger.d("LOG_TALK_STEP", "MTS_GetUrlEnd_${System.currentTimeMillis()}")
        // data is still non-null at this point; it only becomes null further down, on an empty
        // success.
        data!!.currentTime = System.currentTimeMillis()
        val filtration = filtration(result)
        if (filtration == 0 || filtration == 10000) {
            if (null == response?.data) {
                LCLogger.d(tag, "AsynGetTalkPlayAddress success data is null")
                // Returning null rather than a code keeps an empty success apart from a failed
                // call, which still returns a URLData whose url is the code.
                data = null
            } else {
                if (isTls) {
                    if (null == response.data.tls_resource) {
                        LCLogger.e(tag, "AsynGetTalkPlayAddress success resp.data.tls_resource is null")
                    } else {
                        data.url = response!!.data.tls_resource
                        data.sslTime = result?.apiCost()?.sslCost() ?: 0
                        data.totalTime = result?.apiCost()?.totalCost() ?: 0
                    }
                } else {
                    if (null == response.data.resource) {
                        LCLogger.e(tag, "AsynGetTalkPlayAddress success resp.data.resource is null")
                    } else {
                        data.url = response!!.data.resource
                        data.sslTime = result?.apiCost()?.sslCost() ?: 0
                        data.totalTime = result?.apiCost()?.totalCost() ?: 0
                    }
                }
            }
        } else {
            LCLogger.d(tag, "AsynGetTalkPlayAddress faied : $filtration")
            data.url = "$filtration"
        }
        return data
    }

    /**
     * Requests a download address for a time range. Start and end are formatted as text, the
     * binding fields are filled from the bind values, and the result follows the url-code scheme
     * of getRealPlayAddress. The exception is an empty success, which returns null.
     */
    fun getRecordDownloadAddressByTime(
            channelId: Int, deviceSn: String?, subtype: String?, startTime: Long, endTime: Long,
            encryptMode: Int, isOPT: Int, context: String, isTls: Boolean, requestId: String?,
            severParameter: ProxySeverParameter?, devicePid: String?, fileType: Int, bindDid:String,bindCid:Int,bindPid:String,fileDuration:Int
    ): URLData? {
        LCLogger.d("LOG_PLAY_STEP", "${context}_MTS_GetUrlBegin_${System.currentTimeMillis()}")
        var data: URLData? = URLData()
        var result: IResult<*>? = null
        var response: GetDownloadStreamUrlByTime_inside.Response? = null
        // The pattern yields zero-padded year_month_day_hour_minute_second text. It uses the
        // default time zone, because none is set on the formatter. Locale.US keeps the digits
        // independent of the device locale.
        val pattern = "yyyy_MM_dd_HH_mm_ss"
        val format = SimpleDateFormat(pattern,Locale.US)
        val startTimeString = format.format(Date(startTime))
        val endTimeString = format.format(Date(endTime))
        val getUrlApi = GetDownloadStreamUrlByTime_inside()
        getUrlApi.data.deviceId = deviceSn
        getUrlApi.data.channelId = channelId.toString()
        getUrlApi.data.streamId = subtype
        getUrlApi.data.startTime = startTimeString
        getUrlApi.data.endTime = endTimeString
        getUrlApi.data.productId = devicePid
        getUrlApi.data.fileType = fileType.toString()
        // When the device is its own binding (deviceSn equals bindDid), the bind fields go out as
        // "", "" and "0". Otherwise bindDid, bindCid as text and bindPid are sent as given; for
        // example, bindCid 3 becomes "3".
        getUrlApi.data.bindDid = if (deviceSn == bindDid) "" else bindDid
        getUrlApi.data.bindCid = if (deviceSn == bindDid) "" else bindCid.toString()
        getUrlApi.data.bindPid = if (deviceSn == bindDid) "0" else bindPid
        getUrlApi.data.fileDuration = fileDuration

        // Same encryption remapping as the live request, but with OPT the type is PBSV1, and
        // neither ownerType nor owner is set.
        if (isOPT == 1) {
            if (encryptMode == 0) {
                getUrlApi.data.encrypt = encryptMode.toString()
            } else if (encryptMode == 1) {
                getUrlApi.data.encrypt = "2"
            } else if (encryptMode == 3 || encryptMode == 4) {
                getUrlApi.data.encrypt = encryptMode.toString()
            } else {
                LCLogger.e(tag, "encryptMode is  invalid parmeter")
            }
            getUrlApi.data.type = "PBSV1"
        } else {
            getUrlApi.data.encrypt = encryptMode.toString()
        }
        val api = LCApi.POST(
                "things.media.GetDownloadStreamUrlByTime", GetDownloadStreamUrlByTime_inside.ResponseData::class.java
        ).setCodeFilterEnable(false)

        try {
            api.setHost { severParameter?.host }
            result = RequestClient.request(api, getUrlApi.data, RestApi.RTSP_TIMEOUT, requestId)
            response = GetDownloadStreamUrlByTime_inside.Response()
            response.data =
                    result.data() as GetDownloadStreamUrlByTime_inside.ResponseData?
        } catch (e: Exception) {
            e.printStackTrace()
            if (e is BusinessException) {
                result = LfResult.fail<Any>(e.errorCode, e.errorDescription, e.errorReminder)
            }
        }
        LCLogger.d("LOG_PLAY_STEP", "${context}_MTS_GetUrlEnd_${System.currentTimeMillis()}")
        data!!.currentTime = System.currentTimeMillis()
        val filtration = filtration(result)
        if (filtration == 0) {
            if (null == response?.data) {
                LCLogger.e(tag, "GetRecordPlayAddress success data is null")
                data.url = DATA_NULL.toString()
                // The code written just before is discarded, so callers receive null for an empty
                // success.
                data = null
            } else {
                if (isTls) {
                    if (null == response.data.tls_resource) {
                        LCLogger.e(tag, "GetRecordPlayAddress success resp.data.tls_resource is null")
                        data.url = DATA_TLS_RESOURCR_NULL.toString()
                    } else {
                        data.url = response.data.tls_resource
                        data.sslTime = result?.apiCost()?.sslCost() ?: 0
                        data.totalTime = result?.apiCost()?.totalCost() ?: 0
                    }
                } else {
                    if (null == response.data.resource) {
                        data.url = RESP_DATA_RESOURCR_NULL.toString()
                        LCLogger.e(tag, "GetRecordPlayAddress success resp.data.resource is null")
                    } else {
                        data.url = response.data.resource
                        data.sslTime = result?.apiCost()?.sslCost() ?: 0
                        data.totalTime = result?.apiCost()?.totalCost() ?: 0
                    }
                }
            }
        } else {
            LCLogger.d(tag, "GetRecordPlayAddress faied$filtration")
            data.url = "$filtration"
        }
        return data
    }

    /**
     * Playback counterpart of getRecordDownloadAddressByTime on the
     * GetPlaybackTransferStreamUrlByTime endpoint. It sends flowMode, flowTimeLimit and
     * rightsLimit instead of the binding and file fields, and it returns null on an empty success.
     */
    fun getRecordPlayAddress(
            channelId: Int, deviceSn: String?, subtype: String?, startTime: Long, endTime: Long,
            encryptMode: Int, isOPT: Int, context: String, isTls: Boolean, requestId: String?,
            severParameter: ProxySeverParameter?, devicePid: String?, flowMode: Int,flowTimeLimit: Boolean,rightsLimit: Boolean
    ): URLData? {
        LCLogger.d("LOG_PLAY_STEP", "${context}_MTS_GetUrlBegin_${System.currentTimeMillis()}")
        var data: URLData? = URLData()
        var result: IResult<*>? = null
        var response: GetPlaybackTransferStreamUrlByTime_inside.Response? = null
        val pattern = "yyyy_MM_dd_HH_mm_ss"
        val format = SimpleDateFormat(pattern,Locale.US)
        val startTimeString = format.format(Date(startTime))
        val endTimeString = format.format(Date(endTime))
        val getUrlApi = GetPlaybackTransferStreamUrlByTime_inside()
        getUrlApi.data.deviceId = deviceSn
        getUrlApi.data.channelId = channelId.toString()
        getUrlApi.data.streamId = subtype
        getUrlApi.data.startTime = startTimeString
        getUrlApi.data.endTime = endTimeString
        getUrlApi.data.productId = devicePid
        // The flow and rights values are passed through unchanged; no checks are made here.
        getUrlApi.data.flowMode = flowMode
        getUrlApi.data.flowTimeLimit = flowTimeLimit
        getUrlApi.data.rightsLimit = rightsLimit

        if (isOPT == 1) {
            if (encryptMode == 0) {
                getUrlApi.data.encrypt = encryptMode.toString()
            } else if (encryptMode == 1) {
                getUrlApi.data.encrypt = "2"
            } else if (encryptMode == 3 || encryptMode == 4) {
                getUrlApi.data.encrypt = encryptMode.toString()
            } else {
                LCLogger.e(tag, "encryptMode is  invalid parmeter")
            }
            getUrlApi.data.type = "PBSV1"
        } else {
            getUrlApi.data.encrypt = encryptMode.toString()
        }
        val api = LCApi.POST(
                "things.media.GetPlaybackTransferStreamUrlByTime", GetPlaybackTransferStreamUrlByTime_inside.ResponseData::class.java
        ).setCodeFilterEnable(false)

        try {
            api.setHost { severParameter?.host }
            result = RequestClient.request(api, getUrlApi.data, RestApi.RTSP_TIMEOUT, requestId)
            response = GetPlaybackTransferStreamUrlByTime_inside.Response()
            response.data =
                    result.data() as GetPlaybackTransferStreamUrlByTime_inside.ResponseData?
        } catch (e: Exception) {
            e.printStackTrace()
            if (e is BusinessException) {
                result = LfResult.fail<Any>(e.errorCode, e.errorDescription, e.errorReminder)
            }
        }
        LCLogger.d("LOG_PLAY_STEP", "${context}_MTS_GetUrlEnd_${System.currentTimeMillis()}")
        data!!.currentTime = System.currentTimeMillis()
        val filtration = filtration(result)
        if (filtration == 0) {
            if (null == response?.data) {
                LCLogger.e(tag, "GetRecordPlayAddress success data is null")
                data.url = DATA_NULL.toString()
                data = null
            } else {
                if (isTls) {
                    if (null == response.data.tls_resource) {
                        LCLogger.e(tag, "GetRecordPlayAddress success resp.data.tls_resource is null")
                        data.url = DATA_TLS_RESOURCR_NULL.toString()
                    } else {
                        data.url = response.data.tls_resource
                        data.sslTime = result?.apiCost()?.sslCost() ?: 0
                        data.totalTime = result?.apiCost()?.totalCost() ?: 0
                    }
                } else {
                    if (null == response.data.resource) {
                        data.url = RESP_DATA_RESOURCR_NULL.toString()
                        LCLogger.e(tag, "GetRecordPlayAddress success resp.data.resource is null")
                    } else {
                        data.url = response.data.resource
                        data.sslTime = result?.apiCost()?.sslCost() ?: 0
                        data.totalTime = result?.apiCost()?.totalCost() ?: 0
                    }
                }
            }
        } else {
            LCLogger.d(tag, "GetRecordPlayAddress faied$filtration")
            data.url = "$filtration"
        }
        return data
    }

    /** 通过文件ID获取录像下载地址 */
    fun getRecordDownloadAddressByFile(
           deviceSn: String, channelId: Int, fileId: String, encryptMode: Int, isOPT: Int,
            context: Long, isTls: Boolean, requestId: String?, severParameter: ProxySeverParameter?, devicePid: String?,bindDid:String,bindCid:Int,bindPid:String,fileDuration:Int
    ): URLData {
        // Download address by record id, always returning a URLData. When a success lacks the
        // needed field, url holds DATA_NULL, DATA_TLS_RESOURCR_NULL or RESP_DATA_RESOURCR_NULL as
        // text; on failure it holds the filtration code.
        val data = URLData()
        LCLogger.d("LOG_PLAY_STEP", "${context}_MTS_GetUrlBegin_${System.currentTimeMillis()}")
        var result: IResult<*>? = null
        var response: GetDownloadStreamUrlByFile_inside.Response? = null
        val getUrlApi = GetDownloadStreamUrlByFile_inside()
        getUrlApi.data.deviceId = deviceSn
        getUrlApi.data.channelId = channelId.toString()
        getUrlApi.data.productId = devicePid
        getUrlApi.data.recordId = fileId
        // Same self-binding rule as getRecordDownloadAddressByTime: when deviceSn equals bindDid,
        // the ids go out empty and the pid goes out as "0".
        getUrlApi.data.bindDid = if (deviceSn == bindDid) "" else bindDid
        getUrlApi.data.bindCid = if (deviceSn == bindDid) "" else bindCid.toString()
        getUrlApi.data.bindPid = if (deviceSn == bindDid) "0" else bindPid
        getUrlApi.data.fileDuration = fileDuration
        LCLogger.d("Play........", getUrlApi.toString())
        LCLogger.d("Play........pid", getUrlApi.data.productId.toString())
        if (isOPT == 1) {
            if (encryptMode == 0) {
                getUrlApi.data.encrypt = encryptMode.toString()
            } else if (encryptMode == 1) {
                getUrlApi.data.encrypt = "2"
            } else if (encryptMode == 3 || encryptMode == 4) {
                getUrlApi.data.encrypt = encryptMode.toString()
            } else {
                LCLogger.e(tag, "encryptMode is  invalid parmeter")
            }
            getUrlApi.data.type = "PBSV1"
        } else {
            getUrlApi.data.encrypt = encryptMode.toString()
        }
        val api = LCApi.POST(
                "things.media.GetDownloadStreamUrlByFile", GetDownloadStreamUrlByFile_inside.ResponseData::class.java
        ).setCodeFilterEnable(false)
        try {
            api.setHost { severParameter?.host }
            result = RequestClient.request(api, getUrlApi.data, RestApi.RTSP_TIMEOUT, requestId)
            response = GetDownloadStreamUrlByFile_inside.Response()
            response.data =
                    result.data() as GetDownloadStreamUrlByFile_inside.ResponseData?
        } catch (e: Exception) {
            e.printStackTrace()
            if (e is BusinessException) {
                result = LfResult.fail<Any>(e.errorCode, e.errorDescription, e.errorReminder)
            }
        }

        LCLogger.d("LOG_PLAY_STEP", "${context}_MTS_GetUrlEnd_${System.currentTimeMillis()}")

        // Logs the whole payload as text, or null when no response object was built.
        LCLogger.e("306846", "resource = ${response?.data?.toString()}")

        data.currentTime = System.currentTimeMillis()
        val filtration = filtration(result)
        if (filtration == 0) {
            if (null == response?.data) {
                LCLogger.e(tag, "GetRecordPlayAddressEx success data is null")
                data.url = DATA_NULL.toString()
            } else {
                if (isTls) {
                    if (null == response.data.tls_resource) {
                        LCLogger.e(tag, "GetRecordPlayAddressEx success resp.data.tls_resource is null")
                        data.url = DATA_TLS_RESOURCR_NULL.toString()
                    } else {
                        data.url = response.data.tls_resource
                        data.sslTime = result?.apiCost()?.sslCost() ?: 0
                        data.totalTime = result?.apiCost()?.totalCost() ?: 0
                    }
                } else {
                    if (null == response.data.resource) {
                        LCLogger.e(tag, "GetRecordPlayAddressEx success resp.data.resource is null")
                        data.url = RESP_DATA_RESOURCR_NULL.toString()
                    } else {
                        data.url = response.data.resource
                        data.sslTime = result?.apiCost()?.sslCost() ?: 0
                        data.totalTime = result?.apiCost()?.totalCost() ?: 0
                    }
                }
            }
        } else {
            LCLogger.d(tag, "GetRecordPlayAddressEx faied$filtration")
            data.url = "$filtration"
        }
        return data
    }

    //新录像播放 Url接口
    fun getRecordPlayAddressEx(
            deviceSn: String?, channelId: Int, fileId: String?, encryptMode: Int, isOPT: Int,
            context: Long, isTls: Boolean, requestId: String?, severParameter: ProxySeverParameter?,
            devicePid: String?,rightsLimit: Boolean): URLData {
        // Synchronous playback address by record id, with flowTimeLimit fixed to true and flowMode
        // fixed to 0. The Handler overload below takes the flow limit from its caller and uses
        // flowMode 1 instead. Here quic_resource is read only for logging and is not copied into
        // the result.
        val data = URLData()
        LCLogger.d("LOG_PLAY_STEP", "${context}_MTS_GetUrlBegin_${System.currentTimeMillis()}")
        var response: GetPlaybackTransferStreamUrlByFile_inside.Response? = null
        var result: IResult<*>? = null
        val getUrlApi = GetPlaybackTransferStreamUrlByFile_inside()
        getUrlApi.data.deviceId = deviceSn
        getUrlApi.data.channelId = channelId.toString()
        getUrlApi.data.recordId = fileId
        getUrlApi.data.productId = devicePid
        getUrlApi.data.flowTimeLimit = true
        getUrlApi.data.flowMode = 0
        getUrlApi.data.rightsLimit = rightsLimit

        LCLogger.d("Play........", getUrlApi.toString())
        LCLogger.d("Play........flowTimeLimit", getUrlApi.data.flowTimeLimit.toString())
        LCLogger.d("Play........pid", getUrlApi.data.productId.toString())
        if (isOPT == 1) {
            if (encryptMode == 0) {
                getUrlApi.data.encrypt = encryptMode.toString()
            } else if (encryptMode == 1) {
                getUrlApi.data.encrypt = "2"
            } else if (encryptMode == 3 || encryptMode == 4) {
                getUrlApi.data.encrypt = encryptMode.toString()
            } else {
                LCLogger.e(tag, "encryptMode is  invalid parmeter")
            }
            getUrlApi.data.type = "PBSV1"
        } else {
            getUrlApi.data.encrypt = encryptMode.toString()
        }
        val api = LCApi.POST(
                "things.media.GetPlaybackTransferStreamUrlByFile", GetPlaybackTransferStreamUrlByFile_inside.ResponseData::class.java
        ).setCodeFilterEnable(false)
        try {
            api.setHost { severParameter?.host }
            result = RequestClient.request(api, getUrlApi.data, RestApi.RTSP_TIMEOUT, requestId)
            response = GetPlaybackTransferStreamUrlByFile_inside.Response()
            response.data =
                    result.data() as GetPlaybackTransferStreamUrlByFile_inside.ResponseData?
        } catch (e: Exception) {
            e.printStackTrace()
            if (e is BusinessException) {
                result = LfResult.fail<Any>(e.errorCode, e.errorDescription, e.errorReminder)
            }
        }
        LCLogger.d("LOG_PLAY_STEP", "${context}_MTS_GetUrlEnd_${System.currentTimeMillis()}")
        val resource = response?.data?.resource
        val tls_resource = response?.data?.tls_resource
        val quic_resource = response?.data?.quic_resource

        LCLogger.e("306846", "resource = $resource  tl_resource = $tls_resource quicUrl = $quic_resource")

        data.currentTime = System.currentTimeMillis()
        val filtration = filtration(result)
        // The outcome mapping matches getRecordDownloadAddressByFile: the result is never null,
        // and url carries either the address or a code.
        if (filtration == 0) {
            if (null == response?.data) {
                LCLogger.e(tag, "GetRecordPlayAddressEx success data is null")
                data.url = DATA_NULL.toString()
            } else {
                if (isTls) {
                    if (null == response.data.tls_resource) {
                        LCLogger.e(tag, "GetRecordPlayAddressEx success resp.data.tls_resource is null")
                        data.url = DATA_TLS_RESOURCR_NULL.toString()
                    } else {
                        data.url = response.data.tls_resource
                        data.sslTime = result?.apiCost()?.sslCost() ?: 0
                        data.totalTime = result?.apiCost()?.totalCost() ?: 0
                    }
                } else {
                    if (null == response.data.resource) {
                        LCLogger.e(tag, "GetRecordPlayAddressEx success resp.data.resource is null")
                        data.url = RESP_DATA_RESOURCR_NULL.toString()
                    } else {
                        data.url = response.data.resource
                        data.sslTime = result?.apiCost()?.sslCost() ?: 0
                        data.totalTime = result?.apiCost()?.totalCost() ?: 0
                    }
                }
            }
        } else {
            LCLogger.d(tag, "GetRecordPlayAddressEx faied$filtration")
            data.url = "$filtration"
        }
        return data
    }

    /***
     * 获取设备云端录像URL
     */
    fun queryGenerateRecordUrlById(
            deviceSn: String, channelId: Int, psw: String, recordId: Long, type: String,
            region: String?, recordPath: String?, restID: Int, context: Long, handler: Handler,
            devicePid: String?
    ): Future<*> {
        // Runs on CustomExecutor and returns its Future. The result arrives as a
        // TYPE_PLAY_CLOUD_RECORD message with arg1 0, arg2 restID and the ResponseData as obj. Its
        // url is the address, "" for an empty success, or the failure code as text.
        return CustomExecutor.instance.sumbit {
            LCLogger.d("LOG_PLAY_STEP", "${context}_MTS_GetUrlBegin_${System.currentTimeMillis()}")
            // Called before the request with the same restID and handler. Its return value is not
            // checked, so the URL request always follows.
            PlayWindowUtils.getCloudPassword(psw, deviceSn, devicePid
                    ?: "", channelId, restID, handler)
            var response: GenerateRecordUrlById_inside.Response? = null
            var result: IResult<*>? = null
            val getUrlApi = GenerateRecordUrlById_inside()

            getUrlApi.data.deviceId = deviceSn
            getUrlApi.data.channelId = channelId.toString()
            getUrlApi.data.recordId = recordId
            getUrlApi.data.type = type
            getUrlApi.data.region = region
            getUrlApi.data.recordPath = recordPath
            getUrlApi.data.productId = devicePid
            LCLogger.d("LOG_PLAY_STEP", "recordId:$recordId")

            val api = LCApi.POST(
                    "cloud.record.GenerateRecordUrlById", GenerateRecordUrlById_inside.ResponseData::class.java
            ).setCodeFilterEnable(false)
            try {
                // Uses a timeout of 5000, a quarter of RTSP_TIMEOUT, and passes no requestId.
                result = RequestClient.request(api, getUrlApi.data, 5000)
                response = GenerateRecordUrlById_inside.Response()
                response.data = result.data() as GenerateRecordUrlById_inside.ResponseData?
            } catch (e: Exception) {
                e.printStackTrace()
                if (e is BusinessException) {
                    result = LfResult.fail<Any>(e.errorCode, e.errorDescription, e.errorReminder)
                }
            }

            LCLogger.d("LOG_PLAY_STEP", "${context}_MTS_GetUrlEnd_${System.currentTimeMillis()}")
            val filtration = filtration(result)
            // Each branch below posts exactly one message. Missing Response or ResponseData
            // objects are created first, so the handler always receives a non-null ResponseData.
            if (filtration == 0) {
                if (null == response?.data) {
                    LCLogger.d(tag, "queryGenerateRecordUrlById success, but response data is null")
                    if (response == null) {
                        response = GenerateRecordUrlById_inside.Response()
                    }
                    if (response.data == null) {
                        response.data = GenerateRecordUrlById_inside.ResponseData()
                    }
                    response.data.url = ""
                    handler.obtainMessage(PlayWindowUtils.TYPE_PLAY_CLOUD_RECORD, 0, restID, response.data).sendToTarget()
                } else {
                    if (null == response.data.url) {
                        LCLogger.d(tag, "queryGenerateRecordUrlById success, but response data is null")
                        response.data.url = ""
                        handler.obtainMessage(PlayWindowUtils.TYPE_PLAY_CLOUD_RECORD, 0, restID, response.data).sendToTarget()
                    } else {
                        handler.obtainMessage(PlayWindowUtils.TYPE_PLAY_CLOUD_RECORD, 0, restID, response.data).sendToTarget()
                    }
                }
            } else {
                LCLogger.d(tag, "queryGenerateRecordUrlById faied$filtration")
                if (response == null) {
                    response = GenerateRecordUrlById_inside.Response()
                }
                // On failure a fresh ResponseData replaces any partial payload, so url carries
                // only the code; for example "-1" after a non-business exception.
                response.data = GenerateRecordUrlById_inside.ResponseData()
                response.data.url = "$filtration"
                handler.obtainMessage(PlayWindowUtils.TYPE_PLAY_CLOUD_RECORD, 0, restID, response.data).sendToTarget()
            }
        }
    }

    /***
     * 获取云盘回放录像URL
     */
    fun queryGetCloudDiskRecordUrlById(
            deviceSn: String?, channelId: Int, recordId: Long, type: String?,
            region: String?, recordPath: String?, restID: Int, context: Long, handler: Handler
    ): Future<*> {
        // Cloud-disk counterpart of queryGenerateRecordUrlById. It uses the same executor and the
        // same three-way url outcome, but posts TYPE_PLAY_CLOUD_DISK_RECORD and has no password
        // step and no product id.
        return CustomExecutor.instance.sumbit {
            LCLogger.d("LOG_PLAY_STEP", "${context}_MTS_GetUrlBegin_${System.currentTimeMillis()}")

            var response: GetCloudDiskUrlById_inside.Response? = null
            var result: IResult<*>? = null
            val getUrlApi = GetCloudDiskUrlById_inside()

            getUrlApi.data.deviceId = deviceSn
            getUrlApi.data.channelId = channelId.toString()
            getUrlApi.data.recordId = recordId
            getUrlApi.data.type = type
            getUrlApi.data.region = region
            getUrlApi.data.recordPath = recordPath
            LCLogger.d("queryGetCloudDiskRecordUrlById", "recordId:$recordId")

            val api = LCApi.POST(
                    "cloud.record.GetCloudDiskUrlById", GetCloudDiskUrlById_inside.ResponseData::class.java
            ).setCodeFilterEnable(false)
            try {
                result = RequestClient.request(api, getUrlApi.data, 5000)
                response = GetCloudDiskUrlById_inside.Response()
                response.data = result.data() as GetCloudDiskUrlById_inside.ResponseData?
            } catch (e: Exception) {
                e.printStackTrace()
                if (e is BusinessException) {
                    result = LfResult.fail<Any>(e.errorCode, e.errorDescription, e.errorReminder)
                }
            }

            LCLogger.d("LOG_PLAY_STEP", "${context}_MTS_GetUrlEnd_${System.currentTimeMillis()}")
            LCLogger.d("LOG_PLAY_STEP", "${context}restID$restID")
            val filtration = filtration(result)
            // Same outcome rules as the cloud-record query: "" for an empty success, the code as
            // text for a failure, and one message either way.
            if (filtration == 0) {
                if (null == response?.data) {
                    LCLogger.d(tag, "queryGenerateRecordUrlById success, but response data is null")
                    if (response == null) {
                        response = GetCloudDiskUrlById_inside.Response()
                    }
                    if (response.data == null) {
                        response.data = GetCloudDiskUrlById_inside.ResponseData()
                    }
                    response.data.url = ""
                    handler.obtainMessage(PlayWindowUtils.TYPE_PLAY_CLOUD_DISK_RECORD, 0, restID, response.data).sendToTarget()
                } else {
                    if (null == response.data.url) {
                        LCLogger.d(tag, "queryGenerateRecordUrlById success, but response data is null")
                        response.data.url = ""
                        handler.obtainMessage(PlayWindowUtils.TYPE_PLAY_CLOUD_DISK_RECORD, 0, restID, response.data).sendToTarget()
                    } else {
                        handler.obtainMessage(PlayWindowUtils.TYPE_PLAY_CLOUD_DISK_RECORD, 0, restID, response.data).sendToTarget()
                    }
                }
            } else {
                LCLogger.d(tag, "queryGenerateRecordUrlById faied$filtration")
                if (response == null) {
                    response = GetCloudDiskUrlById_inside.Response()
                }
                response.data = GetCloudDiskUrlById_inside.ResponseData()
                response.data.url = "$filtration"
                handler.obtainMessage(PlayWindowUtils.TYPE_PLAY_CLOUD_DISK_RECORD, 0, restID, response.data).sendToTarget()
            }
        }
    }

    //新录像播放 Url接口
    fun getRecordPlayAddressEx(
            psw: String, deviceSn: String?, channelId: Int, fileId: String?, encryptMode: Int,
            isOPT: Int, context: String, isTls: Boolean, targert: Int, handler: Handler,
            index: Int, flowLimit: Boolean, devicePid: String?, severParameter: ProxySeverParameter?, quic: String?,rightsLimit: Boolean
    ) {
        // Runs on a new Thread and returns at once. The result reaches handler as
        // TYPE_PLAY_DEV_RECORD_DHHTTP when isOPT is 1, otherwise as TYPE_PLAY_DEV_RECORD, with
        // arg1 index, arg2 targert and the URLData as obj.
        object : Thread() {
            override fun run() {
                val data = URLData()
                LCLogger.d("LOG_PLAY_STEP", "${context}_MTS_GetUrlBegin_${System.currentTimeMillis()}")
                // When getDevPassword returns false, the thread ends here, and this method posts
                // no message of its own.
                if (!PlayWindowUtils.getDevPassword(psw, deviceSn ?: "", devicePid
                                ?: "", channelId, targert, handler)
                ) {
                    return
                }
                var response: GetPlaybackTransferStreamUrlByFile_inside.Response? = null
                var result: IResult<*>? = null
                val getUrlApi = GetPlaybackTransferStreamUrlByFile_inside()
                getUrlApi.data.deviceId = deviceSn
                getUrlApi.data.channelId = channelId.toString()
                getUrlApi.data.recordId = fileId
                getUrlApi.data.flowTimeLimit = flowLimit
                getUrlApi.data.productId = devicePid
                // flowMode 1 and the caller's quic flag set this request apart from the
                // synchronous overload, which fixes flowMode 0 and sends no quic value.
                getUrlApi.data.flowMode = 1
                getUrlApi.data.quic = quic

                getUrlApi.data.rightsLimit = rightsLimit

                LCLogger.d("DownLoad........", getUrlApi.toString())

                LCLogger.d("306846", getUrlApi.toString())

                LCLogger.d("DownLoad........flowTimeLimit", getUrlApi.data.flowTimeLimit.toString())
                LCLogger.d("DownLoad........pid", getUrlApi.data.productId.toString())
                if (isOPT == 1) {
                    if (encryptMode == 0) {
                        getUrlApi.data.encrypt = encryptMode.toString()
                    } else if (encryptMode == 1) {
                        getUrlApi.data.encrypt = "2"
                    } else if (encryptMode == 3 || encryptMode == 4) {
                        getUrlApi.data.encrypt = encryptMode.toString()
                    } else {
                        LCLogger.e(tag, "encryptMode is  invalid parmeter")
                    }
                    getUrlApi.data.type = "PBSV1"
                } else {
                    getUrlApi.data.encrypt = encryptMode.toString()
                }
                val api = LCApi.POST(
                        "things.media.GetPlaybackTransferStreamUrlByFile", GetPlaybackTransferStreamUrlByFile_inside.ResponseData::class.java
                ).setCodeFilterEnable(false)
                try {
                    api.setHost { severParameter?.host }
                    // No requestId is passed on this path.
                    result = RequestClient.request(api, getUrlApi.data, RestApi.RTSP_TIMEOUT)
                    response = GetPlaybackTransferStreamUrlByFile_inside.Response()
                    response.data =
                            result.data() as GetPlaybackTransferStreamUrlByFile_inside.ResponseData?
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (e is BusinessException) {
                        result = LfResult.fail<Any>(e.errorCode, e.errorDescription, e.errorReminder)
                    }
                }
                LCLogger.d("LOG_PLAY_STEP", "${context}_MTS_GetUrlEnd_${System.currentTimeMillis()}")

                LCLogger.d("306846", response.toString())

                data.currentTime = System.currentTimeMillis()
                val filtration = filtration(result)
                // quic_url follows url: both get DATA_NULL on an empty success, and both get the
                // failure code. On a success with a payload, quic_resource is copied even when url
                // ends up as a negative code.
                if (filtration == 0) {
                    if (null == response?.data) {
                        data.url = DATA_NULL.toString()
                        data.quic_url = DATA_NULL.toString()
                        LCLogger.e(tag, "GetRecordPlayAddressEx success data is null")
                    } else {
                        if (isTls) {
                            if (null == response.data.tls_resource) {
                                LCLogger.e(tag, "GetRecordPlayAddressEx success resp.data.tls_resource is null")
                                data.url = DATA_TLS_RESOURCR_NULL.toString()
                            } else {
                                data.url = response.data.tls_resource
                                data.sslTime = result?.apiCost()?.sslCost() ?: 0
                                data.totalTime = result?.apiCost()?.totalCost() ?: 0
                            }
                        } else {
                            if (null == response.data.resource) {
                                LCLogger.e(tag, "GetRecordPlayAddressEx success resp.data.resource is null")
                                data.url = RESP_DATA_RESOURCR_NULL.toString()
                            } else {
                                data.url = response.data.resource
                                data.sslTime = result?.apiCost()?.sslCost() ?: 0
                                data.totalTime = result?.apiCost()?.totalCost() ?: 0
                            }
                        }
                        data.quic_url = response.data.quic_resource
                    }
                } else {
                    LCLogger.d(tag, "GetRecordPlayAddressEx faied$filtration")
                    data.url = "$filtration"
                    data.quic_url = "$filtration"
                }
                handler.obtainMessage(if (isOPT == 1) PlayWindowUtils.TYPE_PLAY_DEV_RECORD_DHHTTP else PlayWindowUtils.TYPE_PLAY_DEV_RECORD, index, targert, data).sendToTarget()
            }
        }.start()
    }

    /**
     * Fetches server addresses of one category and copies each entry's host, type and port into a
     * ServerInfo list. Returns null on any failure or when services is absent. An empty services
     * array gives an empty list.
     */
    fun getServerConfig(type: Int): List<ServerInfo>? {
        var sType: String? = "all"
        // 0 maps to "all", 1 to "p2p", and every other value, negatives included, to "pss". The
        // initial "all" is always overwritten.
        when (type) {
            0 -> sType = "all"
            1 -> sType = "p2p"
            else -> sType = "pss"
        }
        val getUrlApi = GetServerConfig_inside()
        getUrlApi.data.type = sType
        var result: IResult<*>? = null
        var response: GetServerConfig_inside.Response? = null
        val api = LCApi.POST(
                "common.service.GetServerConfig", GetServerConfig_inside.ResponseData::class.java
        ).setCodeFilterEnable(false)
        try {
            result = RequestClient.request(api, getUrlApi.data, 5000)
            response = GetServerConfig_inside.Response()
            response.data =
                    result.data() as GetServerConfig_inside.ResponseData?
        }  catch (e: Exception) {
            e.printStackTrace()
            if (e is BusinessException) {
                result = LfResult.fail<Any>(e.errorCode, e.errorDescription, e.errorReminder)
            }
        }

        val filtration = filtration(result)

        var serverInfos: MutableList<ServerInfo>? = null
        if (filtration == 0) {
            if (null == response?.data?.services) {
                LCLogger.d(tag, "AsynGetServerConfig success data is null")
                serverInfos = null
            } else {
                // 5 is only the initial capacity; the list grows to the size of services.
                serverInfos = ArrayList(5)
                for (i in 0 until response!!.data.services.size) {
                    val info = ServerInfo()
                    val infoin = response.data.services[i]
                    info.host = infoin.host
                    info.type = infoin.type
                    info.port = infoin.port
                    serverInfos.add(info)
                }
            }
        } else {
            serverInfos = null
            LCLogger.d(tag, "AsynGetServerConfig faied$filtration")
        }

        return serverInfos
    }

    /**
     * 登录远端服务器，用于保持长连接
     */
    fun loginRemoteServers(servers: Array<ProxySeverParameter>): Boolean {
        // Starts one thread per server and returns true immediately, before any login completes.
        // An empty array starts nothing and still returns true. Outcomes are only logged.
        for (i in servers.indices) {
            object : Thread() {
                override fun run() {
                    // The index is captured for each iteration, so each thread reads its own
                    // server.
                    val server = servers[i]
                    // Each thread builds its own client instead of using mClient, so per-server
                    // host, protocol and IP settings never change the shared one.
                    val httpClient = HsviewClient_inside()
                    httpClient.setHost_inside(server.host, server.protocol)
                    httpClient.setIP(server.ip)

                    // Uses the credentials stored by init; they are null if only init_Md5 has run.
                    httpClient.setAuth(mUserName, mAuthPsw)

                    try {
                        var resp = httpClient.requestWithUri(
                                "/pcs/v1/things.media.LoginStream", "POST", "{\"data\":{}}",
                                "application/json", 10, "", 0, server.keepAlive
                        )

                        // 指定IP登录失败时，清空IP后重试一次
                        val ip = server.ip
                        // A retry happens only when an IP was set and the first attempt returned
                        // no response or a status other than 200. For example, a 401 with ip set
                        // triggers a second call with the IP cleared, while a 401 without ip is
                        // just logged.
                        if (ip != null && ip.isNotEmpty() && (resp == null || resp.code != HttpCode.SC_OK)) {
                            httpClient.setIP("")
                            resp = httpClient.requestWithUri(
                                    "/pcs/v1/things.media.LoginStream", "POST", "{\"data\":{}}",
                                    "application/json", 10, "", 0, server.keepAlive
                            )
                        }

                        // resp is the retry's response when a retry ran, otherwise the first
                        // attempt's.
                        if (resp != null) {
                            LCLogger.d(tag, "loginRemoteServers: " + server.host + " respBody: " + resp.body)
                        } else {
                            LCLogger.e(tag, "loginRemoteServers: " + server.host + "fail")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }.start()
        }

        return true
    }

    fun getRecordImageAddressByTime(
            playReqTag: Int, source: LCDevThumbTimeSource,
            iotManager: IotManager, rightsLimit: Boolean,handler:Handler
    ) {
        // Runs on CustomExecutor. After the password check it fetches a thumbnail address by time
        // through GetRecordRestUrlTask and reports through handler. Any exception, including a
        // null result reaching data!!, posts getMTSUrlFail with the exception text and then a
        // TYPE_DOWNLOAD_SD_THUMB_BY_TIME message with a null obj.
        CustomExecutor.instance.sumbit {
            try {
                val psw = source.authPassword ?:""
                // When getDevPassword returns false, the lambda exits here without posting
                // anything itself.
                if (!PlayWindowUtils.getDevPassword(psw, source.did, source.pid,
                                source.cid, playReqTag, handler)
                ) {
                    return@sumbit
                }
                // streamType falls back to "0" when null, and the quic flag is sent as "1" or "0".
                // The server parameter is built from streamEntryAddr, then passed with streamUrlV4
                // to createSeverParameterV4.
                val data = GetRecordRestUrlTask(
                        source.did, source.cid, source.streamType ?:"0", source.thumbStartTime,
                        source.thumbEndTime, source.encryptMode, source.isOpt, Utils.generateUUID(), source.isTls,
                        "", LCSDKPlayHelper.createSeverParameterV4(source.streamUrlV4, LCSDKPlayHelper.createSeverParameter(source.streamEntryAddr)), source.pid, source.bindDeviceInfo, iotManager,
                        if (source.isQuic) "1" else "0", source.fileType,rightsLimit
                ).request()
                // getMTSUrlOK is posted only when url or quic_url is set, but the thumbnail
                // message below is posted for any non-null data.
                if (data != null && (data.url != null || data.quic_url != null)) {
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.value, data).sendToTarget()
                }

                // If request() returned null, data!! throws here and control moves to the catch
                // block.
                LCLogger.d(tag, "LCSDK_PlayWindow rtspUrl : ${data!!.url}")
                handler.obtainMessage(PlayWindowUtils.TYPE_DOWNLOAD_SD_THUMB_BY_TIME, 0 ,playReqTag ,data).sendToTarget()


            } catch (e: Exception) {
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.value, e.toString()).sendToTarget()
                handler.obtainMessage(PlayWindowUtils.TYPE_DOWNLOAD_SD_THUMB_BY_TIME, 0 ,playReqTag ,null).sendToTarget()
                e.printStackTrace()
            }
        }
    }

    fun getRecordImageAddressByFileId(
            playReqTag: Int, source: LCDevThumbFileSource,
            iotManager: IotManager, rightsLimit: Boolean,handler: Handler
    ) {
        CustomExecutor.instance.sumbit {
            try {
                // File-id counterpart with the same message protocol, posting
                // TYPE_DOWNLOAD_SD_THUMB_BY_FILE_ID. Unlike the by-time variant, it does no
                // password check first.
                val data = GetRecordExRestUrlTask(
                        source.did, source.cid, source.fileId.toString(), source.encryptMode,source.isOpt, Utils.generateUUID(), source.isTls,
                        "", LCSDKPlayHelper.createSeverParameterV4(source.streamUrlV4,LCSDKPlayHelper.createSeverParameter(source.streamEntryAddr)), source.pid,
                        source.bindDeviceInfo, iotManager, if(source.isQuic) "1" else "0", source.fileType,rightsLimit
                ).request()
                if (data != null && (data.url != null || data.quic_url != null)) {
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.value, data).sendToTarget()
                }

                LCLogger.d(tag, "LCSDK_PlayWindow rtspUrl : ${data!!.url}")
                handler.obtainMessage(PlayWindowUtils.TYPE_DOWNLOAD_SD_THUMB_BY_FILE_ID, 0 ,playReqTag ,data).sendToTarget()
            } catch (e: Exception) {
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.value, e.toString()).sendToTarget()
                handler.obtainMessage(PlayWindowUtils.TYPE_DOWNLOAD_SD_THUMB_BY_FILE_ID, 0 ,playReqTag ,null).sendToTarget()
                e.printStackTrace()
            }
        }
    }

    fun resetAllAliveLogin(): Boolean {
        // The reset runs on a new thread; the method returns true before it finishes.
        Thread {
            HsviewClient_inside.resetAllAliveLogin()
        }.start()
        return true
    }

    /**
     * Named HTTP status values. SC_OK is the one compared in filtration and in loginRemoteServers.
     */
    object HttpCode {
        const val SC_OK = 200
        const val Bad_Request = 400
        const val Unauthorized = 401
        const val Forbidden = 403
        const val Not_Found = 404
        const val Internal_Server_Error = 500
        const val Service_Unavailable = 503
        const val Precondition_Failed = 412
    }

    companion object {
        const val tag = "LCSDK_RestApi"
        /**
         * Timeouts in milliseconds. RTSP_TIMEOUT bounds every stream-address request here; the
         * cloud and server-config queries pass 5000 instead.
         */
        const val RTSP_TIMEOUT = 20000//ms
        const val DMS_TIMEOUT = 60000//ms
        /**
         * Negative codes the address methods write into URLData.url as text. DATA_NULL marks a
         * success without payload, DATA_TLS_RESOURCR_NULL marks isTls set with no tls_resource,
         * and RESP_DATA_RESOURCR_NULL marks a missing resource. All three differ from the -1 that
         * filtration returns for a null result.
         */
        const val DATA_NULL = -102
        const val DATA_TLS_RESOURCR_NULL = -103
        const val RESP_DATA_RESOURCR_NULL = -104
        const val RESP_LONG_PASS_NULL = -105
        const val RESP_LONG_SASS_NULL = -106
        const val RESP_SHORT_LCSDK_NULL = -107
        /**
         * Volatile, so the double-checked getter below sees a fully built instance from any
         * thread.
         */
        @Volatile
        private var sInstance: RestApi? = null

        val instance: RestApi
            @JvmStatic
            get() {
                // Double-checked locking: the unlocked check skips synchronization once the
                // instance exists, and the second check inside the lock stops two threads from
                // each constructing one.
                if (sInstance == null)
                    synchronized(RestApi::class.java) {
                        if (sInstance == null)
                            sInstance = RestApi()
                    }
                return sInstance!!
            }
    }
}
