/*
 * Collects the metrics for one voice-talk session on a mutable object and turns them into a report
 * string. startTime() clears every per-session field and stamps the start time. Callers then fill
 * in costs, link info, status codes and traffic as the session runs, and call costTime() and
 * endView() to derive cost and duration. jsonString() serializes the object with the shared Gson,
 * which drops the excluded fields, then re-parses the output with fastjson to add voice_change,
 * talk_type and screen_name. styleString() flattens that JSON into a key=value& string. Once res
 * holds a non-None result it keeps that value until the next reset.
 */
package com.lorreno.lcsdk.Data

import com.alibaba.fastjson.JSON
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.LCSDK_StatusCode
import org.json.JSONObject
import java.util.Locale
import kotlin.math.roundToInt

/**
 * 语音对讲数据数据上报
 *
 */
class AnalysisTalkData {

    /**
     * Each toString gives the text stored in res. None gives an empty string, which setRes treats
     * as "no result yet".
     */
    enum class PullStreamResult(private val res: String) {
        success("success"),
        fail("fail"),
        retrytop2p("retry2p2p"),
        retrytomts("retry2mts"),
        None("");

        override fun toString(): String {
            return res
        }
    }

    /**
     * toString reports both relay kinds as "RELAY" and NONE as an empty string. The link field is
     * compared against LinkType.MTS.toString(), which is "MTS".
     */
    enum class LinkType(private val index: Int) {
        LOCAL(0),
        P2P(1),
        RELAY_UDP(2),
        RELAY_TCP(3),
        MTS(4),
        NONE(-1);

        override fun toString(): String {
            return when (this) {
                LOCAL -> {
                    "LOCAL"
                }
                P2P -> {
                    "P2P"
                }
                RELAY_UDP, RELAY_TCP -> {
                    "RELAY"
                }
                MTS -> {
                    "MTS"
                }
                NONE -> {
                    ""
                }
            }
        }

        companion object {
            /**
             * Maps a raw link index to an entry. For example, init(3) gives RELAY_TCP, whose
             * toString is "RELAY". Any value outside 0..4, such as -1 or 7, gives NONE.
             */
            @JvmStatic
            fun init(i: Int): LinkType {
                return when (i) {
                    0 -> {
                        LOCAL
                    }
                    1 -> {
                        P2P
                    }
                    2 -> {
                        RELAY_UDP
                    }
                    3 -> {
                        RELAY_TCP
                    }
                    4 -> {
                        MTS
                    }
                    else -> {
                        NONE
                    }
                }
            }
        }
    }


    companion object {
        const val EV_TYPE_VIDEO = 0
        const val EV_TYPE_AUDIO = 1


        /**
         * Returns true when code exactly matches one of the fixed strings listed for that type.
         * Types 0, 1 and 5 each have their own list, and type 99 returns true whatever the code
         * is, even null. Any other type, or a null code, returns false. For example, isFaile(1,
         * "4") is true and isFaile(0, "4") is false. "04" never matches "4" because the comparison
         * is on strings.
         */
        @JvmStatic
        fun isFaile(type: Int, code: String?): Boolean {
            if (type == 0) {
                if (code != null) {
                    when (code) {
                        "0", "1", "3", "7", "-1", "120000", "602019", "10", "11" -> {
                            return true
                        }
                    }
                }
            } else if (type == 1) {
                if (code != null) {
                    when (code) {
                        "0", "4", "7", "11", "13", "14", "15" -> {
                            return true
                        }
                    }
                }
            } else if (type == 5) {
                if (code != null) {
                    when (code) {
                        "-1", "5000", "130000", "400000", "401000", "403000", "404000", "408000", "500000", "503000", "503001", "503006", "503007", "503008", "503009", "504000", "602017", "1000000", "1000005" -> {
                            return true
                        }
                    }
                }
            } else if (type == 99) {
                return true
            }

            return false
        }

        private const val TAG = "AnalysisTalkData--------"

        // 需要过滤的属性
        val exclusionStrategy: ExclusionStrategy = object : ExclusionStrategy {
            // Fields are skipped by their exact name. voice_change is skipped here and added back
            // by jsonString as an embedded JSON string, while evType, id, retry and the byte
            // counters never reach the report.
            override fun shouldSkipField(fa: FieldAttributes): Boolean {
                if ("isReported" == fa.name) {
                    return true
                }
                if ("isPullStreamByHandle" == fa.name) {
                    return true
                }

                if ("vtSeconds" == fa.name) {
                    return true
                }
                if ("flowBytes" == fa.name) {
                    return true
                }
                if ("retry" == fa.name) {
                    return true
                }
                if ("id" == fa.name) {
                    return true
                }

                if ("voice_change" == fa.name) {
                    return true
                }

                if ("evType" == fa.name) {
                    return true
                }

                return false
            }

            // Skips any field whose type is LCTalkConfig, which here is talkConfig. Its talk_type
            // and screen_name are copied into the JSON by hand in jsonString instead.
            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                if (clazz == LCTalkConfig::class.java) {
                    return true;
                }
                return false
            }
        }

        /**
         * Shared by all instances, and every serialization of this class goes through it, so the
         * exclusion strategy above governs the whole report.
         */
        var gson = GsonBuilder().setExclusionStrategies(exclusionStrategy).create()

        const val STREAM_PROTOCOL_DHSP = "DHSP"
        const val STREAM_PROTOCOL_STD_RTSP = "RTSP"
    }

    private var apiCost = 0L


    /**
     * 保持播放期间会话SSL请求耗时
     */
    private var sslCost = 0L

    var pid: String? = null

    /**
     * 会话 Id
     */
    var requestid = ""

    var streamDecodingCost = 0L //解码首帧耗时

    var lpv = "4"

    private var evType = 0

    /**
     * Adds duration to the running total for voiceType. When an entry already exists, put returns
     * the old non-null value and the method returns after storing the sum. Otherwise the duration
     * is stored as the first value. For example, calls with (2, 300) and then (2, 200) leave 2
     * mapped to 500.
     */
    fun setVoiceChange(voiceType: Int, duration: Long) {
        LCLogger.d(
            TAG,
            "setVoiceChange voiceType:${voiceType} duration:${duration}"
        )
        val get = voice_change.get(voiceType)
        if (get != null) {
            if (voice_change.put(
                    voiceType,
                    get + duration
                ) != null
            ) {
                return
            }
        }
        voice_change.put(voiceType, duration)   //表示视频在这个类型duration 持续的时间
    }

    private var getMtsUrlCost = 0L


    fun setGenerateUrlCost(cost: Long){
        getMtsUrlCost = cost
    }
    /**
     * 点播耗时
     */
    private var retryCost = 0L


    //setReqStreamCost: 请求流耗时
    var reqStreamCost = 0

    /**
     * 播放线路切换耗时
     */
    var linkSwitchCost = 0

    /**
     * 追赶于实时耗时
     */
    var linkCatchUpCost = 0

    //setStreamProtocol(): 播放协议
    private var streamProto = ""




    // 信令连接类型
    private var svrLinkType = ""

    private var voice_type = 0

    /**
     * 客户端id
     */
    var cid = ""

    // token 摘要
    var digest = ""

    private var netIPType = ""


    /**
     * 1 gives "ipv4", 2 gives "ipv6", and any other value clears the field.
     */
    fun setNetIPType(type: Int) {
        when (type) {
            1 -> {
                netIPType = "ipv4"
            }
            2 ->
                netIPType = "ipv6"
            else ->
                netIPType = ""
        }

    }

    var encryptInfo = ""

    var id = ""

    private var mtsInfo_statCode = ""

    var linkdesc = ""

    /**
     * 判断播放结束状态
     *
     */
    var stopdesc = ""

    var talk_type = "talk"
    private var duration = "0"

    var start = 0L

    var res: String = PullStreamResult.None.toString() //点播结果
        private set
    /**
     * Passing None always clears res back to the empty string. Any other value is stored only
     * while res is still empty, so the first outcome wins until reset. For example,
     * setRes(success) followed by setRes(fail) leaves "success".
     */
    fun setRes(res: PullStreamResult) {
        if (res == PullStreamResult.None) {
            // 默认
            this.res = res.toString()
            return
        }
        if (this.res == PullStreamResult.None.toString()) {// 只第一次赋值有效,不会再赋值
            this.res = res.toString()
        }
    }


    var vd: String = ""
        private set

    var failDesc = ""
    private var traversalCost = 0

    //-------------------------------------------------------------------上报相关---------------------------------------------------------------------------------->

    /**
     * 连接类型
     */
    var link = ""

    /**
     * 语音对讲耗时
     */
    private val voice_change = HashMap<Int, Long>()

    /**
     * 流量损耗
     */
    var flow = "0.0"

    /**
     * 设备 id
     */
    var did = ""

    /**
     * Before serializing, this sets duration to "0" unless res is success, and it rebuilds
     * failDesc. Both changes stay on the object after the call. The talk_type written by Gson is
     * overwritten with talkConfig's value, or with "" when talkConfig is null. voice_change goes
     * in as a string such as {"2":500}. If fastjson fails to parse, the plain Gson output is
     * returned without these three extra keys.
     */
    fun jsonString(): String {
        if (res != PullStreamResult.success.toString()) {
            duration = "0"
        }
        failDesc = generateFailDesc()
        val s = gson.toJson(this)
        val s1 = gson.toJson(voice_change)
        LCLogger.d("[AnalysisData] ", s)
        LCLogger.d("[AnalysisData] ", "jsonString  talkConfig:" + talkConfig)
        try {
            val json = JSON.parseObject(s)
            json.put(
                "voice_change",
                s1.toString()
            )
            json.put("talk_type", talkConfig?.talk_type ?: "")
            json.put("screen_name", talkConfig?.screen_name ?: "")
            return json.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return s
    }

    /**
     * A link of "MTS" or "MTS_QUIC" reports the trimmed MTS status code. Every other link,
     * including an empty one, reports the P2P code.
     */
    private fun generateFailDesc(): String {
        if (res == PullStreamResult.success.toString()) {
            return "no failure"
        }
        return if (link == LinkType.MTS.toString() || link == "MTS_QUIC") {
            "code is ${mtsInfo_statCode.trim()}"
        } else {
            "code is ${p2pInfo_statCode.trim()}"
        }
    }

    /**
     * Writes each top-level key as key=value joined by &, with no URL encoding. Nested values
     * appear as their JSON text. If parsing throws, whatever was appended so far is returned,
     * which may be an empty string.
     */
    fun styleString(): String {
        val s = jsonString()
        val stringBuffer = StringBuffer()
        try {
            val json = JSONObject(s)
            val keys = json.keys()
            while (keys.hasNext()) {
                val s1 = keys.next()
                val string = json.getString(s1)
                stringBuffer.append("$s1=$string&")
            }
            // Checks that the buffer is not empty before removing the trailing &.
            if (0 <= stringBuffer.length - 1 && stringBuffer.get(stringBuffer.length - 1)
                    .toString() == "&"
            ) {
                stringBuffer.deleteCharAt(stringBuffer.length - 1)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return stringBuffer.toString()
    }

    /**
     * Must run before the other timing calls, because reset() wipes the previous session's values
     * and start is measured from here.
     */
    fun startTime() {
        reset()
        start = System.currentTimeMillis()
    }

    /**
     * Stores the milliseconds elapsed since start. The cost setter turns a negative result into 0.
     */
    fun costTime() {
        cost = System.currentTimeMillis() - start
    }

    var cost = 0L
        set(value) {
            // The cost field is clamped at 0, while retryCost receives the value as passed.
            field = if (value < 0) 0 else value
            retryCost = value
        }

    var talkConfig: LCTalkConfig? = null




    var sslcost: Long
        get() = sslCost
        set(value) {
            // Zero or negative values are stored as 0. apicost below follows the same rule.
            sslCost = if (value <= 0) {
                0
            } else {
                value
            }
        }


    var apicost: Long
        get() = apiCost
        set(value) {
            apiCost = if (value <= 0) {
                0
            } else {
                value
            }
        }

    private var flowBytes = 0L //单位 B


    var voiceType: Int
        get() = voice_type
        set(type) {
            voice_type = type
        }

    /**
     * -2 to 2 map to link labels. Any other value leaves svrLinkType as it was.
     */
    fun setAliveUseType(type: Int) {
        when (type) {
            -2 -> {
                svrLinkType = "none_optimized_inner"
            }
            -1 -> {
                svrLinkType = "none_optimized"
            }
            0 -> {
                svrLinkType = "optimized_new_link"
            }
            1 -> {
                svrLinkType = "optimized_reuse_link"
            }
            2 -> {
                svrLinkType = "optimized_mqtt"
            }
        }
    }

    /**
     * 设备分辨率
     */
    fun setVd(streammode: LCSDK_StatusCode.STREAMMODE) {
        // Only STREAM_MAIN gives "HD". Every other stream mode gives "SD".
        vd =
            if (streammode == LCSDK_StatusCode.STREAMMODE.STREAM_MAIN) "HD" else "SD"
    }

    var isPullStreamByHandle = false

    var isReported = false

    /**
     * 重试
     */
    var isRetry = false

    // ----------------------------------------------------------private方法--------------------------------------------------------------------------->


    private fun reset() {
        // setRes(None) is the only way to clear res, because setRes otherwise ignores later
        // results. id is reset to "other" rather than "". talkConfig, talk_type, shareLink,
        // linkSwitchCost, linkCatchUpCost, traversalCost and encryptInfo are not touched and carry
        // over between sessions.
        voice_change.clear()
        requestid = ""
        start = 0
        setRes(PullStreamResult.None)
        streamDecodingCost = 0
        lpv = "4"
        sslcost = 0
        // Going through the cost setter also sets retryCost to 0.
        cost = 0
        apicost = 0
        duration = "0"
        link = ""
        linkdesc = ""
        stopdesc = ""
        flow = "0.0"
        did = ""
        pid = ""
        cid = ""
        p2pInfo_statCode = ""
        p2pInfo_nattCt = ""
        mtsInfo_statCode = ""
        vd = ""
        vtSeconds = 0
        flowBytes = 0
        isPullStreamByHandle = false
        isReported = false
        isRetry = false


        id = "other"
        streamProto = ""
        netIPType = ""
        evType = 0
        voice_type = 0
        svrLinkType = ""
        getMtsUrlCost = 0L
        reqStreamCost = 0
        digest = ""
        retryCost = 0
        p2pNatState = 0
        failDesc = ""
    }

    private var vtSeconds = 0L

    // 打洞状态
    var p2pNatState = 0

    private var p2pInfo_nattCt = ""

    private var p2pInfo_statCode = ""

    fun setP2pInfoStatCode(statCode: String) {
        p2pInfo_statCode = statCode
    }

    fun setP2pInfoNattCt(nattCt: String) {
        p2pInfo_nattCt = nattCt
    }

    fun setMtsInfoStatCode(statCode: String) {
        mtsInfo_statCode = statCode
    }

    /**
     * The code goes to the MTS field only when link is exactly "MTS". Any other link, including
     * "MTS_QUIC" or an empty one, stores it as the P2P code.
     */
    fun setStreamCodeInfo(code: String) {
        if (link == LinkType.MTS.toString()) {
            setMtsInfoStatCode(code)
        } else {
            setP2pInfoStatCode(code)
        }

    }


    // ----------------------------------------------------------外部方法--------------------------------------------------------------------------->

    var streamProtocol: String
        get() = streamProto
        set(protoType) {
            streamProto = protoType
        }

    var eventType: Int
        get() = evType
        set(type) {
            evType = type
        }

    fun appendLinkDesc(desc: String) {}

    fun setTraversalCost(cost: Int) {
        traversalCost = cost
    }

    var shareLink = 0

    /**
     * Keeps a running byte total and shows it in MiB with six decimals. Locale.US keeps the
     * decimal point as a dot. For example, a total of 1048576 bytes gives "1.000000".
     */
    fun appendFlow(len: Int) {
        flowBytes += len.toLong()
        flow = String.format(Locale.US, "%.6f", flowBytes / 1024.0 / 1024.0)
    }

    /**
     * Duration is now minus start minus cost, in milliseconds and rounded. For example,
     * start=1000, cost=200 and now=5000 give "3800". A result of zero or less gives "0", and
     * jsonString still forces "0" unless res is success.
     */
    fun endView() {
        val d = (System.currentTimeMillis() - cost - start).toDouble()
        duration = if (d > 0.0) "${d.roundToInt()}" else "0"
    }

}
