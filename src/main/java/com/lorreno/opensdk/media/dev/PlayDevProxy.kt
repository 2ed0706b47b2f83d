/*
 * Plays recordings stored on a device in a PlayWindow and passes the player's events to a
 * LCOpenSDK_PlayBackListener on the main thread. playDevRecord saves the request in playParameter,
 * starts a fresh recordData report and queues PlayBackRunnableEx. That task resolves a Device,
 * from the play token or a status lookup, and hands off to PlayBackByFileRunnable or
 * PlayBackByTimeRunnable. Those tasks choose an encryption type, try a P2P address unless forced
 * onto the server route, fall back to a server address, derive the decrypt key and start the
 * window. Player events come in through update and are dispatched by switchMainThread; a P2P-limit
 * result in onPlayerResult queues the whole chain again with the server route forced.
 */
package com.lorreno.opensdk.media.dev

import android.os.Looper
import android.text.TextUtils
import com.lorreno.common.crypt.Encrypter
import com.lorreno.common.log.LCLogger
import com.lorreno.common.login.LoginManager
import com.lorreno.common.play.PlayManager
import com.lorreno.common.play.PlayWindow
import com.lorreno.common.play.PlayerParam
import com.lorreno.opensdk.base.BasePlayProxy
import com.lorreno.opensdk.base.event.AssistFrameInfoEvent
import com.lorreno.opensdk.base.event.ConnectInfoConfigEvent
import com.lorreno.opensdk.base.event.PlayBeganEvent
import com.lorreno.opensdk.base.event.PlayFinishedEvent
import com.lorreno.opensdk.base.event.PlayerResultEvent
import com.lorreno.opensdk.base.event.PlayerTimeEvent
import com.lorreno.opensdk.base.event.ProgressStatusEvent
import com.lorreno.opensdk.base.event.ReceiveDataEvent
import com.lorreno.opensdk.base.event.RecordStopEvent
import com.lorreno.opensdk.base.event.ResolutionChangedEvent
import com.lorreno.opensdk.base.event.StreamCallbackEvent
import com.lorreno.opensdk.base.event.StreamLogInfoEvent
import com.lorreno.opensdk.data.Call
import com.lorreno.opensdk.data.ClientEnvironment
import com.lorreno.opensdk.data.DeviceRecordData
import com.lorreno.opensdk.data.InterfaceStatisticsData
import com.lorreno.open_sdk.media.Device
import com.lorreno.opensdk.media.LCOpenSDK_ParamDeviceRecord
import com.lorreno.opensdk.media.LCOpenSDK_Strore
import com.lorreno.opensdk.media.RunnableRest
import com.lorreno.opensdk.media.cloud.listener.LCOpenSDK_PlayBackListener
import com.lorreno.opensdk.media.dev.listener.IPlayDevProxy
import com.lorreno.opensdk.media.rest.RunnableRest.ReportDataList
import com.lorreno.opensdk.utils.LCOpenSDK_DeviceInfo_Util
import com.lorreno.opensdk.utils.MD5Utils
import java.lang.ref.WeakReference
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Observable
import java.util.Observer

/**
 * Playback proxy for one window, with winID passed to every listener callback. Its mutable fields
 * are written both by the queued tasks and by the event handlers. playParameter is the only copy
 * of the request that onPlayerResult can restart from.
 */
class PlayDevProxy(playWindow: PlayWindow, winID: Int) : BasePlayProxy<LCOpenSDK_PlayBackListener>(playWindow, winID), Observer, IPlayDevProxy {

    companion object {
        const val TAG = "LCOpenSDK_PlayDevProxy"
    }

    /**
     * First stage of a start. It resolves a Device, writes the request onto it and queues one of
     * the two playback tasks under the same window key. fromPlayerResult is true only when
     * onPlayerResult restarts after a P2P limit. It becomes the next task's forceMts, which makes
     * that start skip the P2P attempt.
     */
    inner class PlayBackRunnableEx(private val deviceProxy: PlayDevProxy, window: PlayWindow,
                                   val token: String,
                                   val deviceId: String,
                                   val channelId: Int,
                                   var decryptKey: String,
                                   val fileId: String,
                                   val startTime: Long,
                                   val endTime: Long,
                                   val offsetTime: Int,
                                   val definitionMode: Int,
                                   val isOpt: Boolean,
                                   val playToken: String?,
                                   val fromPlayerResult: Boolean) : com.lorreno.opensdk.media.rest.RunnableRest() {

        /**
         * Held weakly so a queued task does not keep a closed window alive; the run returns
         * quietly, with no report and no callback, once the window is gone.
         */
        private val windowRef: WeakReference<PlayWindow> = WeakReference(window)

        override fun run(point: Long) {
            val window = windowRef.get() ?: return

            var device: Device? = null
            // The play-token route needs all of these: a non-empty playToken, a token accepted by
            // checkPlayTokenKey, and a non-empty key stored for that token. If any of them is
            // missing, or the decoded device has no streamInfo, the status lookup below is used
            // instead.
            if (playToken != null && playToken.isNotEmpty()) {
                if (checkPlayTokenKey(token)) {
                    val securityKey = LCOpenSDK_Strore.getInstance().getKey(token)
                    if (securityKey != null && securityKey.isNotEmpty()) {
                        device = LCOpenSDK_DeviceInfo_Util.PlayTokenToObject(playToken, deviceId, securityKey)
                    }
                }
            }

            if (null != device && null != device.streamInfo) {
                // 触发路由优化策略
                LCLogger.d("LCOpenSDK_PlayDevProxy", "PlayBack routing new optimize...")
                // Request values are stored as strings. For example, channelId 3 becomes "3",
                // definitionMode 1 becomes streamId "1", and the millisecond times become their
                // decimal text.
                device.streamInfo.channelId = channelId.toString() + ""
                device.streamInfo.streamId = definitionMode.toString() + ""
                device.streamInfo.startTime = startTime.toString() + ""
                device.streamInfo.endTime = endTime.toString() + ""
            } else {
                // Status lookup with an empty path; the code treats any mErrorCode other than "0"
                // after it as a failure.
                device = getDeviceStatus(token, deviceId, "")
                // Ends the task without reporting or calling back when getBreakPoint is true for
                // this run's point; the same check follows every remote step below.
                if (RunnableRest.getBreakPoint(point)) return

                // On failure the report gets its end time and the code. consume is end minus begin
                // in milliseconds, so a begin of "1000" and an end of "1750" give "750". The
                // report is saved, and the listener gets the code with resultSource 99. The other
                // tasks repeat this sequence.
                if ("0" != mErrorCode) {
                    LCLogger.e("LCOpenSDK_PlayDevProxy", "PlayBackRunnableEx get DeviceInfo failed")
                    recordData?.run {
                        endTime = System.currentTimeMillis().toString()
                        code = mErrorCode
                        consume = ((endTime?.toLong() ?: 0L) - (beginTime?.toLong() ?: 0L)).toString()
                    }
                    if (weakPlayWindow?.get() != null) {
                        recordData!!.linkCatchUpCost = playManager.linkCatchUpCost
                        recordData!!.streamSourceSwitchCost = playManager.streamSourceSwitchCost
                    }
                    ReportDataList.getInstance().saveData(recordData)
                    this@PlayDevProxy.onPlayFail(mErrorCode, mErrorMsg, 99)
                    return
                }
            }

            // Product id and TLS flag come from the saved request; with no saved request the TLS
            // flag falls back to false.
            device!!.productId = deviceProxy.playParameter?.productId
            device.setTlsEnable(deviceProxy.playParameter?.tlsEnable ?: false)

            val data = deviceProxy.recordData
            // Chooses the second stage. A non-Easy4ip device whose report is absent or lacks the
            // multi flag plays by file; an Easy4ip device, or a multi-flag report, plays by time.
            // fromPlayerResult becomes forceMts in both tasks, and the by-time task gets
            // definitionMode as streamId and isOpt as usePlaybackPath.
            if (!device.isEasy4ipDevice && (null == data || !data.isMultiFlag)) {
                val runnable = PlayBackByFileRunnable(deviceProxy, recordData, window, token, deviceId, decryptKey, channelId, fileId,
                        offsetTime.toDouble(), isOpt, fromPlayerResult, playToken, device, startTime, endTime)
                // Queued under the same window key as every other task of this proxy, so it runs
                // after this stage has finished.
                RunnableRest.addTask(runnable, window.handle.toString() + "PlayWindow", 1, 0)
            } else {
                val runnableByFile = PlayBackByTimeRunnable(deviceProxy, recordData, window, token, deviceId, decryptKey, channelId,
                        startTime, endTime, definitionMode, isOpt, fromPlayerResult, playToken, device)
                RunnableRest.addTask(runnableByFile, window.handle.toString() + "PlayWindow", 1, 0)
            }
        }
    }

    /**
     * Second stage for playback by file id. It marks the report as a file record and prepares the
     * device's stream request. It then picks an encryption type, tries a P2P address unless
     * forceMts, falls back to a server address, derives the decrypt key and starts the window with
     * playAsync.
     */
    class PlayBackByFileRunnable(private val playDevProxy: PlayDevProxy, private val recordData: DeviceRecordData?,
                                 window: PlayWindow, val token: String, val deviceID: String,
                                 var decryptKey: String, var channelId: Int, val fileId: String,
                                 var speed: Double, val isOpt: Boolean, var forceMts: Boolean,
                                 var playToken: String?, var device: Device, val startTime: Long,
                                 val endTime: Long) : com.lorreno.opensdk.media.rest.RunnableRest() {

        /**
         * Weak like the first stage's reference; a collected window ends the run before anything
         * is written.
         */
        private val windowRef: WeakReference<PlayWindow> = WeakReference(window)

        override fun run(point: Long) {
            val window = windowRef.get() ?: return
            // For this kind of playback the report's record id is the file id.
            recordData?.recordType = "file"
            recordData?.recordId = fileId
            LCLogger.d("LCOpenSDK_PlayDevProxy", "PlayBackByFile device:$device")
            if (null != device) {
                // When streamInfo is present, the stream request is rewritten as a by-record
                // request before any address is asked for.
                if (null != device.streamInfo) {
                    // 触发路由优化策略
                    initStreamInfo()
                }
            } else {
                if (playToken != null && playToken!!.isNotEmpty()) {
                    if (checkPlayTokenKey(token)) {
                        val securityKey = LCOpenSDK_Strore.getInstance().getKey(token)
                        securityKey?.let {
                            if (it.isNotEmpty()) {
                                device = LCOpenSDK_DeviceInfo_Util.PlayTokenToObject(playToken, deviceID, it)
                            }
                        }
                    }
                }
                if (null != device && null != device.streamInfo) {
                    // 触发路由优化策略
                    initStreamInfo()
                } else {
                    val path = if (isOpt) "/playback/$fileId" else ""
                    device = getDeviceStatus(token, deviceID, path)
                    if (RunnableRest.getBreakPoint(point)) return

                    if ("0" != mErrorCode) {
                        LCLogger.e("LCOpenSDK_PlayDevProxy", "PlayBackByFileRunnable get DeviceInfo failed")
                        recordData?.run {
                            endTime = System.currentTimeMillis().toString()
                            code = mErrorCode
                            consume = ((endTime?.toLong() ?: 0L) - (beginTime?.toLong() ?: 0L)).toString()
                        }
                        if (playDevProxy.weakPlayWindow?.get() != null) {
                            recordData!!.linkCatchUpCost = playDevProxy.playManager.linkCatchUpCost
                            recordData.streamSourceSwitchCost = playDevProxy.playManager.streamSourceSwitchCost
                        }
                        ReportDataList.getInstance().saveData(recordData)
                        playDevProxy.onPlayFail(mErrorCode, mErrorMsg, 99)
                        return
                    } else {
                        val streamInfo = device.streamInfo
                        streamInfo?.channelId = channelId.toString() + ""
                    }
                }
            }

            // Encryption type starts at 0 and only rises: 1 for an encrypted or Easy4ip device,
            // and 3 when the ability string contains TCM, which overrides 1. An encrypted device
            // with TCM ends at 3 with report encryptMode "3". isEncrypt may already have been
            // reset from HSEncrypt by initStreamInfo.
            recordData?.encryptMode = Integer.valueOf(0).toString()
            // 设置加密标志
            var encryptType = 0
            if (device.isEncrypt || device.isEasy4ipDevice) {
                encryptType = 1
                recordData?.encryptMode = encryptType.toString()
            }

            if (device.ability.contains("TCM")) {
                encryptType = 3
                recordData?.encryptMode = encryptType.toString()
            }

            // Overwritten by each start, so tcmMode reflects the most recent task to reach this
            // point.
            playDevProxy.tcmMode = (encryptType == 3)
            device.setTlsEnable(playDevProxy.playParameter?.isTlsEnable ?: false)
            var rtspAddress: String? = null
            LCLogger.d(TAG, "PlayBackByFileRunnable forceMts:" + forceMts)
            // forceMts skips the P2P attempt. The PBSV flag passed is 1 when the ability string
            // has PBSV1 or PBSV2, otherwise 0.
            if (!forceMts) {
                rtspAddress = getP2PPlayAddress(token, deviceID, encryptType, fileId,
                        if (device.ability.contains("PBSV1") || device.ability.contains("PBSV2")) 1 else 0, device)
            }

            if (RunnableRest.getBreakPoint(point)) return

            LCLogger.d(TAG, "PlayBackByFileRunnable rtspAddress:$rtspAddress  ,platForm" + device.platForm)
            var isP2p = false
            // A null P2P address falls back to the server. With streamInfo the URL comes from
            // getRtspUrl against the stream address, and the report is marked optimized. Otherwise
            // the address is built from a path and playParameter is cleared, which stops
            // onPlayerResult from restarting this playback and makes playPwd use the login
            // password.
            if (rtspAddress == null) {
                val streamInfo = device.streamInfo
                rtspAddress = if (null != streamInfo) {
                    recordData?.isOptimize = true
                    getRtspUrl(device, token, deviceID, createServerParam(streamInfo.streamAddr),
                            "first", -1)
                } else {
                    recordData?.isOptimize = false
                    playDevProxy.playParameter = null

                    // An empty fileId with channelId 2 gives "/playback/2/<start>-<end>", with
                    // both times in yyyy_MM_dd_HH_mm_ss; fileId "abc" gives "/playback/abc".
                    // Suffixes follow in a fixed order, so an encrypted PBSV2 device with TCM asks
                    // for "/playback/abc/encrypt/PBSV1/TCM".
                    val strPath = if (TextUtils.isEmpty(fileId)) {
                        val sFormat = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault())
                        val start = sFormat.format(Date(startTime))
                        val end = sFormat.format(Date(endTime))
                        "/playback/$channelId/$start-$end"
                    } else {
                        "/playback/$fileId"
                    }
                    var subPath = strPath
                    if (device.isEncrypt) {
                        subPath += "/encrypt"
                    }

                    if (device.ability.contains("PBSV1") || device.ability.contains("PBSV2")) {
                        subPath += "/PBSV1"
                    }

                    if (device.ability.contains("TCM")) {
                        subPath += "/TCM"
                    }

                    getPlayAddress(device, subPath, token, deviceID, false,
                            "first", -1,
                            device.productId)
                }

                if (RunnableRest.getBreakPoint(point)) return

                // Fails on a non-"0" code or on an empty or null address. When the code is "0" but
                // no address came back, the listener gets "-999", so it never sees "0" for a
                // failure. The report is marked MTS, and private when the device has PBSV1 or
                // PBSV2.
                if ("0" != mErrorCode || TextUtils.isEmpty(rtspAddress)) {
                    LCLogger.e("LCOpenSDK_PlayDevProxy", "PlayBackByFileRunnable get playBack address failed")
                    recordData?.run {
                        endTime = System.currentTimeMillis().toString()
                        code = mErrorCode
                        consume = ((endTime?.toLong() ?: 0L) - (beginTime?.toLong() ?: 0L)).toString()
                        isPrivate = (device.ability.contains("PBSV1")
                                || device.ability.contains("PBSV2"))
                        setStreamType("MTS")
                    }
                    if (playDevProxy.weakPlayWindow?.get() != null) {
                        recordData!!.linkCatchUpCost = playDevProxy.playManager.linkCatchUpCost
                        recordData.streamSourceSwitchCost = playDevProxy.playManager.streamSourceSwitchCost
                    }
                    ReportDataList.getInstance().saveData(recordData)

                    playDevProxy.onPlayFail(if (TextUtils.isEmpty(rtspAddress) && "0" == mErrorCode)
                        "-999" else mErrorCode, mErrorMsg, 99)
                    return
                }
            } else {
                // Only a found P2P address reaches this branch, so the window is started as P2P.
                isP2p = true
            }

            // The password is chosen before the key is rewritten: a replay request passes the
            // caller's psk, anything else the device login password. A playParameter cleared on
            // the server route always selects the login password.
            val playPwd = if (playDevProxy.playParameter != null && playDevProxy.playParameter!!.isReplay) decryptKey else device.devLoginPassword

            if (rtspAddress != null) {
                // Key derivation depends on platForm. For 2, the lowercase MD5 of the key goes to
                // Encrypter.computeSecretKey, which writes its output length into bufLen[0], and
                // that many bytes read as UTF-8 become the key. For 3 or 4, encryptMode 1 gives
                // the lowercase MD5 and any other mode gives the device id. Other platForm values
                // keep the key unchanged.
                if (device.platForm == 2) {
                    try {
                        val key = MD5Utils.getMD5(decryptKey).lowercase(Locale.getDefault())
                        val encrypter = Encrypter()
                        encrypter.initEncrypter(0)
                        val buf = ByteArray(1024)
                        val bufLen = IntArray(1)
                        bufLen[0] = 1024
                        val ret = encrypter.computeSecretKey(key, buf, bufLen)
                        // On a failed computeSecretKey the encrypter is destroyed and the task
                        // ends without starting the window.
                        if (!ret) {
                            LCLogger.e("key", "computeSecretKey failed")
                            encrypter.destroyEncrypter()
                            return
                        }
                        encrypter.destroyEncrypter()
                        val dest = ByteArray(bufLen[0])
                        System.arraycopy(buf, 0, dest, 0, dest.size)
                        decryptKey = dest.toString(Charsets.UTF_8)
                    } catch (e: NoSuchAlgorithmException) {
                        e.printStackTrace()
                    }
                } else if (device.platForm == 3 || device.platForm == 4) {
                    decryptKey = if (device.encryptMode == 1) {
                        try {
                            MD5Utils.getMD5(decryptKey).lowercase(Locale.getDefault())
                        } catch (e: NoSuchAlgorithmException) {
                            e.printStackTrace()
                            decryptKey
                        }
                    } else {
                        deviceID
                    }
                }
                // Parameter shape depends on the device. PBSV devices carry login, password,
                // device id, TLS and salt on both routes. Other P2P starts carry login, password
                // and TLS. Other server starts carry only the address, encryption type, key and
                // speed. The report records the stream type and the private flag to match.
                val playerParam = if (device.ability.contains("PBSV1") || device.ability.contains("PBSV2")) {
                    recordData?.isPrivate = true
                    if (isP2p) {
                        recordData?.setStreamType("P2P")
                        PlayerParam(true, rtspAddress, device.devLoginName, playPwd, encryptType,
                                decryptKey, speed, deviceID, "", 0,
                                "", device.isTlsEnable(), device.salt)
                    } else {
                        recordData?.setStreamType("MTS")
                        PlayerParam(true, rtspAddress, device.devLoginName, playPwd, encryptType,
                                decryptKey, speed, deviceID, "", 0, "", device.isTlsEnable(),
                                device.salt)
                    }
                } else {
                    recordData?.isPrivate = false
                    if (isP2p) {
                        recordData?.setStreamType("P2P")
                        PlayerParam(true, rtspAddress, device.devLoginName, playPwd, encryptType,
                                decryptKey, speed, device.isTlsEnable())
                    } else {
                        recordData?.setStreamType("MTS")
                        PlayerParam(true, rtspAddress, encryptType, decryptKey, speed)
                    }
                }

                // The player gets the current mContext, which playDevRecord and stopDevRecord
                // regenerate.
                playerParam.context = playDevProxy.mContext
                // p2p feeds isP2P, so a later P2P-limit result in onPlayerResult is judged against
                // the route this start used.
                playDevProxy.p2p = isP2p
                LCLogger.d(TAG, "PlayBackByFileRunnable playAsync isP2p:$isP2p")
                // The by-file start uses playAsync, while the by-time task calls play.
                window.playAsync(playerParam.toJsonString())
            } else {
                playDevProxy.onPlayFail(mErrorCode, mErrorMsg, 99)
            }
        }

        /**
         * Rewrites streamInfo for a by-record request. encrypt is set in rising order, so the last
         * match wins: HSEncrypt gives "1", PBSV1 or PBSV2 gives "2" with type "PBSV1", and TCM
         * gives "3". HSEncrypt plus TCM ends with encrypt "3" and isEncrypt true. Without
         * HSEncrypt, isEncrypt is set to false whatever the device reported.
         */
        private fun initStreamInfo() {
            LCLogger.d(TAG, "PlayBackByFile initStreamInfo")
            if (device.streamInfo != null) {
                device.streamInfo.requestType = "playbackByRecordId"
                device.streamInfo.recordId = fileId
                device.streamInfo.channelId = "$channelId"
                if (device.ability.contains("HSEncrypt")) {
                    device.streamInfo.encrypt = "1"
                    device.isEncrypt = true
                } else {
                    device.isEncrypt = false
                }
                //判断是否有PBSV1这个能力
                if (device.ability.contains("PBSV1")) {
                    device.streamInfo.type = "PBSV1"
                    device.streamInfo.encrypt = "2"
                } else if (device.ability.contains("PBSV2")) {
                    device.streamInfo.type = "PBSV1"
                    device.streamInfo.encrypt = "2"
                }

                if (device.ability.contains("TCM")) {
                    device.streamInfo.encrypt = "3"
                }
            }
        }
    }

    /**
     * Second stage for playback by time range, used for Easy4ip devices and multi-flag reports.
     * The flow matches the by-file task with these differences: the range is formatted into
     * strings, and Easy4ip devices get their own P2P lookup and no server fallback. Speed is fixed
     * at 0.0 and the window is started with play.
     */
    class PlayBackByTimeRunnable(private val playDevProxy: PlayDevProxy, private val recordData: DeviceRecordData?, window: PlayWindow,
                                 private val token: String, private val deviceID: String, private var decryptKey: String, private val channelId: Int,
                                 private val startTime: Long, private val endTime: Long, private val streamId: Int, private val usePlaybackPath: Boolean,
                                 private val forceMts: Boolean, private val playToken: String?, private var device: Device) : com.lorreno.opensdk.media.rest.RunnableRest() {

        private val windowRef: WeakReference<PlayWindow> = WeakReference(window)

        override fun run(point: Long) {
            // 开始时间单位毫秒
            val sFormat = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault())
            val start = sFormat.format(Date(startTime))
            val end = sFormat.format(Date(endTime))
            val window = windowRef.get() ?: return
            recordData?.run {
                recordType = "time"
                recordId = "$start-$end"
            }
            LCLogger.d(TAG, "PlayBackByTime  startTime:$startTime  start:$start device:$device")
            if (device != null) {
                // With streamInfo, the stream request is rewritten as a by-time request carrying
                // the formatted range, streamId and channel.
                if (null != device.streamInfo) {
                    // 触发路由优化策略
                    initStreamInfo(start, end)
                }
            } else {
                if (playToken != null && playToken.isNotEmpty()) {
                    if (checkPlayTokenKey(token)) {
                        val securityKey = LCOpenSDK_Strore.getInstance().getKey(token)
                        securityKey?.let {
                            if (it.isNotEmpty()) {
                                device = LCOpenSDK_DeviceInfo_Util.PlayTokenToObject(playToken, deviceID, it)
                            }
                        }
                    }
                }

                if (device != null && null != device.streamInfo) {
                    // 触发路由优化策略
                    initStreamInfo(start, end)
                } else {
                    val path = if (usePlaybackPath) "/playback/$channelId/$start-$end" else ""
                    device = getDeviceStatus(token, deviceID, path)
                    if (RunnableRest.getBreakPoint(point)) return

                    if ("0" != mErrorCode) {
                        LCLogger.e("LCOpenSDK_PlayDevProxy", "PlayBackByTimeRunnable get DeviceInfo failed")
                        recordData?.run {
                            endTime = System.currentTimeMillis().toString()
                            code = mErrorCode
                            consume = ((endTime?.toLong() ?: 0L) - (beginTime?.toLong() ?: 0L)).toString()
                        }
                        if (playDevProxy.weakPlayWindow?.get() != null) {
                            recordData!!.linkCatchUpCost = playDevProxy.playManager.linkCatchUpCost
                            recordData.streamSourceSwitchCost = playDevProxy.playManager.streamSourceSwitchCost
                        }
                        ReportDataList.getInstance().saveData(recordData)
                        playDevProxy.onPlayFail(mErrorCode, mErrorMsg, 99)
                        return
                    } else {
                        val streamInfo = device.streamInfo
                        streamInfo?.streamId = "$streamId"
                    }
                }
            }

            // Encryption type is chosen as in the by-file task: 0, raised to 1 for encrypted or
            // Easy4ip devices, then to 3 on TCM.
            recordData?.encryptMode = Integer.valueOf(0).toString()
            // 设置加密标志
            var encryptType = 0
            if (device.isEncrypt || device.isEasy4ipDevice) {
                encryptType = 1
                recordData?.encryptMode = encryptType.toString()
            }

            if (device.ability.contains("TCM")) {
                encryptType = 3
                recordData?.encryptMode = encryptType.toString()
            }

            playDevProxy.tcmMode = (encryptType == 3)
            device.setTlsEnable(playDevProxy.playParameter?.isTlsEnable ?: false)
            LCLogger.d(TAG, "PlayBackByTime forceMts:$forceMts")
            var rtspAddress: String? = null
            // Unless forced onto the server, a regular device asks for a P2P address with channel,
            // range, streamId and the PBSV flag. An Easy4ip device uses its own lookup and sets
            // the proxy's easy4ip flag only when an address comes back; nothing in this class sets
            // it back to false.
            if (!forceMts) {
                if (!device.isEasy4ipDevice) {
                    rtspAddress = getP2PPlayAddress(token, deviceID, channelId, device.isEncrypt, false,
                            encryptType, streamId, start, end, if (device.ability.contains("PBSV1")
                            || device.ability.contains("PBSV2")) 1 else 0, device)
                } else {
                    rtspAddress = getEasy4ipP2pPlayAddress(token, deviceID, channelId, start, end, device)
                    if (rtspAddress != null) {
                        playDevProxy.easy4ip = true
                    }
                }
            }

            if (RunnableRest.getBreakPoint(point)) return

            LCLogger.d(TAG, "PlayBackByTime rtspAddress00000:$rtspAddress   ,platForm" + device.platForm)
            var isP2p = false
            // Server fallback applies only to non-Easy4ip devices. An Easy4ip device with no P2P
            // address skips it, goes on with isP2p true and a null address, and ends in the final
            // else below.
            if (rtspAddress == null && !device.isEasy4ipDevice) {
                val streamInfo = device.streamInfo
                rtspAddress = if (null != streamInfo) {
                    recordData?.isOptimize = true
                    getRtspUrl(device, token, deviceID, createServerParam(streamInfo.streamAddr),
                            "first", -1)
                } else {
                    recordData?.isOptimize = false
                    playDevProxy.playParameter = null
                    // The server path always uses the time range: channel 2 gives
                    // "/playback/2/<start>-<end>", followed by the same suffixes in the same order
                    // as in the by-file task.
                    var subPath = "/playback/$channelId/$start-$end"
                    if (device.isEncrypt) {
                        subPath += "/encrypt"
                    }

                    if (device.ability.contains("PBSV1") || device.ability.contains("PBSV2")) {
                        subPath += "/PBSV1"
                    }

                    if (device.ability.contains("TCM")) {
                        subPath += "/TCM"
                    }

                    getPlayAddress(device, subPath, token, deviceID, false, "first", -1, device.productId)
                }

                if (RunnableRest.getBreakPoint(point)) return

                // Same failure handling as by file, including "-999" in place of a "0" code when
                // the address is empty or null.
                if ("0" != mErrorCode || TextUtils.isEmpty(rtspAddress)) {
                    LCLogger.e("LCOpenSDK_PlayDevProxy", "PlayBackByTimeRunnable get play address failed")
                    recordData?.run {
                        endTime = System.currentTimeMillis().toString()
                        code = mErrorCode
                        consume = ((endTime?.toLong() ?: 0L) - (beginTime?.toLong() ?: 0L)).toString()
                        isPrivate = (device.ability.contains("PBSV1")
                                || device.ability.contains("PBSV2"))
                        setStreamType("MTS")
                    }
                    if (playDevProxy.weakPlayWindow?.get() != null) {
                        recordData!!.linkCatchUpCost = playDevProxy.playManager.linkCatchUpCost
                        recordData.streamSourceSwitchCost = playDevProxy.playManager.streamSourceSwitchCost
                    }
                    ReportDataList.getInstance().saveData(recordData)

                    playDevProxy.onPlayFail(if (TextUtils.isEmpty(rtspAddress) && "0" == mErrorCode)
                        "-999" else mErrorCode, mErrorMsg, 99)
                    return
                }
            } else {
                isP2p = true
            }

            // Read before decryptKey is rewritten below, so a replay passes the key as it was
            // supplied, as by file.
            val playPwd = if (playDevProxy.playParameter != null && playDevProxy.playParameter!!.isReplay) decryptKey else device.devLoginPassword
            LCLogger.d(TAG, "PlayBackByTime rtspAddress11111:$rtspAddress   ,platForm" + device.platForm)
            if (rtspAddress != null) {
                // Same derivation as by file. The local named playToken holds the MD5 text and
                // shadows the constructor field inside this block only.
                if (device.platForm == 2) {
                    try {
                        val playToken = MD5Utils.getMD5(decryptKey).lowercase(Locale.getDefault())
                        val encrypter = Encrypter()
                        encrypter.initEncrypter(0)
                        val buf = ByteArray(1024)
                        val bufLen = IntArray(1)
                        bufLen[0] = 1024
                        val ret = encrypter.computeSecretKey(playToken, buf, bufLen)
                        if (!ret) {
                            LCLogger.e("key", "computeSecretKey failed")
                            encrypter.destroyEncrypter()
                            return
                        }
                        encrypter.destroyEncrypter()
                        val dest = ByteArray(bufLen[0])
                        System.arraycopy(buf, 0, dest, 0, dest.size)
                        decryptKey = dest.toString(Charsets.UTF_8)
                    } catch (e: NoSuchAlgorithmException) {
                        e.printStackTrace()
                    }
                } else if (device.platForm == 3 || device.platForm == 4) {
                    decryptKey = if (device.encryptMode == 1) {
                        try {
                            MD5Utils.getMD5(decryptKey).lowercase(Locale.getDefault())
                        } catch (e: NoSuchAlgorithmException) {
                            e.printStackTrace()
                            decryptKey
                        }
                    } else {
                        deviceID
                    }
                }
                // Parameters take the same shapes as by file, with speed fixed at 0.0.
                val param: PlayerParam = if (device.ability.contains("PBSV1")
                        || device.ability.contains("PBSV2")) {
                    recordData?.isPrivate = true
                    if (isP2p) {
                        recordData?.setStreamType("P2P")
                        PlayerParam(true, rtspAddress, device.devLoginName,
                                playPwd, encryptType, decryptKey, 0.0, deviceID, "",
                                0, "", device.isTlsEnable(), device.salt)
                    } else {
                        recordData?.setStreamType("MTS")
                        PlayerParam(true, rtspAddress, device.devLoginName, playPwd,
                                encryptType, decryptKey, 0.0, deviceID, "", 0,
                                "", device.isTlsEnable(), device.salt)
                    }
                } else {
                    recordData?.isPrivate = false
                    if (isP2p) {
                        recordData?.setStreamType("P2P")
                        PlayerParam(true, rtspAddress, device.devLoginName,
                                playPwd, encryptType, decryptKey, 0.0, device.isTlsEnable())
                    } else {
                        recordData?.setStreamType("MTS")
                        PlayerParam(true, rtspAddress, encryptType, decryptKey, 0.0)
                    }
                }

                // Recorded before play, so isP2PMax judges later results against the route of this
                // start.
                playDevProxy.p2p = isP2p
                param.context = playDevProxy.mContext
                LCLogger.d(TAG, "isP2p:$isP2p")
                // Started with play rather than playAsync.
                window.play(param.toJsonString())
            } else {
                // As on the server route, the listener never sees "0" on a failure.
                playDevProxy.onPlayFail(if ("0" == mErrorCode) "-999" else mErrorCode, mErrorMsg, 99)
            }
        }

        /**
         * Rewrites streamInfo for a by-time request with the formatted range, streamId and
         * channel. The encrypt value follows the same rising order as the by-file version:
         * HSEncrypt "1", PBSV1 or PBSV2 "2" with type "PBSV1", TCM "3". Like that version, it sets
         * isEncrypt from HSEncrypt alone.
         */
        private fun initStreamInfo(startTime: String, endTime: String) {
            LCLogger.d(TAG, "PlayBackByTime initStreamInfo")
            if (device.streamInfo != null) {
                device.streamInfo.requestType = "playbackByTime"
                device.streamInfo.startTime = startTime
                device.streamInfo.endTime = endTime
                device.streamInfo.streamId = "$streamId"
                device.streamInfo.channelId = "$channelId"
                if (device.ability.contains("HSEncrypt")) {
                    device.streamInfo.encrypt = "1"
                    device.isEncrypt = true
                } else {
                    device.isEncrypt = false
                }
                //判断是否有PBSV1这个能力
                if (device.ability.contains("PBSV1")) {
                    device.streamInfo.type = "PBSV1"
                    device.streamInfo.encrypt = "2"
                } else if (device.ability.contains("PBSV2")) {
                    device.streamInfo.type = "PBSV1"
                    device.streamInfo.encrypt = "2"
                }
                if (device.ability.contains("TCM")) {
                    device.streamInfo.encrypt = "3"
                }
            }
        }
    }

    /**
     * While the window exists, its link catch-up and stream source switch costs are copied into
     * each saved report.
     */
    val playManager: PlayManager = PlayManager()
    /**
     * Last request from playDevRecord. onPlayerResult reads it to restart, and the tasks read it
     * for product id, TLS and replay. A start that falls back to a server path sets it to null.
     */
    var playParameter: DevicePlayParameter? = null
    /**
     * True when the most recent start chose encryption type 3.
     */
    var tcmMode = false
    var easy4ip = false
    /**
     * Copied into each new playParameter and read when choosing playPwd, so it must be set before
     * playDevRecord is called.
     */
    var replay = false
    /**
     * While seeking or resumed is set, onPlayerResultSuccessForReport saves nothing; both are
     * cleared only by playDevRecord.
     */
    var seeking = false
    var resumed = false
    /**
     * Replaced by every playDevRecord. The second-stage tasks keep the report that was current
     * when they were queued.
     */
    var recordData: DeviceRecordData? = null
    /**
     * Written by whichever task last started a window, and read through isP2P.
     */
    var p2p = false

    /**
     * Null until the first playDevRecord has created a report.
     */
    override fun getDeviceId(): String? {
        return recordData?.did
    }

    override fun getChannelId(): Int? {
        return recordData?.cid
    }

    override fun isP2P(): Boolean {
        return p2p
    }

    /**
     * Only P2P playback counts. resultSource 0 with code "3" or "99", or resultSource 5 with
     * "401000" or "503007", returns true; any other pair returns false. For example, p2p true with
     * source 5 and "503007" is true, but the same result with p2p false is false.
     */
    fun isP2PMax(code: String?, resultSource: Int): Boolean {
        val transportMaxCheck = resultSource == 0
                && (code == "3"
                || code == "99")
        val streamSendBeyondLimitCheck = resultSource == 5
                && (code == "401000"
                || code == "503007")
        return isP2P() && (transportMaxCheck || streamSendBeyondLimitCheck)
    }

    /**
     * The state is set at once, on the caller's thread. The listener call is made directly on the
     * main thread, or posted through handler from any other thread, so the listener always runs on
     * the main thread.
     */
    override fun onPlayFail(errorCode: String?, errorMsg: String?, resultSource: Int) {
        playState = "STOPPED"
        // 发到主线程中回调
        if (Looper.myLooper() == Looper.getMainLooper()) {
            playListener?.onPlayFail(winID, errorCode, errorMsg, resultSource)
        } else {
            handler.post { playListener?.onPlayFail(winID, errorCode, errorMsg, resultSource) }
        }
    }

    /**
     * Same main-thread hop as onPlayFail, with the state set to LOADING first.
     */
    override fun onPlayLoading() {
        playState = "LOADING"
        // 发到主线程中回调
        if (Looper.myLooper() == Looper.getMainLooper()) {
            playListener?.onPlayLoading(winID)
        } else {
            handler.post { playListener?.onPlayLoading(winID) }
        }
    }

    /**
     * When isP2PMax holds and a request is saved, the first stage is queued again with
     * fromPlayerResult true, so the retry goes straight to the server route and the listener hears
     * nothing of this result. Other results are mapped by resultSource. Any source, or any code
     * within a source, that is not listed is ignored, and nothing happens once the window is gone.
     */
    fun onPlayerResult(context: String, code: String, resultSource: Int) {
        LCLogger.d(TAG, "onPlayerResult code:$code,resultSource:$resultSource")
        val window = weakPlayWindow.get()
        window?.let {
            // 超过P2P最大码流
            if (isP2PMax(code, resultSource) && playParameter != null) {
                RunnableRest.addTask(PlayBackRunnableEx(this, it, playParameter!!.token,
                        playParameter!!.deviceID, playParameter!!.channelID,
                        playParameter!!.decryptKey, playParameter!!.fileId,
                        playParameter!!.startTime, playParameter!!.endTime, playParameter!!.offsetTime,
                        playParameter!!.definitionMode, playParameter!!.isOpt, playParameter!!.playToken,
                        true), it.handle.toString() + "PlayWindow",
                        1, 0)
                return
            }
            when (resultSource) {
                0 -> {
                    // Source 0 fails only on the listed codes, and "0" is one of them.
                    if ("-1" == code || "99" == code
                            || "0" == code || "1" == code
                            || "3" == code || "7" == code
                            || "12" == code || "101" == code) {
                        onPlayFail(code, "rtsp\u534f\u8bae\u9519\u8bef", resultSource)
                    }
                }
                3 -> {
                    // Source 3 ignores the code and reports LoginManager's error number for the
                    // saved device id, or for "" when no request is saved.
                    onPlayFail(LoginManager.getInstance().getErrNo(playParameter?.deviceID ?: "").toString(),
                            "NetSDK\u9519\u8bef", resultSource)
                }
                5 -> {
                    // Source 5 fails only on the listed codes; other codes from this source are
                    // ignored.
                    if ("-1" == code
                            || "400000" == code
                            || "401000" == code
                            || "403000" == code
                            || "404000" == code
                            || "408000" == code
                            || "500000" == code
                            || "503000" == code
                            || "503001" == code
                            || "503006" == code
                            || "503007" == code
                            || "504000" == code
                            || "1000000" == code
                            || "1000005" == code) {
                        onPlayFail(code, "\u7f51\u7edc\u5f02\u5e38", resultSource)
                    }
                }
                99 -> {
                    // Source 99 fails on any code.
                    onPlayFail(code, "\u5f00\u653e\u5e73\u53f0\u9519\u8bef", resultSource)
                }
            }
        }
    }

    /**
     * Records one success per start. Nothing is reported while seek or resume has set its flag,
     * until the next playDevRecord clears it.
     */
    fun onPlayerResultSuccessForReport() {
        LCLogger.d("logitem", "========>onPlayerResultSuccessForReport")
        // 如果在Seek过程中，不需要上报
        if (null != recordData && !seeking && !resumed) {
            // 上报数据记录
            recordData!!.run {
                // consume is end minus begin: a begin of "5000" and an end of "5320" give "320".
                endTime = System.currentTimeMillis().toString()
                code = "Success"
                consume = ((endTime.toLong() - beginTime.toLong()).toString())
                val window = weakPlayWindow?.get()
                // Player costs are copied only while the window still exists.
                window?.let {
                    linkCatchUpCost = playManager.linkCatchUpCost
                    streamSourceSwitchCost = playManager.streamSourceSwitchCost
                }
            }
            ReportDataList.getInstance().saveData(recordData)
            // 恢复一下
            seeking = false
            resumed = false
        }
    }

    /**
     * The state is set at once, but the pause itself runs later from the queue. sync true selects
     * pauseAsync, and the call is recorded under that name.
     */
    override fun pause(sync: Boolean) {
        val window = weakPlayWindow.get() ?: return
        playState = "PAUSE"
        InterfaceStatisticsData.getInstance().setCalls(Call(if (sync) "pauseAsync" else "pause"))
        // Queued under the same window key as the playback tasks. The number passed differs per
        // operation: 1 for starts, 2 for stop, 3 for seek, 4 for resume and 5 for pause.
        RunnableRest.addTask(object : com.lorreno.opensdk.media.rest.RunnableRest() {
            override fun run(point: Long) {
                if (sync) {
                    window.pauseAsync()
                } else {
                    window.pause()
                }
            }
        }, window.handle.toString() + "PlayWindow", 5,
                0)
    }

    /**
     * Does nothing when the window is gone. Otherwise it replaces the saved request, the context
     * and the report, then queues the first stage.
     */
    override fun playDevRecord(paramDeviceRecord: LCOpenSDK_ParamDeviceRecord, playMethod: String?) {
        val window = weakPlayWindow.get() ?: return

        InterfaceStatisticsData.getInstance().setCalls(Call(playMethod))

        // Copies every request field plus the current replay flag, so onPlayerResult can rebuild
        // the same start later.
        playParameter = DevicePlayParameter().setToken(paramDeviceRecord.accessToken)
                .setDeviceID(paramDeviceRecord.deviceID).setDecryptKey(paramDeviceRecord.psk)
                .setChannelID(paramDeviceRecord.channelId).setFileId(paramDeviceRecord.fileId)
                .setStartTime(paramDeviceRecord.startTime).setEndTime(paramDeviceRecord.endTime)
                .setOffsetTime(paramDeviceRecord.offsetTime).setDefinitionMode(paramDeviceRecord.definitionMode)
                .setOpt(paramDeviceRecord.isOpt).setPlayToken(paramDeviceRecord.playToken)
                .setProductId(paramDeviceRecord.productId).setTlsEnable(paramDeviceRecord.tlsEnable)
                .setReplay(replay)

        // 更新播放上下文
        mContext = generateContext()
        // The render view is shown before the start is queued.
        window.showPlayRander()

        // A new report begins now. Its multi flag later picks by-time over by-file, and its device
        // and channel ids back getDeviceId and getChannelId.
        recordData = DeviceRecordData().apply {
            beginTime = System.currentTimeMillis().toString()
            did = paramDeviceRecord.deviceID
            cid = paramDeviceRecord.channelId
            setMultiFlag(paramDeviceRecord.multiFlag)
            clientNetworkType = ClientEnvironment.getInstance().getClientNetworkType()
            mobileVersion = ClientEnvironment.getInstance().getMobileVersion()
        }
        // Cleared so the first PlayBegan of this start is reported as a success.
        seeking = false
        resumed = false

        // fromPlayerResult is false here, so the first attempt tries P2P before the server.
        RunnableRest.addTask(PlayBackRunnableEx(this, window, paramDeviceRecord.accessToken,
                paramDeviceRecord.deviceID, paramDeviceRecord.channelId, paramDeviceRecord.psk,
                paramDeviceRecord.fileId, paramDeviceRecord.startTime, paramDeviceRecord.endTime,
                paramDeviceRecord.offsetTime, paramDeviceRecord.definitionMode, paramDeviceRecord.isOpt,
                paramDeviceRecord.playToken, false), window.handle.toString() + "PlayWindow",
                1, 0)
    }

    override fun resume(sync: Boolean) {
        val window = weakPlayWindow.get() ?: return

        // Set before queuing, so the PlayBegan that follows a resume is not reported as a new
        // start.
        resumed = true
        InterfaceStatisticsData.getInstance().setCalls(Call(if (sync) "resumeAsync" else "resume"))
        RunnableRest.addTask(object : com.lorreno.opensdk.media.rest.RunnableRest() {
            override fun run(point: Long) {
                if (sync) {
                    window.resumeAsync()
                } else {
                    window.resume()
                }
            }
        }, window.handle.toString() + "PlayWindow", 4, 0)
    }

    override fun seek(position: Long, sync: Boolean) {
        val window = weakPlayWindow.get() ?: return

        InterfaceStatisticsData.getInstance().setCalls(Call(if (sync) "seekAsync" else "seek"))
        // Set before queuing, for the same reason as resumed; it stays set until the next
        // playDevRecord.
        seeking = true
        RunnableRest.addTask(object : com.lorreno.opensdk.media.rest.RunnableRest() {
            override fun run(point: Long) {
                if (sync) {
                    window.seekAsync(position)
                } else {
                    window.seek(position)
                }
            }
        }, window.handle.toString() + "PlayWindow", 3, 0)
    }

    override fun setPlaySpeed(speed: Float) {
        val window = weakPlayWindow.get() ?: return

        InterfaceStatisticsData.getInstance().setCalls(Call("setPlaySpeed"))
        // Applied directly instead of being queued, so it can take effect before operations still
        // waiting in the queue.
        window.setPlaySpeed(speed)
    }

    override fun setPlayListener(playListener: LCOpenSDK_PlayBackListener) {
        // Until this is called, onPlayFail and onPlayLoading call nothing and switchMainThread
        // drops every event.
        this.playListener = playListener
    }

    override fun stopDevRecord(sync: Boolean) {
        val window = weakPlayWindow.get() ?: return

        // The state and a new context take effect at once, while the stop itself is queued behind
        // earlier tasks.
        playState = "STOPPED"
        mContext = generateContext()

        RunnableRest.addTask(object : com.lorreno.opensdk.media.rest.RunnableRest() {
            override fun run(point: Long) {
                // stopAsyncEx receives the sync flag unchanged.
                window.stopAsyncEx(sync)
            }
        }, window.handle.toString() + "PlayWindow", 2, 0)

        // Only with sync false is the render view hidden at once; with sync true it stays shown.
        if (!sync) {
            window.hidePlayRander()
        }
    }

    //播放事件回调结果
    fun switchMainThread(arg: Any?) {
        // Dispatches each event by its type to the matching listener callback. Player results go
        // through onPlayerResult rather than straight to the listener, and unknown event types are
        // ignored.
        if (playListener != null) {
            if (arg is PlayerResultEvent) {
                onPlayerResult(arg.getContext(), arg.getCode(), arg.getResultSource())
            } else if (arg is ResolutionChangedEvent) {
                (playListener as LCOpenSDK_PlayBackListener).onResolutionChanged(winID, arg.getWidth(), arg.getHeight())
            } else if (arg is PlayBeganEvent) {
                // PLAYING is set and the success report saved before onPlayBegin runs, so the
                // listener already sees the new state.
                playState = "PLAYING"
                onPlayerResultSuccessForReport()
                (playListener as LCOpenSDK_PlayBackListener).onPlayBegin(winID, arg.getContext())
            } else if (arg is RecordStopEvent) {
                (playListener as LCOpenSDK_PlayBackListener).onRecordStop(winID, arg.getContext(),
                        arg.getError())
            } else if (arg is ReceiveDataEvent) {
                (playListener as LCOpenSDK_PlayBackListener).onReceiveData(winID,
                        arg.getContext(), arg.getLen())
            } else if (arg is StreamCallbackEvent) {
                (playListener as LCOpenSDK_PlayBackListener).onStreamCallback(winID,
                        arg.getContext(), arg.getData(), arg.getLen())
            } else if (arg is ProgressStatusEvent) {
                (playListener as LCOpenSDK_PlayBackListener).onProgressStatus(winID,
                        arg.getContext(), arg.getLogMessage())
            } else if (arg is StreamLogInfoEvent) {
                (playListener as LCOpenSDK_PlayBackListener).onStreamLogInfo(winID,
                        arg.getContext(), arg.getLogMessage())
            } else if (arg is ConnectInfoConfigEvent) {
                (playListener as LCOpenSDK_PlayBackListener).onConnectInfoConfig(winID,
                        arg.getContext(), arg.getRequestId(), arg.getIp(), arg.getLocalPort(),
                        arg.getRemotePort())
            } else if (arg is PlayFinishedEvent) {
                (playListener as LCOpenSDK_PlayBackListener).onPlayFinished(winID, arg.getContext())
            } else if (arg is PlayerTimeEvent) {
                (playListener as LCOpenSDK_PlayBackListener).onPlayTime(winID,
                        arg.getContext(), arg.getPlayTime())
            } else if (arg is AssistFrameInfoEvent) {
                (playListener as LCOpenSDK_PlayBackListener).onAssistFrameInfo(winID,
                        arg.getAssistFrameInfo())
            }
        }
    }

    /**
     * Observer entry for player events. Like onPlayFail, it runs the dispatch directly on the main
     * thread or posts it through handler from any other thread.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            switchMainThread(arg)
        } else {
            handler.post { switchMainThread(arg) }
        }
    }
}
