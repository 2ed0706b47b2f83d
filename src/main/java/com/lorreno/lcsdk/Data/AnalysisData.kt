/*
 * Collects the metrics of one stream pull or talk session (timings, traffic, result, ids and extra
 * attributes) and serializes them for reporting. startTime() resets every field and records the
 * start time, costTime() stores the first elapsed time, appendFlow() adds received bytes, and
 * endView() works out the duration from start and cost. startSeek() restarts only the timing and
 * traffic counters. jsonString() converts the object with the shared Gson instance, whose
 * exclusion strategy drops internal fields by name, and styleString() turns that JSON into
 * key=value pairs joined by &. The companion's isFaile() decides, for each event type, which
 * result codes count as failures.
 */
package com.lorreno.lcsdk.Data

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.LCSDK_StatusCode
import java.util.Locale
import kotlin.math.roundToInt
import org.json.JSONObject

class AnalysisData {

    companion object {
        @JvmStatic
        fun isFaile(type: Int, code: String?): Boolean {
            when (type) {
                EV_TYPE_VIDEO -> {
                    return when (code) {
                        "0", "1", "3", "7", "-1", "120000", "602019", "10", "11" -> true
                        else -> false
                    }
                }
                EV_TYPE_AUDIO -> { // audio
                    return when (code) {
                        "0", "4", "7", "11", "13", "14", "15" -> true
                        else -> {
                            // An audio code outside the list is a failure only when it parses to a
                            // negative number, so "-3" gives true and "5" gives false; non-numeric
                            // text reaches the catch and returns false.
                            try {
                                val c: Int = Integer.parseInt(code)
                                if (c < 0) return true
                                return false
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            return false
                        }
                    }
                }
                5 -> {
                    return when (code) {
                        "-1", "5000", "130000", "400000", "401000", "403000", "404000", "408000", "500000", "503000", "503001",
                        "503006", "503007", "503008", "503009", "504000", "602017", "1000000", "1000005" -> true
                        else -> false
                    }
                }
                99 -> {
                    return true
                }
            }
            return false
        }


        /**
         * Gson skips fields with these names, so the raw byte counter, the attribute map and the
         * event type stay out of the report; attributeMap reaches the report only as JSON text in
         * attribute.
         */
        val exclusionStrategy: ExclusionStrategy = object : ExclusionStrategy {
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
                if ("attributeMap" == fa.name) {
                    return true
                }
                return "evType" == fa.name
            }

            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                return false
            }
        }
        /**
         * Shared by every instance, so the same exclusion strategy applies when serializing the
         * whole object and the attribute map.
         */
        var gson: Gson = GsonBuilder().setExclusionStrategies(exclusionStrategy).create();

        const val STREAM_PROTOCOL_DHSP = "DHSP"
        const val STREAM_PROTOCOL_STD_RTSP = "RTSP"
        const val EV_TYPE_VIDEO = 0
        const val EV_TYPE_AUDIO = 1
    }

    enum class LinkType(private val index: Int) {
        LOCAL(0),
        P2P(1),
        RELAY_UDP(2),
        RELAY_TCP(3),
        MTS(4),
        NONE(-1);

        /**
         * Both relay variants are reported as "RELAY", and NONE is reported as an empty name.
         */
        override fun toString(): String {
            return when (this@LinkType) {
                LOCAL -> "LOCAL"
                P2P -> "P2P"
                RELAY_UDP, RELAY_TCP -> "RELAY"
                MTS -> "MTS"
                NONE -> ""
            }
        }

        companion object {

            @JvmStatic
            fun init(i: Int): LinkType {
                return when (i) {
                    0 -> LOCAL
                    1 -> P2P
                    2 -> RELAY_UDP
                    3 -> RELAY_TCP
                    4 -> MTS
                    else -> NONE
                }
            }
        }

    }

    /**
     * pull stream result
     */
    enum class PullStreamResult(private val res: String) {
        success("success"),
        fail("fail"),
        retrytop2p("retry2p2p"),
        retryPwd("retryPwd"),
        retrytomts("retry2mts"),
        canceled("canceled"),
        timeout("timeout"),
        None("")
        ;

        /**
         * Returns the report string, which for retrytop2p is "retry2p2p" and for retrytomts is
         * "retry2mts".
         */
        override fun toString(): String {
            return res
        }
    }

    var requestid: String = ""
    var start: Long = 0
    var res: String = ""
        private set

    /**
     * The first non-None result wins, because a result is stored only while res still holds None's
     * string: setRes(fail) followed by setRes(success) keeps "fail". Passing None always clears
     * it, and reset() relies on that.
     */
    fun setRes(res: PullStreamResult) {
        if (res == PullStreamResult.None)
            this.res = res.toString()
        else {
            if (this.res == PullStreamResult.None.toString())
                this.res = res.toString()
        }
    }

    var lpv = "4"
    var password_getback: Int = 0

    var cost: Long = 0
        private set

    /**
     * With isReset, cost and retryCost are both overwritten. Otherwise only the first positive
     * cost is kept. Negative input stores 0 in cost but the raw value in retryCost, and since cost
     * is still 0 a later call can set it: setCost(-5) then setCost(120) leaves cost at 120.
     */
    fun setCost(cost: Long, isReset: Boolean = false) {
        if (isReset) {
            this.cost = cost
            retryCost = cost
            return
        }

        if (this.cost > 0) return
        if (cost < 0)
            this.cost = 0
        else
            this.cost = cost
        retryCost = cost
    }

    // Backing fields keep the JSON keys "sslCost" and "apiCost"
    private var sslCost: Long = 0
    /**
     * Values of zero or less are stored as 0; apicost below follows the same rule.
     */
    var sslcost: Long
        get() = sslCost
        set(value) {
            if (value > 0)
                sslCost = value
            else
                sslCost = 0
        }
    private var apiCost: Long = 0
    var apicost: Long
        get() = apiCost
        set(value) {
            if (value > 0)
                apiCost = value
            else
                apiCost = 0
        }
    var linkdesc: String = ""
    var stopdesc: String = ""
    var flow: String = "0.0"
    /**
     * Milliseconds as text, set by endView() and reset to "0" by jsonString() for any result other
     * than success.
     */
    private var duration: String = "0"
    var did: String = ""
    var pid: String?= null
    var cid: String = ""
    private var mtsInfo_statCode: String = ""

    var vd: String = ""
        private set

    fun setVd(streammode: LCSDK_StatusCode.STREAMMODE) {
        // Only STREAM_MAIN counts as HD; every other mode is reported as SD.
        this.vd = if (streammode == LCSDK_StatusCode.STREAMMODE.STREAM_MAIN) "HD" else "SD"
    }

    private var evType = 0
    private var voice_type = 0
    private var vtSeconds: Long = 0
    var isReported: Boolean = false
    var isRetry: Boolean = false
    var isPullStreamByHandle: Boolean = false
    var id = ""

    private var flowBytes: Long = 0
    private var retryCost: Long = 0
    private var is_seek: Int = 0
    private var getMtsUrlCost: Long = 0
    private var streamProto : String = ""
    fun setStreamProtocol(protoType: String)
    {
        streamProto = protoType
    }
    private var netIPType: String = ""
    fun setNetIPType(type: Int) {
        // Only 1 and 2 are recognized; any other value clears the field.
        this.netIPType = when (type) {
            1 ->
                "ipv4"
            2 ->
                "ipv6"
            else ->
                ""
        }
    }

    fun setEventType(type: Int) {
        this.evType = type
    }

    fun setVoiceType(type: Int) {
        this.voice_type = type
    }

    var failDesc = ""

    /**
     * store extra param
     */
    private val attributeMap: HashMap<String, String> = HashMap()

    /**
     * Holds attributeMap as JSON text and is rebuilt on every jsonString() call, which lets the
     * map itself stay excluded.
     */
    private var attribute = ""

    fun setStreamUrl(stream_url: String?): AnalysisData {
        // A null URL is stored as an empty string; returning this allows chained calls.
        attributeMap.put("stream_url", stream_url.orEmpty())
        return this
    }

    private var svrLinkType: String = ""
    var shareLink: Int = 0

    private fun generateFailDesc():String {
        // On success the text is "no failure". Otherwise the trimmed free text follows the stat
        // code with no separator, so code "404000" and failDesc " timeout " give "code is
        // 404000timeout".
        if (res == PullStreamResult.success.toString()) return "no failure"
        return "code is $mtsInfo_statCode${failDesc.trim()}"
    }

    private fun generateAttribute():String {
        val attr = gson.toJson(attributeMap)
        return attr
    }

    fun jsonString(): String {
        // This reset to "0" stays on the object, unlike the failDesc swap below.
        if (res != PullStreamResult.success.toString()) duration = "0"
        // failDesc is replaced only while the object is serialized and is restored afterwards, so
        // repeated calls do not wrap the text in "code is" again.
        val rawFailDesc = failDesc
        failDesc = generateFailDesc()
        attribute = generateAttribute()
        val jsonStr = gson.toJson(this)
        failDesc = rawFailDesc
        LCLogger.d("[AnalysisData] ", jsonStr)
        return jsonStr
    }

    fun styleString(): String {
        var jsonStr = jsonString()
        val stringBuilder = StringBuffer()
        // Flattens the top-level JSON keys into key=value&, then drops the trailing &. If parsing
        // fails, the stack trace is printed and whatever was appended so far is returned, which
        // may be nothing.
        try {
            val jsonObject = JSONObject(jsonStr)
            val keyIter = jsonObject.keys()
            while (keyIter.hasNext()) {
                val key = keyIter.next()
                val value = jsonObject.getString(key)
                stringBuilder.append(key).append("=").append(value).append("&")
            }
            if (stringBuilder.length - 1 >= 0)
                if (stringBuilder.get(stringBuilder.length - 1).toString().equals("&"))
                    stringBuilder.deleteCharAt(stringBuilder.length - 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        jsonStr = stringBuilder.toString()
        return jsonStr
    }

    fun startSeek() {
        // Resets only the timing and traffic counters; ids, result, descriptions and attributes
        // are kept. setCost needs isReset here because a plain call ignores new values once cost
        // is positive. isReported is cleared so the seek is reported again.
        is_seek = 1
        start = 0
        sslcost = 0
        setCost(0, true)
        apicost = 0
        duration = "0"
        flow = "0.0"

        getMtsUrlCost = 0
        retryCost = 0
        flowBytes = 0
        isReported = false
        start = System.currentTimeMillis()
    }

    fun startTime() {
        // Every field returns to its default before the start time is recorded.
        reset()
        start = System.currentTimeMillis()
    }

    fun costTime() {
        // Elapsed milliseconds since start; because setCost keeps the first positive value, only
        // the first call that yields one takes effect.
        setCost((System.currentTimeMillis() - start))
    }

    fun appendFlow(len: Int) {
        flowBytes += len
        // Shows the running byte total in MiB with six decimals, and Locale.US keeps a dot as the
        // separator: 1048576 bytes become "1.000000".
        val strFlow = String.format(Locale.US, "%.6f", flowBytes / 1024.0 / 1024.0)
        flow = strFlow
    }

    fun endView() {
        // The duration leaves out the connection cost: start 1000, cost 300 and a current time of
        // 5000 give "3700". A result of zero or less becomes "0".
        val s = (System.currentTimeMillis() - cost - start).toDouble()
        duration = if (s > 0) s.roundToInt().toString() else "0"
    }

    private fun reset() {
        password_getback = 0
        requestid = ""
        start = 0
        // Going through setRes(None) is what clears res, since setRes otherwise keeps the first
        // result.
        setRes(PullStreamResult.None)
        lpv = "4"
        sslcost = 0
        setCost(0, true)

        apicost = 0
        duration = "0"
        linkdesc = ""
        stopdesc = ""

        flow = "0.0"
        did = ""
        pid = ""
        cid = ""
        mtsInfo_statCode = ""
        vd = ""
        vtSeconds = 0
        flowBytes = 0
        isPullStreamByHandle = false
        isReported = false
        isRetry = false
        // id resets to "other" and pid resets to an empty string, not to the values they start
        // with.
        id = "other"

        streamProto = ""
        netIPType = ""

        evType = 0
        voice_type = 0

        svrLinkType = ""

        getMtsUrlCost = 0
        retryCost = 0
        failDesc = ""

        is_seek = 0
        attribute = ""
        attributeMap.clear()

    }

    /** set MTS info stat_code  */
    var mtsInfoStatCode: String
        get() = mtsInfo_statCode
        set(statCode) {
            mtsInfo_statCode = statCode
        }

    /** set stream code info  */
    fun setStreamCodeInfo(code: String) {
        mtsInfoStatCode = code
    }

    fun setAliveUseType(type: Int) {
        // Values outside -2..2 leave the previous link type unchanged.
        when (type) {
            -2 ->
                svrLinkType = "none_optimized_inner"
            -1 ->
                svrLinkType = "none_optimized"

            0 ->
                svrLinkType = "optimized_new_link"
            1 ->
                svrLinkType = "optimized_reuse_link"
            2 ->
                svrLinkType = "optimized_mqtt"
        }
    }

    /** for measure generate url cost  */
    var generateUrlCost: Long
        get() = getMtsUrlCost
        set(cost) {
            getMtsUrlCost = cost
        }

    // Intentionally does nothing
    fun appendLinkDesc(desc: String?) {
    }
}
