package com.lorreno.lcsdk.utils

import android.text.TextUtils
import com.lc.media.components.base.data.LCBindDeviceInfo
import com.lc.media.components.utils.ex.isbindType
import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.LCSDK_Crypter
import com.lorreno.lcsdk.rest.RestApi
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object Utils {
    private const val TAG = "LCSDK_Utils"
    /**
     * 构造p2p的播放地址
     */
    @JvmStatic
    fun buildP2pUrl(
        p2pPort: Int,
        deviceSn: String,
        channelId: Int,
        subtype: Int,
        encrypt: Int,
        isAssistFrame: Int,
        bindDeviceInfo: LCBindDeviceInfo
    ): String {
        // For a bound serial, the bound channel replaces the caller's channelId; either way the
        // address carries the index plus one, so index 0 becomes channel=1.
        var ch = channelId
        if (bindDeviceInfo.isbindType(deviceSn)) {
            ch = bindDeviceInfo.bindCid
        }
        ch += 1
        val sb = StringBuilder()
        sb.append("rtsp://127.0.0.1:")
            .append(p2pPort)
            .append(String.format(Locale.US, "/cam/realmonitor?channel=%d&subtype=%d&encrypt=%d", ch, subtype, encrypt))

        // Any positive isAssistFrame adds proto=Private3; zero or a negative value leaves it out.
        if (isAssistFrame > 0) {
            sb.append("&proto=Private3")
        }
        if (bindDeviceInfo.isbindType(deviceSn)) {
            sb.append(String.format(Locale.US, "&device=%s", bindDeviceInfo.bindDid))
        }
        // pid needs both the bound type and a bindPid that is non-empty; TextUtils.isEmpty also
        // treats null as empty.
        if (bindDeviceInfo.isbindType(deviceSn) && !TextUtils.isEmpty(bindDeviceInfo.bindPid)) {
            sb.append(String.format(Locale.US, "&pid=%s", bindDeviceInfo.bindPid))
        }

        return sb.toString()
    }

    /**
     * 构造p2p的可选的访问地址
     */
    @JvmStatic
    fun buildOptionalP2PUri(
        deviceSn: String,
        channelId: Int,
        subtype: Int,
        encrypt: Int,
        isSharedLink: Boolean,
        isAssistFrame: Int,
        imageSize: Int,
        audioType: Int
    ): String {
        // No bind lookup happens here. The result is a relative path with no host or port, and the
        // channel is always channelId plus one.
        val ch = channelId + 1
        val requestString = StringBuilder()
        if (isSharedLink) {
            requestString.append(String.format(Locale.US, "live/visualtalk.xav?channel=%d&subtype=%d", ch, subtype))
            if (isAssistFrame > 0) {
                requestString.append("&proto=Private3")
            }
        } else {
            requestString.append(String.format(Locale.US, "live/realmonitor.xav?channel=%d&subtype=%d", ch, subtype))
            if (isAssistFrame > 0) {
                requestString.append("&proto=Private3")
            }
        }
        // 1 转为 encrypt=2，3、4 原样传递，其余不带 encrypt 参数
        when (encrypt) {
            1 -> requestString.append("&encrypt=2")
            3, 4 -> requestString.append("&encrypt=$encrypt")
            else -> {
            }
        }

        // Only a negative imageSize drops the parameter; zero is still sent as imagesize=0.
        if (imageSize >= 0) {
            requestString.append("&imagesize=$imageSize")
        }
        // The device parameter always comes from deviceSn here. The other builders append bindDid,
        // and only for bound serials.
        val u = "&device=$deviceSn"
        requestString.append(u)
        requestString.append("&audioType=$audioType")
        return requestString.toString()
    }

    /**
     * 构造dh_http p2p的播放地址
     */
    @JvmStatic
    fun buildDHHTTPP2pUrl(
        deviceSn: String,
        ip: String,
        port: Int,
        subtype: Int,
        encrypt: Int,
        fileId: String?,
        bindDeviceInfo: LCBindDeviceInfo
    ): String {
        val sb = StringBuilder()
        // ip is used exactly as given with no scheme added. A null fileId is rendered by the
        // string template as the text null. This playback address has no channel, and encrypt is
        // written as given.
        sb.append("$ip:$port/vod/playback.xav/$fileId")
            .append(String.format(Locale.US, "?subtype=%d&encrypt=%d&flowMode=1&sleep=false", subtype, encrypt))

        if (bindDeviceInfo.isbindType(deviceSn)) {
            sb.append(String.format(Locale.US, "&device=%s", bindDeviceInfo.bindDid))
        }
        if (bindDeviceInfo.isbindType(deviceSn) && !TextUtils.isEmpty(bindDeviceInfo.bindPid)) {
            sb.append(String.format(Locale.US, "&pid=%s", bindDeviceInfo.bindPid))
        }

        return sb.toString()
    }

    /**
     * 构造dh_http p2p的播放地址
     */
    @JvmStatic
    fun buildDHHTTPP2pUrl(
        deviceSn: String,
        ip: String,
        port: Int,
        channelId: Int,
        subtype: Int,
        encrypt: Int,
        startTime: Long,
        endTime: Long,
        fileType: Int,
        bindDeviceInfo: LCBindDeviceInfo
    ): String {
        // A new SimpleDateFormat on every call avoids sharing that non-thread-safe class. Times
        // are formatted in the default time zone as underscore-separated year, month, day, hour,
        // minute and second.
        val sdf = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US)
        val st = sdf.format(Date(startTime))
        val et = sdf.format(Date(endTime))
        val sb = StringBuilder()
        // The channel is channelId plus one with no bound-channel swap, although device and pid
        // are still appended for bound serials.
        sb.append("$ip:$port/vod/playback.xav")
            .append(String.format(Locale.US, "?channel=%d", channelId + 1))
            .append(String.format(Locale.US, "&subtype=%d", subtype))
            .append(String.format(Locale.US, "&starttime=%s&endtime=%s", st, et))
            .append(String.format(Locale.US, "&encrypt=%s&flowMode=1&sleep=false", encrypt))
            .append("&fileType=$fileType")
        if (bindDeviceInfo.isbindType(deviceSn)) {
            sb.append(String.format(Locale.US, "&device=%s", bindDeviceInfo.bindDid))
        }
        if (bindDeviceInfo.isbindType(deviceSn) && !TextUtils.isEmpty(bindDeviceInfo.bindPid)) {
            sb.append(String.format(Locale.US, "&pid=%s", bindDeviceInfo.bindPid))
        }
        return sb.toString()
    }

    /**
     * 构造p2p的可选的访问地址
     */
    @JvmStatic
    fun buildDHHTTPP2pUrl(
        p2pPort: Int,
        deviceSn: String,
        channelId: Int,
        subtype: Int,
        encrypt: Int,
        isSharedLink: Boolean,
        isAssistFrame: Int,
        imageSize: Int,
        audioType: Int,
        isMixStream: Boolean = false,
        bindDeviceInfo: LCBindDeviceInfo
    ): String {
        // Same channel rule as buildP2pUrl: use bindCid when bound, then add one.
        var ch = channelId
        if (bindDeviceInfo.isbindType(deviceSn)) {
            ch = bindDeviceInfo.bindCid
        }
        ch += 1
        val sb = StringBuilder()
        // No scheme prefix here, unlike the rtsp builders.
        sb.append(String.format(Locale.US, "127.0.0.1:%d", p2pPort))

        // isMixStream is checked first, so it wins over isSharedLink when both are true.
        if (isMixStream) {
            sb.append(String.format(Locale.US, "/live/mixstream.xav?channel=%d&subtype=%d", ch, subtype))
            if (isAssistFrame > 0) {
                sb.append("&proto=Private3")
            }
        } else if (isSharedLink) {
            sb.append(String.format(Locale.US, "/live/visualtalk.xav?channel=%d&subtype=%d", ch, subtype))
            if (isAssistFrame > 0) {
                sb.append("&proto=Private3")
            }
        } else {
            sb.append(String.format(Locale.US, "/live/realmonitor.xav?channel=%d&subtype=%d", ch, subtype))
            if (isAssistFrame > 0) {
                sb.append("&proto=Private3")
            }
        }

        // 1 转为 encrypt=2，3、4 原样传递，其余不带 encrypt 参数
        when (encrypt) {
            1 -> sb.append("&encrypt=2")
            // This when has no else branch, so codes other than 1, 3 and 4 add nothing.
            3, 4 -> sb.append("&encrypt=$encrypt")
        }

        if (imageSize >= 0) {
            sb.append("&imagesize=$imageSize")
        }

        if (bindDeviceInfo.isbindType(deviceSn)) {
            sb.append(String.format(Locale.US, "&device=%s", bindDeviceInfo.bindDid))
        }
        if (bindDeviceInfo.isbindType(deviceSn) && !TextUtils.isEmpty(bindDeviceInfo.bindPid)) {
            sb.append(String.format(Locale.US, "&pid=%s", bindDeviceInfo.bindPid))
        }

        // audioType is always the last parameter. Because isMixStream has a default but sits
        // before bindDeviceInfo, Kotlin callers must name bindDeviceInfo to omit it. Java callers
        // must pass every argument, since there is no @JvmOverloads.
        sb.append("&audioType=$audioType")
        return sb.toString()
    }


    /**
     * 构造设备存储文件访问地址
     */
    @JvmStatic
    fun buildDevRecordUrl(
        p2pPort: Int,
        deviceSn: String,
        channelId: Int,
        subtype: String?,
        startTime: Long,
        endTime: Long,
        encrypt: Int,
        bindDeviceInfo: LCBindDeviceInfo
    ): String {
        val sdf = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US)
        val st = sdf.format(Date(startTime))
        val et = sdf.format(Date(endTime))
        var ch = channelId
        var url: String?
        if (bindDeviceInfo.isbindType(deviceSn)) {
            ch = bindDeviceInfo.bindCid
        }
        // In this rtsp playback form, code 1 stays encrypt=1. The .xav builders send 2 for the
        // same code. Code 0 sends no encrypt parameter.
        when (encrypt) {
            1 -> url = String.format(Locale.US, "rtsp://%s:%d/cam/playback?channel=%d&subtype=%s&starttime=%s&endtime=%s&encrypt=1",
                "127.0.0.1", p2pPort, ch + 1, subtype, st, et)
            3, 4 -> url = String.format(Locale.US, "rtsp://%s:%d/cam/playback?channel=%d&subtype=%s&starttime=%s&endtime=%s&encrypt=$encrypt",
                "127.0.0.1", p2pPort, ch + 1, subtype, st, et)
            0 -> url = String.format(Locale.US, "rtsp://%s:%d/cam/playback?channel=%d&subtype=%s&starttime=%s&endtime=%s",
                "127.0.0.1", p2pPort, ch + 1, subtype, st, et)
            else -> {
                // For an unknown code, an error is logged and url stays null. The method still
                // returns a String and does not throw.
                LCLogger.e(TAG, "encrypt is invalid parmeter")
                url = null
            }
        }

        val sb = StringBuilder()
        sb.append(url)

        if (bindDeviceInfo.isbindType(deviceSn)) {
            sb.append(String.format(Locale.US, "&device=%s", bindDeviceInfo.bindDid))
        }
        if (bindDeviceInfo.isbindType(deviceSn) && !TextUtils.isEmpty(bindDeviceInfo.bindPid)) {
            sb.append(String.format(Locale.US, "&pid=%s", bindDeviceInfo.bindPid))
        }
        return sb.toString()
    }

    /**
     * 构造设备存储文件访问地址(http)
     */
    @JvmStatic
    fun buildDHHTTPDevRecordUrl(
        p2pPort: Int,
        deviceSn: String,
        channelId: Int,
        subtype: String,
        startTime: Long,
        endTime: Long,
        encrypt: Int,
        fileType: Int,
        bindDeviceInfo: LCBindDeviceInfo
    ): String {
        val sdf = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US)
        val st = sdf.format(Date(startTime))
        val et = sdf.format(Date(endTime))
        var ch = channelId
        var url: String?
        if (bindDeviceInfo.isbindType(deviceSn)) {
            ch = bindDeviceInfo.bindCid
        }
        when (encrypt) {
            // In the .xav record form, code 1 becomes encrypt=2, codes 3 and 4 pass through, and 0
            // omits the parameter.
            1 -> url = String.format(Locale.US, "%s:%d/vod/playback.xav?channel=%d&subtype=%s&starttime=%s&endtime=%s&encrypt=2",
                "127.0.0.1", p2pPort, ch + 1, subtype, st, et)
            3, 4 -> url = String.format(Locale.US, "%s:%d/vod/playback.xav?channel=%d&subtype=%s&starttime=%s&endtime=%s&encrypt=$encrypt",
                "127.0.0.1", p2pPort, ch + 1, subtype, st, et)
            0 -> url = String.format(Locale.US, "%s:%d/vod/playback.xav?channel=%d&subtype=%s&starttime=%s&endtime=%s",
                "127.0.0.1", p2pPort, ch + 1, subtype, st, et)
            else -> {
                LCLogger.e(TAG, "encrypt is invalid parmeter")
                url = null
            }
        }

        val sb = StringBuilder()
        sb.append(url)

        if (bindDeviceInfo.isbindType(deviceSn)) {
            sb.append(String.format(Locale.US, "&device=%s", bindDeviceInfo.bindDid))
        }
        if (bindDeviceInfo.isbindType(deviceSn) && !TextUtils.isEmpty(bindDeviceInfo.bindPid)) {
            sb.append(String.format(Locale.US, "&pid=%s", bindDeviceInfo.bindPid))
        }
        // fileType is appended after the device and pid parameters, so it is always last.
        sb.append("&fileType=$fileType")

        return sb.toString()
    }

    /**
     * 构造设备存储文件访问地址
     */
    @JvmStatic
    fun buildDevRecordUrlEx(
        p2pPort: Int,
        deviceSn: String,
        fileId: String?,
        encrypt: Int,
        bindDeviceInfo: LCBindDeviceInfo
    ): String {
        var url: String?
        when (encrypt) {
            // The encrypt parameter is joined to fileId with & directly. This builder adds no ? of
            // its own.
            1 -> url = String.format(Locale.US, "rtsp://%s:%d/%s&encrypt=%s", "127.0.0.1", p2pPort, fileId, "1")
            3, 4 -> url = String.format(Locale.US, "rtsp://%s:%d/%s&encrypt=$encrypt", "127.0.0.1", p2pPort, fileId)
            0 -> url = String.format(Locale.US, "rtsp://%s:%d/%s", "127.0.0.1", p2pPort, fileId)
            else -> {
                LCLogger.e(TAG, "encrypt is invalid parmeter")
                url = null
            }
        }

        val sb = StringBuilder()
        sb.append(url)

        if (bindDeviceInfo.isbindType(deviceSn)) {
            // Only a bound serial adds a channel here, taken from bindCid plus one; otherwise the
            // address has no channel at all.
            sb.append(String.format(Locale.US, "&device=%s", bindDeviceInfo.bindDid))
                .append("&channel=" + (bindDeviceInfo.bindCid + 1))
        }
        if (bindDeviceInfo.isbindType(deviceSn) && !TextUtils.isEmpty(bindDeviceInfo.bindPid)) {
            sb.append(String.format(Locale.US, "&pid=%s", bindDeviceInfo.bindPid))
        }

        return sb.toString()
    }

    /**
     * 构造设备存储文件访问地址(http)
     */
    @JvmStatic
    fun buildDHHTTPDevRecordUrlEx(
        p2pPort: Int,
        deviceSn: String,
        fileId: String?,
        encrypt: Int,
        bindDeviceInfo: LCBindDeviceInfo
    ): String {
        var url: String?
        when (encrypt) {
            1 -> url = String.format(Locale.US, "%s:%d/vod/playback.xav/%s?encrypt=2", "127.0.0.1", p2pPort, fileId)
            3, 4 -> url = String.format(Locale.US, "%s:%d/vod/playback.xav/%s?encrypt=$encrypt", "127.0.0.1", p2pPort, fileId)
            // With code 0 the address has no query string yet. That is why the bound branch below
            // picks ? rather than &.
            0 -> url = String.format(Locale.US, "%s:%d/vod/playback.xav/%s", "127.0.0.1", p2pPort, fileId)
            else -> {
                LCLogger.e(TAG, "encrypt is invalid parmeter")
                url = null
            }
        }

        val sb = StringBuilder()
        sb.append(url)

        if (bindDeviceInfo.isbindType(deviceSn)) {
            // For code 0 the device parameter opens the query with ?. For codes 1, 3 and 4 there
            // is already a ?encrypt=… part, so & is used. Example with code 0:
            // …/playback.xav/<fileId>?device=<bindDid>&channel=<bindCid+1>.
            sb.append(if (encrypt == 0) "?" else "&").append(String.format(Locale.US, "device=%s", bindDeviceInfo.bindDid))
                .append("&channel=" + (bindDeviceInfo.bindCid + 1))
        }
        if (bindDeviceInfo.isbindType(deviceSn) && !TextUtils.isEmpty(bindDeviceInfo.bindPid)) {
            sb.append(String.format(Locale.US, "&pid=%s", bindDeviceInfo.bindPid))
        }

        return sb.toString()
    }

    /**
     * ip 接口获取的本地链接实时流播放
     */
    fun buildIPRTSPLiveUrl(
        localIP: String,
        localPort: Int,
        channelId: Int,
        astreammode: Int
    ): String {
        val requestString = StringBuilder()
        // The host and port come from the caller. subtype is astreammode, proto=Private3 is always
        // added and no encrypt parameter is written.
        requestString.append("rtsp://").append(localIP)
            .append(":" + localPort)
            .append(String.format(Locale.US, "/cam/realmonitor?channel=%d&subtype=", channelId + 1))
            .append(astreammode)
            .append("&proto=Private3")
        return requestString.toString()
    }

    /**
     * ip 接口获取的本地链接回放链接
     */
    fun buildIPRTSPPlaybackUrl(
        localIP: String,
        localPort: Int,
        channelId: Int,
        astreammode: Int,
        startTime: Long,
        endTime: Long
    ): String {
        val requestString = StringBuilder()
        // Start and end times go through long2String with the same underscore pattern the other
        // playback builders use. This form has no proto or encrypt parameter.
        requestString.append("rtsp://").append(localIP)
            .append(":" + localPort)
            .append("/cam/playback?channel=")
            .append(channelId + 1)
            .append("&subtype=")
            .append(astreammode)
            .append("&starttime=")
            .append(long2String(startTime, "yyyy_MM_dd_HH_mm_ss"))
            .append("&endtime=")
            .append(long2String(endTime, "yyyy_MM_dd_HH_mm_ss"))
        return requestString.toString()
    }

    /**
     * ip 接口获取的本地链接私有协议实时流播放
     */
    @JvmStatic
    fun buildIPPrivateLiveUrl(
        localIP: String,
        localPort: Int,
        channelId: Int,
        astreammode: Int,
        encrypt: Int
    ): String {
        val requestString = StringBuilder()
        // The private-protocol live address has no scheme prefix. encrypt is written as given,
        // unlike the remapping in the .xav P2P builders.
        requestString.append(localIP)
            .append(":" + localPort)
            .append(String.format(Locale.US, "/live/realmonitor.xav?channel=%d&subtype=", channelId + 1))
            .append(astreammode)
            .append("&encrypt=$encrypt")
        return requestString.toString()
    }

    /**
     * 毫秒转字符串日期
     */
    @JvmStatic
    fun long2String(milliseconds: Long, formatStr: String): String {
        val dt: Date
        dt = Date(milliseconds)
        // A fresh formatter per call uses Locale.US for digits and the default time zone for the
        // wall-clock fields.
        val simpleDateFormat = SimpleDateFormat(formatStr, Locale.US)
        return simpleDateFormat.format(dt)
    }

    /**
     * ip 接口获取的本地链接私有协议回放链接
     */
    @JvmStatic
    fun buildIPPrivatePlaybackUrl(
        localIP: String,
        localPort: Int,
        did: String?,
        channelId: Int,
        astreammode: Int,
        startTime: Long,
        endTime: Long,
        encrypt: Int
    ): String {
        val requestString = StringBuilder()
        // The channel is channelId plus one, and encrypt is appended as given.
        requestString.append(localIP)
            .append(":" + localPort)
            .append("/vod/playback.xav?channel=")
            .append(channelId + 1)
            .append("&subtype=")
            .append(astreammode)
            .append("&starttime=")
            .append(long2String(startTime, "yyyy_MM_dd_HH_mm_ss"))
            .append("&endtime=")
            .append(long2String(endTime, "yyyy_MM_dd_HH_mm_ss"))
            .append("&encrypt=$encrypt")
        return requestString.toString()
    }

    @JvmStatic
    fun generateSlicePrefix(slicePrefixST: Int, url: String): String {
        // In mode 2 the URL is kept up to and including its last slash, so "a/b/c.m3u8" gives
        // "a/b/". With no slash, lastIndexOf returns -1 and the result is empty.
        if (slicePrefixST == 2) {
            return url.substring(0, url.lastIndexOf("/") + 1)
        } else {
            // In every other mode the REST host is returned, or an empty string when the host is
            // null.
            val host = RestApi.instance.host
            return host ?: ""
        }
    }

    @JvmStatic
    fun checkEmpty(vararg args: String?): Boolean {
        // Returns true at the first null or zero-length argument. A whitespace-only string counts
        // as non-empty, and calling with no arguments returns false.
        for (string in args) {
            if (string == null) {
                return true
            }
            if (string.isEmpty()) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun generateUUID(): Long {
        // Returns the wall-clock time in milliseconds, so two calls within the same millisecond
        // return the same value.
        return System.currentTimeMillis()
    }

    fun generateRequestID(): String {
        // A random UUID in its 36-character hyphenated text form.
        return UUID.randomUUID().toString()
    }

    fun computeSecretKey(srcKey: String?): String? {
        if (srcKey == null) {
            return null
        }
        // The native call gets a 50-byte output buffer. Slot 0 of tmpSecretKey passes in that
        // capacity and is read back as the length written; slot 1 is not read here.
        var destLength = 50
        val destBuffer = ByteArray(destLength)
        val tmpSecretKey = IntArray(2)
        tmpSecretKey[0] = destBuffer.size
        LCSDK_Crypter.computeSecretKey(srcKey, destBuffer, tmpSecretKey)
        destLength = tmpSecretKey[0]

        // The string is decoded from the first destLength bytes in the platform default charset.
        // destLength must stay within 0..50, or this constructor throws.
        return String(destBuffer, 0, destLength)
    }

    @JvmStatic
    fun checkNUll(obj: Any?): Boolean {
        return obj == null
    }

    @JvmStatic
    fun checkNUll(obj1: Any?, obj2: Any?): Boolean {
        return obj1 == null || obj2 == null
    }

    @JvmStatic
    fun checkNUll(obj1: Any?, obj2: Any?, obj3: Any?): Boolean {
        return obj1 == null || obj2 == null || obj3 == null
    }

    @JvmStatic
    fun checkNUll(obj1: Any?, obj2: Any?, obj3: Any?, obj4: Any?): Boolean {
        return obj1 == null || obj2 == null || obj3 == null || obj4 == null
    }
}
